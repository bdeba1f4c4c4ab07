/*
 * Shows family farms from "a/familyFarm/listData" ten rows per page, filtered by a name keyword
 * and by the most specific area picked in a province, city, county, town, village cascade.
 * initData loads page 1 and replaces the list; scrolling to the end calls fillData with the next
 * page number and appends; refresh resets the page counter, bumps loadGeneration and reloads page
 * 1. Each area level fetches its children from "f/gxtapp/subTree" by the parent id, shows them in
 * a popup, and stores the picked id in districtIds before refreshing. Tapping a row copies its
 * fields into instance fields, which later feed the edit, land list and delete actions.
 */
package com.melvoto.yantai.activity.farmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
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
import com.melvoto.yantai.adapter.FarmAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.FarmBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭农场展示
 */

public class FarmListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private LinearLayout ll_province;
    private LinearLayout ll_city;
    private LinearLayout ll_country;
    private LinearLayout ll_town;
    private LinearLayout ll_village;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_country;
    private TextView tv_town;
    private TextView tv_village;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * districtIds holds the id of the deepest area picked so far and is sent as "area.id"; empty
     * means no area filter. province1 to village1 hold the area names returned by
     * requestBaseMessage.
     */
    private String province1, city1, county, town1, village1, districtIds = "";

    /**
     * Popup labels for a tapped row; onItemClick compares the chosen label against these exact
     * strings, so editing one means editing both places.
     */
    private String[] type = {"家庭农场基本信息", "地块信息", "删除"};
    /**
     * Backing list of the adapter; initData replaces it with page 1 and fillData appends later
     * pages.
     */
    private List<FarmBean.ListBean> farm = new ArrayList<>();
    /**
     * Each area level keeps the fetched records and a parallel list of their names in the same
     * order, so a popup position chosen from the names also indexes the records to get the id.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();
    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();
    private FarmAdapter adapter;
    /**
     * Next page to request on load more; it starts at 2 because initData always fetches page 1
     * itself.
     */
    private int pageNo = 2;
    /**
     * Incremented by refresh; fillData captures it so a page response that arrives after the
     * filter changed is dropped.
     */
    private int loadGeneration;
    private int pageNum;
    private int totalPageCount;
    private String key = "";
    /**
     * Ids of the picked area at each level, used as the parent id when fetching the next level
     * down.
     */
    private String provinceid = "", cityid = "", countryid = "", townid = "", villageid = "";

    /**
     * Snapshot of the last tapped row, passed as extras by openActivity and used by delete.
     */
    private String farmName, workerNum, contacts, telephone, weChat, qqNum, register, no, scale, output, income, remarks, itemId, areaId;
    /**
     * Permission flag from the application; "1" hides the add button and blocks the row actions.
     */
    private String limit;

    /**
     * Receives the delayed search message; it holds the activity weakly so a pending message does
     * not keep a finished activity in memory.
     */
    MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        WeakReference<FarmListActivity> mActivityReference;

        MyHandler(FarmListActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already have been collected; then the message is dropped.
            final FarmListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen sets the application's save mark to "成功" after saving; returning here
        // then reloads page 1. initData clears the mark after a non-empty load so it does not
        // reload again on the next restart.
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_province = (TextView) findViewById(R.id.tv_province);
        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        tv_country = (TextView) findViewById(R.id.tv_country);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        tv_town = (TextView) findViewById(R.id.tv_town);
        ll_town = (LinearLayout) findViewById(R.id.ll_town);
        tv_village = (TextView) findViewById(R.id.tv_village);
        ll_village = (LinearLayout) findViewById(R.id.ll_village);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("家庭农场");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        // The cursor stays hidden until the field is tapped (see the et_search case in onClick).
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的农场名称");
        //账号权限设置
        limit = ((MyApplication) getApplication()).getLimit();
        if ("1".equals(limit)) {
            btn_add.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ll_province.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        ll_town.setOnClickListener(this);
        ll_village.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new FarmAdapter(this, farm);
        lv_listview.setAdapter(adapter);
        // Debounces typing: each edit cancels the pending message 4000 and posts a new one one
        // second later, so typing "abc" quickly produces one refresh with key "abc" once typing
        // stops for a second.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is updated at once, but only read when the delayed refresh runs.
                key = et_search.getText().toString().trim();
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
                // pageNum takes the current value and pageNo moves on, so successive load mores
                // request pages 2, 3, 4 and so on until refresh resets pageNo to 2.
                pageNum = pageNo++;
                // The request is only sent when this check on the page number and totalPageCount
                // passes.
                if (AddSelfUtils.getAddSelf(pageNum, totalPageCount)) {
                    fillData();
                }
            }
        });
        // Changing a level clears the names and ids of the levels below it, so a stale child id is
        // never used as the parent id for a different parent.
        tv_province.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");
                cityid = "";
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
            }
        });
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
            }
        });
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
            }
        });
        // Only the town watcher clears the village; the upper watchers reach the village through
        // the town text they clear.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Loads page 1 with the current keyword and area filter and replaces the list, showing a
     * loading dialog while it waits.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        param.put("farmName", key);
        param.put("area.id", districtIds);
        OkgoUtils.getInstance().getData("a/familyFarm/listData", param, FarmBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                // Ends the pull-to-refresh animation whichever branch follows.
                refreshLayout.refreshComplete();
                FarmBean farmBean = (FarmBean) bean;
                // A zero count hides the whole list area; the earlier rows in farm stay as they
                // were.
                if (farmBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clears before adding so a refresh replaces rather than appends.
                    farm.clear();
                    // The page total computed from the row count feeds the load more check.
                    totalPageCount = PageCountUtils.getCount(farmBean.count);
                    farm.addAll(farmBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    //获取数据
    private void fillData() {
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", "" + pageNum);
        param.put("pageSize", "10");
        param.put("farmName", key);
        param.put("area.id", districtIds);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/familyFarm/listData", param, FarmBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                // A refresh happened after this request was sent, so these rows belong to an old
                // filter or keyword and must not be appended to the new list. For example, page 3
                // is requested with generation 0, the user picks a city, refresh makes it 1, and
                // the late page 3 response is discarded.
                if (generation != loadGeneration) {
                    return;
                }
                FarmBean farmBean = (FarmBean) bean;
                farm.addAll(farmBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets paging and invalidates in-flight page requests before reloading page 1; every filter
     * change, pull, delete and debounced search goes through here.
     */
    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            // Clears the area filter and the search text. Clearing the province text also clears
            // the lower levels through the watchers, and clearing the search text starts the
            // one-second debounced refresh that reloads without filters.
            case R.id.iv_delete:
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.ll_province:
                initProvince();
                break;
            // Each lower level needs its parent picked first, since the parent's id is the pid of
            // the request.
            case R.id.ll_city:
                if (TextUtils.isEmpty(tv_province.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.ll_country:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.ll_town:
                if (TextUtils.isEmpty(tv_country.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.ll_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            case R.id.btn_add:
                startActivity(new Intent(this, AddFarmActivity.class));
                break;
        }
    }

    /**
     * Fetches the top-level areas with pid "CHINA" and shows them in a popup; a response with a
     * false status shows nothing.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * The chosen position indexes province, which is in the same order as provinceName. Picking a
     * province makes it the filter and reloads the list.
     */
    private void showProvinceData(String[] array) {
        PopupUtils.getInstance().getData(this, "省份", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String dataname) {
                provinceid = province.get(position).id;
                tv_province.setText(dataname);
                districtIds = provinceid;
                refresh();
            }
        });
    }

    /**
     * Same flow as initProvince one level down, using provinceid as the parent; an empty child
     * list shows a toast instead of an empty popup.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(FarmListActivity.this, "暂无相关城市数据!");
                        return;
                    }
                    showCityData(cityName.toArray(new String[cityName.size()]));
                }
            }
        });
    }

    /**
     * Picking a city narrows districtIds from the province to the city and reloads.
     */
    private void showCityData(String[] array) {
        PopupUtils.getInstance().getData(this, "城市", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String dataname) {
                cityid = city.get(position).id;
                tv_city.setText(dataname);
                districtIds = cityid;
                refresh();
            }
        });
    }

    /**
     * Fetches the counties under cityid; an empty result shows a toast.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(FarmListActivity.this, "暂无相关区县数据!");
                        return;
                    }
                    showCountryData(countryName.toArray(new String[countryName.size()]));
                }
            }
        });
    }

    /**
     * Picking a county narrows districtIds to the county and reloads.
     */
    private void showCountryData(String[] array) {
        PopupUtils.getInstance().getData(this, "区县", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String dataname) {
                countryid = country.get(position).id;
                tv_country.setText(dataname);
                districtIds = countryid;
                refresh();
            }
        });
    }

    /**
     * Fetches the towns under countryid; an empty result shows a toast.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(FarmListActivity.this, "暂无相关乡镇数据!");
                        return;
                    }
                    showTownData(townName.toArray(new String[townName.size()]));
                }
            }
        });
    }

    /**
     * Picking a town narrows districtIds to the town and reloads.
     */
    private void showTownData(String[] array) {
        PopupUtils.getInstance().getData(this, "乡镇", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String dataname) {
                townid = town.get(position).id;
                tv_town.setText(dataname);
                districtIds = townid;
                refresh();
            }
        });
    }

    /**
     * Fetches the villages under townid, the deepest level; an empty result shows a toast.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(FarmListActivity.this, "暂无相关村庄数据!");
                        return;
                    }
                    showVillageData(villageName.toArray(new String[villageName.size()]));
                }
            }
        });
    }

    /**
     * Picking a village makes it the filter and reloads.
     */
    private void showVillageData(String[] array) {
        PopupUtils.getInstance().getData(this, "村庄", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String dataname) {
                villageid = village.get(position).id;
                tv_village.setText(dataname);
                districtIds = villageid;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // All row fields are copied before the permission check, so they reflect the last tapped
        // row even when the action is refused.
        itemId = farm.get(i).id;
        areaId = farm.get(i).area.id;
        farmName = farm.get(i).farmName;
        workerNum = farm.get(i).workerNum;
        contacts = farm.get(i).contacts;
        telephone = farm.get(i).telephone;
        weChat = farm.get(i).weChat;
        qqNum = farm.get(i).qqNum;
        register = farm.get(i).register;
        no = farm.get(i).registrationNo;
        scale = farm.get(i).scale;
        output = farm.get(i).totalOutput;
        income = farm.get(i).saleIncome;
        remarks = farm.get(i).remarks;
        // Read-only accounts ("1") get a tip and no action popup.
        if ("1".equals(limit)) {
            ToastUtils.show(this, R.string.tips);
            return;
        } else {
            PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
                @Override
                public void onSelected(int position, String dataname) {
                    if (dataname.equals("家庭农场基本信息")) {
                        requestBaseMessage();
                    } else if (dataname.equals("地块信息")) {
                        openActivity(LandListActivity.class);
                    } else if (dataname.equals("删除")) {
                        // Deleting also needs the session preference "remarks" to equal "caiji";
                        // otherwise a toast is shown and nothing is sent.
                        String remarksuser = (String) SpUtils.get("session", "remarks", "");
                        if (!remarksuser.equals("caiji")) {
                            ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                            return;
                        } else {
                            DialogUtils.getInstance().getMessage(FarmListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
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
    }

    /**
     * Resolves the tapped farm's area id into province to village names, stores them in the fields
     * openActivity sends, and only then opens the edit screen. The land list path does not call
     * this, so its area-name extras hold values from an earlier lookup, or null if none has run.
     */
    private void requestBaseMessage() {
        Map<String, String> param = new HashMap<>();
        param.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", param, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                AreaNameBean areaNameBean = (AreaNameBean) bean;
                if (areaNameBean.status) {
                    province1 = areaNameBean.data.province;
                    city1 = areaNameBean.data.city;
                    county = areaNameBean.data.county;
                    town1 = areaNameBean.data.town;
                    village1 = areaNameBean.data.village;
                    openActivity(EditFarmActivity.class);
                } else {
                    ToastUtils.show(FarmListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Deletes the last tapped farm by itemId; on success the list reloads from page 1, on failure
     * nothing changes.
     */
    private void delete() {
        Map<String, String> param = new HashMap<>();
        param.put("id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/familyFarm/delete", param, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                DeleteBean deleteBean = (DeleteBean) bean;
                if (deleteBean.status) {
                    refresh();
                }
            }
        });
    }

    /**
     * Passes the tapped row as extras. The farm id goes under both "farmId" and "itemId", and the
     * farm's area id goes under "districtIds".
     */
    private void openActivity(Class<? extends Activity> cla) {
        Intent intent = new Intent(this, cla);
        intent.putExtra("farmId", itemId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("districtIds", areaId);
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        intent.putExtra("village", village1);
        intent.putExtra("farmName", farmName);
        intent.putExtra("workerNum", workerNum);
        intent.putExtra("contacts", contacts);
        intent.putExtra("telephone", telephone);
        intent.putExtra("weChat", weChat);
        intent.putExtra("qqNum", qqNum);
        intent.putExtra("register", register);
        intent.putExtra("no", no);
        intent.putExtra("scale", scale);
        intent.putExtra("output", output);
        intent.putExtra("income", income);
        intent.putExtra("remarks", remarks);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 4000:
                refresh();
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        // The screen uses the activity_fruitlist layout, which must contain every view id looked
        // up in initView.
        return R.layout.activity_fruitlist;
    }
}
