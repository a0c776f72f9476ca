/*
 * Turns Free SDK callbacks into messages for Unity. init, login, switchAccount, logout and pay
 * each hand a listener to FreePlatform's single instance, and that listener answers with a map
 * holding a "code" entry. Only a successful login or switch also adds an "info" object. All of
 * them write through one map on the one FreePlatformUtil instance, which is cleared before each
 * send. Login and account switching share one listener factory and differ only in their success
 * code. Failure text from the SDK goes to the log and is never sent to Unity.
 */
package com.miletra.univeralsdk;

import android.app.Activity;

import com.allugame.freesdk.port.FreePlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Free SDK to Unity. Each SDK result is turned into one of CodeA2U's FreePlatform*
 * codes and sent through UniversalUtil.sendMessageToUnity.
 */
public class FreePlatformUtil {

    private static final String TAG = "FreePlatformUtil";

    /**
     * One lazily created instance; every callback writes through its single message map.
     */
    private static FreePlatformUtil m_Instance = null;
    /**
     * The instance is made on the first call and returned on every later one, so all listeners
     * created here share the same m_Message.
     */
    public static FreePlatformUtil getInstace() {
        if (m_Instance == null) m_Instance = new FreePlatformUtil();
        return m_Instance;
    }
    /**
     * This one map is reused for every message. Each sender clears it first, so an "info" entry
     * left by an earlier login does not ride along with a later code-only message.
     */
    private Map<String, Object> m_Message = new HashMap<>();

    // 清空共用的消息后只发送 code
    private void sendCode(int code) {
        m_Message.clear();
        m_Message.put("code", code);
        UniversalUtil.sendMessageToUnity(m_Message);
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        // On failure, Unity gets only FreePlatformInitFail; the SDK's reason is logged and not
        // passed on.
        FreePlatform.getInstance().init(activity, new FreePlatform.InitListener() {
            @Override
            public void onInitSuccess() {
                sendCode(CodeA2U.FreePlatformInitOk);
            }

            @Override
            public void onInitFail(String msg) {
                LogUtil.i(TAG, "初始化失败 - " + msg);
                sendCode(CodeA2U.FreePlatformInitFail);
            }
        });
    }

    /**
     * 登陆
     */
    public void login(Activity activity) {
        FreePlatform.getInstance().login(activity, createLoginListener(CodeA2U.FreePlatformLoginOk));
    }

    /**
     * 切换账号: 新账号登陆成功后以 code 17 带上与登陆相同的 info
     */
    public void switchAccount(Activity activity) {
        FreePlatform.getInstance().switchAccount(activity, createLoginListener(CodeA2U.FreePlatformSwitchAccountOk));
    }

    /**
     * login and switchAccount both build their listener here, and only okCode differs. A failure
     * or cancel gives the same FreePlatformLoginFail or FreePlatformLoginCancel code for either
     * call, so Unity cannot tell which request it answers.
     */
    private FreePlatform.LoginListener createLoginListener(final int okCode) {
        return new FreePlatform.LoginListener() {
            @Override
            public void onLoginSuccess(String account, String token, String accountId) {
                try {
                    // Clearing first means the sent map holds exactly the two keys "code" and
                    // "info".
                    m_Message.clear();
                    JSONObject _info = new JSONObject();
                    _info.put("account", account);
                    _info.put("token", token);
                    _info.put("account_id", accountId);
                    m_Message.put("code", okCode);
                    m_Message.put("info", _info);
                    UniversalUtil.sendMessageToUnity(m_Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "登陆的账号为: " + account);
            }

            @Override
            public void onLoginFail(String msg) {
                LogUtil.i(TAG, "登陆失败 - " + msg);
                sendCode(CodeA2U.FreePlatformLoginFail);
            }

            @Override
            public void onLoginCancel() {
                sendCode(CodeA2U.FreePlatformLoginCancel);
            }
        };
    }

    /**
     * 注销
     */
    public void logout() {
        FreePlatform.getInstance().logout(new FreePlatform.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                sendCode(CodeA2U.FreePlatformLogoutOk);
            }

            @Override
            public void onLogoutFail(String msg) {
                LogUtil.i(TAG, "登出失败 - " + msg);
                sendCode(CodeA2U.FreePlatformLogoutFail);
            }
        });
    }

    /**
     * 支付
     */
    public void pay(Activity activity, String title, String orderId, float mount, String cpInfo) {
        // Unity gets only a code for each of the three outcomes; the orderId passed to
        // onPaySuccess is logged, not forwarded.
        FreePlatform.getInstance().pay(activity, title, orderId, mount, cpInfo, new FreePlatform.PayListener() {
            @Override
            public void onPaySuccess(String orderId) {
                LogUtil.i(TAG, "支付成功: " + orderId);
                sendCode(CodeA2U.FreePlatformPayOk);
            }

            @Override
            public void onPayFail(String msg) {
                LogUtil.i(TAG, "支付失败 - " + msg);
                sendCode(CodeA2U.FreePlatformPayFail);
            }

            @Override
            public void onPayCancel() {
                sendCode(CodeA2U.FreePlatformPayCancel);
            }
        });
    }
}
