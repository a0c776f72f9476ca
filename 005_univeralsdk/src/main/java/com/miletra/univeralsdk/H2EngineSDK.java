/*
 * Bridges Unity and the Android side. Unity sends a JSON string whose integer "code" field picks
 * one action in HandleUnityMessage, and replies go back to Unity as maps with a CodeA2U code
 * through UniversalUtil.sendMessageToUnity. Device work (clipboard, restart, APK install, storage
 * path, memory check) is done here. Login, pay and role events go to the XNPlatformUtil singleton,
 * and local notifications go to JPush. The host activity forwards its lifecycle callbacks to the
 * static on* methods, which is how an unfinished payment is reported as cancelled when the game
 * comes back to the screen. APP_ID and PushEnable are static state that later calls read.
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
import android.provider.Settings;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.unity3d.player.UnityPlayer;
import com.xiaoniu.enter.XNSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 所有回调 具体方法需看实现类
public class H2EngineSDK {
    private final static String TAG = "H2EngineSDK";

    /**
     * Set only by the Init message and copied into the pay extra data as "appid", so a pay request
     * holds whatever value the last Init gave.
     */
    private static String APP_ID = "";
    //这下面的是游戏自己设置
    private static boolean PushEnable = true;
    private static boolean m_IsFocus = true;



    /**
     * Parses the message and runs the one action matching its "code"; codes with no case do
     * nothing. Each field, such as "url", is read before its action is called. If the JSON is
     * malformed or a field is missing, the JSONException is only printed, that action is skipped
     * and nothing is sent back to Unity. This runs on the thread Unity calls from, so the methods
     * that touch the UI post to the UI thread themselves.
     */
    public static void HandleUnityMessage(String message) {
        LogUtil.i(TAG, "收到Unity发来的信息: " + message);
        final Activity activity = UnityPlayer.currentActivity;
        try {
            final JSONObject jsonObject = new JSONObject(message);

            switch (jsonObject.getInt("code")) {
                case CodeU2A.AssetCopy: {
                    // 添加内置文件
                    FileUtil.copyAssets(activity);
                }
                break;
                case CodeU2A.BatteryListenStart: {
                    // 开始记录设备电量
                    BatteryUtil.getInstance().start(activity);
                }
                break;
                case CodeU2A.BatteryListenStop: {
                    // 停止记录设备电量
                    BatteryUtil.getInstance().stop(activity);
                }
                break;
                case CodeU2A.RestartApp: {
                    // 重启程序
                    RestartApp(activity);
                }
                break;
                case CodeU2A.CopyContent: {
                    // 复制内容到剪贴板
                    CopyContent(activity, jsonObject.getString("content"));
                }
                break;
                case CodeU2A.OpenWebView: {
                    // 打开WebView
                    WebViewUtil.OpenWebView(activity, jsonObject.getString("url"));
                }
                break;
                case CodeU2A.Init: {
                    // 赋值AppID并初始化
                    APP_ID = jsonObject.getString("appID");
                    // Each Init message overwrites APP_ID and runs the whole init again, including
                    // the memory check and the device reports.
                    init(activity);
                }
                break;
                case CodeU2A.InstallAPK: {
                    // 安装应用
                    InstallApp(activity, jsonObject.getString("path"));
                }
                break;
                case CodeU2A.ExteneralStorage: {
                    // 获取外置存储路径
                    GetExternalStorage();
                }
                break;
                case CodeU2A.CopyOneAsset: {
                    // 直接复制包内文件到外置存储
                    FileUtil.copy(activity, jsonObject.getString("fileName"));
                }
                break;

// -----------------------------------------------------Value--------------------- SO, XiaoNiu
                case CodeU2A.FreePlatformInit: {
                    //SO 初始化
                    XNPlatformUtil.getInstance().init(activity);
                }
                break;
                case CodeU2A.FreePlatformLogin: {
                    //SO 登录
                    XNPlatformUtil.getInstance().login(activity);
                }
                break;
                case CodeU2A.FreePlatformLogout: {
                    //SO 登出
                    XNPlatformUtil.getInstance().logout(activity);
                }
                break;
                case CodeU2A.FreePlatformPay: {
                    //SO 支付
                    JSONObject appInfo = new JSONObject();
                    // The extra data is a JSON string built from APP_ID, the game's cpInfo and
                    // orderId, for example {"appid":…,"cpinfo":"gem60","cporderid":"A1"}. It is
                    // passed as pay's appInfo argument, while the raw cpInfo is passed separately
                    // as the product code.
                    appInfo.put("appid", APP_ID);  // 支付中添加APPid
                    appInfo.put("cpinfo", jsonObject.getString("cpInfo"));  // 支付中添加额外数据
                    appInfo.put("cporderid", jsonObject.getString("orderId"));  // 游戏内订单号
                    // "mount" is read as an int and widened to pay's float price, so 600 arrives
                    // as 600.0 and is sent to the SDK as the string "600.0".
                    XNPlatformUtil.getInstance().pay(activity, jsonObject.getString("orderId"), jsonObject.getInt("mount"), jsonObject.getString("title"), jsonObject.getString("cpInfo"), appInfo.toString(), jsonObject.getString("level"), jsonObject.getString("roleID"), jsonObject.getString("roleName"), jsonObject.getString("serverName"), jsonObject.getString("cpSign"));
                }
                break;
                case CodeU2A.PayFinished: {
                    // Unity reports the payment as settled. Clearing the flag stops the next
                    // onResume or focus gain from sending a pay-cancel message to Unity.
                    XNPlatformUtil.getInstance().payProcessing = false;
                }
                break;
                case CodeU2A.CreateRole: {
                    //SO 创建角色
                    XNPlatformUtil.getInstance().createRole(activity,jsonObject.getString("roleID"),jsonObject.getString("roleName").trim().replace(" ", ""),jsonObject.getString("serverName"),jsonObject.getString("level"));
                }
                break;
                case CodeU2A.RoleLogin: {
                    //SO 进入游戏
                    XNPlatformUtil.getInstance().enterWorld(activity,jsonObject.getString("roleID"),jsonObject.getString("roleName").trim().replace(" ", ""),jsonObject.getString("serverName"),jsonObject.getString("level"));
                }
                break;
                case CodeU2A.RoleLevelUp: {
                    //SO 角色升级
                    XNPlatformUtil.getInstance().levelUp(activity,jsonObject.getString("roleID"),jsonObject.getString("roleName").trim().replace(" ", ""),jsonObject.getString("serverName"),jsonObject.getString("level"));
                }
                break;
// -----------------------------------------------------Notification-------------------
                case CodeU2A.JPushAddLocalMessage: {
                    // 添加本地推送
                    addLocalNotification(activity, jsonObject.getInt("id"),
                            jsonObject.getString("title"), jsonObject.getString("content"),
                            jsonObject.getLong("fireTime"));
                }
                break;
                case CodeU2A.JPushRemoveLocalMessage: {
                    // 删除本地推送
                    removeNotification(activity, jsonObject.getInt("id"));
                }
                break;


// -----------------------------------------------Channel-------------
                case CodeU2A.SendRegistEvent: {
                    //SO 注册事件统计
                    XNPlatformUtil.getInstance().SendRegisterEvent();
                }
                break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Schedules a JPush local notification only while PushEnable is true. init sets PushEnable to
     * false before its worker thread starts, so after init passes its memory check these calls do
     * nothing. fireTime is passed unchanged as the broadcast time, with builder id 0. Any
     * exception from the library is caught and printed.
     */
    public static void addLocalNotification(Activity activity, int id, String title, String content, long fireTime) {
        if (PushEnable) {
            try {
                // 极光本地推送
                JPushLocalNotification notification = new JPushLocalNotification();
                notification.setBuilderId(0);
                notification.setNotificationId(id);
                notification.setTitle(title);
                notification.setContent(content);
                notification.setBroadcastTime(fireTime);
                JPushInterface.addLocalNotification(activity, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the local notification with the matching id. It uses the same PushEnable gate as
     * addLocalNotification.
     */
    public static void removeNotification(Activity activity, int id) {
        if (PushEnable) {
            JPushInterface.removeLocalNotification(activity, id);
        }
    }

    /**
     * Answers Unity with the absolute path of the primary external storage root. It is called
     * directly for the ExteneralStorage code and also first thing on the init thread.
     */
    public static void GetExternalStorage() {
        final Map<String, Object> message = new HashMap<>();
        message.put("code", CodeA2U.ExternalStorage);
        message.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
        UniversalUtil.sendMessageToUnity(message);
    }

    /**
     * A path that does not exist is only logged, and no reply goes to Unity. Any exception from
     * building or starting the install intent, for example when no app handles the APK type, is
     * caught and shown as a short toast.
     */
    public static void InstallApp(Activity activity, String path) {
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.i(TAG, "找不到给定地址的apk: " + path);
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.fromFile(file);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(data, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clipboard write is posted to the UI thread because Unity calls in from its own thread.
     * The clip is plain text labelled "playerId", whatever the content is.
     */
    public static void CopyContent(final Activity activity, final String content) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                //创建ClipData
                ClipData clipData = ClipData.newPlainText("playerId", content);
                //将ClipData内容放到系统剪贴板中
                clipboardManager.setPrimaryClip(clipData);
            }
        });
    }

    /**
     * Restarts the game by launching its own launcher intent with CLEAR_TOP and then killing its
     * process, both on a new thread. The UI thread finishes the current activity right away
     * without waiting for that thread.
     */
    public static void RestartApp(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 新建一个线程去重启程序
                new Thread() {
                    @Override
                    public void run() {
                        // 获取包名
                        String packageName = activity.getPackageName();
                        // 获取应用包管理器
                        PackageManager packageManager = activity.getPackageManager();
                        // 可以获取程序主启动(入口)Intent
                        Intent mainActivityIntent = packageManager
                                .getLaunchIntentForPackage(packageName);
                        // 清除当前栈中的所有的Activity
                        mainActivityIntent
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // 启动程序
                        activity.startActivity(mainActivityIntent);
                        // 结束进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }.start();
                activity.finish();
            }
        });
    }

    /**
     * Device memory is checked first. If the check fails, a warning dialog whose button kills the
     * process is shown and nothing is reported to Unity. If it passes, a background thread sends
     * four reports in a fixed order: external storage path, device info, push client ID, then
     * SdkInitComplete.
     */
    public static void init(final Activity activity) {
        final int _memoryTotal = (int) (UniversalUtil.getMemTotal() / 1024);
        // getMemTotal() is divided by 1024 and compared with 1024. For example, 2,000,000 gives
        // 1953 and passes, while 900,000 gives 878 and is refused.
        if (_memoryTotal < 1024){
            // 内存小于1G的, 提示后关闭程序
            LogUtil.i(TAG, "检测设备内存不满足运行程序标准");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.app_icon);
            builder.setTitle("警告");
            builder.setMessage("您的手机内存不足,无法正常运行游戏");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            // Unity calls in on its own thread; the dialog is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
            return;
        }
        // Push is switched off before the worker starts. The JPush branch below is therefore
        // skipped, clientID is reported as "0", and later local notification calls do nothing.
        PushEnable = false;
        new Thread(new Runnable() {
            public void run() {
                LogUtil.i(TAG, "开始执行初始化");
                // 获取外置存储路径
                GetExternalStorage();
                // One map is reused for the three reports and cleared between sends, so each
                // message carries only its own code and fields.
                final Map<String, Object> message = new HashMap<>();
                message.put("code", CodeA2U.DeviceInfo);
                // 获取UserAgent
                message.put("userAgent", System.getProperty("http.agent"));
                // 获取MAC地址
                message.put("mac", UniqueID.getLocalMac(activity));
                // 获取IMEI
                message.put("imei", UniqueID.getDeviceId(activity));
                // 获取Android ID
                message.put("android_id", Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                // 获取UniqueID
                message.put("unique_id", UniqueID.get(activity));
                // 获取内存大小
                message.put("memoryTotal", _memoryTotal);
                // 发送数据至Unity
                UniversalUtil.sendMessageToUnity(message);
                // Stays "0" unless JPush returns a registration ID within the wait below.
                String clientId = "0";
                if (PushEnable) {
                    // 初始化极光推送
                    JPushInterface.setDebugMode(true);
                    JPushInterface.init(activity);
                    // 获取极光registrationID (超时 3秒)
                    long startGetRegistrationID = System.currentTimeMillis();
                    boolean gotRegistrationID = false;
                    // Calls getRegistrationID in a loop with no sleep until the ID is non-empty or
                    // 3000 ms have passed. The body always runs at least once.
                    do {
                        if (!JPushInterface.getRegistrationID(activity).equals("")) {
                            clientId = JPushInterface.getRegistrationID(activity);
                            gotRegistrationID = true;
                            break;
                        }
                    } while (System.currentTimeMillis() - startGetRegistrationID <= 3000);
                    if (!gotRegistrationID) {
                        LogUtil.w(TAG, "等待获取极光推送registrationID超时: 3秒");
                    }
                }
                message.clear();
                message.put("code", CodeA2U.PushClientID);
                message.put("clientID", clientId);
                // 发送至Unity
                UniversalUtil.sendMessageToUnity(message);

                // 获取平台相关关键字
                message.clear();
                message.put("code", CodeA2U.SdkInitComplete);
                // Tells Unity the channel tag, plus the XnAppID and XnVersion values read through
                // UniversalUtil.getMetaString.
                message.put("channelPlatform", "xn");
                message.put("xnappid",  UniversalUtil.getMetaString(activity, "XnAppID"));
                message.put("xnversion",  UniversalUtil.getMetaString(activity, "XnVersion"));
                // 发送至Unity
                UniversalUtil.sendMessageToUnity(message);

                LogUtil.i(TAG, "初始化执行完毕");
            }
        }).start();
    }

     /*  Android生命周期回调
      */
    /*    生命周期函数，初始化小牛SDK
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Registers the XNSDK listeners and starts the SDK init when the activity is created. The
        // Unity FreePlatformInit code calls the same method, which returns early once an earlier
        // init has succeeded.
        XNPlatformUtil.getInstance().init(activity);
    }

    /*   生命周期函数，游戏进入后台
     */
    public static void onPause(Activity activity) {
        XNSDK.getInstance().onTeaAgPause(activity);
    }

    /*   生命周期函数，游戏界面进入前台
           支付中返回游戏时通知Unity
    */
    public static void onResume(Activity activity) {
        XNSDK.getInstance().onTeaAgResume(activity);
        // A payment still marked in progress when the game resumes is reported to Unity as
        // cancelled. The flag is then cleared, so whichever of onResume and focus gain comes first
        // sends the only cancel.
        if (XNPlatformUtil.getInstance().payProcessing) {
            final Map<String, Object> message = new HashMap<>();
            message.put("code", CodeA2U.FreePlatformPayCancel);
            // 发送至Unity
            UniversalUtil.sendMessageToUnity(message);
            XNPlatformUtil.getInstance().payProcessing = false;
        }
    }

    /*   生命周期函数，窗口焦点发生变化
           支付中重新获得焦点时通知Unity
    */
    public static void onWindowFocusChanged(boolean hasFocus) {

        // Sends the same cancel as onResume, but only when focus is gained. Losing focus during a
        // payment leaves the flag set.
        if (XNPlatformUtil.getInstance().payProcessing && hasFocus) {
            final Map<String, Object> message = new HashMap<>();
            message.put("code", CodeA2U.FreePlatformPayCancel);
            // 发送至Unity
            UniversalUtil.sendMessageToUnity(message);
            XNPlatformUtil.getInstance().payProcessing = false;
        }
    }

    /*   生命周期函数，Activity 销毁时调用。
    */
    public static void onDestroy(Activity activity) {
        XNSDK.getInstance().exist();
    }

    /*   生命周期函数，Activity 可见时调用。
     */
    public static void onStart(Activity activity) {
    }

    /*   生命周期函数，Activity 不可见时调用。
     */
    public static void onStop(Activity activity) {
    }

    /*   生命周期函数，Activity 从停止状态重新启动时调用。
     */
    public static void onRestart(Activity activity) {
    }

    /*   生命周期函数，配置(如横竖屏)变化时调用。
     */
    public static void onConfigurationChanged(Configuration newConfig) {
    }

    /*   生命周期函数，Activity 被复用时接收新的 Intent。
    */
    public static void onNewIntent(Activity activity, Intent intent) {
    }

    /*   生命周期函数，接收其他 Activity 返回的结果。
    */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

}
