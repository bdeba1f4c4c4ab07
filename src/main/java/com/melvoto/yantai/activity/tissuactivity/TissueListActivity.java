/*
 * Shows a paged, searchable list of companies of the kind stored in the application's sort value,
 * and opens edit or delete actions for a tapped row. initData loads page 1 and replaces the list;
 * the list view's load-more callback calls fillData for later pages and appends them. refresh() is
 * the single reload path, used by pull-to-refresh, the debounced search box, each level of the
 * cascading province-to-village area picker, a successful delete, and a return to this screen
 * after a save. A tapped row's user and company fields are copied into activity fields, which
 * openActivity then passes as Intent extras to the edit screens.
 */
package com.melvoto.yantai.activity.tissuactivity;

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
import com.melvoto.yantai.adapter.TissueAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.TissueBean;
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
 * 组培苗首页列表
 */
public class TissueListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, android.os.Handler.Callback {


    /**
     * 组培企业+种苗企业+分页+模糊搜索
     */
    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_centertitle;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Page number sent by fillData; it is taken from pageNo just before pageNo is incremented.
     */
    private int pageIndex;
    /**
     * Page count derived from the server's total count in initData, and passed with pageIndex to
     * AddSelfUtils.getAddSelf to decide whether another page is requested.
     */
    private int totalPageCount;
    private ListViewUtils lv_listview;
    /**
     * Backing list shared with TissueAdapter. initData clears and refills it, fillData appends to
     * it, and onItemClick reads from it by row position, so list positions must match adapter
     * positions.
     */
    private List<TissueBean.ListBean> tissue = new ArrayList<>();
    private TissueAdapter adapter;
    /**
     * Next page to request on load-more. It starts at 2 because initData always fetches page 1,
     * and refresh() sets it back to 2.
     */
    private int pageNo = 2;
    /**
     * Trimmed search text, sent as companyInfo.enterpriseName with every list request. It is
     * updated on each edit, and the reload follows after the debounce delay.
     */
    private String key = "";
    /**
     * Area id of the deepest level picked so far, sent as companyInfo.area.id with every list
     * request. It stays empty until an area is chosen.
     */
    private String districtIds ="";
    /**
     * Bumped by refresh(), so a load-more response from before the last reload is not appended.
     */
    private int loadGeneration;

    //***************************************区域筛选************************************************//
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
    /**
     * Ids of the chosen area at each level. Each id is the pid used to fetch the next level down,
     * so clearing a level's id also cuts off the levels beneath it.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Each bean list is paired with a name list that is filled in the same order. The popup shows
     * only names, and the selected position is used to read the id back from the bean list.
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

    //***********************************弹窗***************************************************//
    private String[] type = {"修改基本信息", "修改企业信息", "组培与种苗企业信息", "删除"};

    //基本信息
    private String areaId;
    /**
     * These fields and the ones below hold a snapshot of the last tapped row. onItemClick fills
     * them, and requestBaseMessage, requestCompanyMessage, delete and openActivity read them later
     * from async callbacks.
     */
    private String userId;
    private String name;
    private String sex;
    private String idCard;
    private String address;
    private String mobile;
    private String weixinNum;
    private String qqNum;
    private String degrees;
    private String zipCode;
    private String email;
    //企业信息
    private String companyId;
    /**
     * Area id of the company, which can differ from the user's areaId. requestCompanyMessage
     * resolves it to names.
     */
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
    //地区
    private String province1;
    /**
     * Area names returned by f/gxtapp/getAreaName for either the user or the company area,
     * depending on which request ran last. They are passed on as the
     * province/city/county/town/village extras.
     */
    private String city1;
    private String county;
    private String town1;
    private String village1;

