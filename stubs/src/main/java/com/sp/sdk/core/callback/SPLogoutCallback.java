// Stand-in for the SP channel SDK's logout callback (the SDK can't be had here). Status 1 is success, 404 failure.
package com.sp.sdk.core.callback;

public interface SPLogoutCallback {
    void onResult(int status, String msg);
}
