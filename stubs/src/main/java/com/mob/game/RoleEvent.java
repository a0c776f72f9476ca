// Stand-in for MobTech's game role event (part of the AnalySDK stand-in): the values it carries.
package com.mob.game;

public class RoleEvent {
    public final String uid;
    public final String roleId;
    public String roName;

    public RoleEvent(String uid, String roleId) {
        this.uid = uid;
        this.roleId = roleId;
    }
}
