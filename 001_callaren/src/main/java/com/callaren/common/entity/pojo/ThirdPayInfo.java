/*
 * Immutable pair of an order number and an integer amount, the type that PayResultRequest
 * subclasses return.
 */
package com.callaren.common.entity.pojo;

/**
 * 第三方支付的结果：订单号和金额
 */
public class ThirdPayInfo {
    private String cno;
    private int amt;

    public ThirdPayInfo(String cno, int amt) {
        this.cno = cno;
        this.amt = amt;
    }

    public String getCno() {
        return cno;
    }

    public int getAmt() {
        return amt;
    }
}
