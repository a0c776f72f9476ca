// Stand-in for the XN SDK's pay result (see XNSDK): the order and product of a finished payment.
// The stand-in never pays, so it hands none out.
package com.xiaoniu.enter.bean;

public class PayResult {
    private String mOrderId;
    private String mProdCode;
    private String mProdName;

    public String getOrderId() {
        return mOrderId;
    }

    public String getProdCode() {
        return mProdCode;
    }

    public String getProdName() {
        return mProdName;
    }
}
