// Stand-in for the XN SDK's analytics (role events), which can't be had here: logs each call with
// its values.
package com.xiaoniu.enter.provider;

import android.content.Context;
import android.util.Log;

public class DataProbeProvider {
    private static final String TAG = "DataProbeProvider";
    private static DataProbeProvider sInstance;

    public static DataProbeProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DataProbeProvider();
        }
        return sInstance;
    }

    private void log(String event, String roleId, String roleName, String serverName, String roleLevel) {
        Log.i(TAG, event + " roleId=" + roleId + " roleName=" + roleName + " serverName=" + serverName + " level=" + roleLevel);
    }

    public void createRole(Context context, String roleId, String roleName, String serverName, String roleLevel) {
        log("createRole", roleId, roleName, serverName, roleLevel);
    }

    public void startGame(Context context, String roleId, String roleName, String serverName, String roleLevel) {
        log("startGame", roleId, roleName, serverName, roleLevel);
    }

    public void userUpLevel(Context context, String roleId, String roleName, String serverName, String roleLevel) {
        log("userUpLevel", roleId, roleName, serverName, roleLevel);
    }
}
