/*
 * Shows the list of producing areas, with pull-to-refresh, an add button and per-row actions.
 * initData requests the first page of ten items. It runs again from the refresh listener, from
 * onRestart when MyApplication's save mark reads "成功", and from delete() after a successful
 * delete. A row tap either opens AddDistrictActivity directly or goes through an options popup.
 * For delete, a confirmation dialog follows before delete() runs.
 */
package com.melvoto.yantai.activity.pricereportactivity;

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
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.DistrictAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.DistrictBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;

    private DistrictAdapter adapter;
    private List<DistrictBean> district = new ArrayList<>();
    /**
     * These are the popup labels. onItemClick matches the chosen entry by its text, so renaming a
     * label here also means changing the equals checks.
     */
    private String[] type = new String[]{"设为默认地址", "修改", "删除"};

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("产地地区");
        btn_add.setText("添加");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        lv_listview.setOnItemClickListener(this);

        // The adapter is built over the district field, so the rows come from that list.
        adapter = new DistrictAdapter(this, district);
        lv_listview.setAdapter(adapter);

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down runs the same first-page load again rather than fetching more rows.
                initData();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Calling equals on the literal keeps a null mark from throwing; any value other than "成功"
        // skips the reload.
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            initData();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pricereport;
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> map = new HashMap<>();
        // The request always asks for page 1 with 10 rows; this screen never requests a later
        // page.
        map.put("pageNo", "1");
        map.put("pageSize", "10");

        OkgoUtils.getInstance().getData("a/farmerInfo/listData", map, DistrictBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                // The refresh header is completed as soon as any reply arrives, before its
                // contents are read.
                refreshLayout.refreshComplete();
                DistrictBean districtBean = (DistrictBean) data;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                // Back plays the pre_in/pre_out transition, the reverse pair to the
                // next_in/next_out used by openActivity.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_add://添加
                openActivity(AddDistrictActivity.class);
                break;
        }
    }

    //设为默认地址，修改，删除
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 skips the popup and opens the add screen directly; every other position gets
        // the options popup.
        if (position == 0) {
            openActivity(AddDistrictActivity.class);
        } else {
            PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
                @Override
                public void onSelected(int i1, String s) {
                    if (s.equals("修改")) {//修改
                        openActivity(AddDistrictActivity.class);
                    } else if (s.equals("删除")) {//删除
                        // delete() is called only from this dialog's confirm callback.
                        DialogUtils.getInstance().getMessage(DistrictListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();
                            }
                        });
                    }
                }
            });
        }
    }


    //删除
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "itemId");

        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/helpdocument/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                DeleteBean deleteBean = (DeleteBean) data;
                // Only a successful status triggers the reload; a failed delete leaves the list as
                // it is and shows nothing.
                if (deleteBean.status) {
                    initData();
                }
            }
        });
    }

    //跳转
    private void openActivity(Class<? extends Activity> openClass) {
        // The target class is started with a plain intent that carries no extras.
        startActivity(new Intent(this, openClass));
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
