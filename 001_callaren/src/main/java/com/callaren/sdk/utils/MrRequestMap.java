package com.callaren.sdk.utils;

import java.util.LinkedHashMap;

/**
 * 请求参数（按加入顺序）
 */
public class MrRequestMap extends LinkedHashMap<String, String> {
}
