/*
 * Wraps one private SharedPreferences file for SDK data. It offers plain string get and put with
 * "" as the default, named keys for the current account, and per-user keys made by appending the
 * user id to a prefix. Writes use apply, so the new value can be read at once while the disk write
 * happens in the background. The account list is merged by LocalAccounts before it is written
 * back.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK保存在本地的数据：当前账号、密码、用户ID、账号列表，以及每个用户的手机和实名信息
 */
public class SharedPreferenceUtil {
    private static final String FILE = "mr_sdk";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String USER_ID = "userid";
    private static final String ACCOUNTS = "accounts";
    /**
     * Per-user prefixes end in an underscore: for user 42 the phone key is phone_42, and a null
     * userId gives phone_null.
     */
    private static final String PHONE = "phone_";
    private static final String REAL_NAME = "realname_";
    private static final String CERTIFICATE_NO = "certificateno_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Absent keys read as "", never null, which init's isEmpty check on the activation flag
        // relies on.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getUsername(Context context) {
        return getString(context, USERNAME);
    }

    public static void putUsername(Context context, String username) {
        putString(context, USERNAME, username);
    }

    public static String getPassword(Context context) {
        return getString(context, PASSWORD);
    }

    public static void putPassword(Context context, String password) {
        putString(context, PASSWORD, password);
    }

    public static String getUserId(Context context) {
        return getString(context, USER_ID);
    }

    public static void putUserId(Context context, String userId) {
        putString(context, USER_ID, userId);
    }

    public static void putAccounts(Context context, LocalAccounts.Account account) {
        // Reads the saved list, puts the account at the front with any other entry of the same
        // username removed, and stores the result under one key.
        putString(context, ACCOUNTS, LocalAccounts.put(getString(context, ACCOUNTS), account));
    }

    public static String getPhone(Context context, String userId) {
        return getString(context, PHONE + userId);
    }

    public static void putPhone(Context context, String userId, String phone) {
        putString(context, PHONE + userId, phone);
    }

    public static String getRealName(Context context, String userId) {
        return getString(context, REAL_NAME + userId);
    }

    public static String getCertificateNo(Context context, String userId) {
        return getString(context, CERTIFICATE_NO + userId);
    }

    /**
     * Both values are written with separate apply calls under the same user-id suffix.
     */
    public static void putRealName(Context context, String userId, String realName, String certificateNo) {
        putString(context, REAL_NAME + userId, realName);
        putString(context, CERTIFICATE_NO + userId, certificateNo);
    }
}
