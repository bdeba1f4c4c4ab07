/*
 * Shows a paged, searchable list of cooperatives, filtered by an area chosen through a five-level
 * picker (province, city, county, town, village), and lets the user edit or delete an entry. The
 * trimmed search key and districtIds, which holds the most recently chosen area id, feed every
 * list request. refresh() reloads page 1, resets paging and bumps a generation counter so late
 * load-more replies are dropped. Each area level is fetched with its parent's id and shown in a
 * popup; a choice clears the lower levels through text watchers and then refreshes. Tapping a row
 * copies its fields into activity fields, and the chosen action may fetch base or company details
 * plus area names before openActivity packs every stored field into an Intent.
 */
package com.melvoto.yantai.activity.coperativactivity;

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
import com.melvoto.yantai.activity.agentactivity.EditAgentMessageActivity;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditCompanyMessageActivity;
import com.melvoto.yantai.adapter.CoperativeAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.CompanyBean;
import com.melvoto.yantai.bean.CoperativeBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.EditAgentMessageBean;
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
 * 合作社界面
 */
public class CoperativeListActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener , Handler.Callback {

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
     * Rows shown by the adapter. initData replaces its contents, fillData appends to it, and
     * onItemClick reads rows by list position, so it must stay in adapter order.
     */
    private List<CoperativeBean.ListBean> coperative = new ArrayList<>();
    private CoperativeAdapter adapter;
    /**
     * The popup returns only a position, so each data list and its name list are filled in the
     * same order. The pickers read the id from the data list at that position, and the same
     * pairing holds for the city, county, town and village lists below.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();//用来接收省数据
    private List<String> provinceName = new ArrayList<>();//用来添加省名字数组
    private List<ProvinceBean.DataBean> city = new ArrayList<>();//用来接收市数据
    private List<String> cityName = new ArrayList<>();//用来添加市名字数组
    private List<ProvinceBean.DataBean> country = new ArrayList<>();//用来接收区县数据
    private List<String> countryName = new ArrayList<>();//用来添加区县名字数组
    private List<ProvinceBean.DataBean> town = new ArrayList<>();//用来接收乡镇数据
    private List<String> townName = new ArrayList<>();//用来添加乡镇名字数组
    private List<ProvinceBean.DataBean> village = new ArrayList<>();//用来接收村庄数据
    private List<String> villageName = new ArrayList<>();//用来添加村庄名字数组
    /**
     * Action labels for the row popup. onItemClick dispatches on these exact strings, so a label
     * changed here without changing the comparisons there makes that action do nothing.
     */
    private String[] type = {"修改基本信息", "修改企业信息", "修改合作社", "删除"};
    /**
     * Id of the tapped cooperative row, sent as the id extra. The user-info id used by the detail
     * and delete requests is kept separately in userInfoId.
     */
    private String itemId;
    /**
     * Next page that load-more will request. Page 1 comes from initData, so this starts at 2 and
     * refresh() puts it back to 2.
     */
    private int pageNo = 2;
    /**
     * Bumped by every refresh(). fillData captures it before sending and drops the reply if it has
     * changed in the meantime.
     */
    private int loadGeneration;
    /**
     * Page count derived in initData from the server's total row count; load-more checks each next
     * page against it.
     */
    private int totalPageCount;
    /**
     * Page number handed from the load-more listener to fillData; it holds the value pageNo had
     * before being incremented.
     */
    private int i;
    /**
     * Trimmed search text, set on each keystroke and read by both list requests, so load-more
     * pages keep the current search filter.
     */
    private String key = "";
    /**
     * Id of the chosen item at each area level. Each id is the pid for the next level's request,
     * and a change at one level empties the ids below it through the text watchers.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Area filter sent as area.id. It holds the id of the most recently chosen level and is
     * emptied by the clear button.
     */
    private String districtIds = "";
    private String areaId;//用来保存区域id
    /**
     * These edit fields are filled by onItemClick and by the detail requests, and are read only
     * when openActivity builds its Intent. Values that the current action does not set keep
     * whatever an earlier selection stored.
     */
    private String province1;//用来保存省
    private String city1;//用来保存市
    private String county;//用来保存区县
    private String town1;//用来保存乡镇
    private String village1;//用来保存村庄
    private String name;//用来保存用户名字
    private String sex;//用来保存用户性别
    private String idCard;//保存身份证
    private String address;//用来保存详细地址
    private String mobile;//用来保存手机号码
    private String qqNum;//用来保存qq号码
    private String weixinNum;//用来保存微信号码
    private String companyName;//企业名称
    private String easyName;//简称
    private String star;//星级
    private String nature;//企业性质
    private String brand;//企业品牌
    private String staff;//企业人数
    private String technical;//技术人数
    private String code;//邮政编码
    private String website;//企业网址
    private String money;//资本
    private String date;//注册时间
    private String wechat;//微信号码
    private String licenseNo;//营业执照编码
    private String year;//有效时间
    private String content;//内容详情
    private String id;//id
    private String userInfoId;//用户信息id
    /**
     * Debounce handler for the search box. Message 4000 posted to it reaches this activity's
     * handleMessage, which calls refresh().
     */
    MyHandler mHandler = new MyHandler(this);
    //定义弱引用MyHandler属性
    private static class MyHandler extends Handler {
        /**
         * Held weakly so a delayed message still queued after the activity is gone does not keep
         * it in memory. If the activity was collected, the message is simply dropped.
         */
        WeakReference<CoperativeListActivity> mActivityReference;

