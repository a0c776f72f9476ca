// Stand-in for the SP channel SDK's login result (the SDK can't be had here): status 1 signed in,
// 404 failed with a message.
package com.sp.sdk.service;

public class LoginResponse {
    private final int status;
    private final String msg;
    private final String username;
    private final String token;
    private final String session_id;
    private final long timestamp;

    public LoginResponse(int status, String msg, String username, String token, String session_id, long timestamp) {
        this.status = status;
        this.msg = msg;
        this.username = username;
        this.token = token;
        this.session_id = session_id;
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getSession_id() {
        return session_id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
