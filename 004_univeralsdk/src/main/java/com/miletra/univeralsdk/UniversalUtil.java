/*
 * Static helpers for the Android side of the game: a JSON bridge that sends maps to Unity, device
 * queries (version name, total memory, local and public IP), manifest meta-data reads, APK
 * install, clipboard copy and a storage permission flow. The permission flow keeps its state in
 * the static flags hasRWP and hasGoToSetting, and MainActivity's dialog also sets hasGoToSetting.
 * Order matters: a settings visit marks hasGoToSetting, and a later check that finds write
 * permission granted relaunches the app and kills the current process. Most lookups print failures
 * and return a fallback (null, 0, -1 or an empty string) instead of throwing.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Map;

import org.json.JSONObject;

public class UniversalUtil {
    private static final String TAG = "UniversalUtil";

    // 获取版本名
    public static String GetVersionName(Context context) {
        // Any lookup failure is printed and turns into a null result rather than an exception.
        PackageManager _packageManager = context.getPackageManager();
        PackageInfo _packageInfo = null;
        try {
            _packageInfo = _packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (_packageInfo != null) {
            return _packageInfo.versionName;
        }
        return null;
    }

    // 发送消息到Unity
    public static void sendMessageToUnity(Map<String, Object> jsonMap) {
        // A null or empty map sends nothing; otherwise the whole map is serialised as one JSON
        // object string and delivered to the SDKUtility object's HandleSdkMessage method.
        if (jsonMap != null && !jsonMap.isEmpty()) {
            JSONObject _jsonObject = new JSONObject(jsonMap);
            UnityPlayer.UnitySendMessage(StaticDefine.UnityGameObjectName, StaticDefine.UnityHandleFuncName, _jsonObject.toString());
        }
    }

    // 安装指定地址的APK
    public static void InstallAPK(Context context, String path) {
        File _file = new File(path);
        // A missing file only shows a toast; no install is attempted.
        if (!_file.exists()) {
            Toast.makeText(context, "给定的地址[" + path + "]找不到要安装的应用文件", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Intent _intent = new Intent(Intent.ACTION_VIEW);
            // The file is offered as a package archive through a file URI; FLAG_ACTIVITY_NEW_TASK
            // lets a non-Activity context start it, and a failure to start shows a toast instead
            // of throwing.
            _intent.setDataAndType(Uri.fromFile(_file), "application/vnd.android.package-archive");
            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(_intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "找不到打开此类型文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 复制文本到剪切板
     * */
    public static void CopyTextToClipboard(final Activity activity, final String text) {
        // ClipboardManager is used on the UI thread, so this can be called from any thread; the
        // clip carries the label playerId.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager _mgr = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData _data = ClipData.newPlainText("playerId", text);
                _mgr.setPrimaryClip(_data);
            }
        });
    }

    // Return KB
    public static long getMemTotal() {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 4096);
            String str;
            // Lines are read until one mentions MemTotal; that line is split on whitespace and its
            // second field is the size, e.g. "MemTotal:  3809056 kB" gives 3809056.
            while ((str = bufferedReader.readLine()) != null) {
                if (str.contains("MemTotal")) {
                    break;
                }
            }
            bufferedReader.close();
            fileReader.close();
            String[] array = str.split("\\s+");
            // 获得系统总内存，单位是KB
            return Integer.parseInt(array[1]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 0 means the file could not be opened or read.
        return 0;
    }

    /**
     * 获取手机的公网IP
     *
     * 注意：获取IP地址是耗时操作，需要在子线程中调用
     *
     * @param useHttps
     */
    public static String getPublicIp(boolean useHttps) {
        try {
            URL ipify = null;
            // Only the scheme differs between the two branches; both reach the same public IP-echo
            // service.
            if (useHttps) {
                ipify = new URL("https://api.ipify.org");
            } else {
                ipify = new URL("http://api.ipify.org");
            }

            // Blocking network read: the first response line is the address, and an empty body or
            // an IO failure yields an empty string rather than null.
            URLConnection conn = ipify.openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String ipAddress = in.readLine();
                return ipAddress != null ? ipAddress : "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取终端设备IP
     *
     * @param context
     * @return
     */
    public static String getIP(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only a connected active network is examined; no network, other network types, a failed
        // interface scan or a mobile network with no suitable address all end in null.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // 当前使用2G/3G/4G网络
                try {
                    // On mobile data the first non-loopback IPv4 address found across all
                    // interfaces is returned, in enumeration order, whichever interface it belongs
                    // to.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) { // 当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Wi-Fi reports its address as an int, turned into dotted form by intIP2StringIP.
                return intIP2StringIP(wifiInfo.getIpAddress());
            }
        }
        return null;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    private static String intIP2StringIP(int ip) {
        // The lowest byte is the first octet: 0x0101A8C0 gives 192.168.1.1. Masking after each
        // shift keeps a negative int from leaking sign bits into the last octet.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * Set once write permission has been seen granted; with hasGoToSetting false it makes the next
     * check return at once.
     */
    public static boolean hasRWP = false;
    /**
     * Set when the user chooses to open the settings page, here or in MainActivity; while true,
     * each check re-reads the permission, and finding it granted triggers a restart.
     */
    public static boolean hasGoToSetting = false;
    /**
     * 检测读写权限
     *
     * @param activity
     */
    public static void CheckWriteAndReadExternalStorage(final Activity activity) {
        // 如果已经有这个权限 并且 没有跳转到设置中去
        if (hasRWP && !hasGoToSetting) {
            return;
        }

        // Only write permission is tested here, whereas MainActivity also tests read.
        if (PermissionChecker.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.os.Process.myPid(), android.os.Process.myUid(), activity.getPackageName()) == PermissionChecker.PERMISSION_GRANTED) {
            // 已有读写权限, 如果是从设置中开启的, 那么杀进程并重新启动
            hasRWP = true;
            if (hasGoToSetting) {
                // On the UI thread a background thread fires the app's launch intent with
                // FLAG_ACTIVITY_CLEAR_TOP and then kills this process, while the current activity
                // finishes, so the app is launched again in a new process.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 杀进程 启动进程
                        final Thread thread = new Thread() {
                            @Override
                            public void run() {
                                String _packageName = activity.getPackageName();
                                Intent _launch = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(_packageName);
                                _launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(_launch);

                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        };
                        thread.start();
                        activity.finish();
                    }
                });
            }
            return;
        }

        // 显示 dialog, 让用户确认去开启
        if (!hasRWP) {
            // Reached only when write permission is missing; the dialog appears only if permission
            // was never seen granted, so a permission lost after hasRWP was set gets no prompt.
            new AlertDialog.Builder(activity)
                    .setMessage("应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏.")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Marked before leaving so that a later check restarts the app once
                            // permission is granted.
                            hasGoToSetting = true;
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The dialog is not cancellable, so refusing closes the activity.
                            activity.finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns true only when the permission must still be requested: its protection level is
     * dangerous or exactly 4097, and it is not granted. Non-dangerous levels and granted
     * permissions give false; an unknown permission name skips the level test and is judged by the
     * grant check alone.
     */
    public static boolean checkPermission22(Activity activity, String permission) {
        PackageManager _pkgMgr = activity.getPackageManager();

        LogUtil.i(TAG, "开始检测权限: " + permission);

        // 只检测危险权限
        try {
            PermissionInfo _info = _pkgMgr.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            LogUtil.i(TAG, "  |-- 保护级别: " + _info.protectionLevel);
            if (_info.protectionLevel != PermissionInfo.PROTECTION_DANGEROUS &&
                    _info.protectionLevel != 4097) {
                LogUtil.i(TAG, "  |-- 不是危险权限.");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int _result = PermissionChecker.checkPermission(activity, permission, android.os.Process.myPid(),
                android.os.Process.myUid(), activity.getPackageName());

        LogUtil.i(TAG, "  |-- 获取类型: " + _result);

        if (_result == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(TAG, permission + " 有这个权限.");
            return false;
        }

        return true;
    }

    public static String getMetaString(Activity activity, String key) {
        PackageManager _pkgMgr = activity.getPackageManager();

        try {
            ApplicationInfo _appInfo = _pkgMgr.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the app info lookup fails or the key is absent.
            return _appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据meta获取整数
     *
     * 获取应用信息失败时返回-1
     * */
    public static int getMetaInt(Activity activity, String key) {
        LogUtil.i(TAG, "将要获取的MetaKey: " + key);
        PackageManager _pkgMgr = activity.getPackageManager();

        try {
            ApplicationInfo _appInfo = _pkgMgr.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives Bundle's default 0, so only a failed app info lookup gives -1.
            return _appInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * True for null, the empty string and strings made only of characters that trim removes, such
     * as spaces and tabs.
     */
    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }
}
