/*
 * Shows a web page in a WebView that sits in the activity's layout, with a close button, and
 * toggles it: calling OpenWebView while the view is visible closes it instead of loading. The
 * activity, views and requested URL live in static fields shared by OpenWebView, the page
 * callbacks and processClose, and all view work is posted to the UI thread. Both views start at
 * zero size and are only sized, scaled to the screen width, once a page whose URL contains
 * noticeweb finishes loading. Closing hides both views and clears the cache, history and form
 * data.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class WebViewUtil {
    private static Activity m_Activity;
    private static WebView m_WebView;

    private static Button m_BtnClose;

    /**
     * The URL of the latest OpenWebView call; load errors and the title check fall back to it.
     */
    private static String m_ReceivedUrl;

    public static void OpenWebView(Activity activity, final String url) {
        m_Activity = activity;
        // Stored before the UI task runs, so even a call that ends up closing the view replaces
        // it.
        m_ReceivedUrl = url;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A visible view makes this call a toggle: it closes and returns without loading
                // anything.
                if (m_WebView != null && m_WebView.getVisibility() == View.VISIBLE) {
                    processClose();
                    return;
                }

                DisplayMetrics _dm = new DisplayMetrics();
                m_Activity.getWindowManager().getDefaultDisplay().getMetrics(_dm);
                // Sizes scale with screen width over 1344: on a 2688-pixel-wide screen the scale
                // is 2, giving a 1964 by 1120 page.
                final float _scale = _dm.widthPixels * 1f / 1344;
                final int _width = (int)(982 * _scale);
                final int _height = (int)(560 * _scale);

                m_BtnClose = (Button) m_Activity.findViewById(R.id.webView_btn_close);
                RelativeLayout.MarginLayoutParams _margin = new ViewGroup.MarginLayoutParams(m_BtnClose.getLayoutParams());
                RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(_margin);
                // Width and height 0 are literal pixels, not match or wrap, so the button and page
                // take no space until the progress callback resizes them.
                _params.width = 0;
                _params.height = 0;
                _params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.webView);
                _params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.webView);
                m_BtnClose.setLayoutParams(_params);
                m_BtnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        processClose();
                    }
                });

                m_WebView = (WebView) m_Activity.findViewById(R.id.webView);
                RelativeLayout.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(m_WebView.getLayoutParams());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                layoutParams.width = 0;
                layoutParams.height = 0;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                m_WebView.setLayoutParams(layoutParams);

                WebSettings _settings = m_WebView.getSettings();
                _settings.setJavaScriptEnabled(true);

                m_WebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // A load error on another page goes back to the original URL; one on the
                        // original itself stays, so a page that can't load is not retried forever.
                        if (!m_ReceivedUrl.equals(failingUrl)) {
                            view.loadUrl(m_ReceivedUrl);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                      // Any URL starting with http, https included, stays in this view; other
                      // schemes go to an external app through a browsable VIEW intent with
                      // component and selector cleared, and true is returned either way so the
                      // WebView itself never opens them.
                      if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                        return true;
                      } else {
                        try {
                          Intent in = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                          in.addCategory(Intent.CATEGORY_BROWSABLE);
                          in.setComponent(null);
                          in.setSelector(null);
                          m_Activity.startActivity(in);
                        } catch (ActivityNotFoundException e) {
                          // No app for the scheme only logs; the page stays as it is.
                          e.printStackTrace();
                        }
                        return true;
                      }
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                      return super.shouldInterceptRequest(view, url);
                    }
                });

                m_WebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // A page whose title contains the checked text sends the view back to the
                        // stored URL.
                        if (title.contains("I'm QQ")) {
                            m_WebView.loadUrl(m_ReceivedUrl);
                        }
                        super.onReceivedTitle(view, title);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Runs only at full progress on a URL containing noticeweb; with scale 2
                        // the button becomes 360 by 144 with a 500-pixel right and 20-pixel bottom
                        // margin, aligned to the page's bottom-right corner.
                        if (newProgress == 100 && view.getUrl().contains("noticeweb")) {
                            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(m_WebView.getLayoutParams());
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                            layoutParams.width = _width;
                            layoutParams.height = _height;
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            m_WebView.setLayoutParams(layoutParams);

                            RelativeLayout.MarginLayoutParams _margin = new ViewGroup.MarginLayoutParams(m_BtnClose.getLayoutParams());
                            RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(_margin);
                            _params.width = (int)(180 * _scale);
                            _params.height = (int)(72 * _scale);
                            _params.rightMargin = (int)(250 * _scale);
                            _params.bottomMargin = (int)(10 * _scale);
                            _params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.webView);
                            _params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.webView);
                            m_BtnClose.setLayoutParams(_params);
                        }
                    }
                });

                // Loading starts before the views are made visible, and they still have zero size
                // at this point.
                m_WebView.loadUrl(m_ReceivedUrl);

                m_WebView.setVisibility(View.VISIBLE);
                m_BtnClose.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only reachable after OpenWebView has assigned both views, from the toggle path or the close
     * button.
     */
    private static void processClose() {
        m_WebView.clearFocus();
        // clearCache(true) drops disk files too, so the next open fetches the page again.
        m_WebView.clearCache(true);
        m_WebView.clearHistory();
        m_WebView.clearFormData();

        // INVISIBLE keeps the views in layout at their last size; the next OpenWebView sees them
        // not VISIBLE and reopens.
        m_WebView.setVisibility(View.INVISIBLE);
        m_BtnClose.setVisibility(View.INVISIBLE);
    }
}
