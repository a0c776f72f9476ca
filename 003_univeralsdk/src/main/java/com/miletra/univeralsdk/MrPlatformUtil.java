/*
 * Wraps the platform SDK behind one shared instance. init runs until a success sets the init flag
 * and also registers a logout listener. The login, logout and pay calls are asynchronous, and each
 * result is turned into a map with a CodeA2U code and sent to Unity. Every callback reuses one
 * map, clearing it before filling it. createRole and enterWorld only report role data and get no
 * callback. payProcessing is public so that H2EngineSDK can clear it and send a cancel when the
 * app returns during a payment.
 */
package com.miletra.univeralsdk;

import android.app.Activity;

import com.callaren.common.CommonMrSdk;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MrPlatformUtil {
    private final static String TAG = "MrPlatformUtil";
    private static MrPlatformUtil s_Instance;
    /**
     * True from the start of pay until a pay callback, a PayFinished message, or H2EngineSDK's
     * resume or focus hook clears it.
     */
    public boolean payProcessing = false;

    /**
     * Set only in the init success callback. After a failed init it stays false, so the next init
     * call starts the SDK and registers the logout listener again.
     */
    private boolean m_Init = false;
    /**
     * Shared by every callback, so each one clears it first. Otherwise a key such as login's
     * "info" would carry over into the next message.
     */
    private Map<String, Object> m_Message = new HashMap<>();

    /**
     * Created on the first call. Every later caller shares that one instance and its flags.
     */
    public static MrPlatformUtil getInstance() {
        if (s_Instance == null) {
            s_Instance = new MrPlatformUtil();
        }
        return s_Instance;
    }

    public void init(Activity activity){
        if (m_Init){
            return;
        }
        MrInitEntity mrInitEntity = new MrInitEntity();
        mrInitEntity.setDebug(true);
        // The result arrives by callback. Success sets the init flag and reports
        // FreePlatformInitOk, while failure reports FreePlatformInitFail and leaves the flag
        // unset.
        CommonMrSdk.getInstance().init(activity, mrInitEntity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                m_Message.clear();
                m_Init = true;
                m_Message.put("code", CodeA2U.FreePlatformInitOk);
                UniversalUtil.sendMessageToUnity(m_Message);
            }

            @Override
            public void onFail(MrError error) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformInitFail);
                UniversalUtil.sendMessageToUnity(m_Message);
            }
        });

        // register logout listen
        CommonMrSdk.getInstance().registerLogout(activity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformLogoutOk);
                UniversalUtil.sendMessageToUnity(m_Message);
            }

            @Override
            public void onFail(MrError error) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformLogoutFail);
                UniversalUtil.sendMessageToUnity(m_Message);
            }
        });
    }

    public void login(Activity activity){
        // On success the uid is sent as both "account" and "account_id" and vsign as "token",
        // nested as a JSON object under "info". A JSONException there means nothing is sent.
        CommonMrSdk.getInstance().loginWithUI(activity, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                LogUtil.i(TAG, String.format("uid: %s, userName: %s, isNew: %s, userType: %s, phone: %s, isRt: %s",
                        data.getUid(),
                        data.getUsername(),
                        data.isNew(),
                        data.getUserType(),
                        data.getPhone(),
                        data.isRT()));
                try {
                    m_Message.clear();
                    JSONObject json = new JSONObject();
                    json.put("account", data.getUid());
                    json.put("token", data.getVsign());
                    json.put("account_id", data.getUid());
                    m_Message.put("code", CodeA2U.FreePlatformLoginOk);
                    m_Message.put("info", json);
                    UniversalUtil.sendMessageToUnity(m_Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(MrError error) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformLoginFail);
                UniversalUtil.sendMessageToUnity(m_Message);
            }
        });
    }

    public void logout(Activity activity){
        CommonMrSdk.getInstance().logOut(activity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformLogoutOk);
                UniversalUtil.sendMessageToUnity(m_Message);
            }

            @Override
            public void onFail(MrError error) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformLogoutFail);
                UniversalUtil.sendMessageToUnity(m_Message);
            }
        });
    }

    /**
     * Maps the game's fields onto the pay entity: cpInfo becomes the product id, roleID the uid
     * and orderID the game order number. The channel is fixed to "1".
     */
    public void pay(Activity activity, String cpInfo, String roleID, String roleName, String level, String extraData, String sid, String orderID, String notifyurl){
        MrPayEntity payEntity = new MrPayEntity();
        payEntity.setProductid(cpInfo);
        payEntity.setUid(roleID);
        payEntity.setRolename(roleName);
        payEntity.setRolelevel(level);
        payEntity.setExtradata(extraData);
        payEntity.setServerid(sid);
        payEntity.setGamecno(orderID);
        payEntity.setChannel("1");
        payEntity.setNotifyurl(notifyurl);
        // Set before pay, so a result that comes during the call still clears it. The pay
        // callbacks, code 105 and the resume and focus hooks all clear it.
        payProcessing = true;
        CommonMrSdk.getInstance().pay(activity, payEntity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformPayOk);
                UniversalUtil.sendMessageToUnity(m_Message);
                payProcessing = false;
            }

            @Override
            public void onFail(MrError error) {
                m_Message.clear();
                m_Message.put("code", CodeA2U.FreePlatformPayFail);
                UniversalUtil.sendMessageToUnity(m_Message);
                payProcessing = false;
            }
        });
    }

    /**
     * Builds the same role entity as enterWorld and differs only in reporting it as a role
     * creation.
     */
    public void createRole(Activity activity, String roleID, String sid, String roleName, String level, String vipLevel){
        MrRoleEntity mrRoleEntity = new MrRoleEntity();
        mrRoleEntity.setRoleid(roleID);
        mrRoleEntity.setServerId(sid);
        mrRoleEntity.setRoleName(roleName);
        mrRoleEntity.setRoleLevel(level);
        mrRoleEntity.setVipLevel(vipLevel);
        CommonMrSdk.getInstance().sendRoleCreateData(activity, mrRoleEntity);
    }

    /**
     * Reports the role as logged in. No result comes back, so Unity is never told whether the
     * report went through.
     */
    public void enterWorld(Activity activity, String roleID, String sid, String roleName, String level, String vipLevel){
        MrRoleEntity mrRoleEntity = new MrRoleEntity();
        mrRoleEntity.setRoleid(roleID);
        mrRoleEntity.setServerId(sid);
        mrRoleEntity.setRoleName(roleName);
        mrRoleEntity.setRoleLevel(level);
        mrRoleEntity.setVipLevel(vipLevel);
        CommonMrSdk.getInstance().sendRoleLoginData(activity, mrRoleEntity);
    }
}
