package com.callaren.sdk.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 发送一个请求：参数以表单 POST 到 getRequestUrl()（子线程），返回内容在主线程交给 handleResponse，
 * 请求失败则 onOpFail(NETWORK_ERROR)。设置了 mr.server 时用它替换地址的协议和主机。
 */
public abstract class MrViewModel {
    private static final int TIMEOUT = 15000;

    protected MrBasePresent mR2Present;
    protected RequestData mRequestData;

    public MrViewModel(MrBasePresent r2Present, RequestData requestData) {
        mR2Present = r2Present;
        mRequestData = requestData;
    }

    public void execute() {
        final String _url = serverUrl(mRequestData.getRequestUrl());
        final Map<String, String> _params = mRequestData.buildRequestParams();
        final Handler _main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String _body = post(_url, _params);
                    _main.post(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse(_body);
                        }
                    });
                } catch (Exception e) {
                    MrLogger.d("request failed: " + _url + " " + e);
                    _main.post(new Runnable() {
                        @Override
                        public void run() {
                            onOpFail(MrConstants.NETWORK_ERROR);
                        }
                    });
                }
            }
        }, "MrRequest").start();
    }

    private static String serverUrl(String url) {
        String _server = System.getProperty("mr.server");
        if (TextUtils.isEmpty(_server)) {
            return url;
        }
        int _path = url.indexOf('/', url.indexOf("//") + 2);
        return _server + (_path < 0 ? "" : url.substring(_path));
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder _form = new StringBuilder();
        for (Map.Entry<String, String> _entry : params.entrySet()) {
            if (_form.length() > 0) {
                _form.append('&');
            }
            String _value = _entry.getValue() == null ? "" : _entry.getValue();
            _form.append(URLEncoder.encode(_entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(_value, "UTF-8"));
        }
        MrLogger.d("request " + url + " " + _form);
        HttpURLConnection _conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            _conn.setConnectTimeout(TIMEOUT);
            _conn.setReadTimeout(TIMEOUT);
            _conn.setRequestMethod("POST");
            _conn.setDoOutput(true);
            _conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream _out = _conn.getOutputStream()) {
                _out.write(_form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream _body = new ByteArrayOutputStream();
            try (InputStream _in = _conn.getInputStream()) {
                byte[] _buf = new byte[4096];
                for (int n; (n = _in.read(_buf)) > 0; ) {
                    _body.write(_buf, 0, n);
                }
            }
            return _body.toString("UTF-8");
        } finally {
            _conn.disconnect();
        }
    }

    protected abstract void handleResponse(String response);

    public abstract void onOpSuccess(ResponseData data);

    public abstract void onOpFail(MrError error);
}
