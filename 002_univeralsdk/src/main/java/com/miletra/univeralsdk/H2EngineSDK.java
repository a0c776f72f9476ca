/*
 * Routes JSON commands sent from Unity to native Android actions and reports the results back to
 * Unity. HandleUnityMessage reads the integer "code" field and hands the rest of the message to
 * clipboard, restart, APK install, storage lookup, JPush local notification, or SpPlatformUtil
 * login, payment and role-report calls. Replies are maps tagged with a CodeA2U code and passed to
 * UniversalUtil.sendMessageToUnity. APP_ID is set by the Init command and read later by payments,
 * and the SpPlatformUtil payProcessing flag is cleared either by a PayFinished command or by
 * onResume, which reports it to Unity as a cancelled payment. The remaining static methods forward
 * activity lifecycle callbacks to SPGameController.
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

import com.sp.sdk.core.SPGameController;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用SDK总管理接口? 接口类
 */
public class H2EngineSDK {

    private static final String TAG = "H2EngineSDK";

    /**
     * Written only by the Init command and read only when building payment extra data; being
     * static, the value from the most recent Init is the one used.
     */
    private static String APP_ID = "";


    /**
     * 处理来自unity端的信息
     *
     * @param json Json数据结构信息
     */
    public static void HandleUnityMessage(String json)
    {
        LogUtil.i(TAG, "收到Unity发来的信息: " + json);
        // Read once per message, so every case below acts on the activity Unity reports as current
        // at the moment the message arrives.
        final Activity _activity = UnityPlayer.currentActivity;
        try {
            JSONObject _json = new JSONObject(json);
            // A missing or non-integer "code" throws JSONException, which is caught at the bottom,
            // so the message is dropped after a stack trace; a code matching no case does nothing.
            int _code = _json.getInt("code");
            switch (_code)
            {
                // 复制assets里内容至SD卡
                case CodeU2A.AssetCopy:
                    FileUtil.copyAssets(_activity);
                    break;

                //提交监听目标
                case CodeU2A.BatteryListenStart:
                    BatteryUtil.getInstance().start(_activity);
                    break;

                //停止对信号强度的获取
                case CodeU2A.BatteryListenStop:
                    BatteryUtil.getInstance().stop(_activity);
                    break;

                //重启游戏
                case CodeU2A.RestartApp:
                    RestartApp(_activity);
                    break;

                //复制信息到剪贴板
                case CodeU2A.CopyContent:
                    CopyContent(_activity, _json.getString("content"));
                    break;

                //打开浏览器
                case CodeU2A.OpenWebView:
                    WebViewUtil.OpenWebView(_activity, _json.getString("url"));
                    break;

                //获取硬件信息
                case CodeU2A.Init:
                    // Stored before init runs because init itself does not read it; only later
                    // payment messages use it.
                    APP_ID = _json.getString("appID");
                    init(_activity);
                    break;

                //安装应用
                case CodeU2A.InstallAPK:
                    InstallApp(_activity, _json.getString("path"));
                    break;

                //获取外部存储目录
                case CodeU2A.ExteneralStorage:
                    GetExternalStorage();
                    break;

                //Sp平台登录
                case CodeU2A.FreePlatformLogin:
                    SpPlatformUtil.getInstance().login(_activity);
                    break;

                //切换账号
                case CodeU2A.FreePlatformLogout:
                    SpPlatformUtil.getInstance().logout();
                    break;

                //游戏支付
                case CodeU2A.FreePlatformPay:
                    // The extra data is a JSON string holding appid, cpinfo and cporderid; cpInfo
                    // is thus passed both as its own argument and inside this string.
                    JSONObject _extraData = new JSONObject();
                    _extraData.put("appid", APP_ID);
                    _extraData.put("cpinfo", _json.getString("cpInfo"));
                    _extraData.put("cporderid", _json.getString("orderId"));
                    // "mount" is read as a double and narrowed to float, so a value like 6.0 stays
                    // 6.0f but digits beyond float precision are lost.
                    SpPlatformUtil.getInstance().pay(_activity, _json.getString("title"), _json.getString("cpInfo"),
                            (float)_json.getDouble("mount"), _extraData.toString());
                    break;

                //解除付款锁定
                case CodeU2A.PayFinished:
                        // Clearing the flag here keeps the next onResume from reporting this
                        // payment to Unity as cancelled.
                        SpPlatformUtil.getInstance().payProcessing = false;
                    break;

                //创建角色
                case CodeU2A.CreateRole:
                    // Role names and family names are trimmed and then stripped of every inner
                    // space, so " Li Lei " becomes "LiLei"; the other fields pass through
                    // unchanged. Any missing key throws and the whole report is skipped.
                    SpPlatformUtil.getInstance().createRole(
                            _json.getString("sid"),
                            _json.getString("serverName"),
                            _json.getString("roleID"),
                            _json.getString("roleName").trim().replace(" ", ""),
                            _json.getString("level"),
                            _json.getString("familyName").trim().replace(" ", ""),
                            _json.getString("gameName"),
                            _json.getString("job"),
                            _json.getString("vipLevel"),
                            _json.getString("money"));
                    break;

                //用户加载到游戏场景上报
                case CodeU2A.RoleLogin:
                    SpPlatformUtil.getInstance().enterWorld(
                            _json.getString("sid"),
                            _json.getString("serverName"),
                            _json.getString("roleID"),
                            _json.getString("roleName").trim().replace(" ", ""),
                            _json.getString("level"),
                            _json.getString("familyName").trim().replace(" ", ""),
                            _json.getString("gameName"),
                            _json.getString("job"),
                            _json.getString("vipLevel"),
                            _json.getString("money"));
                    break;

                //角色升级上报
                case CodeU2A.RoleLevelUp:
                    SpPlatformUtil.getInstance().levelUp(
                            _json.getString("sid"),
                            _json.getString("serverName"),
                            _json.getString("roleID"),
                            _json.getString("roleName").trim().replace(" ", ""),
                            _json.getString("level"),
                            _json.getString("familyName").trim().replace(" ", ""),
                            _json.getString("gameName"),
                            _json.getString("job"),
                            _json.getString("vipLevel"),
                            _json.getString("money"));
                    break;

                //构建本地通知
                case CodeU2A.JPushAddLocalMessage:
                    // fireTime is read as a long and passed unchanged as the JPush broadcast time.
                    addLocalNotification(_activity,
                            _json.getInt("id"), _json.getString("title"),
                            _json.getString("content"), _json.getLong("fireTime"));
                    break;

                //移除通知
                case CodeU2A.JPushRemoveLocalMessage:
                    removeNotification(_activity, _json.getInt("id"));
                    break;
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; any other runtime exception thrown by a handler
            // propagates back to the Unity caller.
            e.printStackTrace();
        }
    }

    /**
     * 添加极光推送本地通知
     * @param activity Unity主窗口
     * @param id 通知ID
     * @param title 通知标题
     * @param content 通知内容
     * @param fireTime 触发时间
     */
    public static void addLocalNotification(Activity activity, int id, String title, String content, long fireTime)
    {
        try
        {
            // Uses builder id 0; the notification id given here is the key that removeNotification
            // must later receive to cancel this entry.
            JPushLocalNotification ln = new JPushLocalNotification();
            ln.setBuilderId(0);
            ln.setNotificationId(id);
            ln.setTitle(title);
            ln.setContent(content);
            ln.setBroadcastTime(fireTime);
            JPushInterface.addLocalNotification(activity, ln);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * 删除通知
     * @param activity Unity主窗口
     * @param id 通知ID
     */
    public static void removeNotification(Activity activity, int id)
    {
        // The id must match the one used in addLocalNotification for the right notification to be
        // removed.
        JPushInterface.removeLocalNotification(activity, id);
    }

    /**
     * 找到可用存储的文件夹
     */
    public static void GetExternalStorage()
    {
        Map<String, Object> _msg = new HashMap<>();
        _msg.put("code", CodeA2U.ExternalStorage);
        // Sends the absolute path of the external storage root, tagged with
        // CodeA2U.ExternalStorage, so Unity can pick a location for its files.
        _msg.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
        UniversalUtil.sendMessageToUnity(_msg);
    }

    /**
     * 安装APP
     * @param activity 主活动窗口
     * @param path APP地址
     */
    public static void InstallApp(Activity activity, String path)
    {
        File _file = new File(path);
        // When the file does not exist the method logs and returns without telling Unity or the
        // user.
        if (!_file.exists()) {
            LogUtil.i(TAG, "找不到给定地址的apk: " + path);
            return;
        }
        try {
            Intent _intent = new Intent(Intent.ACTION_VIEW);
            // The file URI is paired with the APK MIME type so the system installer handles it;
            // any exception from startActivity is turned into a short toast.
            _intent.setDataAndType(Uri.fromFile(_file), "application/vnd.android.package-archive");
            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(_intent);
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 复制信息到剪贴板
     * @param activity 当前窗口
     * @param content 内容
     */
    public static void CopyContent(final Activity activity, final String content)
    {
        // Clipboard access is posted to the UI thread because Unity calls arrive on its own
        // thread; the clip is labelled "playerId".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager _mgr = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData _data = ClipData.newPlainText("playerId", content);
                _mgr.setPrimaryClip(_data);
            }
        });
    }

    /**
     * 重启当前应用
     * @param activity 主窗口
     */
    public static void RestartApp(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The launch intent is started and the process killed from a separate thread,
                // while the UI thread immediately finishes the current activity; the restarted
                // launch activity then comes up in a new process.
                new Thread() {
                    @Override
                    public void run() {
                        String _pn = activity.getPackageName();
                        PackageManager _pm = activity.getPackageManager();
                        Intent _l = _pm.getLaunchIntentForPackage(_pn);
                        _l.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(_l);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }.start();
                activity.finish();
            }
        });
    }

