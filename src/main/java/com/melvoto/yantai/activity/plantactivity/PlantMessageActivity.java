/*
 * Lists one user's planting-base records from a paged server endpoint and lets the user add, edit
 * or delete them. The first page comes from initData, which replaces the list; later pages come
 * from the list's load-more callback through fillData, which appends. Tapping a row copies that
 * record's fields into activity fields and offers edit or delete. Edit first fetches the area's
 * place names and then opens AddPlantMessageActivity through openActivity, which sends every field
 * as an extra. A save mark on the application object triggers a reload when the screen is
 * restarted.
 */
package com.melvoto.yantai.activity.plantactivity;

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
import com.melvoto.yantai.adapter.PlantMessageAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.PlantMessageBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field values set by onItemClick, requestBaseMessage or the add button stay in place until
 * openActivity reads them, so they must be set before it is called.
 */
public class PlantMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Backing list shared with the adapter; initData clears and refills it, and fillData appends
     * to it.
     */
    private List<PlantMessageBean.ListBean> message = new ArrayList<>();
    private PlantMessageAdapter adapter;
    /**
     * Page number requested by the next fillData call, taken from pageNo when the list asks for
     * more rows.
     */
    private int currentPage;
    private int totalPageCount;
    private String itemId;//列表点击事件传递过来的id
    /**
     * Popup choices; onSelected compares the chosen text against these literals, so changing them
     * means changing those comparisons too.
     */
    private String[] type = new String[]{"修改", "删除"};
    private String userId;
    private String areaId;
    private String address;
    private String area;
    private String values;
    private String logo;
    private String award;
    private String quality;
    private String safe;
    private String province;
    private String city;
    private String county;
    private String town;
    private String village;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_plantmessage;
    }


    /**
     * Reloads on return only when the application's save mark equals the literal; initData resets
     * the mark after a non-empty load, so the same mark does not trigger twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        MyApplication application = (MyApplication) getApplication();
        if ("成功".equals(application.getSaveMark())) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        btn_add = (Button) findViewById(R.id.btn_add);
        tv_centertitle.setText("种植基地信息");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter wraps the same message list object, so later changes only need
        // notifyDataSetChanged.
        adapter = new PlantMessageAdapter(this, message);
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
                // Post-increment hands out the current page and then advances it: with pageNo at
                // 2, the first load-more requests page 2 and the next one requests page 3.
                currentPage = pageNo++;
                // The request is sent only when AddSelfUtils accepts this page against the total
                // computed in initData.
                if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
                    fillData();
                }
            }
        });
    }
    /**
     * Starts at 2 because initData always loads page 1 itself.
     */
    private int pageNo = 2;
    /**
     * Counter that tags each page-2-onward request, so replies that arrive after a refresh can be
     * told apart.
     */
    private int loadGeneration;

    /**
     * Resets paging and advances the generation before reloading page 1, so any older load-more
     * reply is dropped.
     */
    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    protected void initData() {
        LoadingUtils.show(PlantMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Always page 1, size 10; paging beyond this goes through fillData with the same size.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("userInfo.id", userId);
        OkgoUtils.getInstance().getData("a/plantBaseInfo/listData", params, PlantMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                refreshLayout.refreshComplete();
                PlantMessageBean plantMessageBean = (PlantMessageBean) t;
                // An empty result hides the whole list area and leaves the old rows and page total
                // unchanged.
                if (plantMessageBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    message.clear();
                    // The page total comes from the server's record count and limits how far
                    // load-more may go.
                    totalPageCount = PageCountUtils.getCount(plantMessageBean.count);
                    message.addAll(plantMessageBean.list);
                    adapter.notifyDataSetChanged();
                    //修改成功之后将值置空
                    MyApplication application = (MyApplication) getApplication();
                    application.setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", currentPage + "");
        params.put("pageSize", "10");
        params.put("userInfo.id", userId);
        // Captures the generation at send time. For example, if page 3 is in flight with
        // generation 0 and a refresh raises it to 1, that reply is ignored instead of being
        // appended after the new page 1.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/plantBaseInfo/listData", params, PlantMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                if (generation != loadGeneration) {
                    return;
                }
                PlantMessageBean plantMessageBean = (PlantMessageBean) t;
                message.addAll(plantMessageBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Back finishes with a reverse transition; add blanks the record fields first so the editor
     * receives empty extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_add:
                // userId is not cleared, so the editor still gets the owner id from the launching
                // intent or from the last tapped row.
                itemId = "";
                areaId = "";
                address = "";
                area = "";
                values = "";
                logo = "";
                award = "";
                quality = "";
                safe = "";
                province = "";
                city = "";
                county = "";
                town = "";
                village = "";
                openActivity(AddPlantMessageActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Copies the tapped record into fields, including its owner and area id, which the edit
        // and delete paths both use.
        itemId = message.get(i).id;
        userId = message.get(i).userInfo.id;
        areaId = message.get(i).area.id;
        address = message.get(i).address;
        area = message.get(i).plantAcre;
        values = message.get(i).variety;
        logo = message.get(i).photo;
        award = message.get(i).awardInfo;
        quality = message.get(i).qualityManage;
        safe = message.get(i).qualitySecuty;
        // The popup callback passes the chosen text, and the branch follows that text rather than
        // the index.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int options1, String data) {
                if (data.equals("修改")) {
                    requestBaseMessage();
                } else if (data.equals("删除")) {
                    //先判断是否能删除
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if (!remarks.equals("caiji")) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                        return;
                    }
                    // The delete request is sent only after the user confirms in the dialog.
                    DialogUtils.getInstance().getMessage(PlantMessageActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            delete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up the place names for the record's area id and opens the editor only if the lookup
     * succeeds; on failure the editor is not opened and a toast is shown.
     */
    private void requestBaseMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", params, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                AreaNameBean areaNameBean = (AreaNameBean) t;
                // Province to village are filled only here, so the edit path opens the editor with
                // the location already set.
                if (areaNameBean.status) {
                    province = areaNameBean.data.province;
                    city = areaNameBean.data.city;
                    county = areaNameBean.data.county;
                    town = areaNameBean.data.town;
                    village = areaNameBean.data.village;
                    openActivity(AddPlantMessageActivity.class);
                } else {
                    ToastUtils.show(PlantMessageActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Deletes the record whose id was stored by the last row tap; on a successful status the list
     * reloads from page 1.
     */
    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("id", itemId);
        LoadingUtils.show(PlantMessageActivity.this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/plantBaseInfo/delete", params, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                DeleteBean deleteBean = (DeleteBean) t;
                if (deleteBean.status) {
                    refresh();
                }
            }
        });
    }

    /**
     * Puts every record field into the intent; values not set by the current path are sent as they
     * were last left.
     */
    private void openActivity(Class<? extends Activity> openCls) {
        Intent intent = new Intent(this, openCls);
        intent.putExtra("itemId", itemId);
        intent.putExtra("userId", userId);
        // The area id goes out under the districtIds key.
        intent.putExtra("districtIds", areaId);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("county", county);
        intent.putExtra("town", town);
        intent.putExtra("village", village);
        intent.putExtra("address", address);
        intent.putExtra("area", area);
        intent.putExtra("values", values);
        intent.putExtra("logo", logo);
        intent.putExtra("award", award);
        intent.putExtra("quality", quality);
        intent.putExtra("safe", safe);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
