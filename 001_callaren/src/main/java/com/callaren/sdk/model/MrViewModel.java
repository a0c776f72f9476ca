/*
 * Runs one HTTP request per execute call. The URL and parameters are read on the caller's thread,
 * the form POST runs on a new thread named MrRequest, and the body or a network error is posted
 * back to the main looper. Subclasses turn the body into success or failure through
 * handleResponse, onOpSuccess and onOpFail, and hold the presenter that receives the result. Any
 * exception in post ends in onOpFail with NETWORK_ERROR, including an HTTP error status that makes
 * getInputStream throw.
 */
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
    /**
     * In milliseconds, applied to connecting and to each read separately.
     */
    private static final int TIMEOUT = 15000;

    protected MrBasePresent mR2Present;
    protected RequestData mRequestData;

    public MrViewModel(MrBasePresent r2Present, RequestData requestData) {
        mR2Present = r2Present;
        mRequestData = requestData;
    }

    public void execute() {
        // Both are built before the thread starts, so getRequestUrl and buildRequestParams run on
        // the caller's thread.
        final String url = serverUrl(mRequestData.getRequestUrl());
        final Map<String, String> params = mRequestData.buildRequestParams();
        // Results are posted to the main looper so that handleResponse and onOpFail run on the UI
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse(body);
                        }
                    });
                } catch (Exception e) {
                    MrLogger.d("request failed: " + url + " " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onOpFail(MrConstants.NETWORK_ERROR);
                        }
                    });
                }
            }
        }, "MrRequest").start();
    }

    /**
     * Everything from the first slash after the double slash is kept and appended to the mr.server
     * value. If the URL has no such slash, only the property value is used. If the URL has no
     * "//", indexOf gives -1, so the slash search starts at index 1. The property is read again on
     * each call.
     */
    private static String serverUrl(String url) {
        String server = System.getProperty("mr.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty string. Keys and values are UTF-8 URL-encoded and
            // joined as k=v with &, in the map's insertion order.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        MrLogger.d("request " + url + " " + form);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // The loop stops at -1, the end of the stream; read returns 0 only for an empty
                // buffer, so > 0 ends it correctly.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on both success and failure.
            conn.disconnect();
        }
    }

    /**
     * Receives the raw body on the main thread, including server error envelopes, because only
     * transport failures go to onOpFail here.
     */
    protected abstract void handleResponse(String response);

    public abstract void onOpSuccess(ResponseData data);

    public abstract void onOpFail(MrError error);
}
