// Stand-in for the XN SDK's init callback (see XNSDK).
package com.xiaoniu.enter.im;

public interface IXNSDKInitListener {
    void onInitSuccess();

    void onInitFail(String err);
}
