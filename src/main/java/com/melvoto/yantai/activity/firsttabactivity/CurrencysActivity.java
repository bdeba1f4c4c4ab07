/*
 * Paged list with a fixed title, loaded from a/gxtapp/policyNews/listData ten rows per page with
 * no type filter. Page 1 comes from initData and replaces the list, load-more pages come from
 * fillData and are appended, and refresh resets paging and raises loadGeneration so page replies
 * requested before the refresh are dropped. A tapped row opens NewsDetailsActivity with its title,
 * content and photo, using CurrencyAdapter and the activity_morenews layout.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.yantaiactivity.NewsDetailsActivity;
import com.melvoto.yantai.adapter.CurrencyAdapter;
import com.melvoto.yantai.bean.CurrencyBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//三农政策
public class CurrencysActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

    private TextView tv_centertitle;
    private ImageView iv_back;
    private ListViewUtils lv_listview;
    /**
     * The adapter holds this same list, so replies change it in place and then notify the adapter.
     */
    private List<CurrencyBean.DataBean.ListBean> currency=new ArrayList<>();
    private CurrencyAdapter adapter;
    /**
     * pageNo is the next page for load-more; it starts at 2 since page 1 is loaded by initData.
     */
    private int currentPage,pageNo=2,totalPageCount;
    /**
     * Raised by refresh and compared in fillData's callback.
     */
    private int loadGeneration;
    private RefreshLayout refreshLayout;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        /**
         * 设置顶部下拉刷新头
         */
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("三农政策");
    }

    @Override
    public void initListener(){
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new CurrencyAdapter(this, currency);
        lv_listview.setAdapter(adapter);

        /**
         * 下拉刷新
         */
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        /**
         * 上拉加载
         */
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: the first scroll to the end requests page 2 and sets pageNo to 3.
                currentPage = pageNo++;
                // Whether page currentPage is fetched is decided by AddSelfUtils with
                // totalPageCount.
                boolean self = AddSelfUtils.getAddSelf(currentPage, totalPageCount);
                if (self) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<String,String>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        OkgoUtils.getInstance().getData("a/gxtapp/policyNews/listData", map, CurrencyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Called before reading the reply so the refresh header closes on every response.
                refreshLayout.refreshComplete();
                CurrencyBean agriculture= (CurrencyBean) o;
                // Zero rows hides the refresh layout and keeps the previous totalPageCount.
                if (agriculture.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Cleared just before the new page 1 is added, so reloading never shows rows
                    // twice.
                    currency.clear();
                    totalPageCount= PageCountUtils.getCount(agriculture.data.count);
                     currency.addAll(agriculture.data.list);
                     adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        Map<String,String> map=new HashMap<String,String>();
        map.put("pageNo",currentPage+"");
        map.put("pageSize","10");
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/gxtapp/policyNews/listData", map, CurrencyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // A refresh happened after this page was requested, so its rows would land after a
                // rebuilt list out of order; the reply is ignored.
                if (generation != loadGeneration) {
                    return;
                }
                CurrencyBean currencyBean= (CurrencyBean) o;
                currency.addAll(currencyBean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // The next load-more asks for page 2 again.
        pageNo=2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View view){
        // Only iv_back uses this listener, so a click here simply closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(this,NewsDetailsActivity.class);
        intent.putExtra("title", currency.get(i).title);
        intent.putExtra("content", currency.get(i).content);
        intent.putExtra("img", currency.get(i).photo);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_morenews;
    }

}
