// Stand-in for the XN SDK's login and logout callback (see XNSDK).
package com.xiaoniu.enter.im;

public interface IXNSDKUserListener {
    void onLoginSuccess(String account, String token);

    void onLoginFail(String code, String message);

    void onLogout();
}
