/*
 * Screen that shows the orchard labour form as a web page for one grower and year. initView reads
 * the "nian" and "userId" extras. initData builds the page address from them and loads it through
 * TencentTbsUtils with the cookie stored in MyApplication as a header. onDestroy tears the WebView
 * down, and the app-wide save mark is set right after the load starts rather than after any save
 * result.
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
import com.melvoto.yantai.utils.TencentTbsUtils;

import java.util.HashMap;
import java.util.Map;

public class AddGardenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private WebView webView;
    private View loading_view;
    private TextView tv_centertitle;

    /**
     * Both come from intent extras and go as-is into the page query string, as userInfo.id and
     * year.
     */
    private String userId;
    private String nian;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webView);
        loading_view = findViewById(R.id.loading_view);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);

        tv_centertitle.setText("果园用工");
        nian = getIntent().getStringExtra("nian");
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_salemessage;
    }

    @Override
    protected void initData() {
        Map<String,String> headers = new HashMap<>();
        headers.put("cookie", ((MyApplication) getApplication()).getCookie());
        String saleUrl = "http://farm-data.example:10086/yt_apple_bigdata/f/gxtapp/batchFormA?userInfo.id="+userId+"&year="+nian;
        TencentTbsUtils.initWebView(webView,saleUrl,headers,loading_view,this);

        ((MyApplication) getApplication()).setSaveMark("成功");
    }

    /**
     * The back arrow is the only view given this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onDestroy() {
        // Detaches the WebView from its parent before freeing and destroying it, then drops the
        // reference; the null check skips all of this if the view was never bound.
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
