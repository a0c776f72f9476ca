/*
 * Connects the game to the SFOnlineHelper channel SDK for init, login, logout, payment and role
 * reporting, and passes results to Unity through UniversalUtil.sendMessageToUnity. onCreate must
 * run first: it registers the init and login listeners whose callbacks later turn SDK results into
 * CodeA2U messages. Each callback clears the shared m_Message map, puts in a code and sometimes an
 * info object, and sends it. The three pay methods raise payProcessing before calling the SDK and
 * lower it on success or failure. The role methods build one JSON string through createGameData
 * and hand it to SFOnlineHelper.setData under an event name.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YJPlatformUtil {
	private static YJPlatformUtil m_Instance;

	/**
	 * Creates the single instance on the first call, and later calls return the same object, so
	 * every caller shares the m_Message map and the payProcessing flag.
	 */
	public static YJPlatformUtil getInstance() {
		if (m_Instance == null) {
			m_Instance = new YJPlatformUtil();
		}
		return m_Instance;
	}
	private static final String TAG = "YJPlatformUtil";
	// 登陆验证的URL
	private static final String LOGIN_CHECK_URL = "";
	// 充值回调URL
	private static final String PAY_CALLBACK_URL = "";
	
	/**
	 * Every callback reuses this map and clears it before filling in "code" (and "info" on login),
	 * so a message never carries keys left over from an earlier one.
	 */
	private Map<String, Object> m_Message = new HashMap<String, Object>();	
	
	// 初始化SDK
	public void onCreate(Activity activity, Bundle savedInstanceState) {
        // 初始化SDK
		SFOnlineHelper.onCreate(activity, new SFOnlineInitListener() {
			
			@Override
			public void onResponse(String flag, String msg) {
				m_Message.clear();
				// The match ignores case, and a flag other than success or fail sends nothing to
				// Unity, leaving the map cleared.
				if (flag.equalsIgnoreCase("success")) {
					//初始化成功
					m_Message.put("code", CodeA2U.FreePlatformInitOk);
					UniversalUtil.sendMessageToUnity(m_Message);
				} else if (flag.equalsIgnoreCase("fail")) {
					// 初始化失败
					m_Message.put("code", CodeA2U.FreePlatformInitFail);
					UniversalUtil.sendMessageToUnity(m_Message);
				}
			}
		});
		// Registered once here, so this same listener reports every later login and logout,
		// including those started by login or loginTencent.
		SFOnlineHelper.setLoginListener(activity, new SFOnlineLoginListener() {

			/**
			 * 登出回调方法
			 */
			@Override
			public void onLogout(Object message) {
				m_Message.clear();
				m_Message.put("code", CodeA2U.FreePlatformLogoutOk);
				UniversalUtil.sendMessageToUnity(m_Message);
			}

			/**
			 * 登录成功回调方法
			 * 
			 * @param user
			 * @param mgs
			 */
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object mgs) {
				m_Message.clear();
				// Kept in the static USER so the logged-in user outlives this callback.
				USER = user;
				String timeStamp = USER.getToken();
				String sign = USER.getToken();
				String userId = USER.getChannelUserId();
				try {
					// Both account and account_id carry the channel user id, and both token and
					// timeStamp carry the token. If building the object throws, the error is
					// printed and no login message is sent.
					JSONObject _info = new JSONObject();
					_info.put("account", userId);
					_info.put("token", sign);
					_info.put("timeStamp", timeStamp);
					_info.put("account_id", userId);
					_info.put("yjSdkId", USER.getChannelId());
					_info.put("yjAppId", USER.getProductCode());
					m_Message.put("code", CodeA2U.FreePlatformLoginOk);
					m_Message.put("info", _info);
					UniversalUtil.sendMessageToUnity(m_Message);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}

			/**
			 * 登录失败回调方法
			 * 
			 * @param message
			 * @param object
			 */
			@Override
			public void onLoginFailed(String message, Object object) {
				m_Message.clear();
				m_Message.put("code", CodeA2U.FreePlatformLoginFail);
				UniversalUtil.sendMessageToUnity(m_Message);
			}
		});
	}
	
	public void login(Activity activity) {
		// For the "yybgame" app id the login parameter is whatever an earlier loginTencent call
		// stored in this activity's preferences. If nothing was stored, the empty default means no
		// login call is made at all. Every other app id logs in with "Login".
		String _appid = UniversalUtil.getMetaString(activity, "yj_appid");
		if (_appid.equals("yybgame")) {
			SharedPreferences _sp = activity.getPreferences(Context.MODE_PRIVATE);
			String _loginType = _sp.getString(StaticDefine.LS_KEY_TENCENT_LOGINPARAM, "");
			if (_loginType.length() > 0) {
				SFOnlineHelper.login(activity, _loginType);
			}
		} else {
			SFOnlineHelper.login(activity, "Login");
		}
	}
	
	// 应用宝专用登录方法
	public void loginTencent(Activity activity,  String param) {
		// 登录方法
		SFOnlineHelper.login(activity, param);
		// Saved after the login call so that a later plain login() can reuse the same parameter;
		// apply writes it in the background.
		SharedPreferences _sp = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _sp.edit();
		_editor.putString(StaticDefine.LS_KEY_TENCENT_LOGINPARAM, param);
		_editor.apply();
	}

	// 注销/登出
	public void logout(Activity activity) {
		// Logout
		SFOnlineHelper.logout(activity, "LoginOut");
	}

	// 充值
	public void charge(Activity activity, String productName, float price, String extData) {
		// Set before the SDK call, so a result that comes during the call still clears it.
		payProcessing = true;
		// The amount is passed in hundredths: (int)(price * 100) turns 6.0 into 600, and the cast
		// drops any leftover fraction instead of rounding it. Only onFailed and onSuccess clear
		// payProcessing; onOderNo just logs the order number.
		SFOnlineHelper.charge(activity, productName, (int) (price * 100), 1, extData, "", new SFOnlinePayResultListener() {
					@Override
					public void onFailed(String message) {
						// 充值失败回调
						m_Message.clear();
						LogUtil.i(TAG, "Pay Fail Info: " + message);			
						m_Message.put("code", CodeA2U.FreePlatformPayFail);
						UniversalUtil.sendMessageToUnity(m_Message);
						payProcessing = false;
					}					
					@Override
					public void onSuccess(String message) {
						// 充值成功回调
						m_Message.clear();
						LogUtil.i(TAG, "Pay Success Info: " + message);			
						m_Message.put("code", CodeA2U.FreePlatformPayOk);
						UniversalUtil.sendMessageToUnity(m_Message);
						payProcessing = false;
					}
					@Override
					public void onOderNo(String message) {
						// 生成订单回调方法
						LogUtil.i(TAG, "Pay Order No: " + message);			
					}
				});
	}

	public void payExtend(Activity activity, String productName, String productID, float price, String extData) {
		// Same flag handling and callbacks as charge, but this goes through payExtend, which also
		// takes productID. The amount is again price * 100 truncated, so 12.5 gives 1250.
		payProcessing = true;
		SFOnlineHelper.payExtend(activity, (int)(price * 100), productName, productID, extData, 1, "", "",
				new SFOnlinePayResultListener() {
					@Override
					public void onFailed(String message) {
						// 充值失败回调
						m_Message.clear();
						LogUtil.i(TAG, "Pay Fail Info: " + message);			
						m_Message.put("code", CodeA2U.FreePlatformPayFail);
						UniversalUtil.sendMessageToUnity(m_Message);
						payProcessing = false;
					}					
					@Override
					public void onSuccess(String message) {
						// 充值成功回调
						m_Message.clear();
						LogUtil.i(TAG, "Pay Success Info: " + message);			
						m_Message.put("code", CodeA2U.FreePlatformPayOk);
						UniversalUtil.sendMessageToUnity(m_Message);
						payProcessing = false;
					}
					@Override
					public void onOderNo(String message) {
						// 生成订单回调方法
						LogUtil.i(TAG, "Pay Order No: " + message);			
					}
				});
	}
	
	/**
	 * True from the start of charge, payExtend or pay until that payment's onSuccess or onFailed
	 * runs. There is only one flag, so overlapping payments share it.
	 */
	public boolean payProcessing = false;
	
	/**
	 * Static, so all instances share it; it stays null until the first onLoginSuccess.
	 */
	private static SFOnlineUser USER = null;

	public void pay(Activity activity, String productName, String productID, float price, String extData) {
		// Works like payExtend but calls SFOnlineHelper.pay, and this call takes no product id.
		payProcessing = true;
		SFOnlineHelper.pay(activity, (int) (price * 100), productName, 1, extData, "", new SFOnlinePayResultListener() {				
					@Override
					public void onFailed(String message) {
						// 充值失败回调
						m_Message.clear();
						LogUtil.i(TAG, "Pay Fail Info: " + message);			
						m_Message.put("code", CodeA2U.FreePlatformPayFail);
						UniversalUtil.sendMessageToUnity(m_Message);
						payProcessing = false;
					}					
					@Override
					public void onSuccess(String message) {
						// 充值成功回调
						m_Message.clear();
						LogUtil.i(TAG, "Pay Success Info: " + message);			
						m_Message.put("code", CodeA2U.FreePlatformPayOk);
						UniversalUtil.sendMessageToUnity(m_Message);
						payProcessing = false;
					}
					@Override
					public void onOderNo(String message) {
						// 生成订单回调方法
						LogUtil.i(TAG, "Pay Order No: " + message);			
					}
				});
	}
	public void SendRegisterEvent() {
	}
	
	public void createRole(Activity activity, String serverID, String serverName, String roleID, String roleName, String roleLevel,
			String FamilyName, String createTime, String vipLevel, String surplusMoney) {		
		// public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName)
		SFOnlineHelper.setRoleData(activity, roleID, roleName, roleLevel, "1", "默认分区");
		// An empty levelUpTime makes createGameData leave out roleLevelMTime, so the createrole
		// event carries roleCTime only when createTime is non-empty.
		String _info = createGameData(serverID, serverName, roleID, roleName, roleLevel, FamilyName, createTime, "", vipLevel, surplusMoney);
		SFOnlineHelper.setData(activity, "createrole", _info);
	}

	public void enterWorld(Activity activity, String serverID, String serverName, String roleID, String roleName, String roleLevel,
			String FamilyName, String vipLevel, String surplusMoney) {
		
		// setRoleData gets a fixed zone id "1" and a fixed zone name, while the setData payload
		// below carries the real serverID and serverName.
		SFOnlineHelper.setRoleData(activity, roleID, roleName, roleLevel, "1", "默认分区");
		// Both times are empty here, so the enterServer payload has neither roleCTime nor
		// roleLevelMTime.
		String _info = createGameData(serverID, serverName, roleID, roleName, roleLevel, FamilyName, "", "", vipLevel, surplusMoney);
		SFOnlineHelper.setData(activity, "enterServer", _info);
	}

	public void levelUp(Activity activity, String serverID, String serverName, String roleID, String roleName, String roleLevel,
			String FamilyName, String createTime, String levelUpTime, String vipLevel, String surplusMoney) {
		// Unlike createRole and enterWorld, this does not call setRoleData first; it only sends
		// the levelup event.
		String _info = createGameData(serverID, serverName, roleID, roleName, roleLevel, FamilyName, createTime, levelUpTime, vipLevel, surplusMoney);
		SFOnlineHelper.setData(activity, "levelup", _info);
	}
	
	/**
	 * Maps the game's field names to the SDK's keys (serverID becomes zoneId, surplusMoney becomes
	 * balance, FamilyName becomes partyName) and returns the JSON text. If building fails it
	 * returns null, and setData then receives that null.
	 */
	private String createGameData(String serverID, String serverName, String roleID, String roleName, String roleLevel,
			String FamilyName, String createTime, String levelUpTime, String vipLevel, String surplusMoney) {
		try {
			JSONObject roleInfo = new JSONObject();
			roleInfo.put("roleId", roleID);
			roleInfo.put("roleName", roleName);
			roleInfo.put("roleLevel", roleLevel);
			roleInfo.put("zoneId", serverID);
			roleInfo.put("zoneName", serverName);
			roleInfo.put("balance", surplusMoney);
			roleInfo.put("vip", vipLevel);
			roleInfo.put("partyName", FamilyName);
			// An empty string means the time is not known, so the key is left out instead of being
			// sent empty.
			if (createTime.length() > 0) {
				roleInfo.put("roleCTime", createTime);
			}
			if (levelUpTime.length() > 0) {
				roleInfo.put("roleLevelMTime", levelUpTime);
			}
			return roleInfo.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
