/*
 * Parses a server JSON envelope in its constructor, then passes the data object to the subclass's
 * parseData before construction finishes. A missing code or a body that is not JSON becomes the
 * ILLEGAL_ERROR code, and a missing data object becomes an empty one, so parseData never receives
 * null. validateSign recomputes an MD5 over the data fields and compares it with sign.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 服务器的返回: {"code":0,"msg":"","data":{...},"sign":"..."}
 * 子类在 parseData 中读取 data 的字段（构造时调用，子类字段不要带初始值）
 */
public abstract class ResponseData {
    private int code;
    private String msg;
    private String sign;
    private JSONObject data;

    public ResponseData(String responseData) {
        try {
            JSONObject obj = new JSONObject(responseData);
            // The default is -2 when code is missing, so such a body reads as a signature failure.
            code = obj.optInt("code", MrConstants.ILLEGAL_ERROR.getCode());
            msg = obj.optString("msg");
            sign = obj.optString("sign");
            data = obj.optJSONObject("data");
        } catch (JSONException e) {
            // 不是JSON，当作非法数据
            code = MrConstants.ILLEGAL_ERROR.getCode();
            msg = MrConstants.ILLEGAL_ERROR.getMsg();
        }
        // This also covers the catch path, where data was never assigned.
        if (data == null) {
            data = new JSONObject();
        }
        // Called from the constructor, so subclass field initializers have not run yet and would
        // overwrite anything parseData sets.
        parseData(data);
    }

    protected abstract void parseData(JSONObject responseObj);

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * sign 是 data 按键名排序后 key=value 用 & 连接的 MD5
     */
    public boolean validateSign() {
        List<String> keys = new ArrayList<>();
        // Example: data {"b":2,"a":"x"} gives the text a=x&b=2. Nested values are written through
        // optString, which gives their JSON text.
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(key).append('=').append(data.optString(key));
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            // The comparison ignores case. An absent sign reads as "" and can never equal the
            // 32-digit hex string.
            return hex.toString().equalsIgnoreCase(sign);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}
