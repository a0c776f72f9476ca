/*
 * Turns a raw login response into a presenter result. An empty body fails with NULL_ERROR. Code 0
 * with a valid signature succeeds, while code 0 with a bad signature fails with ILLEGAL_ERROR. Any
 * other code fails with the server's code and message. Every failure path also shows a short toast
 * before reaching the presenter.
 */
package com.callaren.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 登录过程中的操作
 *
 */
public class LoginViewModel extends MrViewModel {

    protected Context context;

    public LoginViewModel(Context context, MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
        this.context = context;
    }

    @Override
    protected void handleResponse(String response) {
        if(TextUtils.isEmpty(response)){
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ResponseLoginData resData = new ResponseLoginData(response);
        int code = resData.getCode();
        // The signature is verified only when code is 0. Failure responses pass their code and
        // message on unchecked.
        if (0 == code) {  // 登录成功
            if(resData.validateSign()){
                MrLogger.d("login successfully");
                String uid = resData.getUid();
                String username = resData.getUsername();
                String userType = resData.getUserType();
                MrLogger.d("uid : " + uid);
                MrLogger.d("username : " + username);
                MrLogger.d("usertype : " + userType);

                // uid, username and userType are read here only for debug logging. The presenter
                // receives the whole ResponseLoginData.
                onOpSuccess(resData);
            }else {
                onOpFail(MrConstants.ILLEGAL_ERROR);
            }
        } else {  // 登录失败
            // For example, a response with code 5 and message m becomes an MrError with code 5 and
            // message m.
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
        // Toast needs a thread with a Looper, so failures must be reported on the UI thread. For
        // example, an empty response toasts NULL_ERROR's message and then forwards the same error.
        Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
        mR2Present.onModelFail(error);
    }
}
