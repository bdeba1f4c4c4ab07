/*
 * Shows a paged list of farmers that can be filtered by a free-text search and by a region picked
 * level by level from province down to village, and opens an add or edit screen. Page 1 is loaded
 * by initData and replaces the rows; later pages are appended by fillData as the list scrolls.
 * Every filter change goes through refresh, which resets paging and bumps a generation counter
 * before reloading page 1. Each region level is fetched from the subTree endpoint with its
 * parent's id and shown in a popup. Typing in the search box is debounced through a weak-reference
 * Handler that calls refresh one second after the last edit.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity.adminactivity;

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
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersBaseMessageActivity;
import com.melvoto.yantai.adapter.AdminAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AdminBean;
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
 * @FileName: com.melvoto.yantai.activity.informationcollectactivity.growersactivity.adminactivity.AdminListActivity.java
 * @Description: 果农列表
 */
public class AdminListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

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
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    private Button btn_add;
    /**
     * Rows shown by the adapter; initData replaces its contents and fillData appends to it, and
     * both then call notifyDataSetChanged.
     */
    private List<AdminBean.ListBean> admin = new ArrayList<>();
    /**
     * Each region level keeps two lists in the same order, the beans and their names, so a popup
     * index picks the matching bean's id.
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
    private AdminAdapter adapter;
    /**
     * Page number passed to fillData, taken from pageNo when a load-more fires.
     */
    private int i;
    private int totalPageCount;
    /**
     * Next page to request on load-more; it starts at 2 because initData always fetches page 1,
     * and refresh puts it back to 2.
     */
    private int pageNo = 2;
    /**
     * Raised by every refresh so load-more replies requested under an older filter can be
     * recognised and dropped.
     */
    private int loadGeneration;
    /**
     * Trimmed search text, sent as userInfo.remarks; empty means no text filter.
     */
    private String key = "";
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Taken from the application in initView; "1" hides the add button and makes row clicks show a
     * tip instead of opening the editor.
     */
    private String limit;
    /**
     * Id of the most specific region chosen so far, sent as userInfo.area.id; empty means no
     * region filter.
     */
    private String districtIds= "";
    /**
     * Id of the row last clicked, handed to whichever screen openActivity starts; it stays null
     * until a row is clicked, including when the add button is used.
     */
    private String userId;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruitlist;
    }
    /**
     * Reloads on return only when the application's save mark reads "成功"; initData sets it back to
     * null after a non-empty load so later returns do not reload again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if ("成功".equals(((MyApplication)getApplication()).getSaveMark())){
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
        tv_centertitle.setText("果农列表");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        // The cursor stays hidden until the search box is clicked, where onClick makes it visible.
        et_search.setCursorVisible(false);
        limit = ((MyApplication)getApplication()).getLimit();
        if ("1".equals(limit)){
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
        // The adapter is built on the admin list itself, so changes to that list show up once
        // notifyDataSetChanged is called.
        adapter = new AdminAdapter(this, admin);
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
                // Debounce: any pending search message is dropped and a new one is queued for 1000
                // ms, so refresh runs only after a second without edits.
                if (mHandler.hasMessages(DELAY)) {
                    mHandler.removeMessages(DELAY);
                }
                mHandler.sendEmptyMessageDelayed(DELAY, 1000);
                // key is updated at once, so the delayed refresh always sends the latest text.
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
                // Post-increment: the first load-more requests page 2 and leaves pageNo at 3;
                // pageNo advances even when AddSelfUtils.getAddSelf rejects page i against
                // totalPageCount and nothing is fetched.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i,totalPageCount)){
                    fillData();
                }
            }
        });
        // Changing the province clears the city, county and town names and ids below it, so a
        // stale lower id cannot be sent to subTree as a parent.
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

        // The town watcher is the one that clears the village name and id.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Loads page 1 with a page size of 10 using the current search text and region.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("userInfo.remarks",key);
        map.put("userInfo.area.id",districtIds);
        OkgoUtils.getInstance().getData("a/farmerInfo/listData",map, AdminBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();
                AdminBean bean  = (AdminBean) response;
                // With zero results only the list area is hidden; the old rows and the save mark
                // are left as they are.
                if (bean.count == 0){
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Rows are replaced, not appended, and the total page count is worked out from
                    // bean.count for the load-more check.
                    admin.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    admin.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication)getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * Appends page i using the same filters as initData; it needs i set by the load-more listener
     * first.
     */
    private void fillData(){
        Map<String, String> map = new HashMap<>();
        map.put("pageNo",""+i);
        map.put("pageSize","10");
        map.put("userInfo.remarks",key);
        map.put("userInfo.area.id",districtIds);
        // The generation is captured when the request is sent. For example, page 2 is requested at
        // generation 0, then the user picks a province and refresh makes it 1; when page 2
        // arrives, 0 differs from 1 and its rows are not added to the new list.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/farmerInfo/listData",map, AdminBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration){
                    return;
                }
                AdminBean bean  = (AdminBean) response;
                admin.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Every filter change and the pull-to-refresh gesture come here; resetting pageNo and bumping
     * the generation must happen before page 1 is fetched.
     */
    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        //设置显示第一页的内容
        initData();
    }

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
            // Clears every filter: emptying the province text sets off the clearing of lower
            // levels, and emptying the search text schedules the debounced refresh.
            case R.id.iv_delete:
                districtIds= "";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                // Each level can only be opened once the level above has a name, since its id is
                // the parent sent to subTree.
                if (TextUtils.isEmpty(tv_province.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.ll_country:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.ll_town:
                if (TextUtils.isEmpty(tv_country.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.ll_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.btn_add:
                openActivity(AddGrowersBaseMessageActivity.class);
                break;
        }
    }
    /**
     * The top level is requested with the fixed parent id "CHINA"; on success the beans and names
     * are rebuilt and shown in a popup.
     */
    private void initProvince(){
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status){
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    // Names are collected in the same order as the beans, so the popup's index
                    // lines up with province.get(index).
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }
    /**
     * Both the province text and districtIds are set from the chosen entry, then the list is
     * reloaded.
     */
    private void showProvinceData(String[] provinceName){
        PopupUtils.getInstance().getData(this, "省份", provinceName, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                provinceid = province.get(index).id;
                // Setting the text first fires the province watcher, which clears the lower ids;
                // districtIds is then set from provinceid, which that watcher does not touch.
                tv_province.setText(name);
                districtIds = provinceid;
                refresh();
            }
        });
    }
    /**
     * Lists the cities under provinceid; an empty reply shows a toast instead of an empty popup.
     */
    private void initCity(){
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status){
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName.size() != 0 && cityName != null){
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(AdminListActivity.this,"暂无相关城市数据!");
                    }
                }
            }
        });
    }
    /**
     * The chosen city becomes the region filter, replacing the province id in districtIds.
     */
    private void showCityData(String[] cityContent){
        PopupUtils.getInstance().getData(this, "城市", cityContent, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                cityid = city.get(index).id;
                tv_city.setText(name);
                districtIds = cityid;
                refresh();
            }
        });
    }
    /**
     * Works like initCity one level down, with cityid as the parent.
     */
    private void initCountry(){
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status){
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() != 0 && countryName != null){
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(AdminListActivity.this,"暂无相关区县数据!");
                    }
                }
            }
        });
    }
    /**
     * The chosen county id replaces the filter, and the county watcher clears the town below it.
     */
    private void showCountryData(String[] countryContent){
        PopupUtils.getInstance().getData(this, "区县", countryContent, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                countryid = country.get(index).id;
                tv_country.setText(name);
                districtIds = countryid;
                refresh();
            }
        });
    }
    /**
     * Works like initCity one level down, with countryid as the parent.
     */
    private void initTown(){
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status){
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() != 0 && townName != null){
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(AdminListActivity.this,"暂无相关乡镇数据!");
                    }
                }
            }
        });
    }
    /**
     * Selecting a town fires the town watcher, which clears the village, then filters by the town
     * id.
     */
    private void showTownData(String[] townContent){
        PopupUtils.getInstance().getData(this, "乡镇", townContent, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                townid = town.get(index).id;
                tv_town.setText(name);
                districtIds = townid;
                refresh();
            }
        });
    }
    /**
     * Lists the villages under townid, the lowest level; an empty reply shows a toast.
     */
    private void initVillage(){
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status){
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() != 0 && villageName != null){
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(AdminListActivity.this,"暂无相关村庄数据!");
                    }
                }
            }
        });
    }
    /**
     * Village is the most specific filter; no watcher sits below it.
     */
    private void showVillageData(String[] villageContent){
        PopupUtils.getInstance().getData(this, "村庄", villageContent, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                villageid = village.get(index).id;
                tv_village.setText(name);
                districtIds = villageid;
                refresh();
            }
        });
    }

    /**
     * The row's user id is stored before the limit check, so it is set even when editing is
     * refused.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        userId = admin.get(position).userInfo.id;
        if ("1".equals(limit)){
            ToastUtils.show(this,R.string.tips);
        } else {
            openActivity(AdminEditActivity.class);
        }
    }
    /**
     * Puts the same userId under both "message" and "userId", with fixed userType and admin
     * markers, then plays the forward transition.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("userType","farmer");
        intent.putExtra("admin","admin");
        intent.putExtra("message",userId);
        intent.putExtra("userId",userId);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
    /**
     * Created during construction, before initListener attaches the search watcher that uses it.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Used only as the message what code; the actual wait is the 1000 ms passed in
     * afterTextChanged.
     */
    private static final int DELAY = 4000;

    /**
     * Static, so it holds no hidden reference to the activity; the weak reference lets a finished
     * activity be collected while a delayed message is still queued.
     */
    private static class MyHandler extends Handler {
        WeakReference<AdminListActivity> mActivityReference;

        MyHandler(AdminListActivity activity) {
            mActivityReference = new WeakReference<AdminListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is dropped without doing anything.
            final AdminListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Called directly by MyHandler; only the DELAY code does anything, and it reloads page 1 with
     * the current key.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case DELAY:
                refresh();
                break;
        }
        // MyHandler ignores this return value.
        return false;
    }
}
