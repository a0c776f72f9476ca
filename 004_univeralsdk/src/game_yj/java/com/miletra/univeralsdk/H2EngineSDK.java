/*
 * Bridges a Unity game to Android services and a channel platform SDK. Unity sends a JSON string
 * whose integer code picks one action in HandleUnityMessage, and replies go back as maps through
 * UniversalUtil.sendMessageToUnity. init checks device memory and decides whether push is enabled.
 * It then sends Unity, from a background thread, the storage path, device data, push registration
 * ID and channel metadata, in that order. The PushEnable flag gates the local notification
 * methods, and YJPlatformUtil's payProcessing flag links the pay, PayFinished and window-focus
 * paths.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H2EngineSDK {

    private static final String TAG = "H2EngineSDK";
	
	/**
	 * Starts true, so notification calls made before init are not gated; init overwrites it with a
	 * package-name check.
	 */
	private static boolean PushEnable = true;	//是否启用推送功能
    
    public static void HandleUnityMessage(String json) {
    	LogUtil.i(TAG, "收到Unity发来的信息: " + json);
    	// Handlers that touch the UI, such as the clipboard and restart, post to this activity's
    	// UI thread themselves.
    	final Activity _activity = UnityPlayer.currentActivity;
    	
        try {
			JSONObject _json = new JSONObject(json);
			// A missing or non-integer code, or any missing key read below, throws JSONException,
			// which ends handling with only a stack trace; codes without a case are silently
			// ignored.
			int _code = _json.getInt("code");
			
			switch (_code) {
			case CodeU2A.AssetCopy:	//copy资源文件到指定目录
				FileUtil.copyAssets(_activity);
				break;
				
			case CodeU2A.BatteryListenStart:	//开启获取电池状态定时器
				BatteryUtil.getInstance().start(_activity);
				break;
				
			case CodeU2A.BatteryListenStop:	//关闭获取电池状态定时器
				BatteryUtil.getInstance().stop(_activity);
				break;
				
			case CodeU2A.RestartApp:	//重启程序
				RestartApp(_activity);
				break;
				
			case CodeU2A.CopyContent:	//复制内容到系统剪切板
				String _content = _json.getString("content");
				CopyContent(_activity, _content);
				break;
				
			case CodeU2A.OpenWebView:	//全屏打开webView界面
				WebViewUtil.OpenWebView(_activity, _json.getString("url"));
				break;
			
			case CodeU2A.Init:	//初始化SDK
				init(_activity);
				break;
			
			case CodeU2A.InstallAPK:	//安装apk
				String _path = _json.getString("path");
				InstallApp(_activity, _path);
				break;
			
			case CodeU2A.ExteneralStorage:	//获取外部存储卡的读写路径(并不一定保证外部存储卡存在)
				GetExternalStorage();
				break;
			
			case CodeU2A.CopyOneAsset:	//从assets目录下copy文件到指定目录
				String _fileName = _json.getString("fileName");
				FileUtil.copy(_activity, _fileName);
				break;

			case CodeU2A.FreePlatformLogin:	//登陆
				YJPlatformUtil.getInstance().login(_activity);
				break;
				
			case CodeU2A.FreePlatformLogout:	//注销
				YJPlatformUtil.getInstance().logout(_activity);
				break;

			case CodeU2A.FreePlatformPay:	//充值
				// The extra data is serialized and URL-encoded as UTF-8 before being passed as the
				// last argument, so {"appid":"x",...} is sent as %7B%22appid%22%3A%22x%22%2C...
				JSONObject _extraData = new JSONObject();
				String _yjAppID = UniversalUtil.getMetaString(_activity, "yj_appid");
				_extraData.put("appid", _yjAppID);
				_extraData.put("cpinfo", _json.getString("cpInfo"));
				_extraData.put("cporderid", _json.getString("orderId"));
				
				try {
					// App IDs containing any of these three substrings use pay, which also takes
					// cpInfo as its own argument; every other app ID uses charge. The amount is
					// read as a double and narrowed to float.
					if (_yjAppID.contains("mzgame") || _yjAppID.contains("ucgame") || _yjAppID.contains("yybgame")) {
						YJPlatformUtil.getInstance().pay(_activity, _json.getString("title"), _json.getString("cpInfo"), (float)_json.getDouble("mount"), URLEncoder.encode(_extraData.toString(), "utf-8"));	
					} else {
						YJPlatformUtil.getInstance().charge(_activity, _json.getString("title"), (float)_json.getDouble("mount"), URLEncoder.encode(_extraData.toString(), "utf-8"));	
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			case CodeU2A.PayFinished:	//重置支付中状态
				// Clearing the flag here means the next window-focus gain is not reported to Unity
				// as a cancelled payment.
				YJPlatformUtil.getInstance().payProcessing = false;
				break;

			case CodeU2A.CreateRole:	//创建角色数据到渠道平台
				// Role and family names are trimmed and stripped of every space, so " My Name "
				// becomes "MyName"; RoleLogin and RoleLevelUp apply the same cleanup.
				YJPlatformUtil.getInstance().createRole(_activity, _json.getString("sid"), _json.getString("serverName"), 
						_json.getString("roleID"), _json.getString("roleName").trim().replace(" ", ""), _json.getString("level"), 
						_json.getString("familyName").trim().replace(" ", ""), _json.getString("createTime"), _json.getString("vipLevel"), 
						_json.getString("money"));
				break;
				
			case CodeU2A.RoleLogin:	//进入游戏
				YJPlatformUtil.getInstance().enterWorld(_activity, _json.getString("sid"), _json.getString("serverName"), 
						_json.getString("roleID"), _json.getString("roleName").trim().replace(" ", ""), _json.getString("level"), 
						_json.getString("familyName").trim().replace(" ", ""), _json.getString("vipLevel"), 
						_json.getString("money"));
				break;
				
			case CodeU2A.RoleLevelUp:	//角色升级
				YJPlatformUtil.getInstance().levelUp(_activity, _json.getString("sid"), _json.getString("serverName"), 
						_json.getString("roleID"), _json.getString("roleName").trim().replace(" ", ""), _json.getString("level"), 
						_json.getString("familyName").trim().replace(" ", ""), _json.getString("createTime"), 
						_json.getString("levelUpTime"), _json.getString("vipLevel"), _json.getString("money"));
				break;
				
			case CodeU2A.TencentLogin:	//腾讯登录
				YJPlatformUtil.getInstance().loginTencent(_activity, _json.getString("param"));
				break;

			case CodeU2A.JPushAddLocalMessage:	//添加本地通知
				addLocalNotification(_activity, _json.getInt("id"), _json.getString("title"),
						_json.getString("content"), _json.getLong("fireTime"));
				break;
				
			case CodeU2A.JPushRemoveLocalMessage:	//移除已有本地通知
				removeNotification(_activity, _json.getInt("id"));
				break;

			case CodeU2A.SendRegistEvent:	//通知渠道平台角色信息注册完毕
				YJPlatformUtil.getInstance().SendRegisterEvent();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 	
    }
    
    
    /**
     * 添加极光推送本地通知
     * @param id 通知id
     * @param title 通知标题
     * @param content 通知内容
     * @param fireTime 触发时间
     */
    public static void addLocalNotification(Activity activity, int id, String title, String content, long fireTime) {
    	// When push is disabled this is a no-op; any exception from building or scheduling the
    	// notification is printed and swallowed.
    	if (PushEnable) {
    		try {
                JPushLocalNotification ln = new JPushLocalNotification();

                ln.setBuilderId(0);
                ln.setNotificationId(id);
                ln.setTitle(title);
                ln.setContent(content);
                ln.setBroadcastTime(fireTime);

                JPushInterface.addLocalNotification(activity, ln);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    
    /**
     * 移除极光推送通知
     * @param activity 
     * @param id 通知id
     */
    public static void removeNotification(Activity activity, int id) {
    	// Unlike addLocalNotification, exceptions are not caught here, so they leave
    	// HandleUnityMessage, whose catch only handles JSONException.
    	if (PushEnable) {
    		JPushInterface.removeLocalNotification(activity, id);	
    	}
    }
    

    /*
     * 获取外部存储卡的读写路径
     */
    public static void GetExternalStorage() {
    	// Replies at once with the absolute external storage path; init calls this first, so Unity
    	// gets the path before the device info.
    	Map<String, Object> _msg = new HashMap<String, Object>();
    	_msg.put("code", CodeA2U.ExternalStorage);
    	_msg.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
    	UniversalUtil.sendMessageToUnity(_msg);
    }
    
    
    /**
     * 安装指定路径的apk
     * @param activity 
     * @param path 文件路径
     */
    public static void InstallApp(Activity activity, String path) {
    	File _file = new File(path);
    	// A missing file is only logged; nothing is reported back to Unity.
    	if (!_file.exists()) {
    		LogUtil.i(TAG, "找不到给定地址的apk: " + path);
    		return;
    	}
    	
    	try {
    		Intent _intent = new Intent(Intent.ACTION_VIEW);
    		// The APK is passed as a file Uri with the package MIME type, and NEW_TASK is added.
    		// If startActivity throws, for example because no app handles the intent, a toast is
    		// shown instead.
    		_intent.setDataAndType(Uri.fromFile(_file), "application/vnd.android.package-archive");
    		_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		activity.startActivity(_intent);
    	} catch (Exception e) {
    		e.printStackTrace();
    		Toast.makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
    	}
    }
    
    
    /**
     * 复制内容到系统剪切板
     * @param activity 
     * @param content 内容
     */
    public static void CopyContent(final Activity activity, final String content) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The label only describes the clip; setting the primary clip replaces whatever
				// the clipboard held.
				ClipboardManager _mgr = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
			    ClipData _data = ClipData.newPlainText("playerId", content);
			    _mgr.setPrimaryClip(_data);				
			}
		});
    }
    
    
    /**
     * 重启程序
     * @param activity 
     */
    public static void RestartApp(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The worker requests the launch intent with CLEAR_TOP and only then kills the
				// process, so the relaunch is requested before the process ends; meanwhile the UI
				// thread finishes the current activity.
				new Thread() {
					@Override
					public void run() {
						String _pn = activity.getPackageName();
						PackageManager _pm = activity.getPackageManager();
						Intent _l = _pm.getLaunchIntentForPackage(_pn);
						_l.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(_l);

						Process.killProcess(Process.myPid());
					}
				}.start();
				
				activity.finish();
			}
		});
    }
    
    
    /**
     * 初始化SDK
     * @param activity
     */
    public static void init(final Activity activity) {
    	// The getMemTotal value is divided by 1024 and truncated: 2,000,000 gives 1953 and passes,
    	// while 1,000,000 gives 976 and shows the warning. The same scaled value is later sent as
    	// memoryTotal.
    	final int _memoryTotal = (int)(UniversalUtil.getMemTotal() / 1024);
    	
    	//设备内存过低时，提示后关闭程序
    	if (_memoryTotal < 1024) {
    		LogUtil.i(TAG, "检测设备内存不满足运行程序标准");
    		
    		AlertDialog.Builder _builder = new AlertDialog.Builder(activity);
			_builder.setIcon(R.drawable.app_icon);
			_builder.setTitle("警告");
			_builder.setMessage("您的手机内存不足,无法正常运行游戏");
			_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					Process.killProcess(Process.myPid());
				}
			});
			// Unity calls in on its own thread; the dialog is shown on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_builder.show();
				}
			});
    		// Returning here skips push setup and every message to Unity, so SdkInitComplete is
    		// never sent on this path.
    		return;
    	}
    	
    	// Push is enabled only when the package name equals this one value; for any other package
    	// the notification methods do nothing and clientID stays "0".
    	PushEnable = activity.getPackageName().equals("com.xjaz.sp");
    	
    	
    	// The rest runs on a new thread so the registration wait of up to three seconds does not
    	// block the caller.
    	Thread _thread = new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.i(TAG, "开始执行初始化");
				
				GetExternalStorage();	//发送外部存储卡路径
				
				Map<String, Object> _msgStruct = new HashMap<String, Object>();
				
				//发送手机相关信息给 Unity
				_msgStruct.put("code", CodeA2U.DeviceInfo);
				_msgStruct.put("userAgent", System.getProperty("http.agent"));
				_msgStruct.put("mac", UniqueID.getLocalMac(activity));
				_msgStruct.put("imei", UniqueID.getDeviceId(activity));
				_msgStruct.put("android_id", Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID));
				_msgStruct.put("unique_id", UniqueID.get(activity));
				_msgStruct.put("memoryTotal", _memoryTotal);
				UniversalUtil.sendMessageToUnity(_msgStruct);
				
				// This default is sent when push is off or the ID does not arrive in time.
				String _registrationID = "0";
				
				// Breaking out of the labeled block with a found ID skips the timeout warning;
				// falling out of the loop means the wait expired.
				waitRegistration:
				{
					if (PushEnable) {
						//启用极光推送功能
						JPushInterface.setDebugMode(true);
						JPushInterface.init(activity);
						
						//最多等待3秒获取registrationID
						long _waitingTime = System.currentTimeMillis();
						long _escapeTime;
						do {
							// Polls with no sleep until the SDK returns a non-empty ID or more
							// than 3000 ms have passed since the wait began.
							if (!JPushInterface.getRegistrationID(activity).equals("")) {
								_registrationID = JPushInterface.getRegistrationID(activity);
								break waitRegistration;
							}
							_escapeTime = System.currentTimeMillis() - _waitingTime;
						} while (_escapeTime <= 3000);
						LogUtil.w(TAG, "等待获取极光推送registrationID超时: 3秒");
					}
				}

				//发送推送registrationID给Unity
				_msgStruct.clear();
				// The map is cleared before each reuse so keys from the previous message are not
				// resent.
				_msgStruct.put("code", CodeA2U.PushClientID);
				_msgStruct.put("clientID", _registrationID);
				UniversalUtil.sendMessageToUnity(_msgStruct);
				
				//发送渠道平台相关信息给Unity
				_msgStruct.clear();
				_msgStruct.put("code", CodeA2U.SdkInitComplete);
				_msgStruct.put("channelPlatform", "yj");
				
				String _appid = UniversalUtil.getMetaString(activity, "yj_appid");
				_msgStruct.put("yj_appid", _appid);
				_msgStruct.put("yj_spid", UniversalUtil.getMetaString(activity, "yj_spid"));
				_msgStruct.put("yj_branch", UniversalUtil.getMetaInt(activity, "yj_branch"));
				
				_msgStruct.put("banhao", activity.getResources().getString(R.string.banhao));
				UniversalUtil.sendMessageToUnity(_msgStruct);
				LogUtil.i(TAG, "初始化执行完毕");
			}
		});
    	_thread.start();
    }

    /**
     * Creation goes to the channel platform singleton rather than to SFOnlineHelper like the other
     * lifecycle calls.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
		YJPlatformUtil.getInstance().onCreate(activity, savedInstanceState);
    }

    private static boolean m_IsFocus = true;

    public static void onWindowFocusChanged(boolean hasFocus) {
    	// Regaining focus while payProcessing is still set counts as leaving the pay screen
    	// unfinished. Unity is told the payment was cancelled, and the flag is cleared so this is
    	// reported only once.
    	if (hasFocus && YJPlatformUtil.getInstance().payProcessing) {
            Map<String, Object> _msgStruct = new HashMap<String, Object>();
            _msgStruct.put("code", CodeA2U.FreePlatformPayCancel);
            UniversalUtil.sendMessageToUnity(_msgStruct);
			YJPlatformUtil.getInstance().payProcessing = false;
		}
    	m_IsFocus = hasFocus;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        SFOnlineHelper.onNewIntent(activity, intent);
    }

    /*
     * 接收Activity 返回值 data 的回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity contexts) {
        SFOnlineHelper.onActivityResult(contexts, requestCode, resultCode, data);
    }

    /**
     * Configuration changes are accepted but not forwarded; onStart below is likewise empty.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onRestart(Activity context) {

        SFOnlineHelper.onRestart(context);
    }

    public static void onStart(Activity context) {
    }

    public static void onPause(Activity context) {
        SFOnlineHelper.onPause(context);
    }

    public static void onResume(Activity context) {
        SFOnlineHelper.onResume(context);
    }

    public static void onStop(Activity context) {
        SFOnlineHelper.onStop(context);
    }

    public static void onDestroy(Activity context) {
        SFOnlineHelper.onDestroy(context);
    }
}
