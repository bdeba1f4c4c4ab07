/*
 * Shows the "技术能人" web page in a WebView, with a back icon that closes the screen. initView must
 * run before initData, because initData hands the WebView and loading view found in initView to
 * TencentTbsUtils.initWebView. The session cookie from MyApplication goes to that helper along
 * with the URL. onDestroy detaches and destroys the WebView before the base class tears down the
 * activity.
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
 * 技术能人界面
 */

public class TepersonActivity extends BaseActivity  implements View.OnClickListener{
    private WebView webView;
    private View loading_view;
    private TextView tv_centertitle;
    private ImageView iv_back;




    @Override
    public void initView(){
        iv_back=findViewById(R.id.iv_back);
        webView=findViewById(R.id.webView);
        loading_view=findViewById(R.id.loading_view);
       tv_centertitle=findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("技术能人");
    }


    @Override
    public void initListener(){
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData(){
        String url="http://service.example:10086/yt_apple_bigdata/f/gxtapp/technologyMapAndroid";
        Map<String,String> map=new HashMap<>();
        // The cookie held by MyApplication is put under the key "cookie", and the map goes to the
        // helper with the WebView and loading view.
        map.put("cookie",((MyApplication)getApplication()).getCookie());
        TencentTbsUtils.initWebView(webView,url,map,loading_view,this);
    }

    @Override
    public void onClick(View v){
        // Any click closes the screen, because the back icon is the only view given this listener;
        // pre_in/pre_out replace the default exit transition.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }


    @Override
    protected int getLayoutResId() {
        // The activity_salemessage layout is reused here, so it must contain every id looked up in
        // initView.
        return R.layout.activity_salemessage;
    }

    @Override
    public void onDestroy(){
        if (webView != null) {
            // The WebView is removed from its parent before it is freed and destroyed; setting the
            // field to null makes the guard skip all of this on a second call.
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
