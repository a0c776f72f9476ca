/*
 * Response wrapper that keeps one integer status from the parsed JSON.
 */
package com.callaren.common.entity.response;

import com.callaren.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class StatusResponseData extends ResponseData{

    private int status;

    public StatusResponseData(String responseData) {
        super(responseData);
    }

    @Override
    protected void parseData(JSONObject responseObj) {
        // optInt gives 0 when status is missing or not numeric, so 0 also stands for absent.
        status = responseObj.optInt("status");
    }

    public int getStatus() {
        return status;
    }
}
