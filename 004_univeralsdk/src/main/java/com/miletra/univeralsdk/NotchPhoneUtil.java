/*
 * Detects a display notch through vendor system hooks and pads the game's main layout to keep
 * clear of it. Each detector returns false when its hook is absent or fails.
 * onConfigurationChanged takes a detector's result plus a type code, picks the padded side from
 * the current orientation and rotation, and gets the size from getNotchHeight.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Surface;
import android.widget.RelativeLayout;

/**
 * 刘海屏检测(各厂商公开的系统接口)与主布局避让. type: 1 vivo, 3 OPPO, 4 小米.
 */
public class NotchPhoneUtil {
    private static final String TAG = "NotchPhoneUtil";

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    // vivo: android.util.FtFeature.isFeatureSupport(0x20)
    public static boolean HasNotchVivo(Context context) {
        try {
            // Loaded by reflection; any failure, including the class being absent, counts as no
            // notch.
            Class<?> _ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) _ftFeature.getMethod("isFeatureSupport", int.class).invoke(_ftFeature, 0x00000020);
        } catch (Exception e) {
            LogUtil.i(TAG, "vivo 刘海检测不可用: " + e);
            return false;
        }
    }

    // OPPO: 系统特性 com.oppo.feature.screen.heteromorphism
    public static boolean HasNotchOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // 小米: 系统属性 ro.miui.notch == 1
    public static boolean HasNotchXiaoMi() {
        try {
            Class<?> _properties = Class.forName("android.os.SystemProperties");
            // getInt defaults to 0, so a missing property reads as no notch; only the value 1
            // counts.
            return (Integer) _properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            LogUtil.i(TAG, "小米 刘海检测不可用: " + e);
            return false;
        }
    }

    /**
     * 有刘海时按当前方向给主布局留出刘海高度, 否则去掉留白
     */
    public static void onConfigurationChanged(Activity activity, boolean isNotch, int type, RelativeLayout container) {
        if (!isNotch) {
            container.setPadding(0, 0, 0, 0);
            return;
        }
        int _height = getNotchHeight(activity, type);
        // Portrait pads the top. In landscape the notch sits on the right at ROTATION_270 and on
        // the left at any other rotation; for example, OPPO at ROTATION_0 gets 80 px of left
        // padding.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            container.setPadding(0, _height, 0, 0);
        } else if (activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
            container.setPadding(0, 0, _height, 0);
        } else {
            container.setPadding(_height, 0, 0, 0);
        }
    }

    // vivo 刘海高 27dp, OPPO 80px, 小米为系统资源 notch_height, 其余取状态栏高度
    private static int getNotchHeight(Activity activity, int type) {
        Resources _res = activity.getResources();
        if (type == 1) {
            // Converts 27 dp to pixels, rounded: at density 3.0, 81.5 becomes 81.
            return (int) (27 * _res.getDisplayMetrics().density + 0.5f);
        }
        if (type == 3) {
            return 80;
        }
        // Type 4 looks up notch_height and other types status_bar_height. A missing resource falls
        // back to status_bar_height, and if that is missing too the height is 0.
        int _id = _res.getIdentifier(type == 4 ? "notch_height" : "status_bar_height", "dimen", "android");
        if (_id == 0) {
            _id = _res.getIdentifier("status_bar_height", "dimen", "android");
        }
        return _id > 0 ? _res.getDimensionPixelSize(_id) : 0;
    }
}
