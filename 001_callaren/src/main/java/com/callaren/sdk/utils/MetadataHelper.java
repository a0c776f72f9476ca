/*
 * Reads values from the app's manifest meta-data by key, with each public getter passing one fixed
 * key to getMetaData. Missing metadata, a missing key or a package that cannot be found all give
 * an empty string, never null.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 application 的 meta-data；没有时为 ""
 */
public class MetadataHelper {
    private static final String MR_GAME_ID = "MR_GAME_ID";  // 游戏ID
    private static final String MR_PLATFORM = "MR_PLATFORM";  // 第三方登录平台 (opentype)
    private static final String MR_AD_SDK_NAME = "MR_AD_SDK_NAME";  // AdTencentSDK / MrGDTActionSDK
    private static final String GDT_USER_ACTION_SET_ID = "GDT_USER_ACTION_SET_ID";
    private static final String GDT_APP_SECRET_KEY = "GDT_APP_SECRET_KEY";
    /**
     * Returned as the text "True" or "False" rather than a boolean, so callers must compare
     * strings.
     */
    private static final String MOB_ANALY_SDK_ENABLE = "MOB_ANALY_SDK_ENABLE";  // "True" 打开Mob统计

    /**
     * 数字的值到这里是 Integer，"True"/"False" 是 Boolean，都按清单里的写法转回文字
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; that case is
            // handled like a missing key.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            if (value instanceof Boolean) {
                return (Boolean) value ? "True" : "False";
            }
            // Any type other than Boolean falls through to String.valueOf, so an Integer 1001
            // becomes "1001".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMrGameId(Context context) {
        return getMetaData(context, MR_GAME_ID);
    }

    public static String getMrPlatform(Context context) {
        return getMetaData(context, MR_PLATFORM);
    }

    public static String getMrAdSdkName(Context context) {
        return getMetaData(context, MR_AD_SDK_NAME);
    }

    public static String getGDTUserActionSetID(Context context) {
        return getMetaData(context, GDT_USER_ACTION_SET_ID);
    }

    public static String getGDTAppSecretKey(Context context) {
        return getMetaData(context, GDT_APP_SECRET_KEY);
    }

    public static String isMobAnalySdkEnable(Context context) {
        return getMetaData(context, MOB_ANALY_SDK_ENABLE);
    }
}
