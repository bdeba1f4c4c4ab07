/*
 * Shows a paged, pull-to-refresh list of lessons from a/lesson/listData and opens a video screen
 * for a tapped row. initData loads page 1 and replaces the list, the load-more listener requests
 * later pages through fillData and appends them, and refresh resets paging and restarts from
 * initData. expertSeminar is the one list shared by the adapter, both callbacks and the click
 * handler. pageNo, totalPageCount and loadGeneration coordinate paging across those paths.
 */
package com.melvoto.yantai.activity.yantaiactivity;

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
import com.melvoto.yantai.activity.firsttabactivity.PlayVideoActivity;
import com.melvoto.yantai.adapter.ExpertSeminarAdapter;
import com.melvoto.yantai.bean.ExpertSeminarBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechnologyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list for the adapter. Positions delivered to onItemClick index straight into it.
     */
    private List<ExpertSeminarBean.DataBean.ListBean> expertSeminar = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("技术指导");
    }

    private ExpertSeminarAdapter adapter;

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // The adapter gets the same list instance that the callbacks clear and fill, so
        // notifyDataSetChanged is all that is needed after each change.
        adapter = new ExpertSeminarAdapter(TechnologyActivity.this, expertSeminar);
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
                // This is a post-increment: i takes the current page and pageNo moves on. With the
                // starting pageNo of 2, the first load-more asks for page 2 and the next for page
                // 3. AddSelfUtils decides from i and totalPageCount whether a request is made.
                i = pageNo++;
                boolean isanddata = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (isanddata) {
                    fillData();
                }

            }
        });
    }

    @Override
    protected void initData() {
        // A loading indicator is shown first. This path always requests page 1 with 10 items,
        // whatever pageNo holds.
        LoadingUtils.show(TechnologyActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        OkgoUtils.getInstance().getData("a/lesson/listData", params, ExpertSeminarBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The refresh header is completed before the status check, so it stops even when
                // status is false.
                refreshLayout.refreshComplete();
                ExpertSeminarBean expertSeminarBean = (ExpertSeminarBean) response;
                if (expertSeminarBean.status) {
                    // A total count of zero hides the whole refresh area. Otherwise page 1
                    // replaces the list, and totalPageCount is derived from the total count for
                    // the load-more check.
                    if (expertSeminarBean.data.count == 0) {
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        expertSeminar.clear();
                        totalPageCount = PageCountUtils.getCount(expertSeminarBean.data.count);
                        expertSeminar.addAll(expertSeminarBean.data.list);
                        adapter.notifyDataSetChanged();
                    }

                }


            }
        });
    }

    private int totalPageCount;
    /**
     * Next page for load-more. It starts at 2 because initData already fetched page 1.
     */
    private int pageNo = 2;
    /**
     * Bumped on each refresh. fillData captures it, so a page response that arrives after a
     * refresh is dropped rather than appended to the new page 1.
     */
    private int loadGeneration;
    /**
     * Page number handed from the load-more listener to fillData through this field.
     */
    private int i;

    private void fillData() {
        Map<String, String> listParams = new HashMap<>();
        listParams.put("pageNo", i + "");
        listParams.put("pageSize", "10");
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/lesson/listData", listParams, ExpertSeminarBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                ExpertSeminarBean expertSeminarBean = (ExpertSeminarBean) response;
                // Later pages are appended only when status is true and a list came back.
                if (expertSeminarBean.status && expertSeminarBean.data != null
                        && expertSeminarBean.data.list != null) {
                    expertSeminar.addAll(expertSeminarBean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void refresh() {
        // pageNo is reset and loadGeneration bumped before initData runs. This way the next
        // load-more starts again at page 2 and older page responses are ignored.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(TechnologyActivity.this, PlayVideoActivity.class);
        // The tapped position indexes expertSeminar directly. That row's video path, title,
        // creation date and summary are passed as extras.
        intent.putExtra("videoPath", expertSeminar.get(position).videoPath);
        intent.putExtra("title", expertSeminar.get(position).title);
        intent.putExtra("date", expertSeminar.get(position).createDate);
        intent.putExtra("summary", expertSeminar.get(position).summary);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
