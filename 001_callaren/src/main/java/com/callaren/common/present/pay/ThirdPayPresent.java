/*
 * Hands the result of a third-party payment request to CommonMrSdk.thirdPay, together with the
 * Activity, payment entity and callback captured in the constructor, so thirdPay gets the same
 * callback the caller supplied. A failed request is reported directly through callback.onFail. The
 * view methods do nothing, and isViewAttached always returns false.
 */
package com.callaren.common.present.pay;

import android.app.Activity;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

public class ThirdPayPresent implements MrBasePresent{

    private Activity activity;
    private MrPayEntity payEntity;
    private MrCallback<Void> callback;

    public ThirdPayPresent(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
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
        // Assumes the model delivers ThirdResponsePayData; another ResponseData subtype throws
        // ClassCastException here.
        ThirdResponsePayData responsePayData = (ThirdResponsePayData) data;
        CommonMrSdk.getInstance().thirdPay(activity, payEntity, callback, responsePayData);
    }

    @Override
    public void onModelFail(MrError error) {
        callback.onFail(error);
    }
}
