/*
 * Shows storage records from a paged server query, filtered by a company-name keyword and a
 * four-level region picker, and sends a tapped row on to editing or detail screens. Search edits
 * are debounced through the handler: each edit reposts message 4000 one second later, and
 * handleMessage then calls refresh. refresh resets paging, bumps loadGeneration and reloads page 1
 * through initData, while load-more calls fillData for later pages and drops responses that began
 * before the latest refresh. Each region choice fetches the next level's children and becomes
 * districtIds, the area filter. Row actions load user or company data plus area names into shared
 * fields, which openActivity copies into the launched screen's extras.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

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

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.EditAgentMessageActivity;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.FruitListAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.CompanyBean;
import com.melvoto.yantai.bean.EditAgentMessageBean;
import com.melvoto.yantai.bean.FruitListbean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说    明: 果库
 */
public class FruitListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,Handler.Callback {

    private ImageView iv_back;
    private TextView tv_centertitle,tv_province,tv_city,tv_country,tv_town;
    private EditText et_search;
    private ImageView iv_delete;
    private LinearLayout ll_province,ll_city,ll_country,ll_town;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * The adapter is built on this same list instance, so the code clears and refills it in place
     * and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<FruitListbean.ListBean> fruit=new ArrayList<>();
    private FruitListAdapter adapter;
    /**
     * Each level keeps two parallel lists, the area beans and their names. The names feed the
     * popup, and the popup's position indexes back into the bean list to get the chosen id, so
     * both must be filled in the same order.
     */
    private List<ProvinceBean.DataBean> province=new ArrayList<>();
    private List<String> provinceName=new ArrayList<>();
    private List<ProvinceBean.DataBean> city=new ArrayList<>();
    private List<String> cityName=new ArrayList<>();
    private List<ProvinceBean.DataBean> country=new ArrayList<>();
    private List<String> countryName=new ArrayList<>();
    private List<ProvinceBean.DataBean> town=new ArrayList<>();
    private List<String> townName=new ArrayList<>();
    /**
     * The popup shows these labels for a tapped row, and onItemClick picks its action by comparing
     * the selected label to these exact strings, so a label changed here must also change there.
     */
    private String[] type={"修改基本信息","修改企业信息","仓储信息","上报信息"};
    private String area;
    /**
     * Shared between the detail requests and openActivity: the request callbacks fill these
     * fields, and openActivity passes all of them as extras.
     */
    private String userInfoId,districtIds="",province1,city1,county,town1,village,name,sex,idCard,address,
            mobile,qqNum,weixinNum,companyName,easyName,star,nature,brand,staff,technical,code,website,
            money,date,wechat,licenseNo,year,content,id;
    private int totalPageCount;
    /**
     * pageNo is the next page that load-more will ask for. It starts at 2 because initData always
     * fetches page 1. i holds the page number for the fillData request in flight.
     */
    private int pageNo = 2,i;
    /**
     * Incremented by every refresh. fillData captures it, so a page that arrives after a refresh
     * can tell it belongs to an older list.
     */
    private int loadGeneration;
    /**
     * Carries the debounced search message 4000, which is posted from the search text watcher.
     */
    MyHandler mHandler=new MyHandler(this);
    /**
     * Updated on every search edit, and sent as companyInfo.enterpriseName by both initData and
     * fillData.
     */
    private String key="";//列表头部搜索关键字
    /**
     * These ids hold the chosen area at each level and serve as the pid for the next level's
     * request. A cleared level holds an empty string.
     */
    private String provinceid="";
    private String cityid="";
    private String countryid="";
    private String townid="";

