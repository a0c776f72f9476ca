// Stand-in for the SFOnline channel SDK's signed-in user.
package com.belsanex.cn.ganga.helper;

public class SFOnlineUser {
    private final String channelUserId;
    private final String token;
    private final String channelId;
    private final String productCode;

    SFOnlineUser(String channelUserId, String token, String channelId, String productCode) {
        this.channelUserId = channelUserId;
        this.token = token;
        this.channelId = channelId;
        this.productCode = productCode;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getProductCode() {
        return productCode;
    }
}
