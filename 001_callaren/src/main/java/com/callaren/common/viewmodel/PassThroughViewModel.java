/*
 * Forwards outcomes to the presenter unchanged. handleResponse ignores the raw string, so only
 * results that other code passes to onOpSuccess or onOpFail reach mR2Present, and they arrive
 * without any parsing or signature check.
 */
package com.callaren.common.viewmodel;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 直接传递给presenter
 *
 */
public class PassThroughViewModel extends MrViewModel {

    public PassThroughViewModel(MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }

    @Override
    protected void handleResponse(String response) {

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
