/*
 * Base for one server call. Subclasses provide the URL and may add to the parameter map, which
 * MrViewModel posts as a form.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 一个请求：地址和参数
 */
public abstract class RequestData {
    protected Context mCtx;

    public RequestData(Context ctx) {
        mCtx = ctx;
    }

    public abstract String getRequestUrl();

    /**
     * 基础参数，子类在此之上添加
     */
    public MrRequestMap buildRequestParams() {
        return new MrRequestMap();
    }
}
