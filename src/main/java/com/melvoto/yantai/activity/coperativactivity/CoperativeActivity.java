/*
 * Shows a searchable, paged list of cooperatives that can be filtered by a five-level area picker
 * (province, city, county, town, village). Any change to the search text or the area goes through
 * refresh, and initData then reloads page 1. Scrolling to the end goes through initUser instead.
 * That method checks the user's first role and profile status before loadMore and fillData add the
 * next page. Each area level is fetched from subTree using the parent level's id, shown in a
 * popup, and the chosen id becomes districtIds, which is the area filter for both list requests.
 * requestGeneration ties every list reply to the newest page-1 load, so late replies are dropped.
 */
package com.melvoto.yantai.activity.coperativactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.melvoto.yantai.activity.agentactivity.AddAgentMessageActivity;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.CoperativeAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CoperativeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles the back, search, clear and five area-row clicks, switching on the view id.
 */
public class CoperativeActivity extends BaseActivity implements View.OnClickListener {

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
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Page count from PageCountUtils, computed from the server's total on each non-empty page-1
     * load. loadMore passes it to AddSelfUtils together with the page about to be fetched.
     */
    private int totalPageCount;
    /**
     * The page number fillData sends. loadMore sets it just before calling fillData.
     */
    private int currentPage;
    /**
     * Rows shown by the list. The adapter is built over this list, so the list is cleared and
     * appended in place, and each change is followed by notifyDataSetChanged.
     */
    private List<CoperativeBean.ListBean> coperative = new ArrayList<>();
    private CoperativeAdapter adapter;
    private ImageView iv_delete;
    /**
     * Each area level keeps the server items plus a name list built from them in the same order.
     * The popup's index i therefore picks the matching item's id, so both lists must always be
     * refilled together.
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
     * Next page that load-more will request. It starts at 2 because initData always fetches page
     * 1, and refresh sets it back to 2.
     */
    private int pageNo = 2;
    /**
     * Trimmed search text, sent as companyInfo.enterpriseName on every list request.
     */
    private String key = "";
    /**
     * Ids of the chosen area at each level. Each id is the pid for the next level's subTree
     * request, and the label watchers clear it when a higher level changes.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Id of the area level picked most recently, sent as area.id. Picking any level overwrites it,
     * and the clear icon resets it to empty.
     */
    private String districtIds = "";
    /** Bumped by every page-1 load; responses from an older load are dropped. */
    private int requestGeneration;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coperative;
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

        tv_centertitle.setText("合作社");
        // The cursor stays hidden until the search box is tapped; onClick turns it on.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的合作社名称");
        // INVISIBLE hides the add button but keeps its space in the layout.
        btn_add.setVisibility(View.INVISIBLE);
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

        adapter = new CoperativeAdapter(this, coperative);

