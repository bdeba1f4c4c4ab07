/*
 * Lists "photography" items from the listData endpoint with pull-to-refresh and paged loading, and
 * opens a detail screen for a tapped row. initData fetches page 1 and replaces news; refresh
 * resets pageNo, bumps loadGeneration and calls initData; the load-more listener moves pageNo
 * forward and lets fillData append later pages. MoGraphyAdapter and onItemClick both read news,
 * and the generation counter keeps a load-more reply that arrives after a refresh from being
 * appended.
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
import com.melvoto.yantai.adapter.MoGraphyAdapter;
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
 * 果树摄影界面
 */
public class FruitGraphyTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private List<MoreNewsBean.DataBean.ListBean> news = new ArrayList<>();
    private MoGraphyAdapter adapter;
    /**
     * The next page for load-more; it starts at 2 since page 1 comes from initData.
     */
    private int pageNo = 2;
    /**
     * Computed from the total item count in the page-1 reply; it is 0 before that reply arrives.
     */
    private int totalPageCount;
    private int currentPage;
    /**
     * Bumped by refresh and compared in fillData's callback to drop replies to requests made
     * before the refresh.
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

        adapter = new MoGraphyAdapter(context, news);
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
                // Post-increment: currentPage takes the old value, so the first load-more asks for
                // page 2 and leaves pageNo at 3.
                currentPage = pageNo++;

                //调用是否继续加载数据方法
                if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
                    // Runs only when AddSelfUtils accepts currentPage against totalPageCount;
                    // pageNo has already advanced even if nothing is fetched.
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
        params.put("type", "photography");
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData", params, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {

                //刷新完成
                refreshLayout.refreshComplete();

                //对于刷新来说,我们希望的是将页面还原到最新,所以我们将数据清掉,以新的为主
                MoreNewsBean bean = (MoreNewsBean) response;
                // With no items the whole refresh layout is hidden; refreshComplete has already
                // run above, so the pull header resets in this case too.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // The list is replaced only when the reply arrives, so the previous rows stay
                    // on screen until then.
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

    /*
     * 加载更多数据用
     * */
    private void fillData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", currentPage + "");
        // The counter is captured at request time, so a refresh that happens before the reply
        // makes the two values differ.
        final int generation = loadGeneration;
        params.put("pageSize", "10");
        params.put("type", "photography");
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData", params, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Example: a page-4 request captures 2, a refresh moves the counter to 3, and the
                // page-4 rows are discarded instead of following the new page 1.
                if (generation != loadGeneration) {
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
        // Reset to 2 because initData refetches page 1; the next load-more requests page 2.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        // position indexes news directly; the extras "title", "content" and "img" carry the row's
        // title, content and photo.
        intent.putExtra("title", news.get(position).title);
        intent.putExtra("content", news.get(position).content);
        intent.putExtra("img", news.get(position).photo);
        startActivity(intent);

        //设置activity切换动画
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
