/*
 * Shows a user's records as a paged list with pull-to-refresh, load-more, and edit or delete from
 * a popup on each row. initData always requests page 1 and replaces the list, and fillData
 * requests later pages and appends them. refresh resets the page counter and bumps a generation
 * number so that load-more replies started before the refresh are ignored. Tapping a row copies
 * its fields into fields of this activity, which openActivity passes to AddSpalActivity for
 * editing and delete uses for the id. After a successful save there, onRestart sees the
 * application's save mark and reloads.
 */
package com.melvoto.yantai.activity.tissuactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.SpalAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.SaplBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaplListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    private SpalAdapter adapter;
    private List<SaplBean.ListBean> sap = new ArrayList<>();
    /**
     * Row actions for the popup. The chosen action is matched by its text in onItemClick, so these
     * strings and the comparisons must stay the same.
     */
    private String[] type = {"修改", "删除"};
    /**
     * Snapshot of the most recently tapped row, read later by openActivity and delete.
     */
    private String itemId, userId, variety, number, price, acreage, level, spec, count, remarks;
    /**
     * pageNo is the next page to request and starts at 2 because initData loads page 1. pageIndex
     * is the page fillData is fetching, and totalPageCount is derived from the server count.
     */
    private int pageIndex, totalPageCount, pageNo = 2;
    /**
     * Incremented by each refresh. fillData captures it so it can detect that a refresh happened
     * while its request was in flight.
     */
    private int loadGeneration;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("组培与种苗企业信息");
        btn_add.setText("添加");

        UiUtils.setInvisibleViews(btn_add);

        // This initial userId is the one the add button passes on. onItemClick overwrites it with
        // the tapped row's userInfo.id.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // The adapter reads sap directly, so every change to sap is followed by
        // notifyDataSetChanged.
        adapter = new SpalAdapter(this, sap);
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
                // Post-increment example: after a refresh pageNo is 2, so the first load-more
                // requests page 2 and leaves pageNo at 3, and the next requests page 3. pageNo is
                // advanced even when no request follows, and only refresh resets it.
                pageIndex = pageNo++;
                // fillData runs only when AddSelfUtils.getAddSelf accepts pageIndex against
                // totalPageCount.
                if (AddSelfUtils.getAddSelf(pageIndex, totalPageCount))
                    fillData();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when AddSpalActivity.save has stored the success mark, so returning from a
        // cancelled edit does not refetch.
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark()))
            refresh();
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("userInfo.id", userId);

        OkgoUtils.getInstance().getData("a/company/culture/userlistData", map, SaplBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object mBean) {
                // The refresh header is closed on every response, covering both the first load and
                // a pull-to-refresh.
                refreshLayout.refreshComplete();
                SaplBean bean = (SaplBean) mBean;
                int count = bean.count;
                // A total of zero hides the whole list area. Otherwise page 1 replaces the current
                // contents, which drops any pages appended earlier.
                if (count == 0)
                    refreshLayout.setVisibility(View.GONE);
                else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    sap.clear();
                    totalPageCount = PageCountUtils.getCount(count);
                    sap.addAll(bean.list);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //加载更多
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageIndex + "");
        map.put("pageSize", "10");
        map.put("userInfo.id", userId);

        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/company/culture/userlistData", map, SaplBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object mBean) {
                // Example: page 3 is loading with generation 0 when the user pulls to refresh, so
                // loadGeneration becomes 1. The late page 3 reply still carries 0 and is dropped,
                // so it is not appended to the fresh page 1.
                if (generation != loadGeneration)
                    return;
                SaplBean bean = (SaplBean) mBean;
                sap.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        pageNo = 2;
        // The generation is bumped before initData so that any append already in flight is invalid
        // before the new page 1 arrives.
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_add:
                Intent addspal = new Intent(this, AddSpalActivity.class);
                // Only userId is passed, so AddSpalActivity opens with an empty form and a null
                // itemId.
                addspal.putExtra("userId", userId);
                startActivity(addspal);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row's values are copied into fields because the popup and dialog callbacks run later
        // and read them from there.
        itemId = sap.get(position).id;//获取当前条目的id
        userId = sap.get(position).userInfo.id;//获取当前用户的id
        variety = sap.get(position).variety;//获取品种
        number = sap.get(position).varietyNumber;//获取数量
        price = sap.get(position).price;//获取售价
        acreage = sap.get(position).acreage;//获取面积
        level = sap.get(position).cultureLevel;//获取等级
        spec = sap.get(position).spec;//获取规格
        count = sap.get(position).nurseryCount;//获取苗圃数量
        remarks = sap.get(position).remarks;//获取备注

        PopupUtils.getInstance().getData(SaplListActivity.this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int pos, String text) {
                if (text.equals("修改")) {
                    openActivity(AddSpalActivity.class); //跳转修改
                } else if (text.equals("删除")) {
                    // Deletion goes ahead only when the stored session "remarks" value equals
                    // "caiji". A missing value defaults to "" and is refused.
                    String type = (String) SpUtils.get("session", "remarks", "");
                    if (!type.equals("caiji")) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                        return;
                    }
                    DialogUtils.getInstance().getMessage(SaplListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            // delete uses the itemId captured when the row was tapped.
                            delete();//删除
                        }
                    });
                }
            }
        });

    }

    //删除
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/company/culture/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object mBean) {
                DeleteBean bean = (DeleteBean) mBean;
                // A successful delete reloads from page 1 instead of removing the row locally.
                if (bean.status)
                    refresh();
                else
                    ToastUtils.show(SaplListActivity.this, bean.message);
            }
        });
    }

    /**
     * The extra keys here must match those AddSpalActivity.initView and initData read, or the edit
     * form opens with blank fields.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("itemId", itemId);
        intent.putExtra("userId", userId);
        intent.putExtra("variety", variety);
        intent.putExtra("number", number);
        intent.putExtra("price", price);
        intent.putExtra("acreage", acreage);
        intent.putExtra("level", level);
        intent.putExtra("spec", spec);
        intent.putExtra("count", count);
        intent.putExtra("remarks", remarks);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_spal;
    }
}
