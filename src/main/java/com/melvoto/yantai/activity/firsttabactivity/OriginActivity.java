/*
 * Shows origin market data for one area in a landscape WebView. The address is built from the
 * areaId extra and loaded through WebUtils, with no cookie header. Back finishes the screen, and
 * onDestroy releases the WebView.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.utils.WebUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class OriginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private WebView webView;
    private String areaId;
    private View loading_view;

    @Override
    public void initView() {
        // Forces landscape orientation before the views are looked up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webView);
        loading_view = findViewById(R.id.loading_view);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("产地行情");
        Intent intent = getIntent();
        // Read once here and used later by initData. A missing extra leaves it null, which string
        // concatenation writes as the text null.
        areaId = intent.getStringExtra("areaId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The area id is appended without encoding as the area.id query value.
        String mUrl = "http://orchard.example:10086/yt_apple_bigdata/f/gxtapp/forecast?type=from&area.id=" + areaId;
        WebUtils.initWebViewSettings(webView, mUrl, loading_view);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy(), which expects a view outside
        // the hierarchy. The field is then nulled so that a repeat pass skips this block.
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
        return R.layout.activity_message;
    }
}
