/*
 * Parses the login fields from data. Strings missing from data come back as "". The fields have no
 * initializers because parseData runs during the super constructor.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * 登录的返回
 */
public class ResponseLoginData extends ResponseData {
    private String uid;
    private String username;
    private String userType;
    private boolean isNew;
    private String phone;
    private boolean isRT;
    private String vsign;

    public ResponseLoginData(String responseData) {
        super(responseData);
    }

    @Override
    protected void parseData(JSONObject responseObj) {
        uid = responseObj.optString("uid");
        username = responseObj.optString("username");
        userType = responseObj.optString("usertype");
        // Only the value 1 counts as true, so a missing or different value gives false. optInt
        // also parses the string "1", so both 1 and "1" mark a new user.
        isNew = responseObj.optInt("isnew") == 1;
        phone = responseObj.optString("phone");
        isRT = responseObj.optInt("isrt") == 1;
        vsign = responseObj.optString("vsign");
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isRT() {
        return isRT;
    }

    public String getVsign() {
        return vsign;
    }
}
