/*
 * Shows a paged, searchable list of fruit shop records from "a/monopolyShop/listData", and lets
 * the user narrow it through five area levels (province, city, county, town, village), each loaded
 * from "f/gxtapp/subTree". Every filter change goes through refresh(), which resets paging and
 * reloads page one via initData(). That covers typed search text after a one-second debounce
 * through MyHandler, an area pick, a successful delete, and a return while the application save
 * mark reads "成功". Later pages are appended by fillData() as the list scrolls. Tapping a row
 * copies that record's person, company and shop values into activity fields, then offers actions
 * that either look up area names and open an edit screen or delete the record. openActivity()
 * forwards all of those shared fields as extras, so they must be filled before it runs.
 */
package com.melvoto.yantai.activity.fruitshopactivity;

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
import com.melvoto.yantai.adapter.FruitShopAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.FruitShopBean;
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
 * Serves as its own click, list-item and Handler.Callback listener; the callback is reached only
 * through MyHandler, which forwards messages while the activity is still reachable.
 */
public class FruitShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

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
    private FruitShopAdapter adapter;
    /**
     * Labels shown in the row action popup; the listener in onItemClick matches the chosen text
     * against these exact strings, so a label changed here must be changed there as well.
     */
    private String[] type = {"修改基本信息", "修改企业信息", "修改店铺信息", "删除"};
    /**
     * Backing list for FruitShopAdapter: initData replaces its contents with page one, fillData
     * appends later pages, and onItemClick reads the tapped row from it by position.
     */
    private List<FruitShopBean.ListBean> shop = new ArrayList<>();
    /**
     * Holds the tapped row's userInfo.id; delete() sends it as the id to remove, and openActivity
     * passes it on as "itemId".
     */
    private String itemId;//点击后的id
    //基本信息的地区id
    private String areaId;
    //企业的ID
    private String companyId;
    //店铺基本信息页面需要的字段
    private String name;
    /**
     * Together with name, these hold the tapped row's userInfo values and reach the edit screens
     * only as intent extras.
     */
    private String sex;
    private String idCard;
    private String address;
    private String mobile;
    /**
     * Area names returned by a getAreaName lookup; requestBaseMessage and requestCompanyMessage
     * both write these same five fields, so the extras carry whichever lookup finished last, and
     * stay null until one has succeeded.
     */
    private String province1;
    private String city1;
    private String county;
    private String town1;
    private String village1;

    //店铺的ID
    private String shopId;

    //企业基本信息页面需要的字段
    private String companyAreaId;
    /**
     * Company values copied from the tapped row's companyInfo; several travel under different
     * extra names, for example zipCode as "code" and expiryDate as "year".
     */
    private String companyName;
    private String easyName;
    private String companyAddress;
    /**
     * star and nature come from optional nested objects, so onItemClick resets them to null first
     * and leaves them null when the row has no rating or business nature.
     */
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
     * Each area level keeps the parsed entries next to a parallel list of their names; the popup
     * shows the names, and the selected position indexes back into the entry list to get the id,
     * so both lists must stay in the same order.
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
     * Next page to request on load more; it starts at 2 because initData always fetches page 1,
     * and refresh() puts it back to 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by each refresh(); fillData captures it before its request and drops the
     * response if a refresh happened meanwhile, so a late page from the old filter is not appended
     * to the new list.
     */
    private int loadGeneration;
    /**
     * Page number of the current load-more request, taken from pageNo before it advances and read
     * by fillData.
     */
    private int i;
    /**
     * Page count that PageCountUtils derives from the server's total on the last non-empty
     * page-one load; checked against i before each load more.
     */
    private int totalPageCount;
    /**
     * Trimmed search text sent as companyInfo.enterpriseName; an empty string is sent while
     * nothing has been typed.
     */
    private String key = "";
    /**
     * Selected area id at each level; each id is the pid for loading the level below, and the text
     * watchers reset lower ids to "" when a higher level's text changes.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Area id sent as companyInfo.area.id; it starts at a fixed id, is replaced by the id of
     * whichever level was picked last, and is cleared to "" by the delete icon.
     */
    private String districtIds = "3706";

    /**
     * Shop values of the tapped row (main fruit, photo, acreage), forwarded to the edit screens.
     */
    private String fruitType;
    private String photo;
    private String acreage;

    //绑定acitivity不会有内存泄漏的问题了
    MyHandler mHandler = new MyHandler(this);

    /**
     * Coming back from another screen reloads only when the application's save mark reads "成功";
     * initData sets the mark to null after a non-empty load, so later returns do not reload unless
     * the mark is set again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }

    /**
     * Binds views and sets the title, button text and search hint; the search cursor stays hidden
     * until et_search is tapped.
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

        //设置RefreshListView,需要显示下拉刷新时候，必须setRefreshHeader()
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("水果店铺");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的店铺名称");
    }

    /**
     * Wires click listeners and the adapter over shop. It then installs the search debounce,
     * pull-to-refresh, load more, and the watchers that clear lower area levels when a higher one
     * changes.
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

        adapter = new FruitShopAdapter(this, shop);
        lv_listview.setAdapter(adapter);

        //3.设置搜索列表显示的效果
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit cancels any pending 4000 message and schedules a new one a second later,
            // so typing "abc" quickly triggers a single refresh one second after the last
            // keystroke; the key is stored now and read when that refresh runs.
            @Override
            public void afterTextChanged(Editable s) {
                //延时内容
                if (mHandler.hasMessages(4000)) {
                    //移除消息,防止错误的操作
                    mHandler.removeMessages(4000);
                }
                //重点1:开始搜索
                //延时开始1s后执行发送一个空消息,4000是自己设置的标记
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                key = et_search.getText().toString().trim();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新操作
                refresh();
            }
        });
        // i takes the current pageNo and pageNo then advances, so the first load more asks for
        // page 2 and leaves pageNo at 3; AddSelfUtils.getAddSelf decides from i and totalPageCount
        // whether fillData runs, and pageNo advances whichever way it decides.
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //上拉加载更多的操作
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }
            }
        });
        // A new province makes the chosen city, county and town meaningless, so their texts and
        // ids are cleared.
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
        // A new city clears the county and town texts and ids.
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
            }
        });
        // A new county clears the town text and id.
        tv_country.addTextChangedListener(new MyTextWatcher() {

            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
            }
        });
        // A new town clears the village text and id.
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
        return R.layout.activity_fruitlist;
    }

    /**
     * Loads page 1 with the current key and districtIds under a loading dialog; this is the only
     * place that replaces the list and sets totalPageCount.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        // The same five parameters are built again in fillData, so a new filter has to be added in
        // both places for paging to stay consistent.
        map.put("companyInfo.area.id", districtIds);
        map.put("companyInfo.companyType", "monopolyShop");
        OkgoUtils.getInstance().getData("a/monopolyShop/listData", map, FruitShopBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                //下刷新完成
                refreshLayout.refreshComplete();
                FruitShopBean bean = (FruitShopBean) response;
                // A count of 0 hides the refresh layout, list included; any non-empty result shows
                // it again, replaces the rows and clears the save mark.
                if (bean.count == 0) {
                    //隐藏控件
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    //显示控件
                    refreshLayout.setVisibility(View.VISIBLE);
                    shop.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    shop.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * Fetches page i with the same filters as initData and appends it to shop; no loading dialog
     * is shown for these pages.
     */
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        map.put("companyInfo.area.id", districtIds);
        map.put("companyInfo.companyType", "monopolyShop");
        // Snapshot for the check in the callback; if refresh() runs while this request is in
        // flight, loadGeneration no longer matches and the page is discarded.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/monopolyShop/listData", map, FruitShopBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                FruitShopBean bean = (FruitShopBean) response;
                shop.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Single reload path, used by pull-to-refresh, the search debounce, area picks, delete and
     * onRestart. It sets the next load more back to page 2, invalidates in-flight load-more
     * requests, and then fetches page 1.
     */
    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    /**
     * Handles the header taps; each area level opens only when the level above already has text,
     * otherwise a toast names the missing level and nothing is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                //打开和关闭Activity动画效果的显示
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_add:
                openActivity(AddShopBaseActivity.class);
                break;
            case R.id.et_search:
                //4.设置光标显示,找到组件
                et_search.setCursorVisible(true);
                break;
            // Clears the area filter and the search text; clearing et_search passes through the
            // search watcher, so the list reloads after the one-second delay with an empty area
            // id.
            case R.id.iv_delete:
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.ll_province:
                initProvince();
                break;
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
        }
    }

    /**
     * Loads the top area level with pid "CHINA" under a loading dialog; unlike the lower levels,
     * it opens the popup even when the result is empty.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean item : province) {
                        provinceName.add(item.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * Picking a province stores its id and shows its name, which fires the province watcher to
     * clear lower levels; it then makes the province the list filter and reloads.
     */
    private void showProvinceData(String[] provinceName) {
        PopupUtils.getInstance().getData(this, "省份", provinceName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                //获取地区ID
                provinceid = province.get(position).id;
                tv_province.setText(text);
                districtIds = provinceid;
                refresh();//刷新初始化页面的方法
            }
        });
    }

    /**
     * Loads the children of the chosen province, keyed by provinceid; an empty result shows a
     * toast instead of a popup, and a false status does nothing.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean item : city) {
                        cityName.add(item.name);
                    }
                    if (cityName.size() != 0 && cityName != null) {//有值,方可
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(FruitShopActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    /**
     * cityid is set before the text changes, and the city watcher clears only lower levels, so the
     * id survives; districtIds then becomes the city id and the list reloads.
     */
    private void showCityData(String[] cityName) {
        PopupUtils.getInstance().getData(this, "城市", cityName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                //获取地区ID
                cityid = city.get(position).id;
                tv_city.setText(text);
                districtIds = cityid;
                refresh();//刷新初始化页面的方法
            }
        });
    }

    /**
     * Same pattern one level down, keyed by cityid.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean item : country) {
                        countryName.add(item.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {//有值,方可
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(FruitShopActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    /**
     * Picking a county narrows the list to that county and clears the town through the county
     * watcher.
     */
    private void showCountryData(String[] countryName) {
        PopupUtils.getInstance().getData(this, "区县", countryName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                //获取地区ID
                countryid = country.get(position).id;
                tv_country.setText(text);
                districtIds = countryid;
                refresh();//刷新初始化页面的方法
            }
        });
    }

    /**
     * Same pattern for towns, keyed by countryid.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean item : town) {
                        townName.add(item.name);
                    }
                    if (townName.size() != 0 && townName != null) {//有值,方可
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(FruitShopActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    private void showTownData(String[] townName) {
        PopupUtils.getInstance().getData(this, "乡镇", townName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                //获取地区ID
                townid = town.get(position).id;
                tv_town.setText(text);
                districtIds = townid;
                refresh();//刷新初始化页面的方法
            }
        });
    }

    /**
     * Same pattern for villages, keyed by townid; the village is the last level, so its pick has
     * no watcher of its own.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean item : village) {
                        villageName.add(item.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {//有值,方可
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(FruitShopActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    private void showVillageData(String[] villageName) {
        PopupUtils.getInstance().getData(this, "村庄", villageName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                //获取地区ID
                villageid = village.get(position).id;
                tv_village.setText(text);
                districtIds = villageid;
                refresh();//刷新初始化页面的方法
            }
        });
    }

    /**
     * Copies every value the edit screens need from the tapped row into activity fields, then
     * offers the action popup. The fields stay set after the popup closes and are read later by
     * the area lookups, openActivity and delete.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //得到点击后的id
        //基本信息
        itemId = shop.get(position).userInfo.id;
        areaId = shop.get(position).userInfo.area.id;
        name = shop.get(position).userInfo.name;
        sex = shop.get(position).userInfo.sex;
        idCard = shop.get(position).userInfo.idCard;
        address = shop.get(position).userInfo.address;
        mobile = shop.get(position).userInfo.mobile;

        companyId = shop.get(position).companyInfo.id;
        companyAreaId = shop.get(position).companyInfo.area.id;
        companyName = shop.get(position).companyInfo.enterpriseName;
        easyName = shop.get(position).companyInfo.abbreviation;
        companyAddress = shop.get(position).companyInfo.address;
        // Reset before the optional reads so a row without a rating or business nature does not
        // keep the previous row's labels.
        star = null;
        nature = null;
        if (shop.get(position).companyInfo.rating != null) {
            star = shop.get(position).companyInfo.rating.label;
        }
        if (shop.get(position).companyInfo.businessnature != null) {
            nature = shop.get(position).companyInfo.businessnature.label;
        }
        brand = shop.get(position).companyInfo.brand;
        staff = shop.get(position).companyInfo.staffNum;
        technical = shop.get(position).companyInfo.technicalNumber;
        code = shop.get(position).companyInfo.zipCode;
        legalName = shop.get(position).companyInfo.legalPerson;
        companyMobile = shop.get(position).companyInfo.phone;
        website = shop.get(position).companyInfo.website;
        money = shop.get(position).companyInfo.registeredCapital;
        date = shop.get(position).companyInfo.registeredDate;
        wechat = shop.get(position).companyInfo.wechatNumber;
        licenseNo = shop.get(position).companyInfo.businessLicenseNo;
        year = shop.get(position).companyInfo.expiryDate;
        content = shop.get(position).companyInfo.introduct;

        fruitType = shop.get(position).mainFruit;
        photo = shop.get(position).shopPhoto;
        acreage = shop.get(position).acreage;
        shopId = shop.get(position).id;

        // The inner listener's position parameter hides the row position and is not used; the
        // action is chosen only by its label text.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                if (text.equals("修改基本信息")) {
                    requestBaseMessage();
                } else if (text.equals("修改企业信息")) {
                    requestCompanyMessage();
                } else if (text.equals("修改店铺信息")) {
                    // Opens the shop editor without an area lookup, so the province to village
                    // extras hold whatever the last lookup left, or null.
                    openActivity(EditShopActivity.class);
                } else if (text.equals("删除")) {
                    // Delete proceeds only when the stored session "remarks" value equals "caiji";
                    // in that case a confirm dialog runs delete(), otherwise a toast is shown and
                    // nothing is sent.
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if (remarks.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(FruitShopActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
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
     * Resolves the company's area id into names, stores them in the shared province1 to village1
     * fields, then opens the company editor; a false status shows a toast and opens nothing.
     */
    private void requestCompanyMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", companyAreaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean = (AreaNameBean) response;
                if (bean.status) {
                    province1 = bean.data.province;
                    city1 = bean.data.city;
                    county = bean.data.county;
                    town1 = bean.data.town;
                    village1 = bean.data.village;
                    openActivity(EditFirmActivity.class);
                } else {
                    ToastUtils.show(FruitShopActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Same lookup, but keyed by the person's areaId, and it opens the base-info editor instead.
     */
    private void requestBaseMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean = (AreaNameBean) response;
                if (bean.status) {
                    province1 = bean.data.province;
                    city1 = bean.data.city;
                    county = bean.data.county;
                    town1 = bean.data.town;
                    village1 = bean.data.village;
                    openActivity(EditShopBaseActivity.class);
                } else {
                    ToastUtils.show(FruitShopActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Deletes by itemId, which is the tapped row's userInfo id rather than the shop id, and
     * reloads on success; on failure the server's message is shown.
     */
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                if (bean.status) {
                    refresh();
                } else {
                    ToastUtils.show(FruitShopActivity.this, bean.message);
                }
            }
        });
    }

    //跳转传值区
    private void openActivity(Class<? extends Activity> cls) {
        // Every screen opened from here gets the same full set of extras, whichever ones it reads;
        // "districtIds" carries the tapped person's areaId, not the list filter field of that
        // name.
        Intent intent = new Intent(this, cls);
        //基本信息的id
        intent.putExtra("itemId", itemId);
        //保存店铺信息需要参数的值的传递
        intent.putExtra("companyId", companyId);
        intent.putExtra("shopId", shopId);
        intent.putExtra("photo", photo);
        intent.putExtra("acreage", acreage);
        intent.putExtra("fruitType", fruitType);

        intent.putExtra("districtIds", areaId);
        intent.putExtra("companyAreaId", companyAreaId);
        //基本信息需要传值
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
        //企业信息需要传值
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
        //页面跳转
        startActivity(intent);
        //打开和关闭Activity动画效果的显示
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Reloads the list for the delayed search message 4000; other messages are ignored, and
     * MyHandler does not read the returned value.
     */
    @Override
    public boolean handleMessage(Message msg) {
        //4000为延时搜索的消息标记
        if (msg.what == 4000) {
            //延时搜索内容
            refresh();
        }
        return false;
    }

    //弱引用持有activity的handler
    private static class MyHandler extends Handler {
        //弱引用
        WeakReference<FruitShopActivity> mActivityReference;

        /**
         * Keeps only a weak reference, so a pending delayed message does not keep a finished
         * activity reachable.
         */
        MyHandler(FruitShopActivity activity) {
            mActivityReference = new WeakReference<FruitShopActivity>(activity);
        }

        //通过弱引用获取实际对象并交给它处理
        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, get() returns null and the message is dropped.
            FruitShopActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
