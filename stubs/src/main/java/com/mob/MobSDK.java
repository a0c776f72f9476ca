// Stand-in for MobTech's MobSDK (an analytics service that can't be had here): init is logged.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    public static void init(Context context) {
        Log.i("MobSDK", "init " + context.getPackageName());
    }
}
