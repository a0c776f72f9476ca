// Stand-in for the SP channel SDK (a sign-in and billing service that can't be had here). Status 1
// is success and 404 failure. Init succeeds; login and the unpaid pay answer as StandIn says; logout
// succeeds through the logout listener. Pay requests, role data and lifecycle calls are logged.
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.core.callback.SPPayCallback;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.PayOrder;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import stubs.StandIn;

public class SPGameController {
    private static final String TAG = "SPGameController";
    private static final int SUCCESS = 1;
    private static final int FAIL = 404;
    private static SPGameController sInstance;
    // Billing stays unpaid; nothing here sets it.
    private static boolean sPaid = false;
    private SPLogoutCallback mLogoutListener;

    public static SPGameController getInstance() {
        if (sInstance == null) sInstance = new SPGameController();
        return sInstance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, int env, final SPInitCallback callback) {
        Log.i(TAG, "onCreate env " + env);
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                callback.onResult(SUCCESS, "init success");
            }
        });
    }

    public void setLogoutListener(SPLogoutCallback listener) {
        mLogoutListener = listener;
    }

    public void login(final SPLoginCallback callback) {
        StandIn.signIn(new StandIn.SignIn() {
            @Override
            public void signedIn(String account) {
                String token = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                callback.onResult(new LoginResponse(SUCCESS, "success", account, token,
                        "sp_" + Integer.toHexString(account.hashCode()), System.currentTimeMillis() / 1000));
            }

            @Override
            public void cancelled() {
                callback.onResult(new LoginResponse(FAIL, "cancel", null, null, null, 0));
            }
        });
    }

    public void logout() {
        final SPLogoutCallback listener = mLogoutListener;
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onResult(SUCCESS, "logout");
            }
        });
    }

    /**
     * No billing screen opens in this stub, and since nothing sets sPaid, pay always answers FAIL
     * (404), whereas a billing SDK reports a completed payment as success.
     */
    public void pay(String price, String extData, String productID, String productName, final SPPayCallback callback) {
        Log.i(TAG, "pay " + price + " " + productName + " " + productID + " " + extData);
        StandIn.afterPayScreen(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new PayOrder(sPaid ? SUCCESS : FAIL));
            }
        });
    }

    public void setGameData(GameData gameData, int type) {
        Log.i(TAG, "setGameData " + type + " " + gameData);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
