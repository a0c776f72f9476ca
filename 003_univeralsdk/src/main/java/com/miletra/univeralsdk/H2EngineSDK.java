/*
 * Connects the Unity game to Android and the platform SDK. Unity sends a JSON string whose integer
 * "code" picks a branch in HandleUnityMessage. Branches either act on the device (clipboard, APK
 * install, restart, local push notices) or hand off to the shared MrPlatformUtil instance for
 * login, pay and role reports. Results go back to Unity as maps tagged with a CodeA2U code through
 * UniversalUtil.sendMessageToUnity. MainActivity calls the lifecycle hooks, and most of them
 * forward to CommonMrSdk. onResume and onWindowFocusChanged read MrPlatformUtil.payProcessing and
 * report a pay cancel when the app returns while a payment is still marked open.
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

import com.callaren.common.CommonMrSdk;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H2EngineSDK {
    private final static String TAG = "H2EngineSDK";
    private static boolean m_IsFocus = true;

    /**
     * Reads "code" first, and codes not listed fall through to default with no effect. The
     * remaining fields are read inside the chosen branch. A missing or wrongly typed field throws
     * JSONException before the target call runs, so that message does nothing, sends no reply and
     * only prints a stack trace.
     */
    public static void HandleUnityMessage(String msg){
        LogUtil.i(TAG, "收到Unity发来的信息: " + msg);
        Activity activity = UnityPlayer.currentActivity;
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            switch (code){
                case CodeU2A.AssetCopy:
                    FileUtil.copyAssets(activity);
                    break;
                case CodeU2A.Init:
                    init(activity);
                    break;
                case CodeU2A.BatteryListenStart:
                    BatteryUtil.getInstance().start(activity);
                    break;
                case CodeU2A.BatteryListenStop:
                    BatteryUtil.getInstance().stop(activity);
                    break;
                case CodeU2A.OpenWebView:
                    String url = json.getString("url");
                    WebViewUtil.OpenWebView(activity, url);
                    break;
                case CodeU2A.RestartApp:
                    RestartApp(activity);
                    break;
                case CodeU2A.CopyContent:
                    CopyContent(activity, json.getString("content"));
                    break;
                case CodeU2A.InstallAPK:
                    InstallApp(activity, json.getString("path"));
                    break;
                case CodeU2A.ExteneralStorage:
                    GetExternalStorage();
                    break;
                case CodeU2A.JPushAddLocalMessage:
                    addLocalNotification(activity,
                            json.getInt("id"),
                            json.getString("title"),
                            json.getString("content"),
                            json.getLong("fireTime"));
                    break;
                case CodeU2A.JPushRemoveLocalMessage:
                    removeNotification(activity, json.getInt("id"));
                    break;
                case CodeU2A.FreePlatformInit:
                    MrPlatformUtil.getInstance().init(activity);
                    break;
                case CodeU2A.FreePlatformLogin:
                    MrPlatformUtil.getInstance().login(activity);
                    break;
                case CodeU2A.FreePlatformLogout:
                    MrPlatformUtil.getInstance().logout(activity);
                    break;
                case CodeU2A.FreePlatformPay:
                    // Builds the extra payload as a JSON string. "appid" is the Mr_ADID meta-data
                    // value plus "_mrgame", so a value of "123" gives "123_mrgame". It also holds
                    // the cp info and order id, which are passed on as separate arguments as well.
                    JSONObject extraData = new JSONObject();
                    extraData.put("appid", UniversalUtil.getMetaString(activity,"Mr_ADID")+"_mrgame");
                    extraData.put("cpinfo", json.getString("cpInfo"));
                    extraData.put("cporderid", json.getString("orderId"));
                    MrPlatformUtil.getInstance().pay(activity,
                            json.getString("cpInfo"),
                            json.getString("roleID"),
                            json.getString("roleName"),
                            json.getString("level"),
                            extraData.toString(),
                            json.getString("sid"),
                            json.getString("orderId"),
                            json.getString("notifyurl"));
                    break;
                case CodeU2A.PayFinished:
                    // Only clears the flag and sends nothing to Unity. A later resume or focus
                    // gain then sends no cancel message.
                    MrPlatformUtil.getInstance().payProcessing = false;
                    break;
                case CodeU2A.CreateRole:
                    // The level "1" and VIP level "0" are fixed here, while RoleLogin takes both
                    // values from the message.
                    MrPlatformUtil.getInstance().createRole(activity,
                            json.getString("roleID"),
                            json.getString("sid"),
                            json.getString("roleName"),
                            "1",
                            "0");
                    break;
                case CodeU2A.RoleLogin:
                    MrPlatformUtil.getInstance().enterWorld(activity,
                            json.getString("roleID"),
                            json.getString("sid"),
                            json.getString("roleName"),
                            json.getString("level"),
                            json.getString("vipLevel"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builder id 0 is used for every notice. The id given here is the one removeNotification needs
     * to cancel it. Any exception while building or adding the notice is printed and nothing is
     * scheduled.
     */
    public static void addLocalNotification(Activity activity, int id, String title, String content, long fireTime){
        try{
            JPushLocalNotification jPushLocalNotification = new JPushLocalNotification();
            jPushLocalNotification.setBuilderId(0L);
            jPushLocalNotification.setNotificationId(id);
            jPushLocalNotification.setTitle(title);
            jPushLocalNotification.setContent(content);
            jPushLocalNotification.setBroadcastTime(fireTime);
            JPushInterface.addLocalNotification(activity, jPushLocalNotification);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void removeNotification(Activity activity, int id){
        JPushInterface.removeLocalNotification(activity, id);
    }

    /**
     * Replies at once with the absolute external storage root path. init also calls this from its
     * worker thread, so Unity receives the path during startup too.
     */
    public static void GetExternalStorage(){
        Map<String, Object> msg = new HashMap<>();
        msg.put("code", CodeA2U.ExternalStorage);
        msg.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
        UniversalUtil.sendMessageToUnity(msg);
    }

    /**
     * A path that does not exist is only logged, and Unity gets no reply. The package installer is
     * opened with a file Uri. If starting the activity throws, a short toast is shown instead.
     */
    public static void InstallApp(Activity activity, String path){
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.i(TAG, "找不到给定地址的apk: " + path);
            return;
        }
        try {
            // 通过Intent安装APK文件
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clipboard write is posted to the UI thread because Unity calls in on its own thread. The
     * clip label is fixed to "playerId" whatever the content is.
     */
    public static void CopyContent(final Activity activity, final String content){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("playerId",content));
            }
        });
    }

    /**
     * On the UI thread, this starts a worker that launches the app's own launch intent with
     * CLEAR_TOP and then kills the current process. The activity is finished right after the
     * worker starts, without waiting for it.
     */
    public static void RestartApp(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        PackageManager pm = activity.getPackageManager();
                        String name = activity.getPackageName();
                        Intent intent = pm.getLaunchIntentForPackage(name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        Process.killProcess(Process.myPid());
                    }
                }.start();
                activity.finish();
            }
        });
    }



    public static void init(final Activity activity){
        // The getMemTotal value is divided by 1024 and compared with 1024. For example, 2097152
        // gives 2048 and continues, while 786432 gives 768 and shows the warning.
        final int _memoryTotal = (int)(UniversalUtil.getMemTotal() / 1024);
        if (_memoryTotal < 1024){
            LogUtil.i(TAG, "检测设备内存不满足运行程序标准");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.app_icon);
            builder.setTitle("警告");
            builder.setMessage("您的手机内存不足,无法正常运行游戏");
            // The OK button ends the process. On this path no device info or init-complete message
            // is ever sent to Unity.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Process.killProcess(Process.myPid());
                }
            });
            // Unity calls in on its own thread; the dialog is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }else {
            // Runs off the calling thread because the wait for the push id below can take up to
            // three seconds. Unity receives, in order: the storage path, device info, the push
            // client id, and then SdkInitComplete.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "开始执行初始化");
                    H2EngineSDK.GetExternalStorage();
                    Map<String, Object> msg = new HashMap<>();
                    msg.put("code", CodeA2U.DeviceInfo);
                    msg.put("userAgent", System.getProperty("http.agent"));
                    msg.put("mac", UniqueID.getLocalMac(activity));
                    msg.put("imei", UniqueID.getDeviceId(activity));
                    msg.put("android_id", Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID));
                    msg.put("unique_id", UniqueID.get(activity));
                    msg.put("memoryTotal", _memoryTotal);
                    UniversalUtil.sendMessageToUnity(msg);
                    // Debug mode is set before JPush is initialised.
                    JPushInterface.setDebugMode(true);
                    JPushInterface.init(activity);
                    long startTime = System.currentTimeMillis();
                    // 等待极光推送registrationID, 最多3秒
                    while (JPushInterface.getRegistrationID(activity).equals("")) {
                        if (System.currentTimeMillis() - startTime > 3000) {
                            LogUtil.w(TAG, "等待获取极光推送registrationID超时: " + 3 + "秒");
                            break;
                        }
                    }
                    // The map is cleared so that the device-info keys do not travel with the next
                    // message.
                    msg.clear();
                    msg.put("code", CodeA2U.PushClientID);
                    msg.put("clientID", JPushInterface.getRegistrationID(activity));
                    UniversalUtil.sendMessageToUnity(msg);
                    msg.clear();
                    msg.put("code", CodeA2U.SdkInitComplete);
                    msg.put("channelPlatform", "mr");
                    UniversalUtil.sendMessageToUnity(msg);
                    LogUtil.i(TAG, "初始化执行完毕");
                }
            }).start();
        }
    }

    /**
     * Starts platform SDK init as soon as the activity is created. After that succeeds,
     * MrPlatformUtil's guard makes a later FreePlatformInit from Unity return at once.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState){
        MrPlatformUtil.getInstance().init(activity);
    }

    public static void onStart(Activity activity){

    }

    /**
     * Regaining focus while a payment is still marked open counts as a cancel. Clearing the flag
     * means only one of this hook and onResume sends the cancel.
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
        if (MrPlatformUtil.getInstance().payProcessing && hasFocus){
            Map<String, Object> msg = new HashMap<>();
            msg.put("code", CodeA2U.FreePlatformPayCancel);
            UniversalUtil.sendMessageToUnity(msg);
            MrPlatformUtil.getInstance().payProcessing = false;
        }

    }

    /**
     * The hooks that follow forward their arguments unchanged to the platform SDK's matching
     * callbacks.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        CommonMrSdk.getInstance().handleIntent(intent, activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity){
        CommonMrSdk.getInstance().onActivityResult(requestCode, resultCode, data, activity);
    }

    public static void onConfigurationChanged(Configuration newConfig){}

    public static void onRestart(Activity activity){
        CommonMrSdk.getInstance().onRestart(activity);
    }

    /**
     * The platform SDK gets its resume call before the open-payment check, so any pay result it
     * delivers during that call clears the flag first.
     */
    public static void onResume(Activity activity){
        CommonMrSdk.getInstance().onResume(activity);
        if (MrPlatformUtil.getInstance().payProcessing){
            Map<String, Object> msg = new HashMap<>();
            msg.put("code", CodeA2U.FreePlatformPayCancel);
            UniversalUtil.sendMessageToUnity(msg);
            MrPlatformUtil.getInstance().payProcessing = false;
        }
    }

    public static void onPause(Activity activity){
        CommonMrSdk.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity){
        CommonMrSdk.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity){

    }
}
