/*
 * Shows a paged, searchable list of users from "a/blockchain/blockUserList" and lets the user pick
 * one. initData asks for page 1 with the current id-card key and replaces the list. Typing in the
 * search box and pull-to-refresh both call refresh, which leads to initData. Scrolling to the end
 * calls fillData to append the next page. The company list backs the adapter. requestGen links
 * each reply to the filter that was active when the request was sent. refresh must reset pageNo
 * and raise requestGen before it calls initData.
 */
package com.melvoto.yantai.activity.blockactivity;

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
import com.melvoto.yantai.adapter.UserAdapter;
import com.melvoto.yantai.bean.UserBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private EditText et_search;
    private ImageView iv_delete;
    private List<UserBean.DataBean.ListBean> company = new ArrayList<>();
    private UserAdapter adapter;
    /**
     * Next page number for load-more; it starts at 2 because initData always fetches page 1
     * itself.
     */
    private int pageNo = 2;
    private int i;
    /**
     * Set from the total count in the latest non-empty page-1 reply; it stays 0 until then.
     */
    private int totalPageCount;
    private String key = "";
    /**
     * Raised on every reload, so replies to requests made for an earlier filter are ignored.
     */
    private int requestGen;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("农户");
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的身份证号");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        //条目点击事件
        lv_listview.setOnItemClickListener(this);
        adapter = new UserAdapter(this, company);
        lv_listview.setAdapter(adapter);

        //输入框监听
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Any text change, including the clearing done by iv_delete, reloads from page 1
                // with the trimmed key.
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
                // i takes the current value and pageNo moves on, so the first load-more asks for
                // page 2, the next for 3, and so on; fillData runs only when
                // AddSelfUtils.getAddSelf accepts i against totalPageCount.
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
        map.put("userInfo.idCard", key);
        final int gen = requestGen;
        OkgoUtils.getInstance().getData("a/blockchain/blockUserList", map, UserBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Called before the generation check, so the refresh header finishes even when the
                // reply is stale and discarded.
                refreshLayout.refreshComplete();
                if (gen != requestGen) {
                    return;
                }
                UserBean bean = (UserBean) o;
                // With zero matches the list area is hidden, and company and totalPageCount are
                // left as they were.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing just before addAll makes page 1 replace earlier results instead of
                    // adding to them.
                    company.clear();
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    company.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //填充下一页数据
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("userInfo.idCard", key);
        final int gen = requestGen;
        OkgoUtils.getInstance().getData("a/blockchain/blockUserList", map, UserBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (gen != requestGen) {
                    return;
                }
                UserBean bean = (UserBean) o;
                // Appends after the items already loaded; the reply's page comes from the i
                // captured into the request map when it was sent.
                company.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //刷新数据
    private void refresh() {
        // Reset to 2 so the next load-more after a reload asks for page 2 of the new filter;
        // raising requestGen first makes every reply still in flight fail its generation check.
        pageNo = 2;
        requestGen++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes company directly because the adapter was built on that same list.
        String name = company.get(position).userInfo.name;
        String userId = company.get(position).userInfo.id;
        SpUtils.put("user", "userName", name);
        SpUtils.put("user", "userId", userId);
        finish();
    }
}
