/*
 * Market-price tab that combines a WebView chart with a list of price entries for the fixed area
 * id 3706. initView binds the views and shows today's month-day. initListener loads the chart page
 * and attaches a DynamicAdapter backed by the dynamic list. initData fetches entries into that
 * same list, and tapping the landscape icon opens MarketActivity. The response callback notifies
 * the adapter, so initListener must have run before a response arrives.
 */
package com.melvoto.yantai.pricetabfragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.WebUtils;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.MarketActivity;
import com.melvoto.yantai.adapter.DynamicAdapter;
import com.melvoto.yantai.bean.DynamicBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: MarketTabFragment
 * Description: 市场行情
 */
public class MarketTabFragment extends BaseFragment implements View.OnClickListener{


    private WebView webView;
    private View loading_view;


    private TextView tv_date;
    private ImageView iv_landscape;
    private MyListView lv_listview;
    /**
     * Shared backing list: the adapter reads it directly, so it is refilled in place rather than
     * replaced.
     */
    private List<DynamicBean.DataBean> dynamic =new ArrayList<>();
    private DynamicAdapter adapter;
    private LinearLayout ll_empty;
    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_market);
        webView = (WebView) view.findViewById(R.id.webView);
        loading_view = view.findViewById(R.id.loading_view);
        lv_listview = (MyListView) view.findViewById(R.id.lv_listview);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        iv_landscape = (ImageView) view.findViewById(R.id.iv_landscape);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        // Shows today's date in month-day form using the "MM-dd" pattern.
        tv_date.setText(DateUtils.getTimes("MM-dd"));
        return view;
    }

    @Override
    protected void initListener() {

        iv_landscape.setOnClickListener(this);
        lv_listview.setFocusable(false);
        // A zero divider height removes the gaps between rows.
        lv_listview.setDividerHeight(0);

        // The chart URL and the request in initData both use type market and area 3706, so the two
        // views show the same area.
        WebUtils.initWebViewSettings(webView,"http://pricedata.example:10086/yt_apple_bigdata/f/gxtapp/forecast?type=market&area.id=3706",loading_view);
        adapter = new DynamicAdapter(context, dynamic);
        lv_listview.setAdapter(adapter);
    }

    @Override
    public void initData() {

        Map<String,String> data = new HashMap<>();
        data.put("type","market");
        data.put("id","3706");
        // The response arrives as Object and is cast back to the class passed in, DynamicBean.
        OkgosUtils.getInstance().getData("f/gxtapp/price/getPriceDetailData", data, DynamicBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DynamicBean info = ((DynamicBean) response);
                // Null or empty data shows the empty placeholder and leaves the previous list
                // contents unchanged.
                if (info.data==null||info.data.size()==0){
                    lv_listview.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    lv_listview.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // clear followed by addAll keeps the adapter's list reference valid;
                    // notifyDataSetChanged then redraws the rows.
                    dynamic.clear();
                    dynamic.addAll(info.data);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }



    @Override
    public void onClick(View v) {
        startActivity(new Intent(context,MarketActivity.class));
    }

    @Override
    public void onDestroy() {
        // WebView teardown: detach, free, destroy, then null so the block runs only once.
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
