/*
 * Displays caller-supplied broadcast HTML in a WebView inside a full-screen, translucent dialog
 * with no title bar, and this theme is fixed in the constructor. Layout and view ids are looked up
 * by name through ResourceUtil, and the close image dismisses the dialog.
 */
package com.callaren.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.callaren.sdk.utils.ResourceUtil;

public class MrGameBroadcastDialog extends Dialog{

    public MrGameBroadcastDialog(@NonNull Context context, String broadcastHtml) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        int layoutId = ResourceUtil.getLayoutIdentifier(context, "mr_broadcast_dialog");
        setContentView(layoutId);
        WebView webView = (WebView) findViewById(ResourceUtil.getIdIdentifier(context, "mr_broadcast_dialog_webview"));
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, so scripts inside broadcastHtml run when the page loads.
        webSettings.setJavaScriptEnabled(true);
        // No base URL is set, so relative paths in broadcastHtml have no host to resolve against.
        webView.loadDataWithBaseURL(null, broadcastHtml, "text/html", "utf-8", null);

        ImageView close = (ImageView) findViewById(ResourceUtil.getIdIdentifier(context, "mr_broadcast_dialog_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }
}
