/*
 * Shows a farm's land plots in a pull-to-refresh list, filtered by search text and a chosen
 * variety, which initData sends with the farm ID to the list endpoint. Typing, refreshing, picking
 * a variety, returning after a successful save and a successful delete all lead back to initData,
 * and its request counter lets only the newest reply update the list. Tapping a row copies that
 * plot's fields into the activity, then a popup offers edit or delete. openActivity forwards those
 * copied fields as Intent extras, so the edit screen sees whichever row was tapped last.
 */
package com.melvoto.yantai.activity.farmactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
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
import com.melvoto.yantai.adapter.LandAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.LandListBean;
import com.melvoto.yantai.bean.VarietyBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back, iv_delete;
    private TextView tv_centertitle, tv_varity;
    private EditText et_search;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * The adapter holds this same list instance, so the list is refilled in place and never
     * replaced.
     */
    private List<LandListBean.ListBean> land = new ArrayList<>();//地块信息数据源
    /**
     * kinds and kindName are rebuilt together, and kindName keeps the labels in the same order as
     * kinds for the popup.
     */
    private List<VarietyBean.DataBean> kinds = new ArrayList<>();//品种数据
    private List<String> kindName = new ArrayList<>();//品种数据
    private LandAdapter adapter;

    /**
     * Read from the launching Intent's "farmId" extra; it is sent with every list query and
     * forwarded to opened screens.
     */
    private String farmId;//果园ID
    /**
     * This field through itemId describe the last tapped row: onItemClick sets them and
     * openActivity and delete read them, so they stay null until a row is tapped.
     */
    private String familyFarmId;//果园id
    private String name;//地块名称
    private String varity;//品种
    private String acreArea;//地块面积
    private String fruitingArea;//挂果面积
    private String topography;//地形地貌
    private String plantWay;//种植方式
    private String year;//种植年限
    private String density;//种植密度
    private String itemId;//地块id


    /**
     * Empty strings send no name or variety filter; initData puts them under "name" and
     * "variety.value".
     */
    private String key = "";//搜索内容
    private String variety = "";//品种
    /**
     * Incremented by each initData call so that replies can tell whether a newer query has started
     * since.
     */
    private int requestSeq;
    /**
     * onSelected compares the picked text against these exact strings, so changing one here also
     * changes which branch runs.
     */
    private String[] type = new String[]{"修改", "删除"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_land;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        tv_varity = findViewById(R.id.tv_varity);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_add = findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("地块信息");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);//隐藏地块的添加按钮

        // The cursor stays hidden until the field is tapped, which the et_search case in onClick
        // turns on.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的地块名称");

        // BaseActivity runs initView before initData, so farmId is set before the first query.
        farmId = getIntent().getStringExtra("farmId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        tv_varity.setOnClickListener(this);//品种筛选
        lv_listview.setOnItemClickListener(this);//条目点击
        // Created before BaseActivity calls initData, so the first reply already has an adapter to
        // notify.
        adapter = new LandAdapter(this, land);
        lv_listview.setAdapter(adapter);

        //输入框文本观察
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                key = et_search.getText().toString().trim();
                initData();//查询数据
            }
        });

        //刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //第一步，拿到上一个Activity是否保存成功
        String mark = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(mark)) {
            //第二步，如果上一个保存成功了，就刷新数据。否则不刷新
            initData();
        }
    }

    @Override
    protected void initData() {
        // Example: typing two characters starts queries 1 and 2. If reply 1 arrives after reply 2,
        // seq 1 differs from requestSeq 2, so reply 1 is ignored.
        final int seq = ++requestSeq;
        Map<String, String> param = new HashMap<>();
        param.put("familyFarm.id", farmId);
        param.put("name", key);
        param.put("variety.value", variety);

        OkgosUtils.getInstance().getData("a/farmAcre/listData", param, LandListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Runs before the staleness check, so the refresh indicator stops even when the
                // reply is discarded.
                refreshLayout.refreshComplete();
                if (seq != requestSeq) {
                    return;
                }
                LandListBean bean = (LandListBean) response;
                // A zero count hides the list but leaves land unchanged, so the old rows come back
                // when a later query returns rows.
                if (bean.count == 0) {//无数据时，加载无数据，refreshlayout是刷新控件
                    refreshLayout.setVisibility(View.GONE);//无数据
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    land.clear();
                    land.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search://获得焦点，光标显示
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete://删除搜索框输入文本内容，输入框的搜索会根据文本的变动调用initdata
                // Resets the variety filter and its label. Clearing et_search then fires the text
                // watcher, which reloads the list with both filters empty.
                variety = "";
                tv_varity.setText("");
                et_search.setText("");
                break;
            case R.id.btn_add:
                openActivity(AddLandActivity.class);
                break;
            case R.id.tv_varity:
                varity();
                break;

        }
    }

    //加载品种信息
    private void varity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "苹果品种");
        // Fetches the dictionary of type "苹果品种". When status is true, kinds and kindName are
        // rebuilt and the labels go to the popup; when status is false, nothing is shown.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, VarietyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                VarietyBean bean = (VarietyBean) response;
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data);
                    for (VarietyBean.DataBean data : kinds) {
                        kindName.add(data.label);
                    }
                    if (kindName.size() != 0 && kindName != null) {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    } else {
                        ToastUtils.show(LandListActivity.this, "暂无相关品种数据!");
                    }
                }
            }
        });
    }

    //展示品种(PopUp)
    private void showKindData(String[] kindName) {
        // The picked label becomes the variety filter while the search key is kept, so the reload
        // applies both filters.
        PopupUtils.getInstance().getData(this, "品种", kindName, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                tv_varity.setText(str);
                variety = str;
                initData();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes land, the adapter's list, and the nested objects familyFarm, variety,
        // topography and plantWay are dereferenced to read their values.
        itemId = land.get(position).id;
        familyFarmId = land.get(position).familyFarm.id;
        name = land.get(position).name;
        varity = land.get(position).variety.value;
        acreArea = land.get(position).acreArea;
        fruitingArea = land.get(position).fruitingArea;
        topography = land.get(position).topography.value;
        plantWay = land.get(position).plantWay.value;
        year = land.get(position).plantingYear;
        density = land.get(position).density;

        // The inner position parameter shadows the row position, and only str decides which action
        // runs.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                if (str.equals("修改")) {//修改该信息
                    openActivity(EditLandActivity.class);
                } else if (str.equals("删除")) {
                    // The delete confirmation is offered only when the stored session "remarks"
                    // value equals "caiji"; otherwise a toast is shown and nothing is deleted.
                    String remark = (String) SpUtils.get("session", "remarks", "");
                    if (remark.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(LandListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();
                            }
                        });
                    } else {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
            }
        });
    }

    /**
     * Deletes the plot whose id onItemClick stored in itemId, and reloads the list only when the
     * reply's status is true.
     */
    private void delete() {
        Map<String, String> param = new HashMap<>();
        param.put("id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/farmAcre/delete", param, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                if (bean.status) {
                    initData();
                }
            }
        });
    }

    /**
     * Sends farmId together with the fields of the last tapped row; before any tap, the row extras
     * are null.
     */
    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("farmId", farmId);//果园ID
        intent.putExtra("itemId", itemId);//地块id
        intent.putExtra("familyFarmId", familyFarmId);//果园id
        intent.putExtra("name", name);//地块名称
        intent.putExtra("varity", varity);//品种
        intent.putExtra("acreArea", acreArea);//地块面积
        intent.putExtra("fruitingArea", fruitingArea);//挂果面积
        intent.putExtra("topography", topography);//地形地貌
        intent.putExtra("plantWay", plantWay);//种植方式
        intent.putExtra("year", year);//种植年限
        intent.putExtra("density", density);//种植密度

        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