        MyHandler(CoperativeListActivity activity) {
            mActivityReference = new WeakReference<CoperativeListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CoperativeListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    /**
     * Counts copied from the tapped cooperative row; openActivity turns them into strings for the
     * Intent.
     */
    private int memberNum;
    private int memberShip;
    private String isChosen;//是否为认养基地
    private String chosenTime;//成为认养基地时间
    private String isTwoBonus;//是否为二次分红
    private String ownBaseArea;//基地面积
    private String totalArea;//总体面积
    private String rate;//评级
    private String isRegistered;//是否注册商标
    private String trademarkName;//注册商标名称
    private String registrationTime;//注册商标时间
    private String logo;//logo图片
    private String brandvalue;//品牌种类
    private String fruitvalue;//水果品种
    private String servevalue;//服务分类
    private String isEquipment;//是否实现设备种植
    private int authenticationNum;
    private String haveStorage;//有无冷库
    private String storageCapacity;//冷库容量
    private String buildingTime;//投入时间
    private String commerce;//是否电商
    private String platformInfo;//平台信息
    private String annualSales;//年销售量
    private String annualSalesAmount;//年销售金额
    private String remarks;//备注
    /**
     * Read from the launching Intent in initView and passed on unchanged to every screen opened
     * from here. It is null if the launcher did not supply it.
     */
    private String roleNames;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coperative;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this screen, the list reloads only if the application-wide save mark
        // equals 成功. initData clears that mark after a non-empty reload, so one save leads to one
        // refresh.
        MyApplication myApplication = (MyApplication) getApplication();
        if ("成功".equals(myApplication.getSaveMark())) {
            //当为成功时刷新数据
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
        refreshLayout.setRefreshHeader(new MyRefreshHeader(CoperativeListActivity.this));
        tv_centertitle.setText("合作社");
        btn_add.setText("添加");
        //设置隐藏View
        UiUtils.setInvisibleViews(btn_add);
        //隐藏光标
        et_search.setCursorVisible(false);
        //设置编辑框的hint
        et_search.setHint("请输入要查询的合作社名称");
        // getStringExtra returns null when the extra is absent, and that null is forwarded as is
        // by openActivity.
        Intent intent = getIntent();
        roleNames = intent.getStringExtra("roleNames");
    }

    @Override
    public void initListener() {
        //点击事件的监听
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        //设置地区的监听
        ll_province.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        ll_town.setOnClickListener(this);
        ll_village.setOnClickListener(this);
        //设置添加按钮的监听
        btn_add.setOnClickListener(this);
        //设置ListView的item点击事件
        lv_listview.setOnItemClickListener(this);
        // The adapter wraps the shared coperative list itself, so later changes to that list only
        // need notifyDataSetChanged.
        adapter = new CoperativeAdapter(this, coperative);
        lv_listview.setAdapter(adapter);
        //设置输入框的监听事件
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke cancels the pending refresh and schedules a new one, so refresh
                // runs once, 1000 ms after the last change. For example, three letters typed 300
                // ms apart give a single refresh about 1.6 s after the first letter.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                //输入停止一秒后刷新获取搜索数据
                key = et_search.getText().toString().trim();
            }
        });
        //为下拉控件设置监听
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //加载更多的监听事件
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // i takes the current pageNo and pageNo advances, so the first load-more after a
                // refresh asks for page 2 and the next for page 3. pageNo advances even when the
                // helper declines the page.
                i = pageNo++;
                // fillData runs only when AddSelfUtils approves page i against totalPageCount.
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }
            }
        });
        //监听省份改变
        tv_province.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //当省份重新改变后，其它地址去掉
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
        //监听城市改变
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //当城市改变后，其它地址去掉
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        //监听区县改变
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //当区县改变后，其它地址去掉
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        //监听乡镇改变
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //当乡镇改变后，其它地址去掉
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    protected void initData() {
        // Loads page 1 with the current key and districtIds and replaces the whole list, showing a
        // loading dialog first.
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Page 1 is fixed here; later pages go through fillData with i.
        params.put("pageNo", "1");
        // 分页查询页码
        params.put("pageSize", "10");
        // 分页显示条数
        params.put("companyInfo.enterpriseName", key);
        // 合作社名称
        params.put("area.id", districtIds);
        // Unlike fillData, this reply is not checked against loadGeneration, because a non-empty
        // reply replaces the whole list anyway.
        OkgoUtils.getInstance().getData("a/gxtapp/cooperate/listData", params, CoperativeBean.class,  new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Ends the pull-down animation for every reply, since this method is also the path
                // behind pull-to-refresh.
                refreshLayout.refreshComplete();
                CoperativeBean coperativeBean = (CoperativeBean) response;
                //没有数据时隐藏列表
                if (coperativeBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    coperative.clear();
                    //根据数据条数得到分页页数
                    totalPageCount = PageCountUtils.getCount(coperativeBean.count);
                    coperative.addAll(coperativeBean.list);
                    adapter.notifyDataSetChanged();
                    // Clears the save mark so onRestart stops refreshing until the mark is set to
                    // 成功 again.
                    MyApplication myApplication = (MyApplication) getApplication();
                    myApplication.setSaveMark(null);
                }
            }
        });
    }
    private void fillData() {
        // Fetches page i with the same filters as initData and appends it to the list; no loading
        // dialog is shown for a load-more.
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", i + "");
        params.put("pageSize", "10");
        params.put("companyInfo.enterpriseName", key);
        params.put("area.id", districtIds);
        // For example, page 2 is requested in generation 0, then the user picks a city and
        // refresh() makes it 1. When the page 2 reply arrives, 0 != 1, so it is ignored rather
        // than appended to the new page 1.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/cooperate/listData", params, CoperativeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                CoperativeBean coperativeBean = (CoperativeBean) response;
                coperative.addAll(coperativeBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }
    private void refresh() {
        //刷新后重置分页，下次加载更多从第二页开始
        pageNo = 2;
        // Bumping the generation discards any load-more reply still in flight. A page fetched
        // under the old search or area is therefore never appended after the new page 1.
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://点击返回键销毁当前页面
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search://获取焦点显示光标
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete://删除输入框和地区文本框中的文字
                // Clears the area filter and the province text. Emptying the province fires its
                // watcher, which empties the lower levels in turn. Emptying the search box fires
                // the search watcher, which sets key to empty and schedules the refresh a second
                // later.
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.ll_province://弹出省份点击框
                initProvince();
                break;
            case R.id.ll_city://弹出城市点击框
                //如果省份为空的话做出提示
                if (TextUtils.isEmpty(tv_province.getText().toString().trim())) {
                    ToastUtils.show(CoperativeListActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.ll_country://弹出区县点击框
                //城市为空的，做出提示
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(CoperativeListActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.ll_town://弹出乡镇点击框
                //区县为空的，做出提示
                if (TextUtils.isEmpty(tv_country.getText().toString().trim())) {
                    ToastUtils.show(CoperativeListActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.ll_village://弹出村庄点击框
                //乡镇为空的，做出提示
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(CoperativeListActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.btn_add://点击添加，跳转到添加界面
                // Opens the add screen through openActivity, so it carries whatever row and detail
                // fields are currently stored.
                openActivity(AddBaseMessageActivity.class);
                break;
        }

    }
    private void initProvince() {
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();//请求参数
        // Provinces are the subtree of the root id CHINA; every lower level queries the same
        // endpoint with its parent's id as pid.
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                //获取数据成功后将数据add到provinceName中，并发送给弹出窗口点击
                if (provinceBean.status) {
                    // Both lists are cleared and refilled together so popup positions keep
                    // matching province ids.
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
    //弹出省份数据
    private void showProvinceData(String[] province) {
        PopupUtils.getInstance().getData(this, "省份", province, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemStr) {
                // The parameter shadows the field, so the id lookup names the field list
                // explicitly. The position indexes the same order as the names array.
                provinceid = CoperativeListActivity.this.province.get(position).id;
                // Setting the text fires the province watcher, which clears the city and lower
                // ids. provinceid was set just before and is not touched by it.
                tv_province.setText(itemStr);
                // The list is filtered by the province alone until a lower level is chosen.
                districtIds = provinceid;
                refresh();
            }
        });
    }
    private void initCity() {
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();//请求参数
        // The chosen province's id is the parent for the city list.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                //获取数据成功后将数据add到cityName中，并发送给弹出窗口点击
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty child list shows a toast instead of the popup; the county, town and
                    // village pickers follow the same rule.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(CoperativeListActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }
    //弹出城市数据
    private void showCityData(String[] city) {
        PopupUtils.getInstance().getData(this, "城市", city, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemStr) {
                cityid = CoperativeListActivity.this.city.get(position).id;
                //添加城市选中数据
                tv_city.setText(itemStr);
                // Narrows the filter from the province id to this city id before reloading page 1.
                districtIds = cityid;
                refresh();
            }
        });
    }
    private void initCountry() {
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();//请求参数
        // The chosen city's id is the parent for the county list.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                //获取数据成功后将数据add到countryName中，并发送给弹出窗口点击
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(CoperativeListActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }
    //弹出区县数据
    private void showCountryData(String[] country) {
        PopupUtils.getInstance().getData(this, "区县", country, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemStr) {
                countryid = CoperativeListActivity.this.country.get(position).id;
                tv_country.setText(itemStr);
                // Each deeper choice replaces districtIds, so the filter follows the most recent
                // choice. Picking a new county after a town has been chosen widens the filter back
                // to that county.
                districtIds = countryid;
                refresh();
            }
        });
    }
    private void initTown() {
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();//请求参数
        // The chosen county's id is the parent for the town list.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                //获取数据成功后将数据add到townName中，并发送给弹出窗口点击
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(CoperativeListActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }
    //弹出乡镇数据
    private void showTownData(String[] town) {
        PopupUtils.getInstance().getData(this, "乡镇", town, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemStr) {
                townid = CoperativeListActivity.this.town.get(position).id;
                tv_town.setText(itemStr);
                districtIds = townid;
                refresh();
            }
        });
    }
    private void initVillage() {
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();//请求参数
        // The chosen town's id is the parent for the village list.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                //获取数据成功后将数据add到villageName中，并发送给弹出窗口点击
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(CoperativeListActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }
    //弹出村庄数据
    private void showVillageData(String[] village) {
        PopupUtils.getInstance().getData(this, "村庄", village, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemStr) {
                villageid = CoperativeListActivity.this.village.get(position).id;
                tv_village.setText(itemStr);
                // Village is the last level, so no watcher is attached to its text and there is
                // nothing below it to clear.
                districtIds = villageid;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击弹出窗口
        itemId = coperative.get(position).id;
        // The code reads userInfo without a null check, so each row must carry it. It supplies the
        // id used by delete and by both detail requests.
        userInfoId = coperative.get(position).userInfo.id;
        memberNum = coperative.get(position).memberNum;
        memberShip = coperative.get(position).memberShip;
        isChosen = coperative.get(position).isChosen;
        chosenTime = coperative.get(position).chosenTime;
        isTwoBonus = coperative.get(position).isTwoBonus;
        ownBaseArea = coperative.get(position).ownBaseArea + "";
        totalArea = coperative.get(position).totalArea + "";
        // The optional dictionary values are reset first, so a row without them does not inherit
        // the previous row's labels.
        rate = brandvalue = fruitvalue = servevalue = null;
        if (coperative.get(position).selfRatingGrade != null) {
            rate = coperative.get(position).selfRatingGrade.value;
        }
        isRegistered = coperative.get(position).isRegistered;
        trademarkName = coperative.get(position).trademarkName;
        registrationTime = coperative.get(position).registrationTime;
        logo = coperative.get(position).logo;
        if (coperative.get(position).trademarkType != null) {
            brandvalue = coperative.get(position).trademarkType.value;
        }
        if (coperative.get(position).varietyClassify != null) {
            fruitvalue = coperative.get(position).varietyClassify.value;
        }
        if (coperative.get(position).serviceClassify != null) {
            servevalue = coperative.get(position).serviceClassify.value;
        }
        isEquipment = coperative.get(position).isEquipment;
        authenticationNum = coperative.get(position).authenticationNum;
        haveStorage = coperative.get(position).haveStorage;
        storageCapacity = coperative.get(position).storageCapacity;
        buildingTime = coperative.get(position).buildingTime;
        commerce = coperative.get(position).electronicCommerce;
        platformInfo = coperative.get(position).platformInfo;
        annualSales = coperative.get(position).annualSales;
        annualSalesAmount = coperative.get(position).annualSalesAmount;
        remarks = coperative.get(position).remarks;
        // The inner position parameter shadows the row position. Dispatch goes by label text, not
        // by index.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemStr) {
                if (itemStr.equals("修改基本信息")) {
                    requestBaseMessage();
                } else if (itemStr.equals("修改企业信息")) {
                    requestCompanyMessage();
                } else if (itemStr.equals("修改合作社")) {
                    // Editing the cooperative opens AddCoprateActivity directly without a detail
                    // request. The extras hold this row's fields plus whatever base or company
                    // data an earlier action stored.
                    openActivity(AddCoprateActivity.class);
                } else if (itemStr.equals("删除")) {
                    // Delete is allowed only when the remarks value stored in the session matches
                    // the required marker. This local remarks shadows the row's remarks field.
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if (!remarks.equals("caiji")) {
                        // 无权限提示
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    } else {
                        // A confirmation dialog stands between the menu choice and the delete
                        // request.
                        DialogUtils.getInstance().getMessage(CoperativeListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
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
    private void delete() {
        Map<String, String> params = new HashMap<>();//请求参数
        // Deletes by the row's user-info id, not the cooperative id. On success the list reloads
        // from page 1; on failure the server's message is shown.
        params.put("id", userInfoId);
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/delete", params, DeleteBean.class,  new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean deleteBean = (DeleteBean) response;
                if (deleteBean.status) {
                    refresh();
                } else {
                    ToastUtils.show(CoperativeListActivity.this, deleteBean.message);
                }
            }
        });
    }
    private void requestCompanyMessage() {
        Map<String, String> params = new HashMap<>();//请求参数
        // Looks up the company by user-info id. On success it stores the company fields and then
        // resolves area names, and only that second reply opens the edit screen.
        params.put("userInfo.id", userInfoId);
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/companyInfo/companyData", params, CompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CompanyBean companyBean = (CompanyBean) response;
                if (companyBean.status) {
                    //获取数据
                    areaId = null;
                    if (companyBean.data.area != null) {
                        areaId = companyBean.data.area.id;
                    }
                    companyName = companyBean.data.enterpriseName;
                    easyName = companyBean.data.abbreviation;
                    address = companyBean.data.address;
                    // Rating and nature are reset for the same reason, since each is filled only
                    // when its dictionary object is present.
                    star = nature = null;
                    if (companyBean.data.rating != null) {
                        star = companyBean.data.rating.label;
                    }
                    if (companyBean.data.businessnature != null) {
                        nature = companyBean.data.businessnature.label;
                    }
                    brand = companyBean.data.brand;
                    // Numeric fields become strings so the Intent carries text; a staff count of
                    // 25 becomes "25".
                    staff = companyBean.data.staffNum + "";
                    technical = companyBean.data.technicalNumber + "";
                    code = companyBean.data.zipCode;
                    // Legal person and phone go into name and mobile, the same fields the
                    // base-info path fills. Whichever detail request ran last decides what the
                    // Intent carries.
                    name = companyBean.data.legalPerson;
                    mobile = companyBean.data.phone;
                    website = companyBean.data.website;
                    money = companyBean.data.registeredCapital + "";
                    date = companyBean.data.registeredDate;
                    wechat = companyBean.data.wechatNumber;
                    licenseNo = companyBean.data.businessLicenseNo;
                    year = companyBean.data.expiryDate;
                    content = companyBean.data.introduct;
                    // id keeps the company record id, which openActivity sends as the message
                    // extra.
                    id = companyBean.data.id;
                    queryDistricts(areaId);
                }
            }
        });
    }

    private void queryDistricts(String areaId) {
        Map<String, String> params = new HashMap<>();
        // Resolves an area id into a name for each level. Success opens the company edit screen; a
        // false status shows a toast and opens nothing.
        params.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", params, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean areaNameBean = (AreaNameBean) response;
                if (areaNameBean.status) {
                    province1 = areaNameBean.data.province;
                    city1 = areaNameBean.data.city;
                    county = areaNameBean.data.county;
                    town1 = areaNameBean.data.town;
                    village1 = areaNameBean.data.village;
                    openActivity(EditCompanyMessageActivity.class);
                } else {
                    ToastUtils.show(CoperativeListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }
    private void requestBaseMessage() {
        Map<String, String> params = new HashMap<>();//请求参数
        // Fetches the personal record by user-info id, stores its fields, and then resolves the
        // area names through queryDistrict.
        params.put("id", userInfoId);
        LoadingUtils.show(CoperativeListActivity.this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/userInfoForm", params, EditAgentMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                EditAgentMessageBean editAgentMessageBean = (EditAgentMessageBean) response;
                if (editAgentMessageBean.status) {
                    //获取数据
                    areaId = null;
                    if (editAgentMessageBean.data.area != null) {
                        areaId = editAgentMessageBean.data.area.id;
                    }
                    name = editAgentMessageBean.data.name;
                    sex = editAgentMessageBean.data.sex;
                    idCard = editAgentMessageBean.data.idCard;
                    address = editAgentMessageBean.data.address;
                    mobile = editAgentMessageBean.data.mobile;
                    qqNum = editAgentMessageBean.data.qqNum;
                    weixinNum = editAgentMessageBean.data.weixinNum;
                    queryDistrict(areaId);
                }
            }
        });
    }

    private void queryDistrict(String areaId) {
        Map<String, String> params = new HashMap<>();
        // Same area-name lookup as queryDistricts, except that success opens the agent edit
        // screen.
        params.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", params, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean areaNameBean = (AreaNameBean) response;
                if (areaNameBean.status) {
                    province1 = areaNameBean.data.province;
                    city1 = areaNameBean.data.city;
                    county = areaNameBean.data.county;
                    town1 = areaNameBean.data.town;
                    village1 = areaNameBean.data.village;
                    openActivity(EditAgentMessageActivity.class);
                } else {
                    ToastUtils.show(CoperativeListActivity.this, "暂未查询到地区!");
                }
            }
        });
    }

    private void openActivity(Class<? extends Activity> clazz) {
        // Packs every stored field into the Intent whatever screen is opened, and each target
        // reads the keys it uses. Fields not set by the current action carry earlier values or
        // null.
        Intent intent = new Intent(CoperativeListActivity.this, clazz);
        //保存itemId的值为id
        intent.putExtra("id", itemId);
        intent.putExtra("type", "cooperate");
        // userId and itemId both carry userInfoId, while the id extra above carries the
        // cooperative row id.
        intent.putExtra("userId", userInfoId);
        intent.putExtra("itemId", userInfoId);
        intent.putExtra("districtIds", areaId);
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
        intent.putExtra("qqNum", qqNum);
        intent.putExtra("weixinNum", weixinNum);
        intent.putExtra("companyName", companyName);
        intent.putExtra("easyName", easyName);
        intent.putExtra("star", star);
        intent.putExtra("nature", nature);
        intent.putExtra("brand", brand);
        intent.putExtra("staff", staff);
        intent.putExtra("technical", technical);
        intent.putExtra("code", code);
        intent.putExtra("website", website);
        intent.putExtra("money", money);
        intent.putExtra("date", date);
        intent.putExtra("wechat", wechat);
        intent.putExtra("licenseNo", licenseNo);
        intent.putExtra("year", year);
        intent.putExtra("content", content);
        // message carries the company record id stored by requestCompanyMessage.
        intent.putExtra("message", id);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        // Counts are sent as strings; memberNum 0 is sent as "0".
        intent.putExtra("memberNum", memberNum + "");
        intent.putExtra("memberShip", memberShip + "");
        intent.putExtra("isChosen", isChosen);
        intent.putExtra("chosenTime", chosenTime);
        intent.putExtra("isTwoBonus", isTwoBonus);
        intent.putExtra("ownBaseArea", ownBaseArea + "");
        intent.putExtra("totalArea", totalArea + "");
        intent.putExtra("rate", rate);
        intent.putExtra("isRegistered", isRegistered);
        intent.putExtra("trademarkName", trademarkName);
        intent.putExtra("registrationTime", registrationTime);
        intent.putExtra("logo", logo);
        intent.putExtra("brandvalue", brandvalue);
        intent.putExtra("fruitvalue", fruitvalue);
        intent.putExtra("servevalue", servevalue);
        intent.putExtra("isEquipment", isEquipment);
        intent.putExtra("authenticationNum", authenticationNum + "");
        intent.putExtra("haveStorage", haveStorage);
        intent.putExtra("storageCapacity", storageCapacity);
        intent.putExtra("buildingTime", buildingTime);
        intent.putExtra("commerce", commerce);
        intent.putExtra("platformInfo", platformInfo);
        intent.putExtra("annualSales", annualSales);
        intent.putExtra("annualSalesAmount", annualSalesAmount);
        intent.putExtra("remarks", remarks);
        intent.putExtra("roleNames", roleNames);
        startActivity(intent);
        // The forward transition mirrors the back animation used when the back button finishes
        // this screen.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MyHandler calls this directly instead of the Handler framework, so the return value is
        // ignored. Only the debounced search message 4000 does anything here.
        if (msg.what == 4000) {
            refresh();
        }
        return false;
    }
}
