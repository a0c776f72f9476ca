// Stand-in for the Mr game's server (a game server that can't be had here): a small HTTP server on
// 127.0.0.1 that answers the com.callaren SDK's requests by path and ac, computed from the request.
// Answers are {"code","msg","data","sign"}, sign = MD5 of data's key=value pairs sorted by key and
// joined by &; the notice is the HTML in the system property mr.notice (empty when none).
package com.callaren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class MrGameServer {
    private static final int MISSING_FIELD = 1001;
    private static final int UNKNOWN_ORDER = 1002;
    private static final int UNKNOWN_REQUEST = 1003;

    private HttpServer mServer;
    /** gamecno → status (1 paid, 0 not) */
    private final Map<String, Integer> mOrders = new HashMap<>();
    /** openid → uid */
    private final Map<String, String> mUsers = new HashMap<>();

    /** Starts on a free loopback port; returns the base URL, e.g. http://127.0.0.1:PORT */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] _answer = answer(exchange).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, _answer.length == 0 ? -1 : _answer.length);
                try (OutputStream _out = exchange.getResponseBody()) {
                    _out.write(_answer);
                }
            }
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private String answer(HttpExchange exchange) throws IOException {
        Map<String, String> _query = form(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream _body = new ByteArrayOutputStream();
        try (InputStream _in = exchange.getRequestBody()) {
            _in.transferTo(_body);
        }
        Map<String, String> _form = form(_body.toString(StandardCharsets.UTF_8));
        String _request = exchange.getRequestURI().getPath() + "?" + _query.getOrDefault("ac", "");
        switch (_request) {
            case "/sdk/?notice":
                return System.getProperty("mr.notice", "");
            case "/pay/?":
                return order(_form);
            case "/pay/?payStatus":
                return payStatus(_form);
            case "/pay/?response":
                return payResponse(_form);
            case "/user/?login":
                return login(_form);
            default:
                return error(UNKNOWN_REQUEST, "unknown request " + _request);
        }
    }

    private String order(Map<String, String> form) {
        String _missing = missing(form, "gamecno", "productid");
        if (_missing != null) {
            return _missing;
        }
        String _gamecno = form.get("gamecno");
        mOrders.putIfAbsent(_gamecno, 0);
        Map<String, Object> _data = new LinkedHashMap<>();
        _data.put("cno", _gamecno);
        return ok(_data);
    }

    private String payStatus(Map<String, String> form) {
        String _missing = missing(form, "gamecno");
        if (_missing != null) {
            return _missing;
        }
        Integer _status = mOrders.get(form.get("gamecno"));
        if (_status == null) {
            return error(UNKNOWN_ORDER, "no order " + form.get("gamecno"));
        }
        Map<String, Object> _data = new LinkedHashMap<>();
        _data.put("gamecno", form.get("gamecno"));
        _data.put("status", _status);
        return ok(_data);
    }

    /** A pay result for order cno: the order is paid. */
    private String payResponse(Map<String, String> form) {
        String _missing = missing(form, "cno", "amt");
        if (_missing != null) {
            return _missing;
        }
        String _cno = form.get("cno");
        if (!mOrders.containsKey(_cno)) {
            return error(UNKNOWN_ORDER, "no order " + _cno);
        }
        mOrders.put(_cno, 1);
        Map<String, Object> _data = new LinkedHashMap<>();
        _data.put("cno", _cno);
        _data.put("amt", form.get("amt"));
        return ok(_data);
    }

    private String login(Map<String, String> form) {
        String _missing = missing(form, "openid");
        if (_missing != null) {
            return _missing;
        }
        String _openid = form.get("openid");
        boolean _new = !mUsers.containsKey(_openid);
        if (_new) {
            mUsers.put(_openid, String.valueOf(100001 + mUsers.size()));
        }
        String _uid = mUsers.get(_openid);
        Map<String, Object> _data = new LinkedHashMap<>();
        _data.put("uid", _uid);
        _data.put("username", _openid);
        _data.put("usertype", form.getOrDefault("opentype", ""));
        _data.put("isnew", _new ? 1 : 0);
        _data.put("phone", "");
        _data.put("isrt", 0);
        _data.put("vsign", md5(_uid + "&" + _openid));
        return ok(_data);
    }

    private String missing(Map<String, String> form, String... names) {
        for (String _name : names) {
            if (form.getOrDefault(_name, "").isEmpty()) {
                return error(MISSING_FIELD, "missing " + _name);
            }
        }
        return null;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> _fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return _fields;
        }
        for (String _pair : text.split("&")) {
            int _eq = _pair.indexOf('=');
            String _key = _eq < 0 ? _pair : _pair.substring(0, _eq);
            String _value = _eq < 0 ? "" : _pair.substring(_eq + 1);
            _fields.put(URLDecoder.decode(_key, StandardCharsets.UTF_8), URLDecoder.decode(_value, StandardCharsets.UTF_8));
        }
        return _fields;
    }

    private static String ok(Map<String, Object> data) {
        StringBuilder _signed = new StringBuilder();
        for (Map.Entry<String, Object> _entry : new TreeMap<>(data).entrySet()) {
            _signed.append(_signed.length() == 0 ? "" : "&").append(_entry.getKey()).append('=').append(_entry.getValue());
        }
        StringBuilder _json = new StringBuilder("{");
        for (Map.Entry<String, Object> _entry : data.entrySet()) {
            Object _value = _entry.getValue();
            _json.append(_json.length() == 1 ? "" : ",").append(quote(_entry.getKey())).append(':')
                    .append(_value instanceof Integer ? _value.toString() : quote(String.valueOf(_value)));
        }
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + _json + "},\"sign\":\"" + md5(_signed.toString()) + "\"}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        StringBuilder _quoted = new StringBuilder("\"");
        for (char _c : text.toCharArray()) {
            if (_c == '"' || _c == '\\') {
                _quoted.append('\\').append(_c);
            } else if (_c < 0x20) {
                _quoted.append(String.format("\\u%04x", (int) _c));
            } else {
                _quoted.append(_c);
            }
        }
        return _quoted.append('"').toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder _hex = new StringBuilder();
            for (byte _b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                _hex.append(String.format("%02x", _b));
            }
            return _hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
