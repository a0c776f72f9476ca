/*
 * Routes JSON commands from Unity to Android helpers, and forwards Activity lifecycle events to
 * the FreePlatform and Tracking SDKs. HandleUnityMessage reads an integer "code" and calls a
 * static helper, passing UnityPlayer.currentActivity. Replies go back through
 * UniversalUtil.sendMessageToUnity as maps tagged with a CodeA2U code. init first checks memory.
 * If the check passes, a background thread sends storage path, device info, push registration ID
 * and finally SdkInitComplete, in that order. MainActivity calls the lifecycle hooks from its own
 * callbacks.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

import com.allugame.freesdk.port.FreePlatform;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H2EngineSDK {
    private static final String TAG = "H2EngineSDK";

    /**
     * Dispatches on the integer "code" field, and a code that matches no case is ignored. If the
     * message is malformed or lacks a field the chosen case reads, a JSONException is thrown and
     * only printed. That command is then dropped and nothing is sent back to Unity.
     */
    @SuppressWarnings("unchecked")
    public static void HandleUnityMessage(String message){
        LogUtil.i(TAG,"收到Unity发来的信息: "+message);
        Activity activity= UnityPlayer.currentActivity;
        try {
            JSONObject msg = new JSONObject(message);
            switch(msg.getInt("code")){
                case CodeU2A.AssetCopy:
                    FileUtil.copyAssets(activity);
                    break;
                case CodeU2A.BatteryListenStart:
                    BatteryUtil.getInstance().start(activity);
                    break;
                case CodeU2A.BatteryListenStop:
                    BatteryUtil.getInstance().stop(activity);
                    break;
                case CodeU2A.RestartApp:
                    RestartApp(activity);
                    break;
                case CodeU2A.CopyContent:
                    CopyContent(activity,msg.getString("content"));
                    break;
                case CodeU2A.OpenWebView:
                    WebViewUtil.OpenWebView(activity,msg.getString("url"));
                    break;
                case CodeU2A.Init:
                    init(activity);
                    break;
                case CodeU2A.InstallAPK:
                    InstallApp(activity,msg.getString("path"));
                    break;
                case CodeU2A.ExteneralStorage:
                    GetExternalStorage();
                    break;

                // freeSDK
                case CodeU2A.FreePlatformInit:
                    FreePlatformUtil.getInstace().init(activity);
                    break;
                case CodeU2A.FreePlatformLogin:
                    FreePlatformUtil.getInstace().login(activity);
                    break;
                case CodeU2A.FreePlatformLogout:
                    FreePlatformUtil.getInstace().logout();
                    break;
                case CodeU2A.FreePlatformSwitchAccount:
                    FreePlatformUtil.getInstace().switchAccount(activity);
                    break;
                case CodeU2A.FreePlatformPay:
                    // The amount is read from the "mount" key and narrowed from double to float,
                    // so a value with more than about seven significant digits loses precision.
                    FreePlatformUtil.getInstace().pay(activity,
                            msg.getString("title"),msg.getString("orderId"),
                            (float)msg.getDouble("mount"),msg.getString("cpInfo"));
                    break;
                case CodeU2A.PayFinished:

                    // This payment report uses its own key set ("orderID", "money", "payType",
                    // "moneyType"), separate from the pay command's keys, so Unity must send these
                    // exact names.
                    Tracking.setPayment(msg.getString("orderID"),msg.getString("payType"),
                            msg.getString("moneyType"),(float)msg.getDouble("money"));
                    break;
                // 极光推送
                case CodeU2A.JPushAddLocalMessage:
                    // The same integer id is what the remove command later passes to cancel this
                    // notification, so Unity must keep ids unique per pending notification.
                    addLocalNotification(activity,msg.getInt("id"),
                            msg.getString("title"),msg.getString("content"),
                            msg.getLong("fireTime"));
                    break;
                case CodeU2A.JPushRemoveLocalMessage:
                    removeNotification(activity,msg.getInt("id"));
                    break;
                case CodeU2A.ClientPackage:
                    // Tracking is initialised only when Unity sends this code, using the value
                    // UniversalUtil.getMetaString returns for "TrackAppID" and the channel ID
                    // Unity supplies.
                    Tracking.initWithKeyAndChannelId(activity,
                            UniversalUtil.getMetaString(activity,"TrackAppID"),
                            msg.getString("clientPkgID"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //添加本地推送
    public static void addLocalNotification(Activity activity,int id,String title,String content,long fireTime)
    {
        // Any exception from building or scheduling the notification is printed and swallowed, so
        // the caller gets no failure signal.
        try
        {
            JPushLocalNotification ln = new JPushLocalNotification();
            ln.setBuilderId(0);
            ln.setNotificationId(id);
            ln.setTitle(title);
            ln.setContent(content);
            ln.setBroadcastTime(fireTime);//设置时间
            JPushInterface.addLocalNotification(activity, ln);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //移除本地推送
    public static void removeNotification(Activity activity,int id)
    {
        JPushInterface.removeLocalNotification(activity,id);
    }
    //获取外部存储路径
    public static void GetExternalStorage(){
        // Sends the external storage root to Unity as an ExternalStorage message; init calls this
        // too, so Unity receives it once at startup without asking.
        Map<String,Object> data=new HashMap<>( );
        data.put("code", CodeA2U.ExternalStorage);
        data.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
        UniversalUtil.sendMessageToUnity(data);
    }

    //安装APK

    public static void InstallApp(Activity activity,String path){
        File file = new File(path);
        // A missing file only logs and returns; Unity is not told that nothing was launched.
        if (!file.exists()){
            LogUtil.i(TAG,"找不到给定地址的apk: "+path);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive" );
            intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast. makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    // 复制内容到剪切板
    public static void CopyContent(final Activity activity,final String content){
        // The clipboard write is posted to the UI thread. The clip label is always "playerId",
        // whatever the content is.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData plainText = ClipData.newPlainText("playerId", content);
                clipboardManager.setPrimaryClip(plainText);
            }
        });
    }

    //  restart
    public static void  RestartApp(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //重启应用，得到PackageManager，PackageManager可以获取full Android package(app)对应的东西
                final Thread thread = new Thread() {
                    public void run() {
                        String packageName = activity.getPackageName();
                        PackageManager pm = activity.getPackageManager();
                        //getLaunchIntentForPackage根据包名，启动Launcher里设置的启动Activity
                        Intent intent = pm.getLaunchIntentForPackage(packageName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                };
                thread.start();
                activity.finish();
            }
        });

    }
    // 初始化方法，从Unity调用
    public static void init(final Activity activity){
        // 检测设备内存是否满足运行标准
        final int _memoryTotal= (int) (UniversalUtil.getMemTotal()/1024);
        // Example: if getMemTotal returns 900000, dividing by 1024 and truncating gives 878, which
        // is below 1024, so only the warning dialog runs and SdkInitComplete is never sent. A
        // value of 2000000 gives 1953, and the normal path runs and reports 1953 as memoryTotal.
        if(_memoryTotal<1024){
            LogUtil.i(TAG,"检测设备内存不满足运行程序标准");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.app_icon);
            builder.setTitle("警告");
            builder.setMessage("您的手机内存不足,无法正常运行游戏");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming the warning kills the process outright.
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
        }else {
            // The work runs on its own thread so the registration wait below, which can last about
            // three seconds, does not block the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG,"开始执行初始化");
                    // 获取外部内存
                    GetExternalStorage();
                    // 发送UA、MAC、IMEI
                    Map<String,Object> data=new HashMap<>( );
                    data.put("code",CodeA2U.DeviceInfo);
                    data.put("userAgent", System.getProperty("http.agent"));
                    data.put("mac", UniqueID.getLocalMac(activity));
                    data.put("imei", UniqueID.getDeviceId(activity));
                    data.put("android_id", Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                    data.put("unique_id", UniqueID.get(activity));
                    data.put("memoryTotal",_memoryTotal);
                    UniversalUtil.sendMessageToUnity(data);
                    //极光推送sdk
                    JPushInterface.setDebugMode(true);
                    JPushInterface.init(activity);

                    // 没有注册成功重复获取
                    long timeOutWait=System.currentTimeMillis();
                    // Polls in a loop, without sleeping, until JPush returns a non-empty
                    // registration ID or more than 3000 ms have passed. After a timeout, whatever
                    // ID is then returned is still sent, so Unity always gets a PushClientID
                    // message.
                    while(JPushInterface.getRegistrationID(activity).equals("")){
                        if(System.currentTimeMillis()-timeOutWait>3000){
                            LogUtil.w(TAG,"等待获取极光推送registrationID超时: 3秒");
                            break;
                        }
                    }
                    // 注册ID获取到后
                    data.clear();
                    data.put("code", CodeA2U.PushClientID);
                    data.put("clientID", JPushInterface.getRegistrationID(activity));
                    UniversalUtil.sendMessageToUnity(data);

                    // 发送初始化成功信息
                    data.clear();
                    data.put("code",CodeA2U.SdkInitComplete);
                    UniversalUtil.sendMessageToUnity(data);
                    LogUtil.i(TAG,"初始化执行完毕");
                }
            }).start();
        }
    }

    /**
     * Only onCreate, onStart, onPause, onResume, onStop and onDestroy forward to FreePlatform; the
     * other four hooks do nothing.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState){
        FreePlatform.getInstance().onCreate();
    }

    public static void onNewIntent(Activity activity, Intent intent){
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity){
    }

    public static void onConfigurationChanged(Configuration newConfig){
    }

    public static void onRestart(Activity activity){
    }

    public static void onStart(Activity activity){
        FreePlatform.getInstance().onStart();
    }

    public static void onPause(Activity activity){
        FreePlatform.getInstance().onPause();
    }

    public static void onResume(Activity activity){
        FreePlatform.getInstance().onResume();
    }

    public static void onStop(Activity activity){
        FreePlatform.getInstance().onStop();
    }

    public static void onDestroy(Activity activity){
        // Tracking is also shut down here, after FreePlatform's destroy call.
        FreePlatform.getInstance().onDestory();
        Tracking.exitSdk();
    }
}
