// Stand-in for the SP channel SDK's login callback (the SDK can't be had here).
package com.sp.sdk.core.callback;

import com.sp.sdk.service.LoginResponse;

public interface SPLoginCallback {
    void onResult(LoginResponse response);
}
