/*
 * Shows the privacy policy page bundled in the app's assets in a WebView set up through
 * TencentTbsUtils. The back button closes the screen with the backward animation. onDestroy
 * detaches and destroys the WebView before the base class tears down.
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

public class PolicyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private WebView webView;
    /**
     * Passed to TencentTbsUtils together with the WebView when the page is loaded.
     */
    private View loading_view;

    @Override
    public void initView() {

        iv_back = findViewById(R.id.iv_back);
        webView = findViewById(R.id.webView);
        loading_view=findViewById(R.id.loading_view);

        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("隐私政策");


    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Empty map passed along with the asset URL.
        HashMap<String,String> map=new HashMap<>();
        TencentTbsUtils.initWebView(webView, "file:///android_asset/privacy.html",map,loading_view,this);

    }


    @Override
    protected int getLayoutResId() {
        // This layout must contain iv_back, webView, loading_view and tv_centertitle, which
        // initView looks up.
        return R.layout.activity_salemessage;
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is given this listener, so any click here means "go back".
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent, then its memory is freed, its child views
            // are cleared and it is destroyed; setting the field to null blocks any later use.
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
