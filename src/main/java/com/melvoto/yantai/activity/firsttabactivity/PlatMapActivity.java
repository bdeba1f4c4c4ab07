/*
 * Shows the storage platform map as a web page in a WebView and tears the WebView down when the
 * screen closes. initData passes the application's stored cookie, the page address and a loading
 * view to TencentTbsUtils, which sets up the WebView. onDestroy then detaches, clears and destroys
 * it before the base class runs.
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
import com.melvoto.yantai.utils.TencentTbsUtils;

import java.util.HashMap;
import java.util.Map;

//平台地图
public class PlatMapActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private WebView webView;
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
        tv_centertitle.setText("冷库平台");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // The application's cookie goes to the helper in a map under the key "cookie", together
        // with the loading view and this activity.
        map.put("cookie", ((MyApplication) getApplication()).getCookie());
        TencentTbsUtils.initWebView(webView,
                "http://fruitportal.example:10086/yt_apple_bigdata/f/gxtapp/showStorageMapAndroid", map,loading_view,this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The null check together with the null assignment below lets a repeat call skip the
        // teardown.
        if (webView != null) {
            // Removed from its parent before destroy() so the WebView is no longer attached to the
            // window when it is destroyed.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // super runs last, after the WebView has been released.
        super.onDestroy();
    }
}
