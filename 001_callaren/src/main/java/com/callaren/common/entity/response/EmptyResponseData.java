/*
 * Response wrapper whose parseData does nothing, for calls where only the base ResponseData
 * handling matters.
 */
package com.callaren.common.entity.response;

import com.callaren.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * 空的ResponseData
 */
public class EmptyResponseData extends ResponseData {

    public EmptyResponseData(String responseData) {
        super(responseData);
    }

    @Override
    protected void parseData(JSONObject responseObj) {

    }
}
