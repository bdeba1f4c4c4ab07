/*
 * Searchable list of company records, each request also sending the status "待处理", paged with
 * pull-to-refresh and load-more, that opens a company detail screen on tap. Every edit of the
 * search box trims the text into key and calls refresh, which resets paging, bumps loadGeneration
 * and reloads page 1 through initData. Both initData and fillData capture the generation when they
 * send and ignore a response whose generation is no longer current, so only results for the latest
 * key and the latest reload reach the list. onRestart reloads when the app-wide save mark is "成功",
 * and a non-empty first page clears that mark.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.BodyAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.BodyBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainbodyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    private BodyAdapter adapter;
    private List<BodyBean.ListBean> body = new ArrayList<>();
    /**
     * Trimmed search text sent as companyInfo.enterpriseName; it stays empty until the user types.
     */
    private String key = "";
    /**
     * Next load-more page; it is 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Bumped by every refresh, including each search edit; each request compares its captured copy
     * against this value.
     */
    private int loadGeneration;
    private int loadPage;
    private int totalPageCount;
    /**
     * Per-click values copied from the tapped row's companyInfo before being sent as extras.
     */
    private String infoId, enterpriseName, area, address, nature, person, phone, money, number;
    /**
     * Reset to empty on each click and set only when the clicked company has a rating.
     */
    private String rate = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("监督管理");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new BodyAdapter(MainbodyActivity.this, body);
        lv_listview.setAdapter(adapter);

        /**
         * 搜索功能
         */
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Every change reloads from page 1. Typing several characters quickly sends
                // several requests, and the generation check in initData keeps only the result of
                // the last one.
                key = et_search.getText().toString().trim();
                refresh();
            }
        });

        /**
         * ListView下拉刷新
         */
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        /**
         * ListView加载更多
         */
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage = pageNo++;
                // The page counter has already advanced, so a declined fetch still moves pageNo
                // on.
                boolean isSelf = AddSelfUtils.getAddSelf(loadPage, totalPageCount);
                if (isSelf) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        String s = ((MyApplication) getApplication()).getSaveMark();
        // The constant-first comparison tolerates a null mark, which initData stores after a
        // non-empty load.
        if ("成功".equals(s)) {
            refresh();
        }
    }

    @Override
    protected void initData() {

        LoadingUtils.show(MainbodyActivity.this, "数据加载中，请稍候……");
        Map<String, String> paramsM = new HashMap<>();
        paramsM.put("pageNo", "1");
        paramsM.put("pageSize", "10");
        paramsM.put("companyInfo.enterpriseName", key);
        paramsM.put("status", "待处理");
        // Example: typing "a" and then "ab" gives generations 1 and 2. If the reply for "a"
        // arrives last, 1 != 2 and that reply is ignored.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/companyComplaintListData", paramsM, BodyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {

                //停止刷新
                refreshLayout.refreshComplete();
                // refreshComplete runs before this check, so the refresh header stops even when
                // the reply is discarded.
                if (generation != loadGeneration) {
                    return;
                }

                BodyBean bodyBean = (BodyBean) result;
                // An empty result hides the list area without clearing body, so rows for an
                // earlier key remain in the hidden list. The save mark is also left set.
                if (bodyBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    return;
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list; later pages come from fillData.
                    body.clear();
                    int count = PageCountUtils.getCount(bodyBean.count);
                    totalPageCount = count;
                    body.addAll(bodyBean.list);
                    adapter.notifyDataSetChanged();

                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillData() {
        Map<String, String> paramsData = new HashMap<>();
        paramsData.put("pageNo", "" + loadPage);
        paramsData.put("pageSize", "10");
        paramsData.put("companyInfo.enterpriseName", key);
        paramsData.put("status", "待处理");

        // Same generation guard as in initData, so a page fetched for an old key or before a
        // refresh is not appended to the new list.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/companyComplaintListData", paramsData, BodyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                if (generation != loadGeneration) {
                    return;
                }
                BodyBean bodyBean = (BodyBean) result;
                body.addAll(bodyBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Rewinds paging so the next load-more asks for page 2 of the new result.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                // The reverse slide animation is applied right after finish so the exit uses it.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_delete:
                // Only empties the field; any reload follows from the text listener registered in
                // initListener.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        infoId = body.get(position).companyInfo.id;
        enterpriseName = body.get(position).companyInfo.enterpriseName;
        // Key mapping to note: the area's remarks travel as "remarks", while companyInfo.remarks
        // travels as "nature".
        area = body.get(position).companyInfo.area.remarks;
        address = body.get(position).companyInfo.address;
        // Without this reset, a company with no rating would carry the previous click's rating
        // into the extras.
        rate = "";
        if (body.get(position).companyInfo.rating != null) {
            rate = body.get(position).companyInfo.rating.value;
        }
        nature = body.get(position).companyInfo.remarks;
        person = body.get(position).companyInfo.legalPerson;
        phone = body.get(position).companyInfo.phone;
        money = body.get(position).companyInfo.registeredCapital;
        number = body.get(position).companyInfo.businessLicenseNo;

        // Opens BodyDetailsActivity with ten string extras and makes no overridePendingTransition
        // call.
        Intent intent = new Intent(MainbodyActivity.this, BodyDetailsActivity.class);
        intent.putExtra("infoId", infoId);
        intent.putExtra("enterpriseName", enterpriseName);
        intent.putExtra("remarks", area);
        intent.putExtra("address", address);
        intent.putExtra("rate", rate);
        intent.putExtra("nature", nature);
        intent.putExtra("person", person);
        intent.putExtra("phone", phone);
        intent.putExtra("money", money);
        intent.putExtra("number", number);
        startActivity(intent);
    }
}