        lv_listview.setAdapter(adapter);
        // Every edit of the search box calls refresh, including the clearing done by the delete
        // icon. When several page-1 replies overlap, requestGeneration keeps only the newest.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                key = et_search.getText().toString().trim();
                refresh();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Reaching the end of the list does not fetch directly. initUser checks the user's role
        // and profile first, and only then may loadMore fetch a page.
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initUser();
            }
        });
        // A new province label clears the city, county, town and village labels and ids, so a
        // stale lower id is never sent as the next pid. Emptying those labels also fires their own
        // watchers, which clear the same lower levels again.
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
        // The same cascade one level down: a new city clears the county, town and village.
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
        // A new county clears the town and village.
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village. tv_village has no watcher because nothing sits below
        // it.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Asks for the user's roles before a page is added. roleNames is split on commas and only the
     * first role is checked, against the branches in order with contains, so the first branch
     * whose text it includes wins. If that branch matches and data.no is the string "false", a
     * dialog asks for basic information and its button opens that role's form; no page is loaded.
     * Any other data.no value goes to loadMore.
     */
    private void initUser() {
        HashMap<String, String> map = new HashMap<>();

        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean bean = (TypeBean) response;
                if (bean.status) {
                    // Example: for roleNames "种植户,合作社", split[0] is "种植户", so only the first
                    // branch is tried and the second role is ignored.
                    String[] split = bean.data.roleNames.split(",");
                    // When roleNames is empty, split gives one empty element, and nothing is
                    // loaded. A false status also loads nothing.
                    if (!TextUtils.isEmpty(split[0])) {
                        if (split[0].contains("种植户")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(CoperativeActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("果库")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(CoperativeActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("技术能人")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(CoperativeActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("经纪人")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(CoperativeActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("合作社")) {
                            // This branch opens AddBaseMessageActivity, the same form as the 果库
                            // branch.
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(CoperativeActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("专卖店")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(CoperativeActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddShopActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("消费者")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(CoperativeActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(ConsumerActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else {
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // Post-increment: loadNo takes the current pageNo and then pageNo moves on. With pageNo at
        // 2, page 2 is fetched and 3 is left for the next call. pageNo advances even when
        // AddSelfUtils returns false and nothing is fetched.
        int loadNo = pageNo++;
        currentPage = loadNo;
        // AddSelfUtils decides from the page number and totalPageCount whether this page is
        // requested.
        if (AddSelfUtils.getAddSelf(loadNo, totalPageCount)) {
            fillData();
        }
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        final int generation = ++requestGeneration;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", 1 + "");
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        map.put("area.id", districtIds);

        OkgoUtils.getInstance().getData("a/gxtapp/cooperate/listData", map, CoperativeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // refreshComplete runs before the generation check, so the pull-to-refresh header
                // stops even when the reply is stale.
                refreshLayout.refreshComplete();
                if (generation != requestGeneration) {
                    return;
                }
                CoperativeBean bean = (CoperativeBean) response;
                // A total count of 0 hides the whole refresh layout without touching coperative. A
                // later non-empty load makes it visible again.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // The list is cleared only once a non-empty reply arrives, so the old rows
                    // stay on screen while page 1 loads.
                    coperative.clear();
                    // Recomputed from the total count on each load, so the page limit follows the
                    // current filters.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    coperative.addAll(bean.list);
                    adapter.notifyDataSetChanged();

                    MyApplication myApplication = (MyApplication) getApplication();
                    // The application's save mark is reset to null after each non-empty page-1
                    // load.
                    myApplication.setSaveMark(null);
                }
            }
        });
    }

    /**
     * Appends page currentPage using the same key and area filter as initData. It reads
     * requestGeneration without bumping it, so the reply is kept only if no page-1 load started in
     * the meantime. Example: scroll to page 2, then pick a city before the reply; generation has
     * moved on and the page-2 rows are discarded.
     */
    private void fillData() {
        final int generation = requestGeneration;
        Map map = new HashMap<>();
        map.put("pageNo", currentPage + "");
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        map.put("area.id", districtIds);
        OkgosUtils.getInstance().getData("a/gxtapp/cooperate/listData", map, CoperativeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != requestGeneration) {
                    return;
                }
                CoperativeBean bean = (CoperativeBean) response;
                coperative.addAll(bean.list);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Every filter change comes here. pageNo goes back to 2 before page 1 is reloaded, so the next
     * load-more continues from page 2 of the new results.
     */
    private void refresh() {
        pageNo = 2;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                // overridePendingTransition comes right after finish so the back animation applies
                // to this close.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_delete:
                // districtIds is emptied before et_search, because clearing the search text fires
                // the search watcher, which calls refresh. That request must already see no area
                // filter. Emptying tv_province clears every lower level through the province
                // watcher.
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                // Each lower area row opens only once the level above has a label, because that
                // level's id is the pid for the request. Otherwise a toast asks for that level
                // first.
                if (!TextUtils.isEmpty(tv_province.getText().toString().trim())) {
                    initCity();
                } else {
                    ToastUtils.show(this, "请先选择省份!");
                }
                break;
            case R.id.ll_country:
                if (!TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    initCountry();
                } else {
                    ToastUtils.show(this, "请先选择城市!");
                }
                break;
            case R.id.ll_town:
                if (!TextUtils.isEmpty(tv_country.getText().toString().trim())) {
                    initTown();
                } else {
                    ToastUtils.show(this, "请先选择区县!");
                }
                break;
            case R.id.ll_village:
                if (!TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    initVillage();
                } else {
                    ToastUtils.show(this, "请先选择乡镇!");
                }
                break;
        }
    }

    /**
     * Fetches the top-level areas with pid "CHINA" and shows them in a popup. Unlike the lower
     * levels, there is no empty-list check here, so an empty reply still reaches showProvinceData.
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
                    // Both lists are cleared before refilling so the names stay index-aligned with
                    // the items.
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
     * Picking entry i takes the id at the same index of province and sets the label, whose watcher
     * clears the lower levels. The province then becomes the area filter and page 1 is reloaded.
     */
    private void showProvinceData(String[] arr) {
        PopupUtils.getInstance().getData(this, "省份", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String result) {
                provinceid = province.get(i).id;
                tv_province.setText(result);
                districtIds = provinceid;
                refresh();
            }
        });
    }


    /**
     * Loads the children of the chosen province, using provinceid as pid. An empty list shows a
     * toast instead of a popup.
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
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(CoperativeActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    /**
     * The same as showProvinceData one level down: the city id replaces the province id in
     * districtIds, so the list is filtered by the deepest level picked.
     */
    private void showCityData(String[] arr) {
        PopupUtils.getInstance().getData(this, "城市", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String result) {
                cityid = city.get(i).id;
                tv_city.setText(result);
                districtIds = cityid;
                refresh();
            }
        });
    }

    /**
     * Loads the children of the chosen city, using cityid as pid. An empty list shows a toast.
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
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(CoperativeActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    /**
     * The label change fires the county watcher, which clears the town and village before the
     * filter switches to this county.
     */
    private void showCountryData(String[] arr) {
        PopupUtils.getInstance().getData(this, "区县", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String result) {
                countryid = country.get(i).id;
                tv_country.setText(result);
                districtIds = countryid;
                refresh();
            }
        });
    }

    /**
     * Loads the children of the chosen county, using countryid as pid. An empty list shows a
     * toast.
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
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(CoperativeActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    /**
     * Sets the town as the filter. The town watcher clears the village first.
     */
    private void showTownData(String[] arr) {
        PopupUtils.getInstance().getData(this, "乡镇", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String result) {
                townid = town.get(i).id;
                tv_town.setText(result);
                districtIds = townid;
                refresh();
            }
        });
    }

    /**
     * Loads the villages of the chosen town, using townid as pid. An empty list shows a toast.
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
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(CoperativeActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    /**
     * tv_village has no watcher, so picking a village changes only its own label, its id and the
     * filter.
     */
    private void showVillageData(String[] arr) {
        PopupUtils.getInstance().getData(this, "村庄", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String result) {
                villageid = village.get(i).id;
                tv_village.setText(result);
                districtIds = villageid;
                refresh();
            }
        });
    }

    /**
     * Opens a profile form from the initUser dialog with two fixed extras, design and cooperate,
     * each set to its own name. overridePendingTransition follows startActivity so the forward
     * animation applies to this launch.
     */
    private void openActivity(Class<? extends Activity> data) {
        Intent intent = new Intent(this, data);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
