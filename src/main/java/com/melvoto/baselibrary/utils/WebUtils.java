/*
 * Sets up a WebView with JavaScript and DOM storage on and the page fitted to the screen width,
 * keeps navigation inside the view, shows loadingView while each page loads, and then loads url.
 */
package com.melvoto.baselibrary.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 初始化：开启 JS，页面在本控件内打开，加载中显示 loadingView
 */
public class WebUtils {
    public static void initWebViewSettings(WebView webView, String url, final View loadingView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this zooms a page out to fit the view width.
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for each page, including links followed inside the view, so the loading
                // view reappears on each navigation.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }
        });
        // Loaded after the settings and client are set, so the first page uses them too.
        webView.loadUrl(url);
    }
}
