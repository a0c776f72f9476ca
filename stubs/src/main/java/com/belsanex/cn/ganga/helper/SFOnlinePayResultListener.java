// Stand-in for the SFOnline channel SDK's listener (the SDK is a sign-in and billing service that
// can't be had here).
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onFailed(String message);
    void onSuccess(String message);
    void onOderNo(String message);
}
