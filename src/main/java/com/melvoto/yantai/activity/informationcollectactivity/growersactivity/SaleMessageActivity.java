/*
 * Shows the grower sales form as a web page. The user id from the intent is appended to the form
 * URL, the app's session cookie is put in a header map, and both go to TencentTbsUtils together
 * with the loading view. A stored session flag switches the page into query mode, and the WebView
 * is detached and destroyed when the activity ends.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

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

public class SaleMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private String userId;
    private WebView webView;
    private View loading_view;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        webView = findViewById(R.id.webView);
        loading_view = findViewById(R.id.loading_view);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("销售信息");
        // Read from the extras set by GrowersActivity.openActivity; if it is absent it is null,
        // and string concatenation then puts the text null into the URL.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("cookie", ((MyApplication) getApplication()).getCookie());
        String webUrl = "http://data-platform.example:10086/yt_apple_bigdata/f/gxtapp/saleFormA?type=farmer&userInfo.name=farmer&op=android&userInfo.id=" + userId;
        // The default is an empty string, so the equals call never runs on null; only the exact
        // value query adds the remark=query parameter.
        String remarks = (String) SpUtils.get("session", "remarks", "");
        if(remarks.equals("query")){
            webUrl = "http://data-platform.example:10086/yt_apple_bigdata/f/gxtapp/saleFormA?type=farmer&userInfo.name=farmer&op=android&userInfo.id=" + userId+"&remark=query";
        }
        TencentTbsUtils.initWebView(webView, webUrl, map, loading_view, this);
    }

    @Override
    public void onClick(View v) {
        // Any click finishes the screen, which is enough because only iv_back is given this
        // listener.
        finish();
        overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
    }

    //Activity销毁时，销毁WebView
    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detaching from the parent before destroy keeps the layout from holding a destroyed
            // WebView, and nulling the field makes a second call do nothing.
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
