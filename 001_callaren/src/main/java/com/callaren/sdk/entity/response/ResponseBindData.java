/*
 * Parses the bind-phone response and keeps the phone field of data, or "" when it is absent. The
 * field has no initializer, so the value set during the super constructor survives.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * 绑定手机的返回
 */
public class ResponseBindData extends ResponseData {
    private String phone;

    public ResponseBindData(String responseData) {
        super(responseData);
    }

    @Override
    protected void parseData(JSONObject responseObj) {
        phone = responseObj.optString("phone");
    }

    public String getPhone() {
        return phone;
    }
}
