/*
 * Builds a device ID from the IMEI, Wi-Fi MAC and ANDROID_ID, each fetched through saved. saved
 * returns the value stored in the package-named preferences file, or reads it and stores it when
 * non-empty. get concatenates the three values and hashes them into a name-based UUID, so the ID
 * stays fixed while the stored values do.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备唯一标识: IMEI, MAC 与 ANDROID_ID 各读取一次并保存在应用的 SharedPreferences 中,
 * 唯一ID由三者生成. 读取不到的值为 "".
 */
public class UniqueID {
    private static final String TAG = "UniqueID";

    public static String get(Context context) {
        String _source = getDeviceId(context) + getLocalMac(context) + getAndroidId(context);
        // nameUUIDFromBytes makes an MD5 name-based UUID, so equal sources always give equal IDs.
        // getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes(_source.getBytes()).toString();
    }

    // IMEI, 仅在有 READ_PHONE_STATE 权限时读取
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(final Context context) {
        return saved(context, StaticDefine.LS_KEY_IMEI, new Reader() {
            public String read() {
                // Without the permission this returns "" without touching TelephonyManager. Since
                // saved does not store empty values, the read is tried again on the next call.
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED) {
                    return "";
                }
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        });
    }

    @SuppressLint("HardwareIds")
    public static String getLocalMac(final Context context) {
        return saved(context, StaticDefine.LS_KEY_MAC, new Reader() {
            public String read() {
                WifiManager _wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return _wifi.getConnectionInfo().getMacAddress();
            }
        });
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(final Context context) {
        return saved(context, StaticDefine.LS_KEY_ANDROID_ID, new Reader() {
            public String read() {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        });
    }

    private interface Reader {
        String read();
    }

    // 已保存则直接返回, 否则读取一次并保存
    private static String saved(Context context, String key, Reader reader) {
        SharedPreferences _sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String _value = _sp.getString(key, "");
        // An empty stored value counts as not yet read.
        if (_value.length() > 0) {
            return _value;
        }
        try {
            _value = reader.read();
        } catch (Exception e) {
            // A reader that throws leaves _value as the empty string read above, so the failure
            // ends in "".
            LogUtil.w(TAG, "读取 " + key + " 失败: " + e);
        }
        // Null or empty results are returned as "" and not stored, so they are read again next
        // time.
        if (_value == null || _value.length() == 0) {
            return "";
        }
        _sp.edit().putString(key, _value).apply();
        return _value;
    }
}
