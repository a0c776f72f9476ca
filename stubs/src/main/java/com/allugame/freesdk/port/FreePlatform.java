// Stand-in for the Free channel SDK (a sign-in and billing service that can't be had here).
// Init succeeds; login and switchAccount as StandIn says; logout succeeds; billing answers unpaid,
// through the main looper. Lifecycle calls are logged.
package com.allugame.freesdk.port;

import android.app.Activity;
import android.util.Log;

import stubs.StandIn;

public class FreePlatform {
    private static final String TAG = "FreePlatform";
    private static FreePlatform sInstance;
    private static boolean sPaid = false;

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(String msg);
    }

    public interface LoginListener {
        void onLoginSuccess(String account, String token, String accountId);

        void onLoginFail(String msg);

        void onLoginCancel();
    }

    public interface LogoutListener {
        void onLogoutSuccess();

        void onLogoutFail(String msg);
    }

    public interface PayListener {
        void onPaySuccess(String orderId);

        void onPayFail(String msg);

        void onPayCancel();
    }

    public static FreePlatform getInstance() {
        if (sInstance == null) {
            sInstance = new FreePlatform();
        }
        return sInstance;
    }

    public void init(Activity activity, final InitListener listener) {
        Log.i(TAG, "init " + activity.getPackageName());
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess();
            }
        });
    }

    public void login(Activity activity, final LoginListener listener) {
        Log.i(TAG, "login");
        StandIn.signIn(new StandIn.SignIn() {
            @Override
            public void signedIn(String account) {
                listener.onLoginSuccess(account, Integer.toHexString(("token:" + account).hashCode()),
                        String.valueOf(account.hashCode() & 0x7fffffff));
            }

            @Override
            public void cancelled() {
                listener.onLoginCancel();
            }
        });
    }

    public void switchAccount(Activity activity, LoginListener listener) {
        Log.i(TAG, "switchAccount");
        login(activity, listener);
    }

    public void logout(final LogoutListener listener) {
        Log.i(TAG, "logout");
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onLogoutSuccess();
            }
        });
    }

    /**
     * No billing screen opens in this stub, and since sPaid is never set true in this class, pay
     * always ends in onPayFail("unpaid"), unlike a billing SDK, which reports a completed payment
     * as success.
     */
    public void pay(Activity activity, String title, final String orderId, float amount, String cpInfo,
                    final PayListener listener) {
        Log.i(TAG, "pay " + title + " " + orderId + " " + amount + " " + cpInfo);
        final boolean paid = sPaid;
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPaySuccess(orderId);
                } else {
                    listener.onPayFail("unpaid");
                }
            }
        });
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestory() {
        Log.i(TAG, "onDestory");
    }
}
