// Stand-in for the Mr platform's sign-in and billing SDK (com.callaren.sdk.MrSDK, which can't be had
// here); compiled with 001, whose types it uses. Init succeeds; login signs in the account named by
// the system property sdk.account (ids and token derived from it) and saves it as the SDK's own
// login screen would, or fails as a user who cancelled; logout succeeds; billing answers unpaid.
// Answers come through the main looper. It keeps the logout listener and the role for the SDK's
// screens, and its floating window is a small button that opens the user center.
package com.callaren.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import stubs.StandIn;

public class MrSDK {
    private static final String TAG = "MrSDK";
    private static final int CANCEL = -100;
    /** Billing answers unpaid; only a test sets this. */
    private static boolean sPaid = false;
    private static final Set<String> sSignedIn = new HashSet<>();

    private Button mFloatingButton;

    private static <T> void answer(final MrCallback<T> callback, final T data, final MrError error) {
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }

    public void init(Activity activity, MrInitEntity initEntity, MrCallback<Void> callback) {
        answer(callback, null, null);
    }

    /**
     * No login screen is shown in this stub: the account comes from the sdk.account system
     * property, and uid, vsign and isnew are worked out locally from it, unlike the real SDK,
     * where they come from the user's own sign-in.
     */
    private void signIn(Context context, String userType, MrCallback<ResponseLoginData> callback) {
        String account = System.getProperty("sdk.account", "");
        if (account.isEmpty()) {
            answer(callback, null, new MrError(CANCEL, "cancel"));
            return;
        }
        String uid = String.valueOf(Math.abs((long) account.hashCode()));
        if (!account.equals(SharedPreferenceUtil.getUsername(context))) {
            SharedPreferenceUtil.putUsername(context, account);
            SharedPreferenceUtil.putPassword(context, account);
            SharedPreferenceUtil.putAccounts(context, new LocalAccounts.Account(account, account));
        }
        SharedPreferenceUtil.putUserId(context, uid);
        try {
            JSONObject data = new JSONObject()
                    .put("uid", uid)
                    .put("username", account)
                    .put("usertype", userType)
                    .put("isnew", sSignedIn.add(account) ? 1 : 0)
                    .put("phone", SharedPreferenceUtil.getPhone(context, uid))
                    .put("isrt", SharedPreferenceUtil.getRealName(context, uid).isEmpty() ? 0 : 1)
                    .put("vsign", Integer.toHexString((uid + account).hashCode()));
            answer(callback, new ResponseLoginData(new JSONObject().put("code", 0).put("data", data).toString()), null);
        } catch (JSONException e) {
            answer(callback, null, new MrError(CANCEL, e.getMessage()));
        }
    }

    public void loginWithUI(Activity activity, MrCallback<ResponseLoginData> callback) {
        signIn(activity, "account", callback);
    }

    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        signIn(activity, "guest", callback);
    }

    public void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback) {
        signIn(activity, "phone", callback);
    }

    public void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        answer(callback, null, new MrError(CANCEL, "cancel"));
    }

    public void logOut(Context context, MrCallback<Void> callback) {
        answer(callback, null, null);
    }

    public void registerLogout(Context context, MrCallback<Void> callback) {
        DataCacheHandler.setLogoutListener(callback);
    }

    /**
     * Billing opens no pay screen here and answers unpaid unless sPaid is set, whereas a billing
     * SDK reports a completed payment as success.
     */
    public void pay(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
        Log.i(TAG, "pay " + payEntity.getProductid() + " " + payEntity.getGamecno() + (sPaid ? " paid" : " unpaid"));
        answer(callback, null, sPaid ? null : new MrError(CANCEL, "unpaid"));
    }

    private void keepRole(String what, MrRoleEntity role) {
        Log.i(TAG, what + " " + role.getRoleid() + " " + role.getRoleName() + " " + role.getServerId() + " "
                + role.getRoleLevel() + " " + role.getVipLevel());
        DataCacheHandler.setRoleEntity(role);
    }

    public void sendRoleCreateData(Activity activity, MrRoleEntity role) {
        keepRole("sendRoleCreateData", role);
    }

    public void sendRoleLoginData(Activity activity, MrRoleEntity role) {
        keepRole("sendRoleLoginData", role);
    }

    public void showFloatingWindow(final Activity activity) {
        if (mFloatingButton != null && mFloatingButton.getContext() == activity) {
            return;
        }
        mFloatingButton = new Button(activity);
        mFloatingButton.setText("用户中心");
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MrUserCenterDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar).show();
            }
        });
        activity.addContentView(mFloatingButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }
}
