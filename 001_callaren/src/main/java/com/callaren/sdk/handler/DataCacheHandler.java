/*
 * Process-wide static slots for the logged-in user id, the current role and the logout listener.
 * The values live only in memory, start as null, and each setter replaces the previous value.
 * CommonMrSdk writes the user id at login and reads it for role and pay events.
 */
package com.callaren.sdk.handler;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrRoleEntity;

/**
 * 内存中的缓存：用户ID、当前角色、注销监听
 */
public class DataCacheHandler {
    private static String sUserid;
    private static MrRoleEntity sRoleEntity;
    private static MrCallback<Void> sLogoutListener;

    public static String getUserid() {
        return sUserid;
    }

    public static void setUserid(String userid) {
        sUserid = userid;
    }

    public static MrRoleEntity getRoleEntity() {
        return sRoleEntity;
    }

    public static void setRoleEntity(MrRoleEntity roleEntity) {
        sRoleEntity = roleEntity;
    }

    public static MrCallback<Void> getLogoutListener() {
        return sLogoutListener;
    }

    public static void setLogoutListener(MrCallback<Void> logoutListener) {
        sLogoutListener = logoutListener;
    }
}
