// Stand-in for Tencent's GDT ad tracker (an ad-attribution service that can't be had here): each
// call is logged with its values.
package com.qq.e.track;

import android.content.Context;
import android.util.Log;

public class GDTTracker {
    private static final String TAG = "GDTTracker";

    public static void init(Context context, String channel) {
        Log.i(TAG, "init " + channel);
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp");
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, "logEvent " + event);
    }
}
