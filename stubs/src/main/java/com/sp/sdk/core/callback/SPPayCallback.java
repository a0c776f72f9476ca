// Stand-in for the SP channel SDK's pay callback (the SDK can't be had here).
package com.sp.sdk.core.callback;

import com.sp.sdk.service.PayOrder;

public interface SPPayCallback {
    void onResult(PayOrder payOrder);
}
