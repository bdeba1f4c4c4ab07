/*
 * Shows a paged, searchable list of leading-company records and lets the user open one to edit or
 * delete it. initData fetches page 1 from a/leadingCompany/listData and replaces the rows,
 * load-more appends later pages through fillData, and refresh resets the page counter and bumps
 * loadGeneration so that page responses from an earlier query are dropped. Each query sends the
 * trimmed search text, debounced through MyHandler, and the id of the deepest area picked in a
 * province, city, county, town and village cascade; each level of that cascade is fetched from
 * f/gxtapp/subTree using its parent's id. Tapping a row copies its fields into activity fields,
 * which openActivity later sends as Intent extras to the chosen edit screen.
 */
package com.melvoto.yantai.activity.leadactivity;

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
import com.melvoto.yantai.adapter.LeadAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.LeadBean;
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
 * 龙头企业列表展示类
 */

public class LeadListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {


    /**
     * Options for the row action popup. onItemClick matches the selected text against these exact
     * strings, so renaming an entry means changing the matching branch there too.
     */
    private String[] type = {"修改基本信息", "修改企业信息", "龙头企业信息", "销售信息", "企业其他信息", "删除"};
    private LinearLayout ll_city;
    private LeadAdapter adapter;
    /**
     * The adapter holds this same list instance. initData clears and refills it, and fillData
     * appends to it, so it must be changed in place and never reassigned.
     */
    private List<LeadBean.ListBean> lead = new ArrayList<>();
    private ImageView iv_back;
    private TextView tv_centertitle;
    private RefreshLayout refreshLayout;//下拉刷新
    private ListViewUtils lv_listview;//带有滚动监听的ListView
    /**
     * Each level keeps a bean list and a parallel name list built from it in the same order. The
     * popup shows the names, and the selected position is used to index the bean list to get the
     * id.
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
     * Next page for load-more to request. It starts at 2 because initData always loads page 1, and
     * refresh sets it back to 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by every refresh. fillData captures the value when it sends a request and
     * ignores the response if the value has changed since.
     */
    private int loadGeneration;
    /**
     * Set only from a non-empty first-page result. A result with count 0 leaves the previous value
     * in place.
     */
    private int totalPageCount;
    private TextView tv_city;
    private TextView tv_country;
    private TextView tv_town;
    private TextView tv_village;
    private LinearLayout ll_country;
    private LinearLayout ll_town;
    private LinearLayout ll_village;
    /**
     * Trimmed search text, sent as company.enterpriseName in both the first-page and load-more
     * requests.
     */
    private String key = "";
    private LinearLayout ll_province;
    private TextView tv_province;
    private EditText et_search;
    /**
     * Ids chosen at each area level. Each one is the pid used to fetch the next level down, and
     * the text watchers reset them to "" when a higher level changes.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    private ImageView iv_delete;
    /**
     * Id of the most recently picked area level, sent as company.area.id. The delete icon resets
     * it to "". The text watchers do not change it.
     */
    private String districtIds = "";
    private Button btn_add;
    /**
     * Page number for the pending fillData request, copied from pageNo in onLoadMore before pageNo
     * is incremented.
     */
    private int i;
    /**
     * Snapshot of the tapped row, filled by onItemClick and passed as extras by openActivity. The
     * values stay until the next tap overwrites them.
     */
    private String itemId;
    private String userId;
    private String areaId;
    private String name;
    private String sex;
    private String idCard;
    private String address;
    private String mobile;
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
     * Area names are set only by requestBaseMessage and requestCompanyMessage. The other edit
     * options send whatever these fields hold at that moment, which is null until a lookup has
     * succeeded.
     */
    private String province1;
    private String city1;
    private String county;
    private String town1;
    private String village1;
    private String standardized;
    private String attestationSize;
    private String mainFormat;


