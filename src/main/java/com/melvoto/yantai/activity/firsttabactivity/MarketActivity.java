/*
 * Shows a market page in a WebView with the screen locked to landscape, under a fixed header
 * title. A back button closes it with a custom animation. Unlike the cookie-based sibling screens,
 * it hands only the web view, the address and the loading view to WebUtils.initWebViewSettings.
 * onDestroy detaches and destroys the web view before calling the base class.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.utils.WebUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

/**
 * 市场行情
 */
public class MarketActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private WebView webView;
    private TextView tv_centertitle;

    private View loading_view;//加载动画视图


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        //横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webView);
        loading_view = findViewById(R.id.loading_view);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("市场行情");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // No cookie map is passed here, only the address and the loading view.
        WebUtils.initWebViewSettings(webView, "http://orchard-data.example:10086/yt_apple_bigdata/f/gxtapp/forecast?type=market&area.id=3706", loading_view);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Follows finish so the exit transition uses pre_in and pre_out.
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }


    /**
     * 销毁时清理释放
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is removed from its parent before destroy, and this step is skipped
            // when there is no ViewGroup parent.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
            // Nulling the field keeps a second onDestroy from touching the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }

}
