/*
 * Mutable set of string fields describing one game order. The game fills it, and pay, thirdPay and
 * payByStatus pass it along. No field is validated here, so any field left unset stays null.
 */
package com.callaren.sdk.entity;

/**
 * 支付参数（游戏订单）
 */
public class MrPayEntity {
    private String productid;
    /**
     * This uid is separate from the login uid cached in DataCacheHandler, which payByStatus sends
     * to Mob instead.
     */
    private String uid;
    /**
     * payByStatus reports this value to Mob under the key roleid.
     */
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extradata;
    private String serverid;
    private String gamecno;
    /**
     * payByStatus reports this value to Mob as payType.
     */
    private String channel;
    private String notifyurl;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getExtradata() {
        return extradata;
    }

    public void setExtradata(String extradata) {
        this.extradata = extradata;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }
}
