/*
 * Sends a request whose result is dropped. handleResponse and both outcome callbacks are empty, so
 * this class never notifies the presenter passed to it.
 */
package com.callaren.common.viewmodel;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 不需要操作
 *
 */
public class NoOpViewModel extends MrViewModel {

    public NoOpViewModel(MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }
}
