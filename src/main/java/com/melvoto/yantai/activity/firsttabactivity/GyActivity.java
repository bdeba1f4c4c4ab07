/*
 * Shows a travel route page in a WebView under a fixed header title, with a back button that
 * closes the screen through a custom animation. initData builds a map holding the application's
 * cookie under "cookie" and passes it with the web view, the page address, the loading view and
 * this activity to TencentTbsUtils.initWebView. onDestroy detaches, frees and destroys the web
 * view, then calls the base class.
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

/**
 * 果游路线
 */
public class GyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private WebView webView;
    private TextView tv_centertitle;

    private View loading_view;//加载动画视图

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
        tv_centertitle.setText("果游路线");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //建立腾讯浏览器
        Map<String, String> tokenMap = new HashMap<>();
        // MyApplication supplies the cookie, so this cast depends on the Application class in use
        // being MyApplication.
        tokenMap.put("cookie", ((MyApplication) getApplication()).getCookie());
        TencentTbsUtils.initWebView(webView, "http://orchard-data.example/farmer/appledata/fruitravel1.html", tokenMap, loading_view, this);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Placed after finish so this pair of animations replaces the default exit transition.
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }


    /**
     * 销毁时清理释放
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            // Removal is skipped when the parent is missing or is not a ViewGroup.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
            // With the field nulled, a repeated call passes over the cleanup block.
            webView = null;
        }
        super.onDestroy();
    }

}
