/*
 * Base request for reporting a third-party pay result. Subclasses still supply the URL and
 * parameters required by RequestData, and must also return the ThirdPayInfo being reported.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.sdk.entity.request.RequestData;

/**
 * 把第三方支付的结果报给服务器
 */
public abstract class PayResultRequest extends RequestData {

    public PayResultRequest(Context ctx) {
        super(ctx);
    }

    public abstract ThirdPayInfo getThirdPayInfo();
}
