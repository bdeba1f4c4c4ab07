/*
 * Shows a paged, searchable list of logistics companies that can be narrowed by a five-level
 * region chain (province, city, county, town, village). initData loads page 1 and replaces the
 * rows. Scrolling to the end calls fillData, which appends later pages. refresh resets paging and
 * bumps a generation counter so appends still in flight for an older query are dropped. The search
 * box and each region picker change the query and then call refresh; typing is debounced through
 * MyHandler, which delivers message 4000 to handleMessage one second after the last edit. Tapping
 * a row copies its fields into activity fields and offers edit, view and delete actions;
 * openActivity forwards those fields as Intent extras.
 */
package com.melvoto.yantai.activity.logisticactivity;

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
import com.melvoto.yantai.adapter.LogistAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.LogistBean;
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
 * 描述：物流企业
 */

public class LogisticsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_province, tv_city, tv_country, tv_town, tv_village;
    private LinearLayout ll_province, ll_city, ll_country, ll_town, ll_village;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;

    /**
     * Action labels shown when a row is tapped. onItemClick picks its branch by comparing the
     * chosen label text, so renaming an entry here means changing the matching comparison there
     * too.
     */
    private String[] type = {"修改基本信息", "修改企业信息", "物流企业信息", "物流流向", "删除"};
    /**
     * Rows backing the adapter. initData replaces them with page 1 and fillData appends later
     * pages; onItemClick reads them by list position, so the adapter must keep wrapping this same
     * list instance.
     */
    private List<LogistBean.ListBean> logist = new ArrayList<>();
    /**
     * Each region level keeps the fetched entries and a parallel list of their names. The popup
     * shows the names, and the selected position is then used to read the id from the entry list,
     * so both lists are cleared and rebuilt together in the same order.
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
    /**
     * Total page count derived by PageCountUtils from the record total of the last page-1 load;
     * the load-more listener compares page numbers against it.
     */
    private int totalPageCount;
    /**
     * Next page to request. It starts at 2 because initData asks for page 1, and refresh puts it
     * back to 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by every refresh. fillData captures it and ignores a response whose captured
     * value no longer matches, so a page from an older search or region filter cannot be appended
     * to a newer list.
     */
    private int loadGeneration;
    /**
     * Page number handed from the load-more listener to fillData.
     */
    private int i;
    /**
     * Search text sent as the enterprise-name filter; an empty string is sent as it is.
     */
    private String key = "";
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Id of the region most recently picked at any level, sent as the area filter. Each picker
     * overwrites it with its own level's id.
     */
    private String districtIds = "";

    /**
     * Snapshot of the tapped row's person data, filled by onItemClick and forwarded by
     * openActivity.
     */
    private String itemId;
    private String userId;
    private String areaId;
    private String name;
    private String sex;
    private String idCard;
    private String address;
    private String mobile;

    /**
     * Snapshot of the tapped row's company data; star and nature hold labels, or null when the row
     * lacks those objects.
     */
    private String companyId;
    private String companyAreaId;
    private String companyName;
    private String easyName;
    private String companyAddress;
    private String star;
    private String nature;
    private String brand;
    private String staff;
    private String technical;
    private String code;
    private String legalName;
    private String companyMobile;
    private String website;
    private String money;
    private String date;
    private String wechat;
    private String licenseNo;
    private String year;
    private String content;

    /**
     * Snapshot of the row's logistics-specific data; the first five are read from the value of
     * nested objects.
     */
    private String parentType;
    private String companyType;
    private String level;
    private String way;
    private String serve;
    private String volume;
    private String price;
    private String output;
    private String power;

    private String remarks;

    /**
     * Region names resolved by getAreaName for the edit screens. Both edit actions share these
     * fields, so the opened screen receives whichever lookup wrote them last, and the other
     * actions send whatever they last held.
     */
    private String province1, city1, county, town1, village1;
    /**
     * Carries the delayed search message 4000 back to handleMessage.
     */
    MyHandler mHandler = new MyHandler(this);

    private LogistAdapter adapter;

    @Override
    protected void onRestart() {
        super.onRestart();

        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }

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

        tv_centertitle.setText("物流企业");
        btn_add.setText("添加");

        UiUtils.setInvisibleViews(btn_add);

        // The cursor stays hidden until the field is tapped; onClick turns it on for et_search.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的企业名称");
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

        // The adapter wraps logist directly, so mutating the list and then calling
        // notifyDataSetChanged is enough to redraw it.
        adapter = new LogistAdapter(this, logist);
        lv_listview.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 输入停止一秒后再刷新列表
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is updated at once but is only read when refresh runs, so the query uses the
                // text as it stands when the timer fires.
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

                // Post-increment: i takes the current page and pageNo moves on. Right after a
                // refresh, the first call requests page 2 and leaves pageNo at 3. AddSelfUtils
                // decides from i and totalPageCount whether fillData runs, but pageNo advances
                // either way.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) fillData();
            }
        });

        // A new province empties the city, county and town labels and ids, so the next picker
        // queries children of the new parent rather than a stale id. Village is cleared by the
        // town watcher when the town label changes.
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
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logist;
    }

    @Override
    protected void initData() {
        // Page-1 request with the current name and area filters. Its pageSize must match
        // fillData's so that page numbers line up.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("companyInfo.enterpriseName",key);
        params.put("companyInfo.area.id",districtIds);
        OkgoUtils.getInstance().getData("a/company/logistics/getLogisticsListApp", params, LogistBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {

                        // Ends the pull-to-refresh animation whenever a response arrives, before
                        // the record count is checked.
                        refreshLayout.refreshComplete();

                        LogistBean bean = (LogistBean) o;

                        // With zero records the list area is hidden and logist is left as it was.
                        // With records the list is replaced, not appended, and totalPageCount is
                        // recomputed from the new total.
                        if (bean.count == 0) {
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                            logist.clear();
                            totalPageCount = PageCountUtils.getCount(bean.count);
                            logist.addAll(bean.list);
                            adapter.notifyDataSetChanged();
                            ((MyApplication) getApplication()).setSaveMark(null);
                        }
                    }
                });

    }

    private void fillData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", i + "");
        params.put("pageSize", "10");
        params.put("companyInfo.enterpriseName",key);
        params.put("companyInfo.area.id",districtIds);
        // Captured before the request so the callback can tell whether a refresh happened while
        // this page was loading.
        final int generation = loadGeneration;
        // Appended pages show no loading dialog and are requested through OkgosUtils rather than
        // OkgoUtils.
        OkgosUtils.getInstance().getData("a/company/logistics/getLogisticsListApp", params, LogistBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        if (generation != loadGeneration) {
                            return;
                        }

                        LogistBean bean = (LogistBean) o;

                        // Rows are appended in the order the responses arrive.
                        logist.addAll(bean.list);
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * Resets paging and invalidates pending appends before reloading page 1. Called by
     * pull-to-refresh, the search timer, every region pick, a successful delete and onRestart.
     */
    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View view) {
        // Each lower region picker requires the level above to be filled in. The check reads that
        // level's label, while the request that follows uses the matching id field.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // Back navigation uses the reverse transition of the next_in/next_out pair used in
                // openActivity.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Clearing the text fires the search watcher, so the list reloads without a name
                // filter one second later.
                et_search.setText("");
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                String province = tv_province.getText().toString().trim();
                if (TextUtils.isEmpty(province)) {
                    ToastUtils.show(this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.ll_country:
                String wwww = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(wwww)) {
                    ToastUtils.show(this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.ll_town:
                String rrr = tv_country.getText().toString().trim();
                if (TextUtils.isEmpty(rrr)) {
                    ToastUtils.show(this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.ll_village:
                String www = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(www)) {
                    ToastUtils.show(this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            case R.id.btn_add:
                // The add screen is opened without the row snapshot extras.
                startActivity(new Intent(this, AddLogistBaseActivity.class));
                break;
        }
    }

    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // "CHINA" is the root parent id, so the response lists the top-level regions.
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        ProvinceBean bean = (ProvinceBean) o;
                        // When status is false nothing is shown and the previous province lists
                        // are kept.
                        if (bean.status) {

                            provinceName.clear();
                            province.clear();

                            province.addAll(bean.data);

                            for (ProvinceBean.DataBean province : province) {
                                provinceName.add(province.name);
                            }
                            showProvinceData(provinceName.toArray(new String[provinceName.size()]));

                        }
                    }
                });
    }

    private void showProvinceData(String[] ss) {
        PopupUtils.getInstance().getData(this, "省份", ss, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Position indexes province directly, because provinceName was built from province
                // in the same order.
                provinceid = province.get(position).id;
                tv_province.setText(name);
                // Narrows the list filter to the chosen province and reloads.
                districtIds = provinceid;
                refresh();
            }
        });
    }

    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Asks for the children of the selected province.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        ProvinceBean bean = (ProvinceBean) o;
                        if (bean.status) {

                            cityName.clear();
                            city.clear();

                            city.addAll(bean.data);

                            for (ProvinceBean.DataBean city : city) {
                                cityName.add(city.name);
                            }

                            // With no children the user gets a toast and no popup opens; the lists
                            // have already been emptied.
                            if (cityName.size() == 0 || cityName == null) {
                                ToastUtils.show(LogisticsListActivity.this, "暂无相关城市数据!");
                                return;
                            }

                            showCityData(cityName.toArray(new String[cityName.size()]));
                        }
                    }
                });
    }

    private void showCityData(String[] ss) {
        PopupUtils.getInstance().getData(this, "城市", ss, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                cityid = city.get(position).id;
                tv_city.setText(name);
                // The city id replaces the province id as the area filter.
                districtIds = cityid;
                refresh();
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Asks for the children of the selected city.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        ProvinceBean bean = (ProvinceBean) o;
                        if (bean.status) {

                            countryName.clear();
                            country.clear();

                            country.addAll(bean.data);

                            for (ProvinceBean.DataBean country : country) {
                                countryName.add(country.name);
                            }

                            if (countryName.size() == 0 || countryName == null) {
                                ToastUtils.show(LogisticsListActivity.this, "暂无相关区县数据!");
                                return;
                            }

                            showCountryData(countryName.toArray(new String[countryName.size()]));
                        }
                    }
                });
    }

    private void showCountryData(String[] ss) {
        PopupUtils.getInstance().getData(this, "区县", ss, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                countryid = country.get(position).id;
                tv_country.setText(name);
                // The county id becomes the area filter.
                districtIds = countryid;
                refresh();
            }
        });
    }

    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Asks for the children of the selected county.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        ProvinceBean bean = (ProvinceBean) o;
                        if (bean.status) {

                            townName.clear();
                            town.clear();

                            town.addAll(bean.data);

                            for (ProvinceBean.DataBean town : town) {
                                townName.add(town.name);
                            }

                            if (townName.size() == 0 || townName == null) {
                                ToastUtils.show(LogisticsListActivity.this, "暂无相关乡镇数据!");
                                return;
                            }

                            showTownData(townName.toArray(new String[townName.size()]));
                        }
                    }
                });
    }

    private void showTownData(String[] ss) {
        PopupUtils.getInstance().getData(this, "乡镇", ss, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                townid = town.get(position).id;
                tv_town.setText(name);
                // The town id becomes the area filter.
                districtIds = townid;
                refresh();
            }
        });
    }

    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Asks for the children of the selected town.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        ProvinceBean bean = (ProvinceBean) o;
                        if (bean.status) {

                            villageName.clear();
                            village.clear();

                            village.addAll(bean.data);

                            for (ProvinceBean.DataBean village : village) {
                                villageName.add(village.name);
                            }

                            if (villageName.size() == 0 || villageName == null) {
                                ToastUtils.show(LogisticsListActivity.this, "暂无相关村庄数据!");
                                return;
                            }

                            showVillageData(villageName.toArray(new String[villageName.size()]));
                        }
                    }
                });
    }

    private void showVillageData(String[] ss) {
        PopupUtils.getInstance().getData(this, "村庄", ss, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                villageid = village.get(position).id;
                tv_village.setText(name);
                // The village id becomes the area filter, the narrowest level available.
                districtIds = villageid;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Every value is copied out now because the action popup and the later network callbacks
        // run after this method returns, and openActivity reads only these fields.
        itemId = logist.get(position).id;

        userId = logist.get(position).userInfo.id;

        areaId = logist.get(position).userInfo.area.id;

        name = logist.get(position).userInfo.name;

        sex = logist.get(position).userInfo.sex;

        idCard = logist.get(position).userInfo.idCard;

        address = logist.get(position).userInfo.address;

        mobile = logist.get(position).userInfo.mobile;

        companyId = logist.get(position).companyInfo.id;

        companyAreaId = logist.get(position).companyInfo.area.id;

        companyName = logist.get(position).companyInfo.enterpriseName;

        easyName = logist.get(position).companyInfo.abbreviation;

        companyAddress = logist.get(position).companyInfo.address;

        // rating and businessnature may be absent on a row. null is stored then, so a previous
        // row's label is not carried over.
        if (logist.get(position).companyInfo.rating != null) {
            star = logist.get(position).companyInfo.rating.label;
        } else {
            star = null;
        }

        if (logist.get(position).companyInfo.businessnature != null) {
            nature = logist.get(position).companyInfo.businessnature.label;
        } else {
            nature = null;
        }

        brand = logist.get(position).companyInfo.brand;

        staff = logist.get(position).companyInfo.staffNum;

        technical = logist.get(position).companyInfo.technicalNumber;

        code = logist.get(position).companyInfo.zipCode;

        legalName = logist.get(position).companyInfo.legalPerson;

        companyMobile = logist.get(position).companyInfo.phone;

        website = logist.get(position).companyInfo.website;

        money = logist.get(position).companyInfo.registeredCapital;

        date = logist.get(position).companyInfo.registeredDate;

        wechat = logist.get(position).companyInfo.wechatNumber;

        licenseNo = logist.get(position).companyInfo.businessLicenseNo;

        year = logist.get(position).companyInfo.expiryDate;

        content = logist.get(position).companyInfo.introduct;

        parentType = logist.get(position).parentType.value;

        companyType = logist.get(position).companyType.value;

        level = logist.get(position).companyGrade.value;

        way = logist.get(position).shippingType.value;

        serve = logist.get(position).addedService.value;

        volume = logist.get(position).trafficVolume;

        price = logist.get(position).expressPrice;

        output = logist.get(position).output;

        power = logist.get(position).transportPower;

        remarks = logist.get(position).remarks;

        // The inner position belongs to the action popup and shadows the row position; the branch
        // is chosen by label text.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                if (name.equals("修改基本信息")) {
                    requestBaseMessage();
                } else if (name.equals("修改企业信息")) {
                    requestCompanyMessage();
                } else if (name.equals("物流企业信息")) {
                    openActivity(AddLogistActivity.class);
                } else if (name.equals("物流流向")) {
                    openActivity(LocusActivity.class);
                } else if (name.equals("删除")) {
                    // Delete is allowed only when the session value "remarks" equals "caiji".
                    // Otherwise a toast is shown and the confirm dialog never opens.
                    String message = (String) SpUtils.get("session", "remarks", "");
                    if (!message.equals("caiji")) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                        return;
                    }
                    DialogUtils.getInstance().getMessage(LogisticsListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            // The delete request is sent only after the user confirms the dialog.
                            delete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Resolves region names for the person's area id. On success it stores them and opens the
     * base-info edit screen; otherwise it shows a toast and opens nothing.
     */
    private void requestBaseMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", params, AreaNameBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        AreaNameBean bean = (AreaNameBean) o;
                        if (bean.status) {

                            province1 = bean.data.province;
                            city1 = bean.data.city;
                            county = bean.data.county;
                            town1 = bean.data.town;
                            village1 = bean.data.village;

                            openActivity(EditLogistBaseActivity.class);
                        } else {

                            ToastUtils.show(LogisticsListActivity.this, "暂未查询到地区!");
                        }
                    }
                });
    }

    /**
     * Same lookup for the company's area id, which leads to the company edit screen.
     */
    private void requestCompanyMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("id", companyAreaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", params, AreaNameBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        AreaNameBean bean = (AreaNameBean) o;
                        if (bean.status) {

                            province1 = bean.data.province;
                            city1 = bean.data.city;
                            county = bean.data.county;
                            town1 = bean.data.town;
                            village1 = bean.data.village;

                            openActivity(EditFirmdActivity.class);
                        } else {

                            ToastUtils.show(LogisticsListActivity.this, "暂未查询到地区!");
                        }
                    }
                });
    }

    /**
     * Deletes by userId, the person id, not by itemId. On success the list reloads from page 1;
     * otherwise the server's message is shown.
     */
    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/delete", params, DeleteBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object o) {
                        DeleteBean bean = (DeleteBean) o;
                        if (bean.status) {

                            refresh();
                        } else {

                            ToastUtils.show(LogisticsListActivity.this, bean.message);
                        }
                    }
                });
    }

    /**
     * Forwards the tapped row's snapshot to the target screen. The "districtIds" extra carries the
     * person's area id, not the list filter field of the same name.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(LogisticsListActivity.this, cls);
        intent.putExtra("itemId", itemId);
        intent.putExtra("userId", userId);
        intent.putExtra("companyId", companyId);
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
        intent.putExtra("parentType", parentType);
        intent.putExtra("companyType", companyType);
        intent.putExtra("level", level);
        intent.putExtra("way", way);
        intent.putExtra("serve", serve);
        intent.putExtra("volume", volume);
        intent.putExtra("price", price);
        intent.putExtra("output", output);
        intent.putExtra("power", power);
        intent.putExtra("remarks", remarks);

        startActivity(intent);
        // Forward transition; the back button plays the matching pre_in/pre_out pair.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4000:
                refresh();
                break;
        }

        return false;
    }

    /**
     * Static class holding the activity only through a WeakReference, so a queued delayed message
     * does not keep the activity reachable. If the activity has been collected, the message is
     * dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<LogisticsListActivity> mActivityReference;

        /**
         * Created while the activity is constructed; the no-argument Handler constructor binds to
         * the Looper of the current thread.
         */
        MyHandler(LogisticsListActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final LogisticsListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
