/*
 * Shows a customer-service chat page inside a dialog. The constructor fills the HTML template with
 * the user id, name, email, phone, game name, server id, role name and total pay, escaping each
 * value for a double-quoted script string. It loads the result into a WebView with JavaScript and
 * DOM storage enabled. The page script configures the chat widget with these values and opens it
 * once configuration succeeds, and a close button dismisses the dialog.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;

import java.util.Formatter;

public class MrCustomerServiceDialog extends MrBaseDialog {

    private Activity mAct;

    public MrCustomerServiceDialog(@NonNull Activity act, int themeResId, String totalPay) {
        super(act, themeResId);
        mAct = act;
        setContentView(ResourceUtil.getLayoutIdentifier(mAct, "mr_customer_service_view"));
        ImageView closeBtn = (ImageView) findViewById(ResourceUtil.getIdIdentifier(mAct, "mr_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 加载webview
        WebView webView = (WebView) findViewById(ResourceUtil.getIdIdentifier(mAct, "mr_contact_us_webview"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The eight arguments map in order onto the eight %s placeholders of HTML; a null value is
        // written by Formatter as the text null.
        Formatter formatter = new Formatter();
        formatter.format(HTML, escapeJs(getUid()), escapeJs(getName()), escapeJs(getEmail()), escapeJs(getPhone())
        , escapeJs(getGameName()), escapeJs(getServerId()), escapeJs(getRoleName()), escapeJs(totalPay));
        // The fixed base URL gives the template's relative script path a host to resolve against.
        webView.loadDataWithBaseURL("https://qiyukf.com", formatter.toString(), "text/html", "utf-8", null);
    }

    /**
     * Instance field initializers run after super() and before the rest of the constructor body,
     * so HTML is already set when the constructor formats it, even though it is declared below.
     */
    private String HTML = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "    <head>\n" +
            "        <meta charset=\"utf-8\">\n" +
            "        <title>Web访客接入</title>\n" +
            "    </head>\n" +
            "    <body>\n" +
            "        <script src=\"/script/315baaaf9430f56309e837c13feda5e1.js\"\n" +
            "            charset=\"utf-8\"></script>\n" +
            "        <script type=\"text/javascript\">\n" +
            "            ysf.on({\n" +
            "                'onload': function(){\n" +
            "                    ysf.config({\n" +
            "                       uid:\"%s\",\n" +
            "                       name:\"%s\",\n" +
            "                       email:\"%s\",\n" +
            "                       mobile:\"%s\",\n" +
            "                       data:JSON.stringify([{\"index\":0, \"key\":\"gamename\", \"label\":\"游戏名\", \"value\":\"%s\"},\n" +
            "                           {\"index\":1, \"key\":\"serverid\", \"label\":\"服务器ID\", \"value\":\"%s\"},\n" +
            "                           {\"index\":2, \"key\":\"rolename\", \"label\":\"角色名\", \"value\":\"%s\"},\n" +
            "                           {\"index\":3, \"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":\"%s\"}]),\n" +
            "                       success: function(){\n" +
            "                           ysf.open();\n" +
            "                       },\n" +
            "                       error: function(){\n" +
            "                       }\n" +
            "                   });\n" +
            "                }\n" +
            "            })\n" +
            "        </script>\n" +
            "    </body>\n" +
            "</html>\n";

    // 转义后再放入脚本中的双引号字符串
    private static String escapeJs(String value) {
        // Null is passed through unchanged, and Formatter then prints it as null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("<", "\\u003c")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Email and phone are always sent empty.
     */
    private String getEmail(){
        return "";
    }

    private String getPhone(){
        return "";
    }

    private String getUid(){
        return SharedPreferenceUtil.getUserId(mAct);
    }

    private String getName(){
        // An empty stored username falls back to a fixed guest label.
        return SharedPreferenceUtil.getUsername(mAct).equals("") ? "游客" : SharedPreferenceUtil.getUsername(mAct);
    }

    private String getGameName(){
        return ResourceUtil.getString(mAct, "app_name");
    }

    private String getServerId(){
        String serverId = "";
        // Server id and role name stay empty until a role has been cached in DataCacheHandler.
        MrRoleEntity role = DataCacheHandler.getRoleEntity();
        if (role != null) {
            serverId = role.getServerId();
        }
        return serverId;
    }

    private String getRoleName(){
        String roleName = "";
        MrRoleEntity role = DataCacheHandler.getRoleEntity();
        if (role != null) {
            roleName = role.getRoleName();
        }
        return roleName;
    }
}
