/*
 * Displays the service agreement page bundled in the app's assets in a WebView set up by
 * TencentTbsUtils, passing an empty extra-header map and loading_view, and closes when back is
 * tapped.
 */
package com.melvoto.yantai.activity.personactivity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.utils.TencentTbsUtils;

import java.util.HashMap;

/**
 * 服务协议
 */

public class AgreeActivity extends BaseActivity implements View.OnClickListener {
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
        loading_view = findViewById(R.id.loading_view);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);

        tv_centertitle.setText("服务协议");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HashMap<String, String> mapHead = new HashMap<>();

        TencentTbsUtils.initWebView(webView, "file:///android_asset/userAgreement.html", mapHead, loading_view, this);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is given this listener, so a click here always closes the screen with the
        // back animation.
        AgreeActivity.this.finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);

    }


    @Override
    public void onDestroy() {
        // The WebView is detached from its parent, its memory and child views are released, and it
        // is destroyed before super.onDestroy(). The field is then cleared.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;

        }
        super.onDestroy();


    }
}
