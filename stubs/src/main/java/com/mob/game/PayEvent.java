// Stand-in for MobTech's game pay event (part of the AnalySDK stand-in): the values it carries.
package com.mob.game;

public class PayEvent {
    public final String uid;
    public final String roleId;
    public String payType;

    public PayEvent(String uid, String roleId) {
        this.uid = uid;
        this.roleId = roleId;
    }
}
