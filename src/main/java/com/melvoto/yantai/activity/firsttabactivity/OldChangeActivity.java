/*
 * Builds a web app address from the cookie value, the application's area and a stored remarks
 * flag, then loads it into a WebView. The cookie is used twice: whole as a request header, and as
 * its bare value in the query string. Back finishes the screen, and onDestroy releases the
 * WebView.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.TencentTbsUtils;

import java.util.HashMap;
import java.util.Map;

public class OldChangeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private WebView webView;
    private View loading_view;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webView);
        loading_view = findViewById(R.id.loading_view);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("果园改造");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("cookie", ((MyApplication) getApplication()).getCookie());
        // Takes the text after the first '='. For example, "name=abc" gives "abc", and "name=a=b"
        // gives only "a" because the later parts are dropped.
        String[] split = ((MyApplication) getApplication()).getCookie().split("=");
        // Stays empty when the cookie has no '=', and the query then carries an empty cookie
        // value.
        String s = "";
        if (split.length > 1) {
            s = split[1];
        }
        // The area is sent as the pid parameter.
        String area = ((MyApplication) getApplication()).getAppArea();
        String mUrl = "http://orchard.example:8080/#/?cookie=" + s + "&pid=" + area;
        // Remarks are read from the session preferences with an empty default. Only the exact
        // value query adds remark=query to the address, and every other value leaves the base
        // address.
        String argin = ((String) SpUtils.get("session", "remarks", ""));
        if (argin.equals("query")) {
            mUrl = "http://orchard.example:8080/#/?cookie=" + s + "&pid=" + area + "&remark=query";
        }
        TencentTbsUtils.initWebView(webView, mUrl, headerMap, loading_view, this);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy(), and the field is nulled
        // afterwards so that a second pass does nothing.
        if (null != webView) {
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

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_salemessage;
    }
}
