/*
 * Init options holding only the debug flag, which init uses to switch MrLogger; it defaults to
 * false.
 */
package com.callaren.sdk.entity;

/**
 * 初始化参数
 */
public class MrInitEntity {
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
