/*
 * Parses the payment response as ThirdResponsePayData and reports to the presenter. An empty body
 * fails with NULL_ERROR. Code 0 succeeds only if the signature validates and otherwise fails with
 * ILLEGAL_ERROR. Any other code is forwarded as an MrError. This class takes no Context, so no
 * toast is shown.
 */
package com.callaren.common.viewmodel;

import android.text.TextUtils;

import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 支付过程中的操作
 *
 */
public class PayViewModel extends MrViewModel {

    public PayViewModel(MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }

    @Override
    protected void handleResponse(String response) {
        if(TextUtils.isEmpty(response)){
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ThirdResponsePayData resData = new ThirdResponsePayData(response);
        int code = resData.getCode();
        if (0 == code) {  // 支付成功
            // The signature is verified only on code 0, so a forged success is rejected while
            // failure codes pass without verification.
            if(resData.validateSign()){
                MrLogger.d("pay successfully");
                onOpSuccess(resData);
            }else {
                onOpFail(MrConstants.ILLEGAL_ERROR);
            }
        } else {
            // Carries the server's code and message unchanged, so the presenter sees exactly what
            // the server returned.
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
