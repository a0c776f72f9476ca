/*
 * Builds the request that asks for a payment's status. Unlike PayRequest, it keeps a reference to
 * the MrPayEntity and calls its getters only when buildRequestParams runs, so it sends the
 * entity's values as they are at that moment. It sends a subset of the order fields and leaves out
 * role name, extra data and notify url.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 查询支付状态的请求
 */
public class PayStatusRequest extends RequestData{

    private MrPayEntity payEntity;

    public PayStatusRequest(Context ctx,MrPayEntity payEntity) {
        super(ctx);
        this.payEntity = payEntity;
    }

    @Override
    public String getRequestUrl() {
        return "https://api3.gamesdk.example/pay/?ac=payStatus";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap paramsMap = super.buildRequestParams();
        paramsMap.put("productid",payEntity.getProductid());
        paramsMap.put("roleid",payEntity.getRoleid());
        paramsMap.put("channel", payEntity.getChannel());
        paramsMap.put("gamecno",payEntity.getGamecno());
        paramsMap.put("rolelevel",payEntity.getRolelevel());
        paramsMap.put("serverid",payEntity.getServerid());
        paramsMap.put("uid",payEntity.getUid());
        // As in PayRequest, the game id comes from metadata, not from the entity.
        paramsMap.put("gameid",MetadataHelper.getMrGameId(mCtx));
        return paramsMap;
    }
}
