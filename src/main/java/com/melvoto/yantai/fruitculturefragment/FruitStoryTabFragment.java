/*
 * Shows a paged, pull-to-refresh list of items of type storyNews and opens a detail screen on tap.
 * initData fetches page one, replaces the shared news list and records the page count. The
 * load-more listener then sends each later page number through field i to fillData, which appends
 * the returned rows. refresh rewinds paging and bumps loadGeneration, so append replies issued
 * before the refresh are discarded and cannot land in the reloaded list.
 */
package com.melvoto.yantai.fruitculturefragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.yantaiactivity.NewsDetailsActivity;
import com.melvoto.yantai.adapter.MoNewsAdapter;
import com.melvoto.yantai.bean.MoreNewsBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FruitStoryTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Single list shared by the adapter and onItemClick; it is cleared only in initData, when the
     * server total is non-zero.
     */
    private List<MoreNewsBean.DataBean.ListBean> news = new ArrayList<>();
    private MoNewsAdapter adapter;
    /**
     * Carries the page number from onLoadMore to fillData.
     */
    private int i;
    /**
     * Next page to request; starts at two because page one is always loaded by initData.
     */
    private int pageNo = 2;
    /**
     * Set from the server total in initData; it stays zero until the first successful load.
     */
    private int totalPageCount;
    /**
     * Counts refreshes; fillData compares a captured copy with it to reject stale replies.
     */
    private int loadGeneration;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_morenews);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        return view;
    }

    @Override
    protected void initListener() {
        lv_listview.setOnItemClickListener(this);
        adapter = new MoNewsAdapter(context, news);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // i takes the page to request and pageNo advances by one once it is requested.
                // First call: i=2, pageNo=3.
                i = pageNo;
                // The check uses the page count from the latest initData reply.
                boolean isAdd = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (isAdd) {
                    // pageNo moves on only when a fetch is actually made, so a rejected call asks
                    // for the same page again next time.
                    pageNo++;
                    fillData();
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("type","storyNews");
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData",map,MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();
                MoreNewsBean bean= (MoreNewsBean) response;

                // An empty result hides the list area instead of showing empty rows, and the old
                // rows stay in news.
                if (bean.data.count ==0){
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    news.clear();
                    // Recomputed on every full reload so paging follows the current server total.
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    news.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void fillData() {
        Map<String,String> map=new HashMap<>();
        map.put("pageNo", i+"");
        map.put("pageSize","10");
        map.put("type","storyNews");
        // Snapshot of the refresh counter at send time.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData",map,MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // A refresh happened after this request was sent, so its rows belong to the old
                // list and are not appended.
                if (generation != loadGeneration) {
                    return;
                }
                MoreNewsBean bean= (MoreNewsBean) response;
                news.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //刷新的方法
    private void refresh() {
        // Rewind paging before reloading; the increment makes any append still in flight be
        // ignored.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(context,NewsDetailsActivity.class);
        // The tapped row's title, content and photo are passed as extras under the keys title,
        // content and img.
        intent.putExtra("title",news.get(position).title);
        intent.putExtra("content",news.get(position).content);
        intent.putExtra("img",news.get(position).photo);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }
}