    /**
     * 保存成功后返回时刷新列表
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // initData resets the mark to null after a non-empty load, so this refreshes once per time
        // the mark is set to "成功". After an empty result the mark is left as it is, so the next
        // restart refreshes again.
        String saveMark = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(saveMark)) {
            refresh();
        }
    }

    //初始化View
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
        // Gives the pull-to-refresh layout the custom header view. Its refresh state is ended by
        // refreshComplete in initData.
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("龙头企业");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        // The cursor stays hidden until the search box is tapped; onClick turns it on then.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的企业名称");
    }

    //设置监听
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
        // The adapter is bound to the lead list once here. After that, rows change only through
        // lead plus notifyDataSetChanged.
        adapter = new LeadAdapter(this, lead);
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
                // Debounce: each edit cancels any pending 4000 message and posts a new one for
                // 1000 ms later. If three characters are typed 300 ms apart, only one refresh
                // runs, 1000 ms after the last one.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is updated at once, but the request that reads it runs only when the delayed
                // message is handled.
                key = et_search.getText().toString().trim();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //上拉加载的监听
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: right after a refresh, the first load-more sets i to 2 and
                // pageNo to 3. pageNo advances even when AddSelfUtils.getAddSelf rejects the page,
                // so no request is sent for it.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }

            }
        });
        // Changing the province clears the city, county and town text and their ids. It does not
        // change districtIds, which still holds the id of the level the user picked.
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
        // Changing the city clears the county and town below it, both text and ids.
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
                // A new county clears the town and village below it.
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruitlist;
    }

    @Override
    protected void initData() {
        //初始化数据
        LoadingUtils.show(this, "数据加载中，请稍候……");
        // Always asks for page 1 with 10 rows. Later pages come from fillData using the same
        // filter keys.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("company.enterpriseName", key);
        map.put("company.area.id", districtIds);

        OkgoUtils.getInstance().getData("a/leadingCompany/listData", map, LeadBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Ends the pull-to-refresh animation on every response, whether it is empty or
                // not.
                refreshLayout.refreshComplete();
                LeadBean result = (LeadBean) response;
                // With no matches, the whole list container is hidden. lead is not cleared, so the
                // old rows stay in the adapter and reappear once a later load is non-empty and
                // shows the container again.
                if (result.count == 0) {
                    refreshLayout.setVisibility(View.GONE);

                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes a first-page load replace the rows instead of
                    // adding to them.
                    lead.clear();
                    // Stored so that load-more can check requested pages against it.
                    totalPageCount = PageCountUtils.getCount(result.count);
                    lead.addAll(result.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });

    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        // i was set by onLoadMore before this call, so the page sent is the one that was just
        // claimed.
        map.put("pageNo", "" + i + "");
        map.put("pageSize", "10");
        map.put("company.enterpriseName", key);
        map.put("company.area.id", districtIds);
        // Generation guard example: page 3 is requested while the generation is 5, then the user
        // picks a city and refresh raises it to 6. When page 3 arrives, 5 ≠ 6, so it is dropped
        // instead of adding old-filter rows to the new list.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/leadingCompany/listData", map, LeadBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                LeadBean leadBean = (LeadBean) response;
                lead.addAll(leadBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // pageNo and the generation must change before initData runs. Any page response still in
        // flight is then rejected, and the next load-more asks for page 2 again.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The custom transition must be set right after finish so it replaces the default
                // exit animation.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_add:
                Intent intent = new Intent(LeadListActivity.this, AddLeadBaseActivity.class);
                startActivity(intent);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);//显示光标
                break;
            case R.id.iv_delete:
                // Clears the area filter and the province text, whose watcher also clears city,
                // county and town. Clearing the search box fires its watcher, and that schedules
                // the reload 1000 ms later.
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            //选择省
            case R.id.ll_province:
                initProvince();
                break;
            //省完成后
            case R.id.ll_city:
                // Each lower level opens only when the level above shows text. The check reads the
                // TextView, not the stored id.
                if (TextUtils.isEmpty(tv_province.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            //市完成后
            case R.id.ll_country:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            //区结束后
            case R.id.ll_town:
                if (TextUtils.isEmpty(tv_country.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            //镇结束后
            case R.id.ll_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
        }
    }

    /**
     * 选择省
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // "CHINA" is the root pid, so this request returns the top level of the area tree.
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                // When status is false, nothing happens: no popup opens and no message is shown.
                if (provinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    // The beans are copied before the names are built from them, so the name at
                    // popup position n belongs to province.get(n).
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] provinceName) {

        PopupUtils.getInstance().getData(this, "省份", provinceName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // position comes from the popup and indexes the province beans, which are in the
                // same order as the names shown.
                provinceid = province.get(position).id;
                // Setting the text fires the province watcher, which clears the lower levels
                // before the list reloads.
                tv_province.setText(text);
                // The area filter moves to the level just picked, and the list reloads for it at
                // once.
                districtIds = provinceid;
                refresh();
            }
        });
    }

    /**
     * 选择市
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Uses the chosen province's id as the parent to fetch its cities.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean cityBean = (ProvinceBean) response;
                if (cityBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(cityBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty child list shows a message instead of an empty popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(LeadListActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] cityName) {
        PopupUtils.getInstance().getData(this, "城市", cityName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Picking a city fires the city watcher, which clears county and town, and then
                // filters the list by this city's id.
                cityid = city.get(position).id;
                tv_city.setText(text);
                districtIds = cityid;
                refresh();
            }
        });
    }

    /**
     * 选择县
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Uses the chosen city's id as the parent to fetch its counties.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean countryBean = (ProvinceBean) response;
                if (countryBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(countryBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(LeadListActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] countryName) {
        PopupUtils.getInstance().getData(this, "区县", countryName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Setting the county text fires the county watcher, which clears town and village,
                // and then the list is filtered by this county.
                countryid = country.get(position).id;
                tv_country.setText(text);
                districtIds = countryid;
                refresh();
            }
        });
    }

    /**
     * 选择乡镇
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Uses the chosen county's id as the parent to fetch its towns.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean townBean = (ProvinceBean) response;
                if (townBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(townBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(LeadListActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] townName) {
        PopupUtils.getInstance().getData(this, "乡镇", townName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                townid = town.get(position).id;
                tv_town.setText(text);
                // tv_town has no text watcher, so the village is cleared here by hand before the
                // filter moves to this town.
                tv_village.setText("");
                villageid = "";
                districtIds = townid;
                refresh();
            }
        });
    }

    /**
     * 选择村庄
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Uses the chosen town's id as the parent to fetch its villages.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean villageBean = (ProvinceBean) response;
                if (villageBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(villageBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }

                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(LeadListActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }

                }
            }
        });
    }

    private void showVillageData(String[] villageName) {
        PopupUtils.getInstance().getData(this, "村庄", villageName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The village is the lowest level, so picking one only sets the filter and
                // reloads; nothing below it needs clearing.
                villageid = village.get(position).id;
                tv_village.setText(text);
                districtIds = villageid;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies every field the edit screens need from the tapped row into activity fields. The
        // popup callbacks below read these fields later, after this method has returned.
        itemId = lead.get(position).id;
        userId = lead.get(position).userInfo.id;
        // A row with no user area stores null for areaId. That null is later sent as the id for
        // the base-info area lookup and as the districtIds extra.
        if (lead.get(position).userInfo.area != null) {
            areaId = lead.get(position).userInfo.area.id;
        } else {
            areaId = null;
        }
        name = lead.get(position).userInfo.name;
        sex = lead.get(position).userInfo.sex;
        idCard = lead.get(position).userInfo.idCard;
        address = lead.get(position).userInfo.address;
        mobile = lead.get(position).userInfo.mobile;
        companyId = lead.get(position).company.id;
        companyAreaId = lead.get(position).company.area.id;
        companyName = lead.get(position).company.enterpriseName;
        easyName = lead.get(position).company.abbreviation;
        companyAddress = lead.get(position).company.address;
        // Rating and business nature are optional. Their labels become null when the object is
        // missing.
        if (lead.get(position).company.rating != null) {
            star = lead.get(position).company.rating.label;
        } else {
            star = null;
        }
        if (lead.get(position).company.businessnature != null) {
            nature = lead.get(position).company.businessnature.label;
        } else {
            nature = null;
        }
        brand = lead.get(position).company.brand;
        staff = lead.get(position).company.staffNum;
        technical = lead.get(position).company.technicalNumber;
        code = lead.get(position).company.zipCode;
        legalName = lead.get(position).company.legalPerson;
        companyMobile = lead.get(position).company.phone;
        website = lead.get(position).company.website;
        money = lead.get(position).company.registeredCapital;
        date = lead.get(position).company.registeredDate;
        wechat = lead.get(position).company.wechatNumber;
        licenseNo = lead.get(position).company.businessLicenseNo;
        year = lead.get(position).company.expiryDate;
        content = lead.get(position).company.introduct;
        standardized = lead.get(position).standardized;
        attestationSize = lead.get(position).attestationSize;
        mainFormat = lead.get(position).mainFormat;
        // The action popup has an empty title. Its position parameter shadows the row position,
        // and the branch is chosen by the option text, not by the index.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                if (text.equals("修改基本信息")) {
                    //获取地址,请求网络
                    requestBaseMessage();
                } else if (text.equals("修改企业信息")) {
                    requestCompanyMessage();
                } else if (text.equals("龙头企业信息")) {
                    openActivity(EditLeadFirmActivity.class);
                } else if (text.equals("销售信息")) {
                    openActivity(EditSaleActivity.class);
                } else if (text.equals("企业其他信息")) {
                    openActivity(EditOtherActivity.class);
                } else if (text.equals("删除")) {
                    // Delete is allowed only when the stored session remark equals "caiji".
                    // Otherwise a message is shown and no confirmation dialog opens.
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if (remarks.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(LeadListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                // Runs only after the user confirms in the dialog.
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
     * Looks up the province-to-village names for the user's areaId and opens the base-info editor
     * only if that lookup succeeds.
     */
    private void requestBaseMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean areaNameBean = (AreaNameBean) response;
                if (areaNameBean.status) {
                    province1 = areaNameBean.data.province;
                    city1 = areaNameBean.data.city;
                    county = areaNameBean.data.county;
                    town1 = areaNameBean.data.town;
                    village1 = areaNameBean.data.village;
                    openActivity(EditLeadBaseActivity.class);
                } else {
                    ToastUtils.show(LeadListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    //获取地址,请求网络
    private void requestCompanyMessage() {
        // Same lookup as requestBaseMessage, but it uses the company's area id and opens the
        // company editor.
        Map<String, String> map = new HashMap<>();
        map.put("id", companyAreaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean areaNameBean = (AreaNameBean) response;
                if (areaNameBean.status) {
                    province1 = areaNameBean.data.province;
                    city1 = areaNameBean.data.city;
                    county = areaNameBean.data.county;
                    town1 = areaNameBean.data.town;
                    village1 = areaNameBean.data.village;
                    openActivity(EditFirmsActivity.class);
                } else {
                    ToastUtils.show(LeadListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }


    private void delete() {
        Map<String, String> map = new HashMap<>();
        // The request carries the row owner's userId, not the row's itemId, to a/userInfo/delete.
        map.put("id", userId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean deleteBean = (DeleteBean) response;
                // On success the list reloads from page 1. On failure the server's message is
                // shown and the list is left as it is.
                if (deleteBean.status) {
                    refresh();
                } else {
                    ToastUtils.show(LeadListActivity.this, deleteBean.message);
                }
            }
        });
    }

    /**
     * Sends the snapshot from the last tapped row, plus the area names from the last successful
     * lookup, to the target editor.
     */
    private void openActivity(Class<? extends Activity> cls) {
        //跳转至编辑页面并传递当前条目信息
        Intent intent = new Intent(LeadListActivity.this, cls);
        intent.putExtra("itemId", itemId);
        intent.putExtra("userId", userId);
        intent.putExtra("companyId", companyId);
        // The extra named districtIds carries the row owner's areaId, not the list filter field of
        // the same name.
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
        intent.putExtra("standardized", standardized);
        intent.putExtra("attestationSize", attestationSize);
        intent.putExtra("mainFormat", mainFormat);
        startActivity(intent);
        // Same pattern as the back button: the custom transition is set right after starting the
        // activity.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 4000 is the debounce message posted by the search box watcher. Handling it reloads the
        // list for the current key.
        switch (msg.what) {
            case 4000:
                refresh();
                break;
        }
        // MyHandler calls this directly and ignores the return value.
        return false;
    }

    /**
     * Static nested class holding only a WeakReference, so a delayed debounce message does not
     * keep a finished activity in memory. If the activity has already been collected, the message
     * is dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<LeadListActivity> mActivityReference;

        MyHandler(LeadListActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LeadListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Created with the activity instance, so it already exists when initListener's watcher first
     * posts to it.
     */
    MyHandler mHandler = new MyHandler(this);
}
