/*
 * Keeps the saved account list as a JSON string. put builds a new array with the given account
 * first, followed by each saved entry whose username differs.
 */
package com.callaren.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的账号列表（JSON数组），最近登录的在前，同名账号只留一个
 */
public class LocalAccounts {

    public static class Account {
        public String username;
        public String password;

        public Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * 把 account 放到列表 savedJson 的最前面，返回新的列表
     */
    static String put(String savedJson, Account account) {
        // Example: saved [a, b] and putting b gives [b, a]. Empty saved text is treated as [].
        JSONArray list = new JSONArray();
        try {
            list.put(new JSONObject().put("username", account.username).put("password", account.password));
            JSONArray saved = new JSONArray(savedJson.isEmpty() ? "[]" : savedJson);
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                if (!account.username.equals(item.optString("username"))) {
                    list.put(item);
                }
            }
        } catch (JSONException e) {
            MrLogger.d("bad saved accounts: " + e.getMessage());
        }
        return list.toString();
    }
}
