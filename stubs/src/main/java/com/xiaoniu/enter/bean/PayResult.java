// Stand-in for the XN SDK's pay result (see XNSDK), handed to onPaySuccess after a finished payment.
// The stand-in never pays, so it hands none out.
package com.xiaoniu.enter.bean;

public class PayResult {
}
