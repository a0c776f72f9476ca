/*
 * Shared error instances with codes -1, -2 and -3. ResponseData also reuses -2 for a missing code
 * or a body that is not JSON.
 */
package com.callaren.sdk.config;

import com.callaren.sdk.entity.MrError;

/**
 * SDK的常量
 */
public class MrConstants {
    public static final MrError NULL_ERROR = new MrError(-1, "服务器返回数据为空");  // 空返回
    public static final MrError ILLEGAL_ERROR = new MrError(-2, "数据签名校验失败");  // 签名不对
    public static final MrError NETWORK_ERROR = new MrError(-3, "网络连接失败");  // 请求失败
}
