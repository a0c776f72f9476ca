/*
 * Receives the result of a third-party login model call and passes it to the caller's callback. On
 * success with a non-empty username, it first stores the account through SharedPreferenceUtil and
 * caches the user id in DataCacheHandler, so later code can read them. Failures go straight to the
 * callback. The view-related methods do nothing, and isViewAttached always reports false.
 */
package com.callaren.common.present.login;

import android.content.Context;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

public class MrThirdLoginPresent implements MrBasePresent {

    private Context context;
    private MrCallback<ResponseLoginData> loginDataMrCallback;

    public MrThirdLoginPresent(Context context, MrCallback<ResponseLoginData> loginDataMrCallback){
        this.loginDataMrCallback = loginDataMrCallback;
        this.context = context;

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

        // The cast assumes the model delivers ResponseLoginData; any other ResponseData type
        // throws ClassCastException here.
        ResponseLoginData responseData = (ResponseLoginData) data;
        String username  = responseData.getUsername();
        String userId = responseData.getUid();

        if(!"".equals(username)){

            SharedPreferenceUtil.putUsername(context, username);
            SharedPreferenceUtil.putPassword(context, username);

            SharedPreferenceUtil.putAccounts(context, new LocalAccounts.Account(username, username));

            SharedPreferenceUtil.putUserId(context, userId);

            //在内存中缓存用户id
            DataCacheHandler.setUserid(userId);

        }
        // Runs whether or not anything was stored, so an empty username still reaches the caller
        // as a success.
        loginDataMrCallback.onSuccess(responseData);

    }

    @Override
    public void onModelFail(MrError error) {
        loginDataMrCallback.onFail(error);

    }
}