    /**
     * initData sets the save mark back to null after a non-empty load, so a mark of "成功" set
     * elsewhere causes exactly one reload when this screen comes back to the front.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logist;
    }

    /**
     * Loads page 1 with the current key, area filter and sort type, and replaces the list
     * contents. It is called through refresh() after the first load.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        param.put("type", ((MyApplication) getApplication()).getSort());
        param.put("companyInfo.enterpriseName", key);
        param.put("companyInfo.area.id", districtIds);
        // Unlike fillData, this response is not checked against loadGeneration. Instead, refresh()
        // bumps the generation before calling here, so this response is always the newest reload.
        OkgoUtils.getInstance().getData("a/company/culture/getCultureListApp", param, TissueBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                // The pull-to-refresh spinner is stopped on every response, even an empty one, so
                // it does not keep spinning.
                refreshLayout.refreshComplete();
                TissueBean response1 = (TissueBean) response;
                // With zero results the whole refresh layout is hidden, and the list is not
                // cleared in this branch.
                if (response1.count == 0) {//接口无数据
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    // In the non-empty branch the old rows are replaced rather than appended, and
                    // only in this branch is the save mark cleared.
                    refreshLayout.setVisibility(View.VISIBLE);
                    tissue.clear();
                    // The page count comes from the total record count, not from the size of this
                    // page.
                    totalPageCount = PageCountUtils.getCount(response1.count);
                    tissue.addAll(response1.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * Binds the views. The title depends on the sort value: "tissue" selects the tissue-culture
     * title, and anything else selects the seedling title.
     */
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
        // getSort() is dereferenced here, so it must be non-null before this screen starts.
        if (((MyApplication) getApplication()).getSort().equals("tissue")) {
            tv_centertitle.setText("组培企业");
        } else {
            tv_centertitle.setText("种苗企业");
        }
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        // The cursor stays hidden until the search box is tapped; onClick turns it on for
        // R.id.et_search.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的企业名称");
    }

    /**
     * Wires the clicks, the adapter, the debounced search, pull-to-refresh, paging and the
     * cascading reset of area levels. It must run before any response arrives, because the
     * callbacks use adapter.
     */
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        ll_province.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        ll_town.setOnClickListener(this);
        ll_village.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter holds the same tissue list instance, so the fill methods only need
        // notifyDataSetChanged and must never reassign the field.
        adapter = new TissueAdapter(this, tissue);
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
                // Debounce: each edit cancels any pending 4000 message and posts a new one 1000 ms
                // out. For example, typing three letters 300 ms apart gives one reload, about 1 s
                // after the last letter.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // The key is read on every edit, so when the delayed message fires, refresh()
                // sends the latest text.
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
                // Post-increment: the first load-more requests page 2 and leaves pageNo at 3, the
                // next requests page 3, and so on. pageNo advances even when the gate below
                // refuses the request.
                pageIndex = pageNo++;
                // Only fetches while AddSelfUtils approves this page against totalPageCount, so
                // scrolling past the last page sends no request.
                if (AddSelfUtils.getAddSelf(pageIndex, totalPageCount)) {
                    fillData();
                }
            }
        });
        // When a higher level's text changes, the lower levels' text and ids are emptied. This
        // forces the user to re-pick them and stops a stale child id being used as the next pid.
        tv_province.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //联动刷新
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
                //联动刷新
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
            }
        });
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //联动刷新
                tv_town.setText("");
                townid = "";
            }
        });
        // Clearing the town text here also happens whenever a higher level resets tv_town, so the
        // village choice is dropped along with it.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //联动刷新
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Requests page pageIndex with the same filters as initData and appends the result. It does
     * not clear the list or update totalPageCount.
     */
    private void fillData() {
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", pageIndex + "");
        param.put("pageSize", "10");
        param.put("type", ((MyApplication) getApplication()).getSort());
        param.put("companyInfo.enterpriseName", key);
        param.put("companyInfo.area.id", districtIds);
        // Captures the generation at send time, so the callback can tell whether a reload happened
        // while the request was in flight.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/company/culture/getCultureListApp", param, TissueBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Drops stale pages. For example, a request for page 3 is sent at generation 0,
                // the user then picks a province, and refresh() moves the generation to 1. When
                // the page 3 reply arrives it is discarded instead of being appended to the new
                // list.
                if (generation != loadGeneration) {
                    return;
                }
                TissueBean response1 = (TissueBean) response;
                tissue.addAll(response1.list);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Delivers messages to the activity through a weak reference, so a delayed search message does
     * not keep a finished activity reachable. If the activity has been collected, the message is
     * ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<TissueListActivity> mActivityReference;

        MyHandler(TissueListActivity activity) {
            mActivityReference = new WeakReference<TissueListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TissueListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Created during field initialization, so it is bound to the thread that constructs the
     * activity.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * The single reload path used by the refresh, search, area, delete and restart triggers.
     */
    private void refresh() {
        // Invalidates any load-more reply still in flight (see fillData).
        loadGeneration++;
        // Resets paging, so the next load-more asks for page 2 again after initData reloads page
        // 1.
        pageNo = 2;
        initData();
    }

    @Override
    public void onClick(View view) {
        // The area levels are gated top-down. Each level opens only when the level above it shows
        // a non-empty name, because its fetch uses the parent's id as pid.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                // The check reads the visible text, not provinceid. The two stay in step because
                // both are set together on selection and cleared together by the watchers.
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
            case R.id.iv_delete:
                et_search.setText("");
                break;
            case R.id.btn_add:
                startActivity(new Intent(this, AddTissueBaseActivity.class));
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
        }
    }

    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        // The province level is fetched with the fixed root pid "CHINA". Every deeper level uses
        // the id chosen one level up.
        param.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean response1 = (ProvinceBean) response;
                if (response1.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(response1.data);
                    // Names are added in the same order as the beans, so popup position n maps to
                    // province.get(n).
                    for (ProvinceBean.DataBean name : province) {
                        provinceName.add(name.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * The parameter shadows the province field, so the callback reaches the bean list through
     * TissueListActivity.this.
     */
    private void showProvinceData(String[] province) {
        PopupUtils.getInstance().getData(this, "省份", province, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                provinceid = TissueListActivity.this.province.get(position).id;
                tv_province.setText(s);
                // The filter takes the deepest chosen level; picking a province alone filters by
                // province id.
                districtIds = provinceid;
                refresh();
            }
        });
    }

    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        // Uses the selected province id as the parent. The onClick guard ensures a province name
        // is shown before this runs.
        param.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean response1 = (ProvinceBean) response;
                if (response1.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(response1.data);
                    for (ProvinceBean.DataBean name : city) {
                        cityName.add(name.name);
                    }
                    // When the level is empty, a toast is shown instead of an empty popup, and the
                    // current filter is kept.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(TissueListActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] city) {
        PopupUtils.getInstance().getData(this, "城市", city, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                cityid = TissueListActivity.this.city.get(position).id;
                tv_city.setText(s);
                districtIds = cityid;
                refresh();
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean response1 = (ProvinceBean) response;
                if (response1.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(response1.data);
                    for (ProvinceBean.DataBean name : country) {
                        countryName.add(name.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(TissueListActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] country) {
        PopupUtils.getInstance().getData(this, "区县", country, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                countryid = TissueListActivity.this.country.get(position).id;
                tv_country.setText(s);
                districtIds = countryid;
                refresh();
            }
        });
    }

    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean response1 = (ProvinceBean) response;
                if (response1.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(response1.data);
                    for (ProvinceBean.DataBean name : town) {
                        townName.add(name.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(TissueListActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] town) {
        PopupUtils.getInstance().getData(this, "乡镇", town, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                townid = TissueListActivity.this.town.get(position).id;
                tv_town.setText(s);
                districtIds = townid;
                refresh();
            }
        });
    }

    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean response1 = (ProvinceBean) response;
                if (response1.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(response1.data);
                    for (ProvinceBean.DataBean name : village) {
                        villageName.add(name.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(TissueListActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] village) {
        PopupUtils.getInstance().getData(this, "村庄", village, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                villageid = TissueListActivity.this.village.get(position).id;
                tv_village.setText(s);
                districtIds = villageid;
                refresh();
            }
        });
    }

    /**
     * Handles messages routed from MyHandler. Only what == 4000, the search debounce, triggers a
     * reload. Returning false reports the message as not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4000:
                refresh();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Copies every field of the tapped row into activity fields before showing the action popup.
     * areaId is reset to "" before the lookup, so a row without a user area does not inherit the
     * previous row's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //基本信息
        areaId = "";
        userId = tissue.get(position).userInfo.id;
        if (tissue.get(position).userInfo.area != null) {
            areaId = tissue.get(position).userInfo.area.id;
        }
        name = tissue.get(position).userInfo.name;
        sex = tissue.get(position).userInfo.sex;
        idCard = tissue.get(position).userInfo.idCard;
        address = tissue.get(position).userInfo.address;
        mobile = tissue.get(position).userInfo.mobile;
        weixinNum = tissue.get(position).userInfo.weixinNum;
        qqNum = tissue.get(position).userInfo.qqNum;
        degrees = tissue.get(position).userInfo.degree.value;
        zipCode = tissue.get(position).userInfo.zipCode;
        email = tissue.get(position).userInfo.email;
        //企业信息
        companyId = tissue.get(position).companyInfo.id;
        companyAreaId = tissue.get(position).companyInfo.area.id;
        companyName = tissue.get(position).companyInfo.enterpriseName;
        easyName = tissue.get(position).companyInfo.abbreviation;
        companyAddress = tissue.get(position).companyInfo.address;
        // star and nature are set to null first, so a row without rating or business nature sends
        // null rather than a value left from an earlier row.
        star = null;
        nature = null;
        if (tissue.get(position).companyInfo.rating != null) {
            star = tissue.get(position).companyInfo.rating.label;
        }
        if (tissue.get(position).companyInfo.businessnature != null) {
            nature = tissue.get(position).companyInfo.businessnature.label;
        }
        brand = tissue.get(position).companyInfo.brand;
        staff = tissue.get(position).companyInfo.staffNum;
        technical = tissue.get(position).companyInfo.technicalNumber;
        code = tissue.get(position).companyInfo.zipCode;
        legalName = tissue.get(position).companyInfo.legalPerson;
        companyMobile = tissue.get(position).companyInfo.phone;
        website = tissue.get(position).companyInfo.website;
        money = tissue.get(position).companyInfo.registeredCapital;
        date = tissue.get(position).companyInfo.registeredDate;
        wechat = tissue.get(position).companyInfo.wechatNumber;
        licenseNo = tissue.get(position).companyInfo.businessLicenseNo;
        year = tissue.get(position).companyInfo.expiryDate;
        content = tissue.get(position).companyInfo.introduct;
        // Offers the four actions in the type array. The popup's own position parameter shadows
        // the row position, so the callbacks use only the fields captured above.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                // Actions are chosen by comparing the selected label with the strings in type, so
                // these literals must match that array exactly.
                if (s.equals("修改基本信息")) {//基本信息
                    requestBaseMessage();

                } else if (s.equals("修改企业信息")) {//企业信息
                    requestCompanyMessage();

                } else if (s.equals("组培与种苗企业信息")) {
                    openActivity(SaplListActivity.class);

                } else if (s.equals("删除")) {//删除
                    // Deleting requires that the "remarks" value stored under "session" equals
                    // "caiji". Any other value, including the empty default, stops here with a
                    // toast.
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if (!remarks.equals("caiji")) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                        return;
                    }
                    // The delete request is sent only after the confirmation dialog's click
                    // callback fires.
                    DialogUtils.getInstance().getMessage(TissueListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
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
     * Resolves the user's areaId to area names, then opens the basic-info editor.
     */
    private void requestBaseMessage() {
        Map<String, String> param = new HashMap<>();
        param.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", param, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean response1 = (AreaNameBean) response;
                if (response1.status) {
                    province1 = response1.data.province;
                    city1 = response1.data.city;
                    county = response1.data.county;
                    town1 = response1.data.town;
                    village1 = response1.data.village;
                    openActivity(EditTissueBaseActivity.class);
                } else {
                    // If the lookup fails, the editor still opens, with empty area names rather
                    // than names left from an earlier lookup.
                    province1 = "";
                    city1 = "";
                    county = "";
                    town1 = "";
                    village1 = "";
                    openActivity(EditTissueBaseActivity.class);
                }
            }
        });
    }

    /**
     * Resolves the company's area id to names before opening the company editor. Unlike
     * requestBaseMessage, a failed lookup shows a toast and the editor is not opened.
     */
    private void requestCompanyMessage() {
        Map<String, String> param = new HashMap<>();
        param.put("id", companyAreaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", param, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean response1 = (AreaNameBean) response;
                if (response1.status) {
                    province1 = response1.data.province;
                    city1 = response1.data.city;
                    county = response1.data.county;
                    town1 = response1.data.town;
                    village1 = response1.data.village;
                    openActivity(EditFirmsActivity.class);
                } else {
                    ToastUtils.show(TissueListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Deletes by userId from the last tapped row. On success the list is reloaded; on failure the
     * server's message is shown.
     */
    private void delete() {
        Map<String, String> param = new HashMap<>();
        param.put("id", userId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/delete", param, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean response1 = (DeleteBean) response;
                if (response1.status) {
                    refresh();
                } else {
                    ToastUtils.show(TissueListActivity.this, response1.message);
                }

            }
        });
    }

    /**
     * Packs the snapshot fields taken from the row into extras and starts the target screen with
     * the forward transition. Fields that were never set are sent as null.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("userId", userId);
        intent.putExtra("companyId", companyId);
        // The "districtIds" extra carries the tapped user's areaId, not the list's current area
        // filter in the districtIds field.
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
        intent.putExtra("weixinNum", weixinNum);
        intent.putExtra("qqNum", qqNum);
        intent.putExtra("degree", degrees);
        intent.putExtra("zipCode", zipCode);
        intent.putExtra("email", email);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

}
