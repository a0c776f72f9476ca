/*
 * Debug-only logger with one static switch set by init. Until setDebug(true), every d call is
 * dropped; after that, messages go to logcat at debug level under one tag. String.valueOf turns a
 * null message into "null".
 */
package com.callaren.sdk.utils;

import android.util.Log;

/**
 * SDK日志，初始化时按 MrInitEntity.debug 打开
 */
public class MrLogger {
    private static final String TAG = "MrSDK";
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
