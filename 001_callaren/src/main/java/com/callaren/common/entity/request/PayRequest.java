/*
 * Builds the payment order request. The constructor copies each value from the MrPayEntity into a
 * private field, so the values are captured when the request is created. buildRequestParams then
 * adds these values to the base parameters, together with a game id read from metadata.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 支付请求
 */
public class PayRequest extends RequestData{

    private String productId;
    private String roleId;
    private String serverId;
    private String uid;
    private String channel;
    private String notifyUrl;
    private String roleLevel;
    private String extraData;
    private String gameCno;
    private String roleName;

    public PayRequest(Context ctx,MrPayEntity info) {
        super(ctx);
        productId = info.getProductid();
        uid = info.getUid();
        roleId = info.getRoleid();
        roleName = info.getRolename();
        roleLevel = info.getRolelevel();
        extraData = info.getExtradata();
        serverId = info.getServerid();
        gameCno = info.getGamecno();
        channel = info.getChannel();
        notifyUrl = info.getNotifyurl();
    }

    @Override
    public String getRequestUrl() {
        return "https://api3.gamesdk.example/pay/";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Starts from the base map so the shared parameters stay in place and only the payment
        // keys are added on top.
        MrRequestMap map = super.buildRequestParams();

        map.put("productid",productId);
        map.put("uid",uid);
        // gameid comes from the context metadata when parameters are built, not from the payment
        // entity.
        map.put("gameid", MetadataHelper.getMrGameId(mCtx));
        map.put("roleid",roleId);
        map.put("rolename",roleName);
        map.put("rolelevel",roleLevel);
        map.put("extradata",extraData);
        map.put("serverid",serverId);
        map.put("gamecno",gameCno);
        map.put("channel", channel);
        map.put("notifyurl",notifyUrl);

        return map;
    }
}
