/*
 * Implements SdkApi by forwarding init, login, phone binding, logout, payment and role calls to
 * one MrSDK instance held for the life of this object. The lifecycle callbacks, onActivityResult
 * and handleIntent are empty and pass nothing on to MrSDK. The exit prompt is built in this class
 * instead: hasExitGameDiaolg reports one, and showExitGameDialog shows it as an AlertDialog.
 */
package com.callaren.common.impl.mrgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.callaren.common.api.SdkApi;
import com.callaren.sdk.MrSDK;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;

/**
 * 直接委托给MrSDK的渠道实现
 */
public class MrGameSdk implements SdkApi {

    /**
     * Created together with this object and never reassigned in this class, so init and every
     * later call reach the same MrSDK.
     */
    MrSDK mrSdk = new MrSDK();

    @Override
    public void init(Activity activity, MrInitEntity mrInitEntity, MrCallback<Void> initCallback) {
        mrSdk.init(activity,mrInitEntity,initCallback);
    }

    /**
     * Empty; lifecycle events are not forwarded to MrSDK, and neither are the hooks that follow
     * down to onActivityResult.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void loginWithUI(Activity activity, MrCallback<ResponseLoginData> loginCallback) {
        mrSdk.loginWithUI(activity,loginCallback);
    }

    @Override
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> loginCallback) {
        mrSdk.loginByGuest(activity,loginCallback);
    }

    @Override
    public void bindPhone(Activity activity, MrCallback<ResponseBindData> phoneCallback) {
        mrSdk.bindPhone(activity,phoneCallback);
    }

    @Override
    public void switchUidByPhone(Activity ctx, MrCallback<ResponseLoginData> mrCallback) {
        mrSdk.switchUidByPhone(ctx,mrCallback);
    }

    @Override
    public void logOut(Context context, MrCallback<Void> logOutCallback) {
        mrSdk.logOut(context,logOutCallback);
    }

    /**
     * Empty, so intents given to this channel are dropped.
     */
    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * Always true, matching the dialog that showExitGameDialog builds below.
     */
    @Override
    public boolean hasExitGameDiaolg() {
        return true;
    }

    /**
     * activity is final so the anonymous click listener can use it to finish the screen.
     */
    @Override
    public void showExitGameDialog(final Activity activity) {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setMessage("确认退出游戏吗？");
        builder.setTitle("提示");
        // Confirm closes the dialog and finishes the activity, then System.exit(0) ends the whole
        // process rather than only this activity.
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                System.exit(0);
            }
        });
        // Cancel only closes the dialog, and the game keeps running.
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    public void registerLogout(Context ctx, MrCallback<Void> mrCallback) {
        mrSdk.registerLogout(ctx,mrCallback);
    }

    @Override
    public void pay(Activity activity, MrPayEntity mrPayEntity, final MrCallback<Void> payCallback) {
       // The callback is handed on unchanged, so the payment result is reported by MrSDK.
       mrSdk.pay(activity,mrPayEntity,payCallback);
    }

    @Override
    public void sendRoleCreateData(Activity activity, MrRoleEntity mrRoleEntity) {
        mrSdk.sendRoleCreateData(activity, mrRoleEntity);
    }

    @Override
    public void sendRoleLoginData(Activity activity, MrRoleEntity mrRoleEntity) {
        mrSdk.sendRoleLoginData(activity,mrRoleEntity);
    }
    
   public void showFloatingWindow(Activity activity){
        mrSdk.showFloatingWindow(activity);
   }
}
