/*
 * Builds the login request for a Tencent account. The platform name is read from metadata once, in
 * the constructor, and is sent as opentype. The other login fields are read from the
 * TencentLoginInfo only when the parameters are built, and are added to the base map.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 腾讯登录的数据请求
 */
public class TencentLoginRequest extends RequestData{

    private TencentLoginInfo loginInfo;
    private String openType;

    public TencentLoginRequest(Context ctx, TencentLoginInfo loginInfo) {
        super(ctx);
        this.loginInfo = loginInfo;
        // Read at construction, so a metadata change after this point does not reach the request.
        this.openType = MetadataHelper.getMrPlatform(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api3.gamesdk.example/user/?ac=login";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap paramsMap = super.buildRequestParams();
        paramsMap.put("openid",loginInfo.getOpenId());
        paramsMap.put("opentype",openType);
        paramsMap.put("openkey",loginInfo.getOpenkey());
        paramsMap.put("pay_token",loginInfo.getPayToken());
        paramsMap.put("pf",loginInfo.getPf());
        paramsMap.put("pfkey",loginInfo.getPfkey());
        paramsMap.put("login_type",loginInfo.getLoginType());
        return paramsMap;
    }
}
