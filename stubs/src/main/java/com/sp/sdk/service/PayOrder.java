// Stand-in for the SP channel SDK's pay result (the SDK can't be had here): status 1 paid, 404 not.
package com.sp.sdk.service;

public class PayOrder {
    private final int status;

    public PayOrder(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
