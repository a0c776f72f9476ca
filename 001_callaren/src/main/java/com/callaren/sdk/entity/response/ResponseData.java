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
            JSONObject _obj = new JSONObject(responseData);
            code = _obj.optInt("code", MrConstants.ILLEGAL_ERROR.getCode());
            msg = _obj.optString("msg");
            sign = _obj.optString("sign");
            data = _obj.optJSONObject("data");
        } catch (JSONException e) {
            // 不是JSON，当作非法数据
            code = MrConstants.ILLEGAL_ERROR.getCode();
            msg = MrConstants.ILLEGAL_ERROR.getMsg();
        }
        if (data == null) {
            data = new JSONObject();
        }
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
        List<String> _keys = new ArrayList<>();
        Iterator<String> _it = data.keys();
        while (_it.hasNext()) {
            _keys.add(_it.next());
        }
        Collections.sort(_keys);
        StringBuilder _text = new StringBuilder();
        for (String _key : _keys) {
            if (_text.length() > 0) {
                _text.append('&');
            }
            _text.append(_key).append('=').append(data.optString(_key));
        }
        try {
            StringBuilder _hex = new StringBuilder();
            for (byte _b : MessageDigest.getInstance("MD5").digest(_text.toString().getBytes(StandardCharsets.UTF_8))) {
                _hex.append(String.format("%02x", _b));
            }
            return _hex.toString().equalsIgnoreCase(sign);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}
