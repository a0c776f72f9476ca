/*
 * Builds the request for the result of a Tencent payment. It extends PayResultRequest, adding the
 * order number and the Tencent session fields to that class's parameters. It returns the same
 * TencentPayInfo through getThirdPayInfo, typed as ThirdPayInfo.
 */
package com.callaren.common.entity.request.tencent;

import android.content.Context;

import com.callaren.common.entity.pojo.TencentPayInfo;
import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.common.entity.request.PayResultRequest;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 用于获取支付结果
 */
public class TencentRequestPayResultData extends PayResultRequest {

    private TencentPayInfo tencentPayInfo;

    public TencentRequestPayResultData(Context ctx, TencentPayInfo tencentPayInfo) {
        super(ctx);
        this.tencentPayInfo = tencentPayInfo;
    }

    @Override
    public String getRequestUrl() {
        return "https://api3.gamesdk.example/pay/?ac=response";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap paramsMap = super.buildRequestParams();
        paramsMap.put("cno",tencentPayInfo.getCno());
        paramsMap.put("openid",tencentPayInfo.getOpenid());
        paramsMap.put("openkey",tencentPayInfo.getOpenKey());
        paramsMap.put("pay_token",tencentPayInfo.getPayToken());
        paramsMap.put("pf",tencentPayInfo.getPf());
        paramsMap.put("pfkey",tencentPayInfo.getPfkey());
        // String.valueOf turns whatever getAmt returns into text, so an amount of 600 is sent as
        // "600".
        paramsMap.put("amt",String.valueOf(tencentPayInfo.getAmt()));
        paramsMap.put("login_type",tencentPayInfo.getLoginType());
        return paramsMap;
    }

    @Override
    public ThirdPayInfo getThirdPayInfo() {
        // Returns the stored object itself, so callers get the same instance that was passed to
        // the constructor.
        return tencentPayInfo;
    }
}
