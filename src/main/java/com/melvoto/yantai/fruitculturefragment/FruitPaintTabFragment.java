/*
 * Shows a paged, pull-to-refresh list of items of type drawNews and opens a detail screen when a
 * row is tapped. initData loads page one and replaces the list. Reaching the list end runs the
 * load-more listener, which passes the next page number through field i to fillData, and fillData
 * appends that page. The news list is shared by the adapter and the tap handler. refresh resets
 * the page counter and bumps loadGeneration, so append replies from before the refresh are
 * dropped.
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

public class FruitPaintTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter: initData replaces its contents, fillData appends to
     * it, and each then calls notifyDataSetChanged so the rows follow.
     */
    private List<MoreNewsBean.DataBean.ListBean> news = new ArrayList<>();
    private MoNewsAdapter adapter;
    /**
     * Page number handed from onLoadMore to fillData, which reads it when building the request.
     */
    private int i;
    /**
     * Next page to request; page one comes from initData, so appending starts at two.
     */
    private int pageNo = 2;
    private int totalPageCount;
    /**
     * Bumped on every refresh; fillData captures it so a reply can be matched to the list it was
     * meant for.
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
                // i takes the current page, and pageNo advances whether or not a fetch follows.
                // First call: i=2, pageNo=3.
                i = pageNo++;
                // totalPageCount is set only by initData; AddSelfUtils compares it with i to
                // decide whether page i is fetched.
                boolean isAdd = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (isAdd) {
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
        map.put("type","drawNews");
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData",map,MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();
                MoreNewsBean bean= (MoreNewsBean) response;
                // A zero total hides the whole list area, and the rows already in news are left as
                // they were.
                if (bean.data.count ==0){
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    news.clear();
                    // The page count is derived from the server total and limits later load-more
                    // calls.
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
        // Captured when the request is sent, so the callback can compare it with the value current
        // when the reply arrives.
        final int requestGeneration = loadGeneration;
        map.put("pageSize","10");
        map.put("type","drawNews");
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData",map,MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // A refresh ran while this page was in flight. Appending it now would mix an old
                // page into the fresh list, so the reply is dropped.
                if (requestGeneration != loadGeneration) {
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
        // The increment comes before initData, so any fillData reply still pending is ignored.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(context,NewsDetailsActivity.class);
        // position indexes news directly, so the adapter rows must stay in the same order as the
        // list.
        intent.putExtra("title",news.get(position).title);
        intent.putExtra("content",news.get(position).content);
        intent.putExtra("img",news.get(position).photo);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }
}
