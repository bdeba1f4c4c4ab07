/*
 * Shows an item's detail page in a WebView whose URL is a fixed host plus the path passed in the
 * "parameter" extra. initData adds the app's stored cookie as a request header only when the
 * parsed URL's host still equals that fixed host. It then hands the view, URL, headers and loading
 * view to TencentTbsUtils. Closing plays a back transition, and onDestroy tears the WebView down
 * before the activity finishes being destroyed.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.utils.TencentTbsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private WebView webView;
    private TextView tv_centertitle;
    private View loading_view;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_salemessage;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webView);
        loading_view = (View) findViewById(R.id.loading_view);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("详情");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> headers = new HashMap<>();
        String host = "apple.yantai.gov.cn";
        String url = "http://" + host + getIntent().getStringExtra("parameter");
        // The comparison ignores case and uses the host that Uri.parse reads from the full URL.
        // The cookie is attached only when that host is still the fixed one.
        if (host.equalsIgnoreCase(Uri.parse(url).getHost())) {
            headers.put("cookie", ((MyApplication) getApplication()).getCookie());
        }
        TencentTbsUtils.initWebView(webView, url, headers,loading_view, ShopDetailsActivity.this);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy is called on it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field makes a repeated call skip the whole cleanup block.
            webView = null;
        }
        // super.onDestroy runs last, after the WebView cleanup is done.
        super.onDestroy();
    }
}
