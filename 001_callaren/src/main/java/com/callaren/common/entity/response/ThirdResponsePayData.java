/*
 * Parses the order response, keeping only the cno field of data.
 */
package com.callaren.common.entity.response;

import com.callaren.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * 下单的返回：服务器的订单号
 */
public class ThirdResponsePayData extends ResponseData {
    private String cno;

    public ThirdResponsePayData(String responseData) {
        super(responseData);
    }

    /**
     * Runs inside the ResponseData constructor. cno has no initializer, so the value set here is
     * not reset after super returns; it is "" when absent.
     */
    @Override
    protected void parseData(JSONObject responseObj) {
        cno = responseObj.optString("cno");
    }

    public String getCno() {
        return cno;
    }
}
