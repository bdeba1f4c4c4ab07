/*
 * Price-analysis tab that only hosts a WebView. initView inflates the layout and finds the WebView
 * and its loading view. initListener hands both to WebUtils along with the fixed analysis page
 * URL, and onDestroy tears the WebView down. initData is empty, so this tab sends no requests of
 * its own.
 */
package com.melvoto.yantai.pricetabfragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvoto.baselibrary.utils.WebUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.MarketActivity;
import com.melvoto.yantai.bean.DynamicBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: AnalysisTabFragment
 * Description: 价格分析
 */
public class AnalysisTabFragment extends BaseFragment implements View.OnClickListener{


    private View loading_view;
    private WebView webView;
    private List<DynamicBean.DataBean> dynamic =new ArrayList<>();

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_analysis);
        webView = (WebView) view.findViewById(R.id.webView);
        loading_view = view.findViewById(R.id.loading_view);
        return view;
    }

    @Override
    protected void initListener() {

        // The URL carries no area parameter, so this page does not change with the area chosen on
        // the origin tab.
        WebUtils.initWebViewSettings(webView,"http://pricedata.example:10086/yt_apple_bigdata/f/gxtapp/priceAnalysis",loading_view);


    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        startActivity(new Intent(context, MarketActivity.class));
    }

    @Override
    public void onDestroy() {
        // Detach from the parent before destroying, then null the field so a repeated call skips
        // this block.
        if(webView!=null){
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }

}