    /**
     * 内存回收
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so that a delayed search message still queued after the screen closes does
         * not keep the activity in memory; if the activity is gone, the message is ignored.
         */
        WeakReference<FruitListActivity> mActivityReference;
        MyHandler(FruitListActivity activity) {
            mActivityReference = new WeakReference<FruitListActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final FruitListActivity activity = mActivityReference.get();
            if (activity != null) {
                // Passes the message to the activity's own Handler.Callback implementation, which
                // does the actual work.
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyApplication application= (MyApplication) getApplication();
        // When the application's save mark equals 成功, the list reloads on return to this screen.
        // initData clears the mark once it loads a non-empty list, so the next restart does not
        // reload again.
        String save = application.getSaveMark();
        if ("成功".equals(save)){
            refresh();
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruitlist;
    }
    @Override
    public void initView() {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_centertitle= (TextView) findViewById(R.id.tv_centertitle);
        tv_province= (TextView) findViewById(R.id.tv_province);
        ll_province= (LinearLayout) findViewById(R.id.ll_province);
        tv_city= (TextView) findViewById(R.id.tv_city);
        ll_city= (LinearLayout) findViewById(R.id.ll_city);
        tv_country= (TextView) findViewById(R.id.tv_country);
        ll_country= (LinearLayout) findViewById(R.id.ll_country);
        tv_town= (TextView) findViewById(R.id.tv_town);
        ll_town= (LinearLayout) findViewById(R.id.ll_town);
        et_search= (EditText) findViewById(R.id.et_search);
        iv_delete= (ImageView) findViewById(R.id.iv_delete);
        lv_listview= (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout= (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add= (Button) findViewById(R.id.btn_add);
        //刷新和加载的样式
        refreshLayout.setRefreshHeader(new MyRefreshHeader(FruitListActivity.this));
        tv_centertitle.setText("果库列表");
        btn_add.setText("添加");
        // The add button is labelled and wired in initListener, but this call sets it up as
        // invisible.
        UiUtils.setInvisibleViews(btn_add);
        // The cursor stays hidden until the search field is tapped. The et_search branch in
        // onClick turns it on.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的公司名称");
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
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter=new FruitListAdapter(this,fruit);
        lv_listview.setAdapter(adapter);
        //输入实时搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels any search still pending, so only the last edit in a burst triggers a
                // reload. For example, if "a" and then "b" are typed 300 ms apart, the first
                // message is removed and one refresh runs 1000 ms after "b".
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // The key is updated at once, but the server only sees it when the delayed message
                // fires and calls refresh.
                key=et_search.getText().toString().trim();
            }
        });
        //下拉刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page to request is taken first, and pageNo is then advanced. After a
                // refresh, the first load-more asks for page 2 and leaves pageNo at 3, and the
                // next one asks for page 3. AddSelfUtils compares that page with totalPageCount to
                // decide whether to fetch it.
                i = pageNo++;
                // 判断是否加载更多
                boolean result = AddSelfUtils.getAddSelf(i,totalPageCount);
                if (result) {
                    //加载更多
                    fillData();
                }
            }
        });
        // These watchers keep the region chain consistent. Changing the province clears city,
        // county and town together with their ids, changing the city clears county and town, and
        // changing the county clears town, so a lower-level id never survives a change of its
        // parent.
        tv_province.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");
                cityid="";
                tv_country.setText("");
                countryid="";
                tv_town.setText("");
                townid="";
            }
        });
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_country.setText("");
                countryid="";
                tv_town.setText("");
                townid="";
            }
        });
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid="";
            }
        });
    }

    @Override
    protected void initData() {
        // Always requests page 1 with a page size of 10. The current keyword and districtIds act
        // as filters, with an empty string for each one that is not set.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("companyInfo.enterpriseName",key);
        map.put("companyInfo.area.id",districtIds);
        OkgoUtils.getInstance().getData("a/storageInfo/getStorageListAllData", map, FruitListbean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The pull-to-refresh indicator is finished on every response, whether it is empty
                // or not.
                refreshLayout.refreshComplete();
                FruitListbean bean= (FruitListbean) response;
                // A zero count hides the whole list area rather than showing an empty list. The
                // fruit list itself is only replaced in the non-empty branch.
                if (bean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    //删除原列表中的数据
                    fruit.clear();
                    //获取最大页数
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    fruit.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    MyApplication app= (MyApplication) getApplication();
                    // Clears the save mark so that onRestart does not reload again until another
                    // screen sets it.
                    app.setSaveMark(null);
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void fillData() {
        Map<String,String> map=new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize","10");
        map.put("companyInfo.enterpriseName",key);
        map.put("companyInfo.area.id",districtIds);
        // The generation is captured at request time. If refresh runs before the response arrives,
        // for example the request starts at generation 0 and a province choice bumps it to 1, the
        // stale page is dropped instead of being appended to the reloaded list.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/storageInfo/getStorageListAllData", map, FruitListbean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                FruitListbean bean= (FruitListbean) response;
                //添加后面的数据
                fruit.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 下拉刷新数据
     */
    private void refresh() {
        // Resets paging so that the next load-more asks for page 2 again, and invalidates every
        // fillData request still in flight before page 1 is reloaded.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Resets the area filter, and clears the province label, which through the
                // watchers clears every lower level. Clearing the search text fires the text
                // watcher, which schedules the debounced refresh that reloads the list without
                // filters.
                districtIds="";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                // The city, county and town pickers each need the level above to be chosen first,
                // judged by the label text. Without it they show a toast and open nothing, because
                // the parent id would be empty.
                String province = tv_province.getText().toString().trim();
                if (TextUtils.isEmpty(province)){
                    ToastUtils.show(FruitListActivity.this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.ll_country:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)){
                    ToastUtils.show(FruitListActivity.this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.ll_town:
                String county = tv_country.getText().toString().trim();
                if (TextUtils.isEmpty(county)){
                    ToastUtils.show(FruitListActivity.this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.btn_add:
                openActivity(AddBaseMessageActivity.class);
                break;
        }
    }

    /**
     * 获取省份网络请求
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        // The province list is requested as the children of the fixed root pid CHINA. The lower
        // levels use the id chosen one level up as their pid.
        map.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean= (ProvinceBean) response;
                // When the status is false, nothing is shown and the old lists are kept.
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean:province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }
    private void showProvinceData(String[] provinces) {
        PopupUtils.getInstance().getData(FruitListActivity.this, "省份", provinces, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The popup position maps to the bean at the same index, because the names were
                // built from the province list in order. The chosen id becomes the filter, and
                // refresh reloads from page 1.
                provinceid = province.get(position).id;
                tv_province.setText(data);
                districtIds=provinceid;
                refresh();
            }
        });
    }
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("pid",provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean= (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean:city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty child list shows a toast instead of an empty popup. The county and
                    // town pickers below follow the same pattern.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(FruitListActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }
    private void showCityData(String[] citys) {
        PopupUtils.getInstance().getData(FruitListActivity.this, "城市", citys, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The city id replaces the province id as the filter, so the list narrows to the
                // deepest level that is chosen.
                cityid = city.get(position).id;
                tv_city.setText(data);
                districtIds=cityid;
                refresh();
            }
        });
    }
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("pid",cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean= (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean:country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(FruitListActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }
    private void showCountryData(String[] countrys) {
        PopupUtils.getInstance().getData(FruitListActivity.this, "区县", countrys, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The county id becomes the filter. It is also the pid for the town request.
                countryid = country.get(position).id;
                tv_country.setText(data);
                districtIds=countryid;
                refresh();
            }
        });
    }
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("pid",countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean= (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean:town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(FruitListActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }
    private void showTownData(String[] towns) {
        PopupUtils.getInstance().getData(FruitListActivity.this, "乡镇", towns, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The town is the deepest level. Its id becomes the filter, and nothing is fetched
                // below it.
                townid = town.get(position).id;
                tv_town.setText(data);
                districtIds=townid;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's user id is saved before the action popup opens, because every action,
        // including the screens started directly, sends it as the itemId extra.
        userInfoId=fruit.get(position).userInfo.id;
        PopupUtils.getInstance().getData(FruitListActivity.this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                if (data.equals("修改基本信息")){
                    requestBaseMessage();
                }else if (data.equals("修改企业信息")){
                    requestCompanyMessage();
                }else if (data.equals("仓储信息")){
                    // The storage and report screens start at once, with no request first. The
                    // other extras carry whatever the shared fields hold from earlier requests, or
                    // null.
                    openActivity(StorageMessageActivity.class);
                }else if (data.equals("上报信息")){
                    openActivity(ReportMessageActivity.class);
                }
            }
        });
    }

    private void requestCompanyMessage() {
        Map<String,String> map=new HashMap<>();
        map.put("userInfo.id",userInfoId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        // The company lookup is keyed by the row's user id. It fills the company fields and then
        // chains into queryDistricts, which opens the company editor only after the area names
        // resolve.
        OkgoUtils.getInstance().getData("a/gxtapp/companyInfo/companyData", map, CompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CompanyBean bean= (CompanyBean) response;
                if (bean.status) {
                    //地区
                    area=bean.data.area.id;
                    //公司全称
                    companyName=bean.data.enterpriseName;
                    //公司简称
                    easyName=bean.data.abbreviation;
                    //街道(村)
                    address=bean.data.address;
                    // rating and businessnature may be absent. In that case star and nature are
                    // left empty rather than keeping values from an earlier request.
                    star=null;
                    nature=null;
                    if (bean.data.rating != null) {
                        //公司星级
                        star=bean.data.rating.label;
                    }
                    if (bean.data.businessnature != null) {
                        //企业性质
                        nature=bean.data.businessnature.label;
                    }
                    //品牌
                    brand=bean.data.brand;
                    //企业人数
                    staff=bean.data.staffNum;
                    //技术人员数量
                    technical=bean.data.technicalNumber;
                    //邮政编码
                    code=bean.data.zipCode;
                    //法定代表人
                    name=bean.data.legalPerson;
                    //联系电话
                    mobile=bean.data.phone;
                    //网址
                    website=bean.data.website;
                    //注册资金
                    money=bean.data.registeredCapital;
                    //注册日期
                    date=bean.data.registeredDate;
                    //微信号
                    wechat=bean.data.wechatNumber;
                    //营业执照号
                    licenseNo=bean.data.businessLicenseNo;
                    //到期年限
                    year=bean.data.expiryDate;
                    //企业简介
                    content=bean.data.introduct;
                    //公司信息Id
                    id=bean.data.id;
                    //查询地区
                    queryDistricts(area);
                }
            }
        });
    }

    /**
     * 查询地区
     * @param area
     */
    private void queryDistricts(String area) {
        Map<String,String> map=new HashMap<>();
        map.put("id",area);
        // Converts the area id into names for each level. Only a true status opens
        // EditCompanyMessageActivity; otherwise the editor is not opened and a toast is shown.
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean= (AreaNameBean) response;
                if (bean.status){
                    province1=bean.data.province;
                    city1=bean.data.city;
                    county=bean.data.county;
                    town1=bean.data.town;
                    village=bean.data.village;
                    openActivity(EditCompanyMessageActivity.class);
                }else {
                    ToastUtils.show(FruitListActivity.this,"暂未查询到地区!");
                }
            }
        });
    }

    private void requestBaseMessage() {
        Map<String,String> map=new HashMap<>();
        map.put("id",userInfoId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        // The base-info lookup uses the row's user id as id. It fills the personal fields and then
        // chains into queryDistrict, which opens EditAgentMessageActivity after the area names
        // resolve.
        OkgoUtils.getInstance().getData("a/gxtapp/userInfoForm", map, EditAgentMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                EditAgentMessageBean bean= (EditAgentMessageBean) response;
                if (bean.status) {
                    //地区
                    area=bean.data.area.id;
                    //姓名
                    name=bean.data.name;
                    //性别
                    sex=bean.data.sex;
                    //身份证
                    idCard=bean.data.idCard;
                    //地址
                    address=bean.data.address;
                    //手机号
                    mobile=bean.data.mobile;
                    //qq号
                    qqNum=bean.data.qqNum;
                    //微信号
                    weixinNum=bean.data.weixinNum;
                    //查询地区
                    queryDistrict(area);
                }
            }
        });
    }

    /**
     * 查询地区
     * @param area
     */
    private void queryDistrict(String area) {
        Map<String,String> map=new HashMap<>();
        map.put("id",area);
        // Resolves the area id the same way as queryDistricts, but on success it opens the
        // personal-info editor.
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean= (AreaNameBean) response;
                if (bean.status){
                    province1=bean.data.province;
                    city1=bean.data.city;
                    county=bean.data.county;
                    town1=bean.data.town;
                    village=bean.data.village;
                    openActivity(EditAgentMessageActivity.class);
                }else {
                    ToastUtils.show(FruitListActivity.this,"暂未查询到地区!");
                }
            }
        });
    }

    /**
     * 跳转到编辑界面
     */
    private void openActivity(Class<? extends Activity> clazz) {
        // Every extra comes from the shared fields, so each one carries whatever the most recent
        // request left there. A personal-info edit therefore also sends any company values loaded
        // earlier, and fields never loaded go out as null.
        Intent i=new Intent(this,clazz);
        i.putExtra("itemId",userInfoId);
        i.putExtra("type","storage");
        i.putExtra("districtIds",area);
        i.putExtra("province",province1);
        i.putExtra("city",city1);
        i.putExtra("county",county);
        i.putExtra("town",town1);
        i.putExtra("village",village);
        i.putExtra("name",name);
        i.putExtra("sex",sex);
        i.putExtra("idCard",idCard);
        i.putExtra("address",address);
        i.putExtra("mobile",mobile);
        i.putExtra("qqNum",qqNum);
        i.putExtra("weixinNum",weixinNum);
        i.putExtra("companyName",companyName);
        i.putExtra("easyName",easyName);
        i.putExtra("star",star);
        i.putExtra("nature",nature);
        i.putExtra("brand",brand);
        i.putExtra("staff",staff);
        i.putExtra("technical",technical);
        i.putExtra("code",code);
        i.putExtra("website",website);
        i.putExtra("money",money);
        i.putExtra("date",date);
        i.putExtra("wechat",wechat);
        i.putExtra("licenseNo",licenseNo);
        i.putExtra("year",year);
        i.putExtra("content",content);
        //公司信息Id
        i.putExtra("message",id);
        i.putExtra("design","");
        i.putExtra("cooperate","storage");
        startActivity(i);
        overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4000) {
            refresh();
        }
        // Returns false after handling message 4000; any other message code is ignored.
        return false;
    }
}
