// Stand-in for the SFOnline channel SDK (a sign-in and billing service that can't be had here).
// Init succeeds; login and the unpaid pay answer as StandIn says; logout succeeds. The rest is logged.
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import stubs.StandIn;

public class SFOnlineHelper {
    private static final String TAG = "SFOnline";
    private static SFOnlineLoginListener sLoginListener;

    public static void onCreate(Activity activity, final SFOnlineInitListener listener) {
        StandIn.later(new Runnable() {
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
        StandIn.signIn(new StandIn.SignIn() {
            @Override
            public void signedIn(String account) {
                String appId = activity.getPackageName();
                listener.onLoginSuccess(new SFOnlineUser(account, Integer.toHexString(account.hashCode()), "sf", appId), null);
            }

            @Override
            public void cancelled() {
                listener.onLoginFailed("cancel", null);
            }
        });
    }

    public static void logout(Activity activity, String customParams) {
        final SFOnlineLoginListener listener = sLoginListener;
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onLogout(null);
            }
        });
    }

    /**
     * Every pay entry point ends here in this stub: nothing is charged and the listener only ever
     * gets onFailed("unpaid"), never onSuccess or onOderNo, unlike a billing SDK, which reports a
     * completed payment as success.
     */
    private static void unpaid(String what, int price, final SFOnlinePayResultListener listener) {
        Log.i(TAG, what + " " + price);
        StandIn.afterPayScreen(new Runnable() {
            @Override
            public void run() {
                listener.onFailed("unpaid");
            }
        });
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
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onNoExiterProvide();
            }
        });
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
