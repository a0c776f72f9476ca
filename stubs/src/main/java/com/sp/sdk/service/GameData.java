// Stand-in for the SP channel SDK's role data (the SDK can't be had here): the ten values the game
// reports, shown by toString when the stand-in logs them.
package com.sp.sdk.service;

public class GameData {
    private String serverid;
    private String serverName;
    private String roleId;
    private String roleName;
    private String level;
    private String partyName;
    private String gameName;
    private String roleType;
    private String vip;
    private String gamemoney;

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    @Override
    public String toString() {
        return "serverid=" + serverid + " serverName=" + serverName + " roleId=" + roleId + " roleName=" + roleName
                + " level=" + level + " partyName=" + partyName + " gameName=" + gameName + " roleType=" + roleType
                + " vip=" + vip + " gamemoney=" + gamemoney;
    }
}
