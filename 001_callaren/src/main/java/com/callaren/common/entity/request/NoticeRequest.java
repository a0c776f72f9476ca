/*
 * Describes the notice request: only the endpoint is overridden, so its parameters come unchanged
 * from RequestData.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.request.RequestData;

/**
 * 公告requestdata
 */
public class NoticeRequest extends RequestData {
    public NoticeRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/sdk/?ct=extend&ac=notice";
    }
}
