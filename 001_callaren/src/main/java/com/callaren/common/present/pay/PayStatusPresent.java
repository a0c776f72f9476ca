/*
 * Bridges a payment-status model request back into CommonMrSdk. The constructor keeps the
 * Activity, the payment entity and the caller's callback. On success, the returned status is
 * passed with all three to payByStatus; on failure, the error goes straight to the callback. The
 * view-related methods are no-ops.
 */
package com.callaren.common.present.pay;

import android.app.Activity;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.entity.response.StatusResponseData;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

public class PayStatusPresent implements MrBasePresent{

    private Activity activity;
    private MrPayEntity payEntity;
    private MrCallback<Void> callback;

    public PayStatusPresent(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
        this.activity = activity;
        this.payEntity = payEntity;
        this.callback = callback;

    }

    @Override
    public void detachView(MrBaseView baseView) {

    }

    @Override
    public void attachView(MrBaseView baseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int requestCode) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The model must deliver StatusResponseData; any other type throws ClassCastException at
        // this cast.
        StatusResponseData statusResponse = (StatusResponseData) data;

        CommonMrSdk.getInstance().payByStatus(activity, payEntity, callback, statusResponse.getStatus());
    }

    @Override
    public void onModelFail(MrError error) {
        callback.onFail(error);
    }
}
