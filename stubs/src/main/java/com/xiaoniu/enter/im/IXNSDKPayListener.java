// Stand-in for the XN SDK's pay callback (see XNSDK).
package com.xiaoniu.enter.im;

import com.xiaoniu.enter.bean.PayResult;

public interface IXNSDKPayListener {
    void onPaySuccess(PayResult payResult);

    void onPayFail(String code, String message);
}
