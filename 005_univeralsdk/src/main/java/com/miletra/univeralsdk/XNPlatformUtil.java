/*
 * Wraps XNSDK for the Unity bridge. init registers the init, login and pay listeners and starts
 * the SDK; each listener answers Unity with a CodeA2U code through
 * UniversalUtil.sendMessageToUnity. pay fills PayParams and sets payProcessing just before calling
 * the SDK, and the pay listeners clear the flag on success or failure. Role events go to
 * DataProbeProvider. One lazily created instance holds the message map, the init flag and the pay
 * flag.
 */
package com.miletra.univeralsdk;

import android.app.Activity;

import com.xiaoniu.enter.XNSDK;
import com.xiaoniu.enter.bean.InitParam;
import com.xiaoniu.enter.bean.PayParams;
import com.xiaoniu.enter.bean.PayResult;
import com.xiaoniu.enter.im.IXNSDKInitListener;
import com.xiaoniu.enter.im.IXNSDKPayListener;
import com.xiaoniu.enter.im.IXNSDKUserListener;
import com.xiaoniu.enter.provider.DataProbeProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XNPlatformUtil {

    private final static String TAG = "XNPlatformUtil";
    /**
     * Public because H2EngineSDK clears it on code 105, resume and focus. pay sets it, and the pay
     * listeners here clear it too.
     */
    public boolean payProcessing = false;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static XNPlatformUtil s_Instance= null;

    /**
     * Reused by every listener to build its message to Unity.
     */
    private Map<String, Object> m_Message = new HashMap<>();

    /**
     * Set only in onInitSuccess, so after a failed or still pending init the next init call
     * registers the listeners again and re-runs the SDK init.
     */
    private boolean m_Init = false;

    public static XNPlatformUtil getInstance() {
        if(s_Instance == null) {
            s_Instance = new XNPlatformUtil();
        }
        return s_Instance;
    }

    /**
     * The listeners are registered before the SDK init is called, so the SDK's success or failure
     * callback reaches them.
     */
    public void init(final Activity activity) {

        if (m_Init) return;

        //小牛 初始化
        //设置初始化监听
        XNSDK.getInstance().setIXNSDKInitListener(new IXNSDKInitListener() {
            @Override
            public void onInitSuccess() {
                m_Init = true;
                m_Message.put("code", CodeA2U.FreePlatformInitOk);
                UniversalUtil.sendMessageToUnity(m_Message);
            }

            @Override
            public void onInitFail(String err) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformInitFail);
                UniversalUtil.sendMessageToUnity(m_Message);
            }
        });

        //设置登录监听
        XNSDK.getInstance().setSDKUserListener(new IXNSDKUserListener() {
            @Override
            public void onLoginSuccess(String account, String token) {
                try {
                    m_Message.clear();
                    JSONObject info = new JSONObject();
                    info.put("account", account);
                    info.put("token", token);
                    // The account value is sent both as "account" and as "account_id".
                    info.put("account_id", account);

                    m_Message.put("code", CodeA2U.FreePlatformLoginOk);
                    m_Message.put("info", info);
                    UniversalUtil.sendMessageToUnity(m_Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(String code, String message) {
                LogUtil.e(TAG, "登录失败" + code + " " + message);
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformLoginFail);
                UniversalUtil.sendMessageToUnity(m_Message);
            }

            @Override
            public void onLogout() {
                //此处重新打开登录界面
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformLogoutOk);
                UniversalUtil.sendMessageToUnity(m_Message);
                // After the logout is reported, the login screen is opened again with
                // login(false), whereas the Unity login code uses login(true).
                XNSDK.getInstance().login(false);
            }
        });

        /**
         * 设置充值监听
         */
        XNSDK.getInstance().setSDKPayListener(new IXNSDKPayListener() {
            @Override
            public void onPaySuccess(PayResult payResult) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformPayOk);
                UniversalUtil.sendMessageToUnity(m_Message);
                // Clearing the flag after the reply stops onResume and focus gain from also
                // reporting a cancel.
                payProcessing = false;
            }

            @Override
            public void onPayFail(String code, String message) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformPayFail);
                UniversalUtil.sendMessageToUnity(m_Message);
                payProcessing = false;
            }
        });
        //执行初始化，一次即可
        //cpversion 填写游戏版本号
        InitParam initParam = new InitParam("YOUR_XN_APP_ID","少年修仙","YOUR_XN_APP_KEY","1.3.3","YOUR_XN_APP_SECRET",2,157294);
        //isPort表示是否竖版，true为竖版，false为横版
        XNSDK.getInstance().init(activity,initParam,true);
    }

    public void login(Activity activity) {
        //触发登录界面
        XNSDK.getInstance().login(true);
    }

    public void logout(final Activity activity) {
        XNSDK.getInstance().logout();
    }

    /**
     * Builds a one-item order: quantity 1, with price and pay fee both set to the string form of
     * price, so 6.0f becomes "6.0". appInfo becomes the extra data and signCode goes to the SDK
     * call.
     */
    public void pay(Activity activity, String orderno, float price, String ordername, String prodcode, String appInfo, String roleLevel, String roleId, String roleName, String serverName, String signCode) {

        /**
         * 调用支付界面
         */
        PayParams payParams = new PayParams();
        payParams.setProdName(ordername);
        payParams.setProdCode(prodcode);
        payParams.setProdNum(1);
        payParams.setProdPrice(String.valueOf(price));
        payParams.setPayFee(String.valueOf(price));
        payParams.setPayNotifyUrl("http://...");

        //游戏订单号
        payParams.setCpOrderId(orderno);

        //传入角色扩展信息
        payParams.setRoleLevel(roleLevel);
        payParams.setRoleId(roleId);
        payParams.setRoleName(roleName);
        payParams.setServerName(serverName);
        // The timestamp is the current time in milliseconds since the epoch, as a string.
        payParams.setTimeStamp(new Date().getTime()+"");
        //额外数据，整体是一个json字符串
        payParams.setExtraData(appInfo);
        // Set just before pay, so a listener answer during the call still clears it. Otherwise
        // onResume or onWindowFocusChanged sends code 20 once and clears it, unless code 105 does.
        payProcessing = true;
        /**
         * 支付，其中signCode参数为支付签名信息
         */
        XNSDK.getInstance().pay(activity, payParams, signCode);
    }

    /**
     * enterWorld, createRole and levelUp each pass their arguments to DataProbeProvider in the
     * order roleId, roleName, serverName, roleLevel, along with the activity.
     */
    public void enterWorld(final Activity activity,String roleId,String roleName,String serverName,String roleLevel) {
        DataProbeProvider.getInstance().startGame(activity,roleId, roleName,serverName,roleLevel);
    }

    public void createRole(final Activity activity, String roleId, String roleName, String serverName, String roleLevel) {
        DataProbeProvider.getInstance().createRole(activity,roleId, roleName,serverName,roleLevel);
    }

    public void levelUp(final Activity activity,String roleId,String roleName,String serverName,String roleLevel) {
        DataProbeProvider.getInstance().userUpLevel(activity,roleId, roleName,serverName,roleLevel);
    }

    public void SendRegisterEvent() {

    }
}
