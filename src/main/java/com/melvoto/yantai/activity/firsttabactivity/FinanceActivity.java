/*
 * Shows a web page in a WebView, passing the current user's info id from MyApplication to
 * TencentTbsUtils.initWebView along with a loading view and this activity. The back button closes
 * the screen with a reverse transition. onDestroy detaches the WebView from its parent and then
 * frees, clears and destroys it.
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

public class FinanceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private WebView webView;
    private TextView tv_centertitle;
    private View loading_view;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        webView = findViewById(R.id.webView);
        loading_view = findViewById(R.id.loading_view);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("金融画像");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // The id comes from the application object, so it reflects whichever user MyApplication
        // currently holds.
        map.put("id", ((MyApplication) getApplication()).getUserInfoId());
        System.out.println(((MyApplication) getApplication()).getUserInfoId());
        TencentTbsUtils.initWebView(webView, "http://203.0.113.8:7888/#/", map, loading_view, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_salemessage;
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before destroy so it is no longer in the view
            // tree when destroyed; nulling it afterwards stops later code from using the destroyed
            // view.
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
