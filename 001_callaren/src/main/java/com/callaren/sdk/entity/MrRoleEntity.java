/*
 * Mutable role description sent to the channel on role creation and role login. CommonMrSdk also
 * reads roleid and roleName for Mob events, and DataCacheHandler can hold one as the current role.
 * All fields are strings, including the levels, and default to null.
 */
package com.callaren.sdk.entity;

/**
 * 角色信息
 */
public class MrRoleEntity {
    private String roleid;
    private String serverId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
