/*
 * Shows a paged list of registered users titled "在线人数", with pull-to-refresh and load-more sharing
 * one data list bound to DatasAdapter. initData loads page 1 and replaces the list, and load-more
 * appends pages 2, 3 and so on through fillData. refresh resets the page counter and bumps
 * loadGeneration, so load-more responses that arrive after a refresh are dropped rather than
 * appended to the new list.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.view.View;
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
import com.melvoto.yantai.adapter.DatasAdapter;
import com.melvoto.yantai.bean.DatasBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private List<DatasBean.ListBean> data = new ArrayList<>();
    private DatasAdapter adapter;
    private RefreshLayout refreshLayout;
    private int totalPageCount;
    /**
     * Next page number for load-more; it starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Bumped by refresh; fillData captures it so replies from before a refresh can be recognised
     * as stale.
     */
    private int loadGeneration;
    /**
     * Page number chosen by the current load-more; fillData reads it while building the request,
     * before the next load-more can change it.
     */
    private int i;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(PeopleActivity.this));
        tv_centertitle.setText("在线人数");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        adapter = new DatasAdapter(PeopleActivity.this, data);
        lv_listview.setAdapter(adapter);

        //刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //加载更多
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: the first load-more asks for page 2 and leaves pageNo at 3. The
                // counter advances even when AddSelfUtils returns false and no request is sent.
                i = pageNo++;
                boolean addSelf = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (addSelf) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        OkgoUtils.getInstance().getData("a/gxtapp/register/listData", map, DatasBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                DatasBean bean = (DatasBean) o;
                // A count of 0 hides the list but does not clear data, so old rows stay in the
                // adapter while hidden.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    //先清空集合里的数据
                    data.clear();
                    //刚开始总页数
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    // Runs after data.clear and the total page count update, so a refresh replaces
                    // the rows instead of appending page 1 again.
                    data.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + i);
        map.put("pageSize", "10");
        // Example: a load-more is sent with generation 0, the user refreshes (loadGeneration
        // becomes 1), and the late reply is then ignored at the check below.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/register/listData", map, DatasBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (generation != loadGeneration) {
                    return;
                }
                DatasBean bean = (DatasBean) o;
                data.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Reset before initData so the next load-more asks for page 2 again, matching the fresh
        // page 1.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }
}
