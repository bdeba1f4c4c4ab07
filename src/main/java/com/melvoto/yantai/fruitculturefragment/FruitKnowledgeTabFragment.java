/*
 * Presents "knowledge" items from the listData endpoint as a pull-to-refresh list with paged
 * loading, opening a detail screen when a row is tapped. initData requests page 1 and replaces
 * news; refresh rewinds pageNo, bumps refreshGeneration and calls initData; load-more advances
 * pageNo and calls fillData, which appends a page. The adapter and the click handler share news,
 * and refreshGeneration keeps a load-more reply that returns after a refresh from being appended.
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

/**
 * 果树知识界面
 */
public class FruitKnowledgeTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private List<MoreNewsBean.DataBean.ListBean> news = new ArrayList<>();
    private MoNewsAdapter adapter;
    /**
     * The page that load-more requests next; it begins at 2 because initData covers page 1.
     */
    private int pageNo = 2;
    /**
     * Set from the total count in the page-1 reply; it stays 0 until that reply is handled.
     */
    private int totalPageCount;
    private int currentPage;
    /**
     * Incremented by refresh and compared in fillData's callback, so replies to requests sent
     * before a refresh are ignored.
     */
    private int refreshGeneration;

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
                // Post-increment: the first load-more requests page 2 and moves pageNo to 3.
                currentPage = pageNo++;

                //调用是否继续加载数据方法
                if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
                    // Fetches only when AddSelfUtils accepts currentPage against totalPageCount;
                    // pageNo is advanced regardless.
                    fillData();
                }
            }
        });
    }

    /*
     *请求网络资源
     * */
    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("type", "knowledge");
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData", params, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                //刷新完成
                refreshLayout.refreshComplete();

                //对于刷新来说,我们希望的是将页面还原到最新,所以我们将数据清掉,以新的为主
                MoreNewsBean bean = (MoreNewsBean) response;
                // A zero total hides the list and its pull header; refreshComplete was called
                // first, so the header is reset either way.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Old rows are cleared only when new data arrives, so they stay visible during
                    // the request.
                    news.clear();
                    //计算总页数
                    totalPageCount = PageCountUtils.getCount(bean.data.count);

                    //将数据加进去
                    news.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 加载更多数据用
     */
    private void fillData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", currentPage + "");
        params.put("pageSize", "10");
        params.put("type", "knowledge");
        // The counter is snapshotted when the request is sent; a refresh before the reply arrives
        // changes it and voids this request.
        final int generation = refreshGeneration;
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData", params, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Example: a page-2 request captures 5, a pull-to-refresh moves the counter to 6,
                // and the page-2 reply is skipped so that stale rows do not follow the fresh page
                // 1.
                if (generation != refreshGeneration) {
                    return;
                }
                //直接添加数据
                MoreNewsBean bean = (MoreNewsBean) response;
                news.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void refresh() {
        // Rewound to 2 because initData reloads page 1; the next load-more then fetches page 2.
        pageNo = 2;
        refreshGeneration++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        // position indexes news directly; the row's title, content and photo are passed under the
        // extras "title", "content" and "img".
        intent.putExtra("title", news.get(position).title);
        intent.putExtra("content", news.get(position).content);
        intent.putExtra("img", news.get(position).photo);

        startActivity(intent);
        //设置activity切换动画（跳转特效）
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
