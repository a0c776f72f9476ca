/*
 * Adds a Tencent login session to the order number and amount of ThirdPayInfo and exposes the
 * session fields through forwarding getters.
 */
package com.callaren.common.entity.pojo;

/**
 * 腾讯支付的结果，带腾讯登录态
 */
public class TencentPayInfo extends ThirdPayInfo {
    private TencentLoginInfo login;

    public TencentPayInfo(String cno, int amt, TencentLoginInfo login) {
        super(cno, amt);
        this.login = login;
    }

    /**
     * Every getter dereferences login, so a null login passed to the constructor fails here with a
     * NullPointerException, not at construction.
     */
    public String getOpenid() {
        return login.getOpenId();
    }

    public String getOpenKey() {
        return login.getOpenkey();
    }

    public String getPayToken() {
        return login.getPayToken();
    }

    public String getPf() {
        return login.getPf();
    }

    public String getPfkey() {
        return login.getPfkey();
    }

    public String getLoginType() {
        return login.getLoginType();
    }
}
