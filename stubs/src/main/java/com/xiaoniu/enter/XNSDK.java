// Stand-in for the XN (小牛) channel SDK, a sign-in and billing service that can't be had here.
// Init succeeds; login and the unpaid pay answer as StandIn says; logout succeeds. The rest is logged.
package com.xiaoniu.enter;

import android.app.Activity;
import android.util.Log;

import com.xiaoniu.enter.bean.InitParam;
import com.xiaoniu.enter.bean.PayParams;
import com.xiaoniu.enter.im.IXNSDKInitListener;
import com.xiaoniu.enter.im.IXNSDKPayListener;
import com.xiaoniu.enter.im.IXNSDKUserListener;

import stubs.StandIn;

public class XNSDK {
    private static final String TAG = "XNSDK";
    private static XNSDK sInstance;

    private IXNSDKInitListener mInitListener;
    private IXNSDKUserListener mUserListener;
    private IXNSDKPayListener mPayListener;

    public static XNSDK getInstance() {
        if (sInstance == null) {
            sInstance = new XNSDK();
        }
        return sInstance;
    }

    public void setIXNSDKInitListener(IXNSDKInitListener listener) {
        mInitListener = listener;
    }

    public void setSDKUserListener(IXNSDKUserListener listener) {
        mUserListener = listener;
    }

    public void setSDKPayListener(IXNSDKPayListener listener) {
        mPayListener = listener;
    }

    public void init(Activity activity, InitParam initParam, boolean isPort) {
        Log.i(TAG, "init " + initParam.appId + " " + initParam.gameName + " " + initParam.cpVersion + " isPort=" + isPort);
        final IXNSDKInitListener listener = mInitListener;
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess();
            }
        });
    }

    public void login(boolean fromGame) {
        Log.i(TAG, "login " + fromGame);
        final IXNSDKUserListener listener = mUserListener;
        StandIn.signIn(new StandIn.SignIn() {
            @Override
            public void signedIn(String account) {
                listener.onLoginSuccess(account, Integer.toHexString(account.hashCode()));
            }

            @Override
            public void cancelled() {
                listener.onLoginFail("cancel", "用户取消登录");
            }
        });
    }

    public void logout() {
        final IXNSDKUserListener listener = mUserListener;
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public void pay(Activity activity, PayParams payParams, String signCode) {
        Log.i(TAG, "pay " + payParams + " sign=" + signCode);
        final IXNSDKPayListener listener = mPayListener;
        StandIn.afterPayScreen(new Runnable() {
            @Override
            public void run() {
                listener.onPayFail("unpaid", "未支付");
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onTeaAgPause(Activity activity) {
        Log.i(TAG, "onTeaAgPause");
    }

    public void onTeaAgResume(Activity activity) {
        Log.i(TAG, "onTeaAgResume");
    }

    public void exist() {
        Log.i(TAG, "exist");
    }
}
