/*
 * Mutable pair of an integer code and a message, given to MrCallback.onFail. The no-argument
 * constructor leaves code 0 and msg null.
 */
package com.callaren.sdk.entity;

/**
 * 错误码和错误信息
 */
public class MrError {
    private int code;
    private String msg;

    public MrError() {
    }

    public MrError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
