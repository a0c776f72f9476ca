// Stand-in for the XN SDK's init parameters (see XNSDK): keeps what the stand-in logs.
package com.xiaoniu.enter.bean;

public class InitParam {
    public final String appId;
    public final String gameName;
    public final String cpVersion;

    public InitParam(String appId, String gameName, String appKey, String cpVersion, String appSecret, int type, int id) {
        this.appId = appId;
        this.gameName = gameName;
        this.cpVersion = cpVersion;
    }
}
