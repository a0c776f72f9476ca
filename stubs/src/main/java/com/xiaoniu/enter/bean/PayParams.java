// Stand-in for the XN SDK's pay parameters (see XNSDK): keeps each value the game sets, in order,
// so that the stand-in can log them.
package com.xiaoniu.enter.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public void setProdName(String prodName) {
        mValues.put("prodName", prodName);
    }

    public void setProdCode(String prodCode) {
        mValues.put("prodCode", prodCode);
    }

    public void setProdNum(int prodNum) {
        mValues.put("prodNum", prodNum);
    }

    public void setProdPrice(String prodPrice) {
        mValues.put("prodPrice", prodPrice);
    }

    public void setPayFee(String payFee) {
        mValues.put("payFee", payFee);
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        mValues.put("payNotifyUrl", payNotifyUrl);
    }

    public void setCpOrderId(String cpOrderId) {
        mValues.put("cpOrderId", cpOrderId);
    }

    public void setRoleLevel(String roleLevel) {
        mValues.put("roleLevel", roleLevel);
    }

    public void setRoleId(String roleId) {
        mValues.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        mValues.put("roleName", roleName);
    }

    public void setServerName(String serverName) {
        mValues.put("serverName", serverName);
    }

    public void setTimeStamp(String timeStamp) {
        mValues.put("timeStamp", timeStamp);
    }

    public void setExtraData(String extraData) {
        mValues.put("extraData", extraData);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