    /**
     * 初始化
     * @param activity 主App活动窗口
     */
    public static void init(final Activity activity)
    {
        // The total from UniversalUtil.getMemTotal is divided by 1024 and cast to int; for example
        // 2,000,000 gives 1953 and passes, while 1,000,000 gives 976 and triggers the warning
        // below.
        final int _memoryTotal = (int) (UniversalUtil.getMemTotal()/1024);
        if (_memoryTotal < 1024)
        {
            LogUtil.i(TAG, "检测设备内存不满足运行程序标准");
            // The dialog's only button kills the process, so a device below the threshold cannot
            // continue past this point.
            AlertDialog.Builder _builder =  new AlertDialog.Builder(activity);
            _builder.setIcon(R.drawable.app_icon);
            _builder.setTitle("警告");
            _builder.setMessage("您的手机内存不足,无法正常运行游戏");
            _builder.setPositiveButton("确定", new AlertDialog.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            // Unity calls in on its own thread; the dialog is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _builder.show();
                }
            });
            // Returning here skips every init message, so Unity receives neither device info nor
            // the init-complete signal.
            return;
        }
        // Runs on a background thread because the wait for the push registration ID below can spin
        // for up to three seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "开始执行初始化");
                // The storage path is sent first, then device info, then the push client ID, and
                // finally the completion message, in that order.
                H2EngineSDK.GetExternalStorage();
                Map<String, Object> _msgStruct = new HashMap<>();
                _msgStruct.put("code", CodeA2U.DeviceInfo);
                _msgStruct.put("userAgent", System.getProperty("http.agent"));
                _msgStruct.put("mac", UniqueID.getLocalMac(activity));
                _msgStruct.put("imei", UniqueID.getDeviceId(activity));
                _msgStruct.put("android_id", Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                _msgStruct.put("unique_id", UniqueID.get(activity));
                // Reports the already divided value computed above, not the raw total.
                _msgStruct.put("memoryTotal", _memoryTotal);
                UniversalUtil.sendMessageToUnity(_msgStruct);
                JPushInterface.setDebugMode(true);
                JPushInterface.init(activity);
                // Spins without sleeping until JPush returns a non-empty registration ID or more
                // than 3000 ms pass; on timeout the log shows 3000/1000, i.e. 3 seconds.
                long _waitingTime = System.currentTimeMillis();
                while (JPushInterface.getRegistrationID(activity).equals("")) {
                    long _escapeTime = System.currentTimeMillis() - _waitingTime;
                    if (_escapeTime > 3000) {
                        LogUtil.w(TAG, "等待获取极光推送registrationID超时: " + 3000/1000 + "秒");
                        break;
                    }
                }
                // The same map is cleared and refilled, so each message carries only its own keys
                // at the moment it is sent.
                _msgStruct.clear();
                _msgStruct.put("code", CodeA2U.PushClientID);
                // Sent even after a timeout, in which case the client ID is whatever JPush returns
                // at that moment.
                _msgStruct.put("clientID", JPushInterface.getRegistrationID(activity));
                UniversalUtil.sendMessageToUnity(_msgStruct);
                _msgStruct.clear();
                // Sent last so Unity can treat its arrival as the signal that every earlier init
                // message has been sent.
                _msgStruct.put("code", CodeA2U.SdkInitComplete);
                _msgStruct.put("channelPlatform", "sp");
                UniversalUtil.sendMessageToUnity(_msgStruct);
                LogUtil.i(TAG, "初始化执行完毕");
            }
        }).start();
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Unlike the other lifecycle hooks, creation goes through SpPlatformUtil instead of
        // straight to SPGameController.
        SpPlatformUtil.getInstance().onCreate(activity, savedInstanceState);
    }

    private static boolean m_IsFocus = true;

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        SPGameController.getInstance().onNewIntent(activity, intent);
    }

    public static void onActivityResult(int requestCode, int responseCode, Intent data,Activity activity) {
        // Arguments are reordered here, with the activity first as SPGameController expects.
        SPGameController.getInstance().onActivityResult(activity, requestCode, responseCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onRestart(Activity activity) {
        SPGameController.getInstance().onRestart(activity);
    }

    public static void onStart(Activity activity) {
        SPGameController.getInstance().onStart(activity);
    }

    public static void onPause(Activity activity) {
        SPGameController.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        SPGameController.getInstance().onResume(activity);
        // A payment still marked in progress when the activity resumes is treated as abandoned:
        // Unity receives FreePlatformPayCancel and the flag is cleared so later resumes do not
        // repeat the message.
        if (SpPlatformUtil.getInstance().payProcessing)
        {
            Map<String, Object> _msgStruct = new HashMap<>();
            _msgStruct.put("code", CodeA2U.FreePlatformPayCancel);
            UniversalUtil.sendMessageToUnity(_msgStruct);
            SpPlatformUtil.getInstance().payProcessing = false;
        }
    }

    public static void onStop(Activity activity) {
        SPGameController.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        SPGameController.getInstance().onDestroy(activity);
    }
}
