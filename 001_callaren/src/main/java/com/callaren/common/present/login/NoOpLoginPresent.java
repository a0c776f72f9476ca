/*
 * Implements MrBasePresent with every method empty. Model results and failures are dropped, no
 * view is tracked, and isViewAttached always returns false, so it can be passed wherever a
 * presenter is required and no reaction is wanted.
 */
package com.callaren.common.present.login;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

public class NoOpLoginPresent implements MrBasePresent{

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

    }

    @Override
    public void onModelFail(MrError error) {

    }
}
