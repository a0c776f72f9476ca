// Stand-in for the SFOnline channel SDK's listener (the SDK is a sign-in and billing service that
// can't be had here).
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLogout(Object message);
    void onLoginSuccess(SFOnlineUser user, Object message);
    void onLoginFailed(String message, Object object);
}
