// Stand-in for MobTech's AnalySDK (an analytics service that can't be had here): each event is
// logged with its values.
package com.mob.analysdk;

import android.util.Log;

import com.mob.game.GameUserEvent;
import com.mob.game.PayEvent;
import com.mob.game.RoleEvent;

/**
 * Each method here only logs the event, unlike AnalySDK, which records it for MobTech's analytics.
 */
public class AnalySDK {
    private static final String TAG = "AnalySDK";

    public static void trackEvent(String event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static void userRegist(GameUserEvent event) {
        Log.i(TAG, "userRegist uid=" + event.uid + " userType=" + event.userType);
    }

    public static void userLogin(GameUserEvent event) {
        Log.i(TAG, "userLogin uid=" + event.uid + " userType=" + event.userType);
    }

    public static void roleCreate(RoleEvent event) {
        Log.i(TAG, "roleCreate uid=" + event.uid + " roleId=" + event.roleId + " roName=" + event.roName);
    }

    public static void roleLogin(RoleEvent event) {
        Log.i(TAG, "roleLogin uid=" + event.uid + " roleId=" + event.roleId + " roName=" + event.roName);
    }

    public static void trackPayEvent(PayEvent event) {
        Log.i(TAG, "trackPayEvent uid=" + event.uid + " roleId=" + event.roleId + " payType=" + event.payType);
    }
}
