/*
 * Builds the server endpoints as string constants. A user base URL and a pay base URL share one
 * HTTPS host, and each action is chosen by an ac query parameter appended to its base.
 */
package com.callaren.common.config;

/**
 * Api集合
 *
 */
public class ApiEndpoints {

    private final static String HOST = "sdkhost.example";  //服务器域名
    private final static String USER_BASE_URL = "https://api3." + HOST + "/user/";  //用户API地址

    public final static String ACTIVATE_URL = USER_BASE_URL +  "?ac=activate";  // 激活API
    public final static String LOGIN_URL = USER_BASE_URL +  "?ac=login";  // 登录API
    public final static String LOGIN_STATUS_URL = USER_BASE_URL +  "?ac=loginStatus";  // 轮查登录状态API


    private final static String PAY_BASE_URL = "https://api3." + HOST + "/pay/";  // 支付HOST
    public final static String PAY_STATUS_URL = PAY_BASE_URL +  "?ac=payStatus";  // 轮查支付状态API
    /**
     * The plain pay endpoint is the bare pay base path, with no ac parameter.
     */
    public final static String PAY_URL = PAY_BASE_URL; // 支付API
    public final static String PAY_RESPONSE_URL = PAY_BASE_URL +  "?ac=response";  // 支付回调API

    public static String activateFlag = "R2CNACTIVATEFLAG";
}
