/*
 * Shows a paged, searchable list of processing companies that can be filtered by a five-level area
 * cascade, and offers edit and delete actions for each row. initData loads page 1 and replaces the
 * rows. refresh resets paging before calling it, and load-more appends later pages through
 * fillData, where loadGeneration discards replies sent before the latest refresh. Search input is
 * debounced through MyHandler and message 4000. Each area level is fetched from subTree by its
 * parent id and shown in a popup; picking an entry sets districtIds and reloads, while text
 * watchers blank the lower levels. Tapping a row copies its fields into activity fields, which
 * openActivity passes as Intent extras to the edit screens.
 */
package com.melvoto.yantai.activity.productactivity;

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
import com.melvoto.yantai.adapter.ProductAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.ProductBean;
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
 * 加工企业列表页面
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {


    /**
     * View references bound in initView. initListener dereferences them, so they must be bound
     * before it runs.
     */
    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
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
    private ImageView iv_delete;
    private Button btn_add;
    /**
     * 详情
     */
    private String[] type = new String[]{"修改基本信息", "修改企业信息","加工企业信息", "删除"};
    /**
     * The same list object is given to ProductAdapter in initListener. Clearing or appending here
     * and then calling notifyDataSetChanged is how the list view changes.
     */
    private List<ProductBean.ListBean> product = new ArrayList<>();//产品集合
    private ProductAdapter adapter;
    /**
     * Each area level keeps a bean list and a name list, filled in one loop in the same order. The
     * index a popup returns for a name therefore picks the matching bean, and with it the id, from
     * the bean list.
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
     * 上拉加载，下拉刷新
     */
    private int pageNo = 2;
    /**
     * Every refresh increments this. fillData captures it before sending and drops the reply if it
     * has changed, so a page that was in flight when the search or area changed is never appended
     * to the new results.
     */
    private int loadGeneration;
    /**
     * 关键字
     */
    private String key = "";
    /**
     * 级联
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Id of the deepest area the user last picked, sent as company.area.id in both list requests.
     * Every popup selection overwrites it, and the clear button empties it.
     */
    private String districtIds = "";
    /**
     * Page number of the load-more request in progress. onLoadMore sets it and fillData reads it.
     */
    private int i;
    /**
     * Page total computed from the first page's count in initData. Load-more passes it to
     * AddSelfUtils together with the requested page.
     */
    private int totalPageCount;
    /**
     * The fields from here to companyAreaId hold the row last tapped in onItemClick and the place
     * names from the last area lookup. openActivity reads all of them when it builds its Intent.
     */
    private String itemId;
    private String userId;
    private String mainFruit;
    private String name;
    private String sex;
    private String idCard;
    private String address;
    private String mobile;
    private String companyName;
    private String nature;
    private String star;
    private String technical;
    private String staff;
    private String code;
    private String website;
    private String wechat;
    private String legalName;
    private String areaId;
    private String money;
    private String licenseNo;
    private String date;
    private String companyMobile;
    private String year;
    private String easyName;
    private String companyAddress;
    private String brand;
    private String content;
    private String province1;
    private String city1;
    private String county;
    private String town1;
    private String village1;
    private String companyId;
    private String companyAreaId;
    /**
     * Delivers the debounced search message 4000 back to handleMessage, holding the activity only
     * weakly.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Binds the views and sets the fixed texts. The search field starts with a hidden cursor until
     * it is tapped, and the add button is handed to UiUtils.setInvisibleViews.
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
        tv_centertitle.setText("加工企业");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的企业名称");


    }

    /**
     * Wires the click, item, refresh, load-more and text listeners and attaches the adapter. The
     * area watchers registered here keep the lower levels consistent when a higher level changes.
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
        adapter = new ProductAdapter(this, product);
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
                //key有变化时停止handler，没有变化时才request请求数据
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                // Each change pushes the reload one second further out, so fast typing ends in a
                // single refresh. Example: keys at 0, 300 and 600 ms each repost the message, and
                // only the last one fires, at about 1600 ms.
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is read immediately. When message 4000 fires, refresh therefore sends the
                // text as it stood after the last change, trimmed of outer spaces.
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
                // i takes pageNo before the increment. After a refresh pageNo is 2, so the first
                // load-more asks for page 2 and leaves pageNo at 3. The next one asks for page 3,
                // and so on.
                i = pageNo++;
                // AddSelfUtils decides from the requested page and the total set in initData
                // whether fillData runs. pageNo has already advanced either way.
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }
            }
        });

        //级联联动
        tv_province.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Any change to the province label, including the clear button emptying it, blanks
                // every lower level's label and id. A later child query therefore cannot use a
                // parent id left over from an earlier province.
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
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A new city invalidates the county, town and village below it.
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A new county invalidates the town and village below it.
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A new town invalidates only the village.
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A save mark of 成功 on MyApplication makes a return to this screen reload the list.
        // initData sets the mark back to null after a non-empty first page, so one mark causes one
        // reload.
        String string = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(string)) {
            refresh();
        }
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("company.enterpriseName", key);
        map.put("company.area.id", districtIds);
        OkgoUtils.getInstance().getData("a/company/process/findProcessListApp", map, ProductBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Called for every reply, so the pull-to-refresh header stops whether or not any
                // rows came back.
                refreshLayout.refreshComplete();
                ProductBean bean = (ProductBean) response;
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes this a replacement: pages appended earlier by
                    // fillData are dropped along with page 1.
                    product.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    product.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * 上拉加载
     */
    private void fillData() {
        // Requests page i with the same key and district filter as initData. It uses OkgosUtils
        // and a different endpoint and shows no loading dialog.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("company.enterpriseName", key);
        map.put("company.area.id", districtIds);
        // Example: a load-more for page 3 is sent at generation 4. The user then picks a city and
        // refresh raises the generation to 5. When page 3 arrives, the check below returns without
        // touching product.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/company/process/findDescList", map, ProductBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                ProductBean bean = (ProductBean) response;
                product.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Resetting pageNo before initData makes the next load-more ask for page 2 again. The
        // generation bump disowns any page request already sent.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    protected int getLayoutResId() {
        // initView looks up its view ids in this layout.
        return R.layout.activity_fruitlist;
    }

    @Override
    public void onClick(View v) {
        // The city, county, town and village pickers each check the label of the level above, not
        // its id, before querying that level's children.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search:
                // The cursor stays hidden until the first tap on the search field.
                et_search.setCursorVisible(true);
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                String province = tv_province.getText().toString().trim();
                if (TextUtils.isEmpty(province)) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.ll_country:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.ll_town:
                String county = tv_country.getText().toString().trim();
                if (TextUtils.isEmpty(county)) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.ll_village:
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.iv_delete:
                // Emptying the province label cascades through the watchers and clears every lower
                // level. No refresh is called here; the reload comes from the search watcher,
                // which posts message 4000 when et_search is set to empty.
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.btn_add:
                startActivity(new Intent(this, AddProductBaseActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 请求网络(获取省级数据),PopupWindow展示
     */
    private void initProvince() {
        // The root level is requested with pid CHINA. When status is true, the bean and name lists
        // are rebuilt in the same order and shown. A false status leaves the old lists in place
        // and shows no popup.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    // Both lists are cleared before refilling, so repeated opens do not pile up
                    // duplicate entries.
                    provinceName.clear();//清除旧数据
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 弹窗展示省份信息
     *
     * @param arrs
     */
    private void showProvinceData(String[] arrs) {
        PopupUtils.getInstance().getData(this, "省份", arrs, new PopItemListener() {
            @Override
            public void onSelected(int which, String text) {
                // which indexes a names array built from province in the same order, so it maps to
                // the matching bean. districtIds is assigned after setText, whose watcher clears
                // only the lower ids, so the new province id stays the filter.
                provinceid = province.get(which).id;
                tv_province.setText(text);
                districtIds = provinceid;
                refresh();
            }
        });
    }

    /**
     * 请求网络(获取城市),PopupWindow展示
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // pid is the id from the last province selection.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();//清除旧数据
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty child list shows a toast instead of an empty popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(ProductListActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 弹窗展示城市信息
     *
     * @param arrs
     */
    private void showCityData(String[] arrs) {
        PopupUtils.getInstance().getData(this, "城市", arrs, new PopItemListener() {
            @Override
            public void onSelected(int which, String text) {
                // Picking a city narrows the filter to that city and reloads from page 1. The city
                // watcher clears county, town and village.
                cityid = city.get(which).id;
                tv_city.setText(text);
                districtIds = cityid;
                refresh();
            }
        });
    }

    /**
     * 请求网络(获取区县),PopupWindow展示
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Children are requested under the city id chosen in the city popup.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();//清除旧数据
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    // An empty list of counties shows a toast instead of a popup.
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(ProductListActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 弹窗展示区县信息
     *
     * @param arrs
     */
    private void showCountryData(String[] arrs) {
        PopupUtils.getInstance().getData(this, "区县", arrs, new PopItemListener() {
            @Override
            public void onSelected(int which, String text) {
                // Picking a county narrows the filter to it and reloads. The county watcher blanks
                // town and village.
                countryid = country.get(which).id;
                tv_country.setText(text);
                districtIds = countryid;
                refresh();
            }
        });
    }

    /**
     * 请求网络(获取乡镇),PopupWindow展示
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Children are requested under the county id chosen in the county popup.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();//清除旧数据
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    // An empty list of towns shows a toast instead of a popup.
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(ProductListActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 弹窗展示乡镇信息
     *
     * @param arrs
     */
    private void showTownData(String[] arrs) {
        PopupUtils.getInstance().getData(this, "乡镇", arrs, new PopItemListener() {
            @Override
            public void onSelected(int which, String text) {
                // Picking a town narrows the filter to it and reloads. The town watcher blanks the
                // village.
                townid = town.get(which).id;
                tv_town.setText(text);
                districtIds = townid;
                refresh();
            }
        });
    }


    /**
     * 请求网络(获取村庄),PopupWindow展示
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Children are requested under the town id chosen in the town popup.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();//清除旧数据
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    // An empty list of villages shows a toast instead of a popup.
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(ProductListActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 弹窗展示村庄信息
     *
     * @param arrs
     */
    private void showVillageData(String[] arrs) {
        PopupUtils.getInstance().getData(this, "村庄", arrs, new PopItemListener() {
            @Override
            public void onSelected(int which, String text) {
                // The village is the deepest level, so no watcher clears anything after this pick.
                // It narrows the filter to the village and reloads.
                villageid = village.get(which).id;
                tv_village.setText(text);
                districtIds = villageid;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped row into the activity fields that openActivity reads later, then
        // offers the four actions in type. userInfo feeds the person fields and company feeds the
        // company fields.
        itemId = product.get(position).id;
        userId = product.get(position).userInfo.id;
        // areaId, star and nature are cleared when their source object is null.
        if (product.get(position).userInfo.area != null) {
            areaId = product.get(position).userInfo.area.id;
        } else {
            areaId = null;
        }
        name = product.get(position).userInfo.name;
        sex = product.get(position).userInfo.sex;
        idCard = product.get(position).userInfo.idCard;
        address = product.get(position).userInfo.address;
        mobile = product.get(position).userInfo.mobile;

        // companyAreaId is used as the key for the company-side area lookup in
        // requestCompanyMessage.
        companyId = product.get(position).company.id;
        companyAreaId = product.get(position).company.area.id;
        companyName = product.get(position).company.enterpriseName;
        easyName = product.get(position).company.abbreviation;
        companyAddress = product.get(position).company.address;
        if (product.get(position).company.rating != null) {
            star = product.get(position).company.rating.label;
        } else {
            star = null;
        }
        if (product.get(position).company.businessnature != null) {
            nature = product.get(position).company.businessnature.label;
        } else {
            nature = null;
        }
        brand = product.get(position).company.brand;
        staff = product.get(position).company.staffNum;
        technical = product.get(position).company.technicalNumber;
        code = product.get(position).company.zipCode;
        legalName = product.get(position).company.legalPerson;
        companyMobile = product.get(position).company.phone;
        website = product.get(position).company.website;
        money = product.get(position).company.registeredCapital;
        date = product.get(position).company.registeredDate;
        wechat = product.get(position).company.wechatNumber;
        licenseNo = product.get(position).company.businessLicenseNo;
        year = product.get(position).company.expiryDate;
        content = product.get(position).company.introduct;
        // mainProduct is passed on under the extra name mainFruit.
        mainFruit = product.get(position).mainProduct;
        // The popup has an empty title, and the choice is matched by its text. These strings must
        // equal the entries of type, or the tap does nothing.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int which, String text) {
                if (text.equals("修改基本信息")) {
                    requestBaseMessage();
                } else if (text.equals("修改企业信息")) {
                    requestCompanyMessage();
                } else if (text.equals("加工企业信息")) {
                    // Opens the editor without an area lookup. The province, city, county, town
                    // and village extras carry whatever the last lookup stored, or null if no
                    // lookup has run.
                    openActivity(EditProductFirmActivity.class);
                }else if (text.equals("删除")) {
                    //删除
                    if (!((String) SpUtils.get("session", "remarks", "")).equals("caiji")) {
                        // Deletion goes ahead only when the stored session remarks value equals
                        // caiji; any other value stops here with a toast.
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                        return;
                    }
                    // delete runs only after the user confirms in the dialog.
                    DialogUtils.getInstance().getMessage(ProductListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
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
     * Turns the person's area id into place names and stores them for openActivity, then opens the
     * basic-info editor. The names must be stored before openActivity runs, because it reads them
     * straight from the fields. A false status shows a toast and opens nothing.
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
                    openActivity(EditProductBaseActivity.class);
                } else {
                    ToastUtils.show(ProductListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Same lookup as requestBaseMessage, but keyed by the company's area id, and it opens the
     * company editor.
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
                    openActivity(EditFirmyActivity.class);
                } else {
                    ToastUtils.show(ProductListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Deletes by the row's userId rather than its itemId. On success the list reloads from page 1;
     * on failure the server's message is shown.
     */
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", userId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                if (bean.status) {
                    refresh();
                } else {
                    ToastUtils.show(ProductListActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Passes every cached row field as a string extra. The extra named districtIds carries areaId,
     * which is the person's area, not this screen's districtIds filter.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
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
        intent.putExtra("mainFruit", mainFruit);
        startActivity(intent);
        // The forward transition pairs with the pre_in and pre_out animations used by the back
        // button.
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
     * Holds the activity through a WeakReference, so a pending delayed message does not keep a
     * finished activity reachable. If the activity has already been collected, the message is
     * dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<ProductListActivity> mActivityReference;

        MyHandler(ProductListActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ProductListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
