// Stand-in for MobTech's game user event (part of the AnalySDK stand-in): the values it carries.
package com.mob.game;

public class GameUserEvent {
    public final String uid;
    public final String name;
    public String userType;

    public GameUserEvent(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
