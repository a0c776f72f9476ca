// Stand-in for the SFOnline channel SDK (a sign-in and billing service that can't be had here).
// Init succeeds; login signs in the account named by the system property sdk.account, or fails as
// a user who cancelled; logout succeeds; billing answers unpaid, a second after the call, as after
// its pay screen. Answers come through the main looper, as after the SDK's own screens. The rest is
// logged.
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SFOnlineHelper {
    private static final String TAG = "SFOnline";
    private static final long PAY_SCREEN_MS = 1000;
    private static SFOnlineLoginListener sLoginListener;

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void onCreate(Activity activity, final SFOnlineInitListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                listener.onResponse("success", "init");
            }
        });
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        sLoginListener = listener;
    }

    public static void login(final Activity activity, String customParams) {
        Log.i(TAG, "login " + customParams);
        final SFOnlineLoginListener listener = sLoginListener;
        final String account = System.getProperty("sdk.account", "");
        later(new Runnable() {
            @Override
            public void run() {
                if (account.isEmpty()) {
                    listener.onLoginFailed("cancel", null);
                } else {
                    String appId = activity.getPackageName();
                    listener.onLoginSuccess(new SFOnlineUser(account, Integer.toHexString(account.hashCode()), "sf", appId), null);
                }
            }
        });
    }

    public static void logout(Activity activity, String customParams) {
        final SFOnlineLoginListener listener = sLoginListener;
        later(new Runnable() {
            @Override
            public void run() {
                listener.onLogout(null);
            }
        });
    }

    private static void unpaid(String what, int price, final SFOnlinePayResultListener listener) {
        Log.i(TAG, what + " " + price);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFailed("unpaid");
            }
        }, PAY_SCREEN_MS);
    }

    public static void charge(Activity activity, String itemName, int unitPrice, int count, String callBackInfo,
                              String callBackUrl, SFOnlinePayResultListener listener) {
        unpaid("charge " + itemName + " " + callBackInfo, unitPrice * count, listener);
    }

    public static void pay(Activity activity, int unitPrice, String unitName, int count, String callBackInfo,
                           String callBackUrl, SFOnlinePayResultListener listener) {
        unpaid("pay " + unitName + " " + callBackInfo, unitPrice * count, listener);
    }

    public static void payExtend(Activity activity, int unitPrice, String unitName, String itemCode, String remain,
                                 int count, String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
        unpaid("payExtend " + unitName + " " + itemCode + " " + remain, unitPrice * count, listener);
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
                                   String zoneName) {
        Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
    }

    public static void setData(Context context, String key, String value) {
        Log.i(TAG, "setData " + key + " " + value);
    }

    public static void exit(Activity activity, final SFOnlineExitListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                listener.onNoExiterProvide();
            }
        });
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
