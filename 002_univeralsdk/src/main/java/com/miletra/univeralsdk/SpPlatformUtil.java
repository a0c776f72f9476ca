/*
 * Bridges the SP game SDK to Unity: each public method forwards a request to the SPGameController
 * singleton, and the SDK callbacks turn status codes into CodeA2U messages sent through
 * UniversalUtil.sendMessageToUnity. Status 1 is treated as success and 404 as failure; any other
 * status sends nothing. onCreate has to run before the others, since it starts the SDK and
 * registers the only listener that reports logouts to Unity. All callbacks share one message map,
 * and pay tracks an open purchase in payProcessing. Role creation, entering the world and level-up
 * send the same ten role fields, differing only in the type number given to setGameData.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.os.Bundle;

import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.core.callback.SPPayCallback;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.PayOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpPlatformUtil {

    private static SpPlatformUtil m_Instance = null;
    /**
     * Created on the first call and reused after that, so the message map and the payProcessing
     * flag are shared by every caller of getInstance.
     */
    public static SpPlatformUtil getInstance() {
        if (m_Instance == null) m_Instance = new SpPlatformUtil();
        return m_Instance;
    }
    /**
     * Reused for every message to Unity; each callback clears it first, so a message carries only
     * the keys that callback puts, e.g. login success sends code and info, login failure just
     * code.
     */
    private Map<String, Object> m_Message = new HashMap<>();


    private static final String TAG = "SpPlatformUtil";
    /**
     * True from the start of pay until its callback reports status 1 or 404.
     */
    public boolean payProcessing = false;



    /**
     * 初始化
     * @param activity
     * @param savedInstanceState
     */
   public void onCreate(Activity activity, Bundle savedInstanceState){
            /**
             * 测试环境
             * 第三个参数	1:代表测试环境
             *
             * 正式包环境
             * 第三个参数	2:代表正式包环境
             *
             */
            SPGameController.getInstance().onCreate(activity, savedInstanceState, 2, new SPInitCallback() {
                // Logs the SDK message for every status, but only 1 and 404 produce a Unity
                // message; any other status leaves the cleared map unsent.
                @Override
                public void onResult(int status, String msg) {
                    m_Message.clear();
                    LogUtil.i(TAG, "SPGameController  :" + msg);
                    switch (status) {
                        case 1:
                            m_Message.put("code", CodeA2U.FreePlatformInitOk);
                            UniversalUtil.sendMessageToUnity(m_Message);
                            break;

                        case 404:
                            m_Message.put("code", CodeA2U.FreePlatformInitFail);
                            UniversalUtil.sendMessageToUnity(m_Message);
                            break;

                        default:
                            break;
                    }
                }
            });
            //登出回调
            SPGameController.getInstance().setLogoutListener(new SPLogoutCallback() {
                // Status 404 is logged as a failed logout yet still sends FreePlatformLogoutOk, so
                // Unity gets the same code whichever of the two statuses arrives.
                @Override
                public void onResult(int status, String msg) {
                    m_Message.clear();
                    switch (status) {
                        case 1:
                            m_Message.put("code", CodeA2U.FreePlatformLogoutOk);
                            UniversalUtil.sendMessageToUnity(m_Message);
                            break;

                        case 404:
                            LogUtil.i(TAG, "!!!!!!! 登出失败 !!!!!!!");
                            m_Message.put("code", CodeA2U.FreePlatformLogoutOk);
                            UniversalUtil.sendMessageToUnity(m_Message);
                            break;

                        default:
                            break;
                    }
                }
            });
    }

    /**
     * 登陆
     * @param activity
     */
    public void login(Activity activity) {
        // On status 1 the result goes to Unity as a code plus an info JSON object with four
        // fields; on 404 only the failure code is sent, and the SDK message is logged.
        SPGameController.getInstance().login(new SPLoginCallback() {
            @Override
            public void onResult(LoginResponse response) {
                m_Message.clear();
                switch (response.getStatus()) {
                    case 1:
                        String userName = response.getUsername(); //玩家sp账户名称
                        String sessionId = response.getSession_id();//第三方登录的openid
                        // Concatenating with an empty string turns the timestamp into text
                        // whatever its type, e.g. 12345 becomes "12345".
                        String timestamp = response.getTimestamp() + ""; //登陆信息生成时间戳
                        String token = response.getToken();
                        // The code is put only after all four JSON fields succeed, so a
                        // JSONException leaves the map empty and nothing reaches Unity; the
                        // account name is still logged after the catch.
                        try {
                            JSONObject _info = new JSONObject();
                            _info.put("account", userName);
                            _info.put("token", token);
                            _info.put("session_id", sessionId);
                            _info.put("timeStamp", timestamp);
                            m_Message.put("code", CodeA2U.FreePlatformLoginOk);
                            m_Message.put("info", _info);
                            UniversalUtil.sendMessageToUnity(m_Message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.i(TAG, "登陆的账号为: " + userName);
                        break;

                    case 404:
                        m_Message.put("code", CodeA2U.FreePlatformLoginFail);
                        UniversalUtil.sendMessageToUnity(m_Message);
                        LogUtil.i(TAG, "登陆失败 - " + response.getMsg());
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 注销
     */
    public void logout() {
        // Sends no message itself; Unity learns of logouts only through the listener registered in
        // onCreate, so nothing is reported if onCreate never ran.
        SPGameController.getInstance().logout();
    }

    /**
     * 支付
     * @param activity
     * @param productName
     * @param productID
     * @param price
     * @param extData
     */
    public void pay(Activity activity, String productName,String productID ,float price,String extData) {
        // The flag is raised before the pay request is handed to the SDK, so an answer during the
        // call still lowers it. Only the callback's status 1 or 404 lowers it again, so any other
        // status leaves it true.
        payProcessing = true;
        // The price is turned into text with String.valueOf, so 6f becomes "6.0" and 0.99f becomes
        // "0.99"; the SDK takes price, extData, productID, productName, the reverse of this
        // method's parameter order.
        SPGameController.getInstance().pay(String.valueOf(price), extData, productID, productName,
                new SPPayCallback() {
                    @Override
                    public void onResult(PayOrder payOrder) {
                        m_Message.clear();
                        // Both 1 and 404 send a code to Unity and lower payProcessing; status 1
                        // also logs the whole order, 404 only its status.
                        switch (payOrder.getStatus()) {
                            case 1:
                                LogUtil.i(TAG, payOrder.getStatus() + "  " + payOrder.toString());
                                m_Message.put("code", CodeA2U.FreePlatformPayOk);
                                UniversalUtil.sendMessageToUnity(m_Message);
                                payProcessing = false;
                                break;

                            case 404:
                                m_Message.put("code", CodeA2U.FreePlatformPayFail);
                                UniversalUtil.sendMessageToUnity(m_Message);
                                LogUtil.i(TAG, "STATUS: " + payOrder.getStatus());
                                payProcessing = false;
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    //************************************ 角色创建 *****************************************

    /**
     * 创建角色
     * @param serverID			服务器ID
     * @param serverName     服务器名名称(服务器名称的统一命名规范为：“**服”，例如：电信1服  1服  一区首服)
     *@param roleID           角色ID
     * @param roleName 		角色名
     * @param roleLevel 		角色等级
     * @param FamilyName        帮会/公会名称
     * @param GameName   		游戏名
     * @param Job     			职业
     * @param vipLevel 		    VIP等级
     * @param surplusMoney      主货币的余额
     */
    public void createRole(String serverID, String serverName,String roleID,String roleName,String roleLevel,
                           String FamilyName ,String GameName,String Job,String vipLevel,String surplusMoney) {
        // Type 1 marks role creation; enterWorld sends the same fields with 2 and levelUp with 3,
        // so the number alone tells the SDK which event this is.
        GameData gamedata = createGameData(serverID, serverName, roleID, roleName,
                roleLevel,FamilyName,GameName,Job,vipLevel,surplusMoney);
        SPGameController.getInstance().setGameData(gamedata, 1);
    }

    /**
     * 进入游戏
     * @param serverID			服务器ID
     * @param serverName     服务器名名称(服务器名称的统一命名规范为：“**服”，例如：电信1服  1服  一区首服)
     *@param roleID           角色ID
     * @param roleName 		角色名
     * @param roleLevel 		角色等级
     * @param FamilyName        帮会/公会名称
     * @param GameName   		游戏名
     * @param Job     			职业
     * @param vipLevel 		    VIP等级
     * @param surplusMoney      主货币的余额
     */
    public void enterWorld(String serverID, String serverName,String roleID,String roleName,String roleLevel,
                           String FamilyName ,String GameName,String Job,String vipLevel,String surplusMoney) {
        // Same ten fields as createRole, built by the same helper, sent with type 2 for entering
        // the game world.
        GameData gamedata = createGameData(serverID, serverName, roleID, roleName,
                roleLevel,FamilyName,GameName,Job,vipLevel,surplusMoney);
        SPGameController.getInstance().setGameData(gamedata, 2);
    }

    /**
     * 玩家升级
     * @param serverID			服务器ID
     * @param serverName     服务器名名称(服务器名称的统一命名规范为：“**服”，例如：电信1服  1服  一区首服)
     *@param roleID           角色ID
     * @param roleName 		角色名
     * @param roleLevel 		角色等级
     * @param FamilyName        帮会/公会名称
     * @param GameName   		游戏名
     * @param Job     			职业
     * @param vipLevel 		    VIP等级
     * @param surplusMoney      主货币的余额
     */
    public void levelUp(String serverID, String serverName,String roleID,String roleName,String roleLevel,
                        String FamilyName ,String GameName,String Job,String vipLevel,String surplusMoney) {
        // Same ten fields again, sent with type 3; the level passed here should be the new level,
        // since the object carries only one.
        GameData gamedata = createGameData(serverID, serverName, roleID, roleName,
                roleLevel,FamilyName,GameName,Job,vipLevel,surplusMoney);
        SPGameController.getInstance().setGameData(gamedata, 3);
    }

    /**
     * Copies each argument onto its GameData setter without checks, so null or empty strings reach
     * the SDK as given; three pairs differ in name: FamilyName goes to setPartyName, Job to
     * setRoleType and surplusMoney to setGamemoney.
     */
    private GameData createGameData(String serverID, String serverName, String roleID,
                                    String roleName, String roleLevel,
                                    String FamilyName, String GameName,
                                    String Job, String vipLevel, String surplusMoney) {
        //创建GameData实例化对象
        GameData gamedata = new GameData();
        /**
         * 服务器ID
         */
        gamedata.setServerid(serverID);
      /**服务器名名称(服务器名称的统一命名规范为：
        “**服”，例如：电信1服  1服  一区首服)
        @PS  这里必须传能区分出玩家所在的区服的名字
       */
        gamedata.setServerName(serverName);
        /**
         * 角色ID
         */
        gamedata.setRoleId(roleID);
        /**
         * 角色名
         */
        gamedata.setRoleName(roleName);
       /**
        *  角色等级
        */
        gamedata.setLevel(roleLevel);
      /**
        * 帮会/公会名称
       */
        gamedata.setPartyName(FamilyName);
        /**
        * 游戏名
        */
        gamedata.setGameName(GameName);
        /**
         * 职业
         */
        gamedata.setRoleType(Job);
        /**
         * VIP等级
         */
        gamedata.setVip(vipLevel);
       /**
        * 主货币的余额
        */
        gamedata.setGamemoney(surplusMoney);

        // A new object is built on every call, so createRole, enterWorld and levelUp never hand
        // the SDK the same GameData instance twice.
        return gamedata;
    }


}
