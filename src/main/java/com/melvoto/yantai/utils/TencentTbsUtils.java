/*
 * Prepares an Android WebView and loads url with the given headers. JavaScript and DOM storage are
 * on, and a JavascriptInterface for the activity is exposed to pages as window.android. Links to
 * the start URL's host stay in the WebView and are loaded again with the same headers. Links to
 * any other host go to the system as an ACTION_VIEW intent. loadingView shows from page start
 * until page finish.
 */
package com.melvoto.yantai.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvoto.yantai.Interface.JavascriptInterface;

import java.util.Map;

/**
 * 网页加载：开启 JavaScript，注册 JS 接口 "android"，带请求头加载 url，加载中显示 loadingView
 */
public class TencentTbsUtils {

    public static void initWebView(WebView webView, String url, final Map<String, String> headers, final View loadingView, final Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Scripts on any page shown in this WebView can call this object's exposed methods as
        // android.
        webView.addJavascriptInterface(new JavascriptInterface(activity), "android");
        // Captured once from the starting url; later navigation is compared against it.
        final String allowedHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                // The comparison ignores case, so a link to the same host in capitals still stays
                // here. When the start url has no host, only links without a host stay.
                if (allowedHost == null ? host == null : allowedHost.equalsIgnoreCase(host)) {
                    // Reloading through loadUrl re-sends the custom headers, which plain in-page
                    // navigation would not carry.
                    view.loadUrl(url, headers);
                    return true;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                // true in both branches, so the WebView never navigates on its own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url, headers);
    }
}
