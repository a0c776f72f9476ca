/*
 * Immutable holder for the six strings of a Tencent login session, all set in the constructor with
 * no setters or checks, so any of them may be null. TencentPayInfo wraps one and forwards these
 * getters.
 */
package com.callaren.common.entity.pojo;

/**
 * 腾讯登录态
 */
public class TencentLoginInfo {
    private String openId;
    private String openkey;
    private String payToken;
    private String pf;
    private String pfkey;
    private String loginType;

    public TencentLoginInfo(String openId, String openkey, String payToken, String pf, String pfkey, String loginType) {
        this.openId = openId;
        this.openkey = openkey;
        this.payToken = payToken;
        this.pf = pf;
        this.pfkey = pfkey;
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenkey() {
        return openkey;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public String getLoginType() {
        return loginType;
    }
}
