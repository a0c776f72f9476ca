/*
 * Declares the SDK contract. Account and payment calls report through MrCallback typed by payload:
 * ResponseLoginData for login and switching, ResponseBindData for phone binding, and Void
 * otherwise. A separate set of hooks mirrors the host Activity's lifecycle.
 */
package com.callaren.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;

/**
 * SDK的api接口
 *
 */
public interface SdkApi {
    void init(Activity activity, MrInitEntity mrInitEntity, MrCallback<Void> callback);
    void loginWithUI(Activity activity, MrCallback<ResponseLoginData> callback);
    void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback);
    void bindPhone(Activity activity, MrCallback<ResponseBindData> callback);
    void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback);
    void logOut(Context context, MrCallback<Void> callback);
    void pay(Activity activity, MrPayEntity productInfo, MrCallback<Void> callback);

    /**
     * Meant to be called from the matching Activity callbacks. onActivityResult takes the request
     * code, the result code and the Intent as received.
     */
    void onCreate(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Takes only the Intent, while the CommonMrSdk.handleIntent used by the splash activity also
     * takes an Activity, so that wrapper has its own signature.
     */
    void handleIntent(Intent intent);
    void sendRoleCreateData(Activity activity, MrRoleEntity roleEntity);
    void sendRoleLoginData(Activity activity, MrRoleEntity roleEntity);
    void registerLogout(Context context, MrCallback<Void> callback);
    /**
     * Query paired with showExitGameDialog below.
     */
    boolean hasExitGameDiaolg();
    void showExitGameDialog(Activity activity);
}
