/*
 * Lists price-report entries from the "a/farmerInfo/listData" endpoint through PriceAdapter, with
 * pull-to-refresh, paged load-more and an edit/delete popup on each row. It is the entry point of
 * a chain of screens: add goes to VarityListActivity, edit goes to KindListActivity, and the
 * right-hand "地区" text opens DistrictListActivity. initListener uses the views that initView looks
 * up. Paging shares the pageNo counter among load-more, refresh and initData. Unlike the two list
 * screens it leads to, it refreshes every time it restarts, without checking a save mark.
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
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.PriceAdapter;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.PriceBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//产地价格上报
public class PriceReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    private PriceAdapter adapter;
    /**
     * The adapter gets this same list object, and fillData calls notifyDataSetChanged on the
     * adapter to redraw the rows.
     */
    private List<PriceBean> price = new ArrayList<>();
    /**
     * Popup labels that onSelected matches by text, so each entry must stay identical to its
     * string check in onItemClick.
     */
    private String[] type = {"修改", "删除"};
    /**
     * Holds the page that the current load-more is fetching; fillData reads it after onLoadMore
     * assigns it.
     */
    private int i;
    /**
     * Next page number for load-more, starting at 2 since initData covers page 1; refresh sets it
     * back to 2.
     */
    private int pageNo = 2;
    /**
     * Used together with i by AddSelfUtils.getAddSelf to decide whether load-more fetches.
     */
    private int totalPageCount;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("产地价格上报");
        // Here the right-hand text stays visible, unlike on the two list screens, because it is
        // the button that opens the district list.
        tv_right.setText("地区");
        btn_add.setText("添加");

        // Only the add button is hidden; its listener is still registered below.
        UiUtils.setInvisibleViews(btn_add);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new PriceAdapter(this, price);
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
                // Takes the current page and then advances it, so after a refresh the load-mores
                // request pages 2, 3, 4 in turn.
                i = pageNo++;
                // fillData is called only when getAddSelf returns true.
                boolean pageCount = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (pageCount == true) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Always page 1 of size 10, so a refresh rebuilds from the start.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        OkgoUtils.getInstance().getData("a/farmerInfo/listData", map, PriceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Stops the refresh header on any page-1 response, including the first load.
                refreshLayout.refreshComplete();
                PriceBean bean = (PriceBean) o;
            }
        });
    }

    private void fillData() {
        Map<String, String> map2 = new HashMap<>();
        // i was set by onLoadMore immediately before this call.
        map2.put("pageNo", i + "");
        map2.put("pageSize", "10");
        OkgosUtils.getInstance().getData("a/farmerInfo/listData", map2, PriceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                PriceBean bean = (PriceBean) o;
                adapter.notifyDataSetChanged();
            }
        });
    }

    //刷新
    private void refresh() {
        // Resets paging before initData reloads page 1.
        pageNo = 2;
        initData();
    }

    @Override
    protected int getLayoutResId() {
        // The same layout is shared with the kind and variety list screens.
        return R.layout.activity_pricereport;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Adding starts with the variety list, which in turn leads on to AddPriceActivity.
                openActivity(VarityListActivity.class);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                // The reverse pre_in/pre_out animation is applied after finish so that leaving
                // looks different from the forward transitions in openActivity.
                break;
            case R.id.tv_right:
                // Only this screen handles tv_right, opening the district list.
                openActivity(DistrictListActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int i, String str) {
                // Editing from this screen opens the kind list rather than an edit form.
                if (str.equals("修改")) {
                    openActivity(KindListActivity.class);
                } else if (str.equals("删除")) {
                    // Deletion needs the stored "remarks" value under "session" to equal "caiji";
                    // any other value, including the "" default, only shows a toast.
                    if (((String) SpUtils.get("session", "remarks", "")).equals("caiji") == false) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    } else {
                        // The delete request is sent only from the confirm callback.
                        DialogUtils.getInstance().getMessage(PriceReportActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();
                            }
                        });
                    }
                }
            }
        });
    }

    //删除
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "itemId");
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/helpdocument/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DeleteBean bean = (DeleteBean) o;
                // Refresh happens only when the response status is true.
                if (bean.status == true) {
                    refresh();
                }
            }
        });
    }

    //当从后台返回时，刷新界面
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 on every return to this screen, so changes made in screens opened from
        // here show up.
        refresh();
    }


    /**
     * Shared by all forward navigation here so each one gets the next_in/next_out transition.
     */
    private void openActivity(Class<? extends Activity> thisClass) {
        Intent intent = new Intent(this, thisClass);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
