/*
 * Shows a pull-to-refresh, paged list of "communication" items fetched from the listData endpoint,
 * and opens a detail screen for a tapped row. initData loads page 1 and replaces the list; the
 * refresh listener resets paging and calls initData again; the load-more listener requests later
 * pages through fillData, which appends them. The adapter and the click handler share news, and
 * loadGeneration lets a refresh invalidate load-more requests that are still in flight.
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
 * 果树文化交流界面
 */
public class FruitCultureTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private List<MoreNewsBean.DataBean.ListBean> news = new ArrayList<>();
    private MoNewsAdapter adapter;
    /**
     * The next page that load-more will request; it starts at 2 because initData has already
     * fetched page 1.
     */
    private int pageNo = 2;
    /**
     * Incremented on each refresh; fillData captures it so that it can recognise responses to
     * requests made before a refresh.
     */
    private int loadGeneration;
    /**
     * Derived from the total item count in the page-1 response; it stays 0 until that response
     * arrives.
     */
    private int totalPageCount;
    private int currentPage;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_morenews);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        return view;
    }

    /**
     * 控件的各种监听器与事件
     */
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
                // Post-increment: the first load-more requests page 2 and leaves pageNo at 3.
                currentPage = pageNo++;
                //调用是否继续加载数据方法

                if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
                    // The request is sent only when AddSelfUtils accepts currentPage against
                    // totalPageCount; pageNo advances either way.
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
        params.put("type", "communication");
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData", params, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                //刷新完成
                refreshLayout.refreshComplete();

                //对于刷新来说,我们希望的是将页面还原到最新,所以我们将数据清掉,以新的为主
                MoreNewsBean bean = (MoreNewsBean) response;
                // A zero total hides the whole list, pull header included; refreshComplete has
                // already run, so the header is reset in both branches.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);//如果数据为空则隐藏界面，获取不到数据就不应该显示
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);//如果数据不为空则显示界面
                    // Cleared only once the reply arrives, so the old rows stay visible while the
                    // request runs.
                    news.clear();
                    //计算总页数，从而知道总页数尽头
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
        params.put("type", "communication");
        // Captured before sending; if refresh runs before the reply arrives, the counter moves on
        // and the reply is dropped.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("f/gxtapp/mainIndex/listData", params, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Example: a page-3 request captures 0, the user refreshes and the counter becomes
                // 1, and the page-3 reply is ignored so it cannot land after the fresh page 1.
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
        // Reset to 2 because initData reloads page 1; the next load-more then asks for page 2.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        // position indexes news directly; the row's title, content and photo travel to the detail
        // screen as the extras "title", "content" and "img".
        intent.putExtra("title", news.get(position).title);
        intent.putExtra("content", news.get(position).content);
        intent.putExtra("img", news.get(position).photo);
        startActivity(intent);

        //设置activity切换动画
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
