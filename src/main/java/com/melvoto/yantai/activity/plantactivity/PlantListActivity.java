/*
 * Shows a paged, searchable list of plant bases that can be filtered by a five-level region chain,
 * and offers edit, detail and delete actions on a tapped row. The first page comes from initData
 * and later pages from fillData; refresh resets the paging and bumps loadGeneration so late page
 * responses from an earlier query are dropped. The search box and each region popup end in
 * refresh, using the shared key and districtIds fields as the query. Tapping a row copies its user
 * and company fields into activity fields, which openActivity then forwards as Intent extras.
 */
package com.melvoto.yantai.activity.plantactivity;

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
import com.melvoto.yantai.adapter.PlantAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.PlantBean;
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
 * Acts as its own click, item-click and Handler callback target, so onClick, onItemClick and
 * handleMessage all live on this class and share its fields.
 */
public class PlantListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_province;
    private LinearLayout ll_province;
    private TextView tv_city;
    private LinearLayout ll_city;
    private TextView tv_country;
    private LinearLayout ll_country;
    private TextView tv_town;
    private LinearLayout ll_town;
    private TextView tv_village;
    private LinearLayout ll_village;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * This group of strings, together with userId and the fields after name, holds the details of
     * the most recently tapped row; onItemClick fills them and openActivity reads them.
     */
    private String mobile;
    private String address;
    private String idCard;
    private String wechat;
    private String website;
    private String brand;
    private String money;
    private String staff;
    private String technical;
    private String star;
    private String nature;
    private String legalName;
    private String easyName;
    private String licenseNo;
    private String year;
    private String userId; //用户ID
    private String areaId; //地区ID
    private String companyId; //公司ID
    private String companyAreaId; //公司地区ID

    private PlantAdapter adapter;

    /**
     * Backing list shared with the adapter, so every change to it must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<PlantBean.ListBean> plant = new ArrayList<>();

    /**
     * For each region level the bean list and the name list below are rebuilt together, so index n
     * in the popup names maps to bean n here when the selection is read back.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>(); //省份
    private List<ProvinceBean.DataBean> city = new ArrayList<>(); //城市
    private List<ProvinceBean.DataBean> country = new ArrayList<>(); //区县
    private List<ProvinceBean.DataBean> town = new ArrayList<>(); //乡镇
    private List<ProvinceBean.DataBean> village = new ArrayList<>(); //村庄

    private List<String> provinceName = new ArrayList<>(); //省份名称
    private List<String> cityName = new ArrayList<>(); //城市名称
    private List<String> countryName = new ArrayList<>(); //区县名称
    private List<String> townName = new ArrayList<>(); //乡镇名称
    private List<String> villageName = new ArrayList<>(); //村庄名称

    private String name;
    private String sex;
    private String companyName;
    private String companyMobile;
    private String companyAddress;
    private String code;
    private String date;
    private String content;

    /**
     * Permission flag read from the application in initView; the value "1" hides the add button
     * and blocks all row actions.
     */
    private String limit;
    /**
     * Popup entries for a tapped row; onItemClick matches the chosen text against these same
     * literals, so an entry renamed here must also be renamed there.
     */
    private String[] type = {"修改基本信息", "修改企业信息", "种植基地信息", "删除"};

    /**
     * Next page that load-more will request; it starts at 2 because initData always fetches page 1
     * itself.
     */
    private int pageNo = 2; //页数
    /**
     * Incremented by every refresh; fillData captures it and ignores any response whose captured
     * value no longer matches.
     */
    private int loadGeneration;

    /**
     * Set from the record count of the first-page response and passed to AddSelfUtils to decide
     * whether a further page is requested.
     */
    private int totalPageCount; //总页数

    /**
     * Page number of the load-more request in progress, read by fillData when it builds the query.
     */
    private int i;

    /**
     * Carries the delayed search message 4000; it routes to this activity's handleMessage through
     * a weak reference.
     */
    MyHandler mHandler = new MyHandler(this);

    private String key = ""; //搜索关键字

    /**
     * Holds the id of the deepest region level chosen so far; an empty value is sent as is, and
     * iv_delete resets it to empty.
     */
    private String districtIds = ""; //筛选的地区ID

    /**
     * Reloads the list when returning to this screen if the application's save mark equals "成功";
     * initData clears the mark after a non-empty load, so one mark triggers one reload.
     */
    protected void onRestart() {
        super.onRestart();
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coperative;
    }

    /**
     * Binds views and sets the static title, hint and button text; the search cursor stays hidden
     * until the box is tapped.
     */
    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_province = findViewById(R.id.tv_province);
        ll_province = findViewById(R.id.ll_province);
        tv_city = findViewById(R.id.tv_city);
        ll_city = findViewById(R.id.ll_city);
        tv_country = findViewById(R.id.tv_country);
        ll_country = findViewById(R.id.ll_country);
        tv_town = findViewById(R.id.tv_town);
        ll_town = findViewById(R.id.ll_town);
        tv_village = findViewById(R.id.tv_village);
        ll_village = findViewById(R.id.ll_village);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_add = findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("种植基地");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        et_search.setCursorVisible(false); //不显示光标
        et_search.setHint("请输入要查询的公司名称");

        // Read once here; onItemClick relies on this value being set before any row can be tapped.
        limit = ((MyApplication) getApplication()).getLimit();
        if ("1".equals(limit)) {
            btn_add.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires clicks, the adapter, search debounce, pull-to-refresh, load-more and the region reset
     * cascade.
     */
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

        adapter = new PlantAdapter(this, plant);
        lv_listview.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounces typing: each edit cancels the pending 4000 message and posts a new one
                // 1000 ms later, so refresh runs only after a second without changes, while key is
                // updated at once for that refresh to read.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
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
                // Post-increment: after the first page, the first scroll to the end requests page
                // 2 and leaves pageNo at 3, the next requests 3; pageNo advances even when
                // AddSelfUtils refuses the request.
                i = pageNo++;
                boolean isAdd = AddSelfUtils.getAddSelf(i, totalPageCount); //判断是否提交请求
                if (isAdd) {
                    fillData(); //填充数据
                }
            }
        });

        // Choosing a new province clears the text and id of every lower level; because setting
        // tv_city to empty fires its own watcher as well, clearing also ripples down level by
        // level.
        tv_province.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");
                cityid = "";
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // Same cascade one level down: a city change empties county, town and village.
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // A county change empties town and village.
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // A town change empties only the village selection.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Loads page 1 with ten rows, filtered by the current key and districtIds, and replaces the
     * list contents with the result.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(PlantListActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        map.put("companyInfo.area.id", districtIds);
        OkgoUtils.getInstance().getData("a/plantBaseInfo/PlantListApp", map, PlantBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Ends the pull-to-refresh animation for both the empty and the non-empty result.
                refreshLayout.refreshComplete(); //关闭下拉刷新
                PlantBean data = (PlantBean) response;
                // When the server reports zero records, the whole refreshable list is hidden
                // rather than emptied; the other branch makes it visible again and swaps in the
                // new rows.
                if (data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    plant.clear();
                    // Total pages come from the record count, so later load-more calls are bounded
                    // by this first-page response.
                    totalPageCount = PageCountUtils.getCount(data.count);
                    plant.addAll(data.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    //填充数据
    private void fillData() {
        // Appends the page stored in i, using the same filters as initData but a different
        // endpoint and helper.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        map.put("companyInfo.area.id", districtIds);
        // Captures the generation current at request time; a refresh before the reply changes
        // loadGeneration, so that reply is dropped.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/plantBaseInfo/listPlantData", map, PlantBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Skipping stale replies keeps rows from an old search or region filter out of the
                // list that the new query just rebuilt.
                if (generation != loadGeneration) {
                    return;
                }
                PlantBean data = (PlantBean) response;
                plant.addAll(data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //刷新
    private void refresh() {
        // Resets paging to the state right after page 1 and invalidates outstanding load-more
        // replies before reloading; initData always asks for page 1, so pageNo must return to 2.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    /**
     * Region rows open their popup only after the parent level's text is non-empty; the check
     * reads the displayed text, not the stored id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            // Clears the region filter and search text; emptying tv_province runs its watcher,
            // which clears every lower level too, and emptying the search box goes through the
            // search watcher.
            case R.id.iv_delete:
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                String province = tv_province.getText().toString().trim();
                if (TextUtils.isEmpty(province)) {
                    ToastUtils.show(PlantListActivity.this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.ll_country:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.show(PlantListActivity.this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.ll_town:
                String country = tv_country.getText().toString().trim();
                if (TextUtils.isEmpty(country)) {
                    ToastUtils.show(PlantListActivity.this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.ll_village:
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)) {
                    ToastUtils.show(PlantListActivity.this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            case R.id.btn_add:
                // The add screen also receives the extras of whichever row was last tapped, if
                // any.
                openActivity(AddPlantBaseActivity.class);
                break;
        }
    }

    /**
     * Static handler holding the activity weakly, so a queued delayed search message does not keep
     * a finished activity reachable; if the activity is already gone the message is dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<PlantListActivity> mActivityReference;

        MyHandler(PlantListActivity activity) {
            this.mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PlantListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Only message 4000 is handled, triggering the debounced search refresh.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4000:
                refresh();
                break;
        }
        // MyHandler.handleMessage ignores this return value.
        return false;
    }

    //---------------------------------------省份的获取---------------------------------------

    private String provinceid = "";

    //获取省份
    private void initProvince() {
        // Fetches the top-level regions with parent id "CHINA" and shows them in a popup; unlike
        // the lower levels, it shows the popup without first checking for an empty result.
        LoadingUtils.show(PlantListActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA"); //父级id
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean data = (ProvinceBean) response;
                // Nothing is shown when status is false, so the popup appears only for a
                // successful reply.
                if (data.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(data.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    //省份数据显示
    private void showProvinceData(String[] array) {
        // The chosen index looks up the bean in province, which is filled in the same order as
        // provinceName.
        PopupUtils.getInstance().getData(PlantListActivity.this, "省份", array, new PopItemListener() {
            @Override
            public void onSelected(int index, String data) {
                // The id is stored before the text changes, and tv_province's watcher then clears
                // the lower levels; districtIds then narrows the list to this province.
                provinceid = province.get(index).id;
                tv_province.setText(data);
                districtIds = provinceid;
                refresh();
            }
        });
    }

    //---------------------------------------市的获取---------------------------------------

    private String cityid = "";

    //获取城市数据
    private void initCity() {
        // Fetches the child regions of the stored province id; each lower level repeats this
        // pattern with its parent's id as pid.
        LoadingUtils.show(PlantListActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean data = (ProvinceBean) response;
                if (data.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(data.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty child list shows a toast instead of an empty popup.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(PlantListActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    //城市数据的显示
    private void showCityData(String[] array) {
        PopupUtils.getInstance().getData(PlantListActivity.this, "城市", array, new PopItemListener() {
            @Override
            public void onSelected(int index, String data) {
                // Selecting a city makes it the active filter, replacing the province id in
                // districtIds, so the query always uses the deepest chosen level.
                cityid = city.get(index).id;
                tv_city.setText(data);
                districtIds = cityid;
                refresh();
            }
        });
    }

    //---------------------------------------区县的获取---------------------------------------

    private String countryid = "";

    //区县获取
    private void initCountry() {
        // Lists counties under the selected city, keeping country and countryName index-aligned
        // for the popup.
        LoadingUtils.show(PlantListActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean data = (ProvinceBean) response;
                if (data.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(data.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(PlantListActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    //区县数据的显示
    private void showCountryData(String[] array) {
        PopupUtils.getInstance().getData(PlantListActivity.this, "区县", array, new PopItemListener() {
            @Override
            public void onSelected(int index, String data) {
                // The county id becomes both the filter and the parent id for the town lookup.
                countryid = country.get(index).id;
                tv_country.setText(data);
                districtIds = countryid;
                refresh();
            }
        });
    }

    //---------------------------------------乡镇的获取---------------------------------------

    private String townid = "";

    //乡镇获取
    private void initTown() {
        // Lists towns under the selected county, using countryid as the parent.
        LoadingUtils.show(PlantListActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean data = (ProvinceBean) response;
                if (data.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(data.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(PlantListActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    //乡镇数据的显示
    private void showTownData(String[] array) {
        PopupUtils.getInstance().getData(PlantListActivity.this, "乡镇", array, new PopItemListener() {
            @Override
            public void onSelected(int index, String data) {
                // The town id becomes the filter and the parent id for the village lookup.
                townid = town.get(index).id;
                tv_town.setText(data);
                districtIds = townid;
                refresh();
            }
        });
    }

    //---------------------------------------村庄的获取---------------------------------------

    private String villageid = "";

    //村庄获取
    private void initVillage() {
        // Lists villages under the selected town, using townid as the parent.
        LoadingUtils.show(PlantListActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean data = (ProvinceBean) response;
                if (data.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(data.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(PlantListActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    //村庄数据的显示
    private void showVillageData(String[] array) {
        PopupUtils.getInstance().getData(PlantListActivity.this, "村庄", array, new PopItemListener() {
            @Override
            public void onSelected(int index, String data) {
                // Village is the deepest level, so no watcher clears anything after this choice.
                villageid = village.get(index).id;
                tv_village.setText(data);
                districtIds = villageid;
                refresh();
            }
        });
    }

    /**
     * Copies the tapped row's user and company fields into activity fields, then offers the action
     * popup unless limit is "1".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // userInfo, userInfo.area, companyInfo and companyInfo.area are read without null checks;
        // only rating and businessnature are checked below.
        userId = plant.get(position).userInfo.id;
        areaId = plant.get(position).userInfo.area.id;
        name = plant.get(position).userInfo.name;
        sex = plant.get(position).userInfo.sex;
        idCard = plant.get(position).userInfo.idCard;
        address = plant.get(position).userInfo.address;
        mobile = plant.get(position).userInfo.mobile;
        companyId = plant.get(position).companyInfo.id;
        companyAreaId = plant.get(position).companyInfo.area.id;
        companyName = plant.get(position).companyInfo.enterpriseName;
        easyName = plant.get(position).companyInfo.abbreviation;
        companyAddress = plant.get(position).companyInfo.address;
        // Reset before the check so a row without a rating does not carry over the previous row's
        // label; nature is handled the same way.
        star = null;
        if (plant.get(position).companyInfo.rating != null) {
            star = plant.get(position).companyInfo.rating.label;
        }
        nature = null;
        if (plant.get(position).companyInfo.businessnature != null) {
            nature = plant.get(position).companyInfo.businessnature.label;
        }
        brand = plant.get(position).companyInfo.brand;
        staff = plant.get(position).companyInfo.staffNum;
        technical = plant.get(position).companyInfo.technicalNumber;
        code = plant.get(position).companyInfo.zipCode;
        legalName = plant.get(position).companyInfo.legalPerson;
        companyMobile = plant.get(position).companyInfo.phone;
        website = plant.get(position).companyInfo.website;
        money = plant.get(position).companyInfo.registeredCapital;
        date = plant.get(position).companyInfo.registeredDate;
        wechat = plant.get(position).companyInfo.wechatNumber;
        licenseNo = plant.get(position).companyInfo.businessLicenseNo;
        year = plant.get(position).companyInfo.expiryDate;
        content = plant.get(position).companyInfo.introduct;

        // With limit "1" the user only sees the tips message and no action is offered.
        if ("1".equals(limit)) {
            ToastUtils.show(PlantListActivity.this, R.string.tips);
        } else {
            PopupUtils.getInstance().getData(PlantListActivity.this, "", type, new PopItemListener() {
                @Override
                public void onSelected(int count, String str) {
                    // The choice is dispatched by the entry text, which must match the literals in
                    // type.
                    if (str.equals("修改基本信息")) {
                        requestBaseMessage();
                    } else if (str.equals("修改企业信息")) {
                        requestCompanyMessage();
                    } else if (str.equals("种植基地信息")) {
                        // Opens the detail screen directly; the area name fields it forwards are
                        // only set by the two area lookups below, so they hold the result of the
                        // most recent lookup, if one has run.
                        openActivity(PlantMessageActivity.class);
                    } else if (str.equals("删除")) {
                        // Delete is offered only when the session's stored remarks value equals
                        // "caiji"; otherwise a toast is shown and nothing is sent.
                        if (!((String) SpUtils.get("session", "remarks", "")).equals("caiji")) {
                            ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                        } else {
                            DialogUtils.getInstance().getMessage(PlantListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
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
     * Area names for the opened screen, filled from the getAreaName reply just before openActivity
     * reads them.
     */
    private String province1;
    private String city1;
    private String county;
    private String town1;
    private String village1;

    //修改基本信息
    private void requestBaseMessage() {
        // Resolves the tapped row's personal area id to names for each level, then opens the
        // basic-info editor with them; a failed lookup shows a toast and opens nothing.
        Map<String, String> map = new HashMap<>();
        map.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean data = (AreaNameBean) response;
                if (data.status) {
                    province1 = data.data.province;
                    city1 = data.data.city;
                    county = data.data.county;
                    town1 = data.data.town;
                    village1 = data.data.village;
                    // Runs only after the area fields are set, so the editor receives this row's
                    // area names.
                    openActivity(EditPlantBaseActivity.class);
                } else {
                    ToastUtils.show(PlantListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    //修改企业信息
    private void requestCompanyMessage() {
        // Same lookup as requestBaseMessage but for the company's area id, opening the company
        // editor instead.
        Map<String, String> map = new HashMap<>();
        map.put("id", companyAreaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean data = (AreaNameBean) response;
                if (data.status) {
                    province1 = data.data.province;
                    city1 = data.data.city;
                    county = data.data.county;
                    town1 = data.data.town;
                    village1 = data.data.village;
                    openActivity(EditPlantFirmActivity.class);
                } else {
                    ToastUtils.show(PlantListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    //删除
    private void delete() {
        // Deletes by the tapped row's userInfo id and reloads the list on success; a failure shows
        // the server's message.
        Map<String, String> map = new HashMap<>();
        map.put("id", userId);
        LoadingUtils.show(PlantListActivity.this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean data = (DeleteBean) response;
                if (data.status) {
                    // refresh resets paging and generation, so the list is rebuilt from page 1
                    // without the removed row.
                    refresh(); //刷新
                } else {
                    ToastUtils.show(PlantListActivity.this, data.message);
                }
            }
        });
    }

    //打开页面并传递选中条目的信息
    private void openActivity(Class<? extends Activity> clazz) {
        // Forwards the last tapped row's details as string extras and starts the target screen
        // with the forward transition.
        Intent intent = new Intent(PlantListActivity.this, clazz);
        intent.putExtra("userId", userId);
        intent.putExtra("companyId", companyId);
        // The extra named "districtIds" carries the row's personal area id, not the list's current
        // filter value.
        intent.putExtra("districtIds", areaId);
        intent.putExtra("companyAreaId", companyAreaId);
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        intent.putExtra("village", village1);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("idCard", idCard);
        intent.putExtra("address", address);
        intent.putExtra("mobile", mobile);
        intent.putExtra("companyName", companyName);
        intent.putExtra("easyName", easyName);
        intent.putExtra("companyAddress", companyAddress);
        intent.putExtra("star", star);
        intent.putExtra("nature", nature);
        intent.putExtra("brand", brand);
        intent.putExtra("staff", staff);
        intent.putExtra("technical", technical);
        intent.putExtra("code", code);
        intent.putExtra("legalName", legalName);
        intent.putExtra("companyMobile", companyMobile);
        intent.putExtra("website", website);
        intent.putExtra("money", money);
        intent.putExtra("date", date);
        intent.putExtra("wechat", wechat);
        intent.putExtra("licenseNo", licenseNo);
        intent.putExtra("year", year);
        intent.putExtra("content", content);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
