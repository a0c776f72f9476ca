/*
 * Parses a pay-status poll response into StatusResponseData and reports to the presenter. An empty
 * body gives NULL_ERROR. Code 0 with a valid signature succeeds, code 0 with a bad signature gives
 * ILLEGAL_ERROR, and any other code fails with the server's code and message. Unlike login,
 * failures show no toast.
 */
package com.callaren.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.common.entity.response.StatusResponseData;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 轮查支付结果
 *
 */
public class PayStatusViewModel extends MrViewModel {

    protected Context context;

    public PayStatusViewModel(Context context, MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
        this.context = context;
    }

    @Override
    protected void handleResponse(String response) {
        if(TextUtils.isEmpty(response)){
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        StatusResponseData resData = new StatusResponseData(response);
        int code = resData.getCode();
        if (0 == code) {  // 轮查支付结果成功
            // Success means only that the code and signature checks passed. The whole
            // StatusResponseData goes to the presenter to interpret.
            if(resData.validateSign()){
                MrLogger.d("pay status successfully");
                onOpSuccess(resData);
            }else {
                onOpFail(MrConstants.ILLEGAL_ERROR);
            }
        } else {
            // A non-zero code skips the signature check. For example, code 2 with message m
            // becomes an MrError with code 2 and message m.
            MrError error = new MrError();
            error.setCode(code);
            error.setMsg(resData.getMsg());
            onOpFail(error);
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }
}
