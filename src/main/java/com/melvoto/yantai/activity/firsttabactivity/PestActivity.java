/*
 * Lists pesticide price records in a pull-to-refresh list with live keyword search and paged
 * loading. Typing in the search box, pulling down, and clearing the box all go through refresh(),
 * which resets paging, advances searchGen and reloads page 1 through initData(). Scrolling to the
 * bottom asks fillData() for the next page. Both requests capture searchGen when sent and drop
 * their response if it has changed since, so results for an older keyword never land in the shared
 * pe list that backs the adapter.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.PeAdapter;
import com.melvoto.yantai.bean.PeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//农药鉴真
public class PestActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the adapter sees each change.
     */
    private List<PeBean.DataBean.ListBean> pe;
    private PeAdapter adapter;
    /**
     * Next page to request on load-more; starts at 2 because initData always fetches page 1
     * itself.
     */
    private int pageNo = 2;
    private String key = "";
    /**
     * Page count taken from the last successful page-1 response; load-more checks each page number
     * against it.
     */
    private int totalPageCount;
    /**
     * Page number handed from the load-more listener to fillData.
     */
    private int i;
    /**
     * Advanced on every refresh, so a load-more response started before it is ignored.
     */
    private int searchGen;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        pe = new ArrayList<>();

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("农药鉴真");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        adapter = new PeAdapter(this, pe);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new MyTextWatcher() {//根据输入框改变内容，进行实时搜索
            @Override
            protected void onAfterTextChanged() {
                // Trimmed so leading or trailing spaces alone do not change the query; every edit
                // starts a fresh page-1 search.
                key = et_search.getText().toString().trim();
                refresh();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: with pageNo at 2 after a refresh, the first load-more sends page
                // 2 and leaves pageNo at 3, and the next sends 3. pageNo advances even when the
                // check below rejects the page.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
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
        map.put("keyWord", key);
        final int gen = searchGen;
        OkgoUtils.getInstance().getData("a/gxtapp/pesticidesPrice/listData", map, PeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                // Runs before the staleness check so the refresh header stops even when the
                // response is discarded.
                refreshLayout.refreshComplete();
                if (gen != searchGen) {
                    return;
                }
                PeBean peBean = (PeBean) t;
                if (peBean.status){
                    // A zero count hides the whole refresh layout instead of showing an empty
                    // list; a later non-zero result makes it visible again.
                    if (peBean.data.count==0){
                        refreshLayout.setVisibility(View.GONE);
                    }else{
                        refreshLayout.setVisibility(View.VISIBLE);
                        // Cleared only here, once a fresh page 1 has arrived, so the old rows stay
                        // on screen while the request is in flight.
                        pe.clear();
                        totalPageCount = PageCountUtils.getCount(peBean.data.count);
                        pe.addAll(peBean.data.list);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    ToastUtils.show(PestActivity.this,"查无此品!");
                }



            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + i);
        map.put("pageSize", "10");
        map.put("keyWord", key);
        final int gen = searchGen;
        OkgoUtils.getInstance().getData("a/gxtapp/pesticidesPrice/listData", map, PeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                if (gen != searchGen) {
                    return;
                }
                PeBean peBean = (PeBean) t;
                // Appends without checking status or count; the new page goes after the rows
                // already shown.
                pe.addAll(peBean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Reset here so the first load-more after this search starts at page 2 again.
        pageNo = 2;
        searchGen++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_delete:
                // Clearing the text fires the text watcher, which runs a search with an empty key.
                et_search.setText("");
                break;
        }
    }
}
