// Stand-in for the SFOnline channel SDK's listener (the SDK is a sign-in and billing service that
// can't be had here).
package com.belsanex.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String flag, String msg);
}
