/*
 * Shows a pull-to-refresh, paged list of agent records that can be narrowed by a search keyword
 * and by a province, city, county and town cascade, and opens edit or data screens for a chosen
 * record. Each reload of the list goes through refresh(), which resets the page counter, bumps
 * loadGeneration and requests page 1 in initData. Later pages come from the list's load-more
 * callback, which runs initUser, then loadMore, then fillData. The area pickers fill parallel bean
 * and name lists from the same subTree endpoint and store the deepest chosen id in districtIds,
 * which both list requests send as area.id. Edit flows first fetch record details into fields,
 * then openActivity copies those fields into the launched Intent.
 */
package com.melvoto.yantai.activity.agentactivity;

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
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.AgentAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AgentBean;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.EditAgentMessageBean;
import com.melvoto.yantai.bean.EditPracticeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.TypeBean;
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
 * 经纪人列表页面
 */
public class AgentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private TextView tv_centertitle;
    private TextView tv_province;
    private LinearLayout ll_province;
    private TextView tv_city;
    private LinearLayout ll_city;
    private TextView tv_country;
    private LinearLayout ll_country;
    private TextView tv_town;
    private LinearLayout ll_town;
    /**
     * Role text read from the launching intent in initView and tested only with contains;
     * initAgent, onRestart, onClick and onItemClick all call contains on it, so the intent must
     * carry a "roleNames" extra or those calls throw on null.
     */
    private String roleNames;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private AgentAdapter adapter;
    private RefreshLayout refreshLayout;
    private ImageView iv_back;
    private Button btn_add;
    /**
     * Backing list for the adapter: initData replaces its contents and fillData appends to it,
     * each followed by notifyDataSetChanged.
     */
    private List<AgentBean.ListBean> agent = new ArrayList<>();
    /**
     * The bean list and provinceName are filled in the same loop, so a popup position indexes
     * both; city, country and town pair with their name lists the same way.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();
    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    /**
     * Id used by the edit requests and passed on by openActivity; set from a tapped row, from
     * userId via the add button, and overwritten by requestPractice with the record id it returns.
     */
    private String itemId;
    /**
     * Edit menu entries; edit() dispatches on these exact strings, so a renamed entry here must be
     * renamed in those comparisons too or choosing it does nothing.
     */
    private String[] type = new String[]{"修改基本信息", "修改从业信息","数据信息"};
    private String areaId;
    private String name;
    private String sex;
    private String idCard;
    private String address;
    private String mobile;
    private String qqNum;
    private String weixinNum;
    /**
     * Next page to request on load-more; page 1 always comes from initData, which is why refresh
     * puts this back to 2.
     */
    private int pageNo = 2;
    /**
     * Bumped on each refresh; fillData drops any response whose captured value no longer matches,
     * so a page requested before a reload is not appended to the new list.
     */
    private int loadGeneration;
    /**
     * Trimmed search text, sent as remarks; it is updated on every edit but only reaches the
     * server when the debounced refresh runs.
     */
    private String key = "";
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String userId;
    private int i;
    /**
     * Page total derived in initData from the server's record count; loadMore checks each new page
     * number against it.
     */
    private int totalPageCount;
    /**
     * Id of the deepest area picked so far, sent as area.id; an empty string means no area filter.
     */
    private String districtIds = "";
    private String province1;
    private String city1;
    private String county;
    private String town1;
    private String village;
    private int driveAge;
    private int serviceExp;
    private String label = "";
    private String serviceType;
    private String userInfoId;
    private String content;
    // 创建Handler弱引用
    MyHandler mHandler = new MyHandler(this);

    /**
     * On returning to this screen, reloads the list if another screen set the save mark to "成功";
     * initData clears that mark after a load that returns records, so one save causes one reload.
     * For agent accounts it also re-fetches the account's own info id, stores it in the
     * application and reruns initAgent, so the add button can switch from "添加" to "更多" once a
     * profile exists.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
        // 经纪人账号查询自身的经纪人信息id，存入到Application中，便于操作
        if (roleNames.contains("经纪人")) {
            Map<String, String> map = new HashMap<>();
            OkgosUtils.getInstance().getData("a/gxtapp/getUserInfoId", map, SaveBean.class, new OkGoListener() {
                @Override
                public void onResponse(Object o) {
                    SaveBean bean = (SaveBean) o;
                    // Only a successful response stores the id and updates the button; on failure
                    // the button keeps its current state.
                    if (bean.status) {
                        ((MyApplication) getApplication()).setUserInfoId(bean.message);
                        initAgent();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_agent;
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
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);


        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("经纪人");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        // The cursor stays hidden until the search box is tapped, which onClick handles.
        et_search.setCursorVisible(false);

        // roleNames must be read before initAgent, which branches on it.
        roleNames = getIntent().getStringExtra("roleNames");

        initAgent();


    }

    /**
     * Sets the add button from the role. Admins always see it; agents see "添加" while the
     * application holds no info id for them and "更多" once it does; any other role gets it hidden.
     * The admin test comes first, so role text containing both 管理员 and 经纪人 is treated as admin,
     * the same order onClick uses.
     */
    private void initAgent() {
        if (roleNames.contains("管理员")) {
            btn_add.setVisibility(View.VISIBLE);
        } else if (roleNames.contains("经纪人")) {
            // userId is read from the application on every call, so a rerun from onRestart picks
            // up a newly fetched id.
            userId = ((MyApplication) getApplication()).getUserInfoId();
            btn_add.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userId)) {
                btn_add.setText("添加");
                UiUtils.setInvisibleViews(btn_add);
            } else {
                btn_add.setText("更多");
            }
        } else {
            btn_add.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        // 设置监听事件
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ll_province.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        ll_town.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // 设置listview的适配器
        adapter = new AgentAdapter(this, agent);
        // The adapter is given the agent list object itself; initData and fillData change that
        // same list in place before notifying it.
        lv_listview.setAdapter(adapter);

        // 搜索框中数据的改变监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Debounces typing: each change cancels any pending message 4000 and reposts it
                // one second later, so typing three characters within a second causes a single
                // refresh, one second after the last key.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);    //延迟发送message
                // key is updated right away but read only when the delayed refresh builds its
                // request, so the request carries the latest text.
                key = et_search.getText().toString().trim();
            }
        });

        // 设置刷新监听事件
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through refresh() so the page counter and generation reset
                // along with the reload.
                refresh();

            }
        });

        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more first checks the user's role profile in initUser; the next page is
                // requested only if that check lets it through.
                initUser();
            }
        });

        // A new province clears the city, county and town text and ids; clearing tv_city and
        // tv_country also fires their own watchers. districtIds is left to whoever changed the
        // text, e.g. the province picker sets it right after.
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

        // Same cascade one level down: a new city clears the county and town below it.
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_country.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
            }
        });

        // A new county clears only the town.
        tv_country.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
            }
        });


    }

    /**
     * Fetches the signed-in user's roles and checks only the first comma-separated entry, testing
     * role names in a fixed order where the first match wins. For a recognised role whose data.no
     * is the string "false" it shows a dialog leading to that role's profile form instead of
     * loading; otherwise, and for unrecognised roles, it calls loadMore. An empty first entry
     * loads nothing.
     */
    private void initUser() {
        Map<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                TypeBean bean = (TypeBean) o;
                if (bean.status) {
                    // E.g. "果库,经纪人" gives ss[0] = "果库", so the 果库 branch decides even though the
                    // user also holds the agent role.
                    String[] ss = bean.data.roleNames.split(",");

                    if (TextUtils.isEmpty(ss[0])) {

                    } else if (ss[0].contains("种植户")) {
                        // data.no is compared as text and must be non-null, or equals throws.
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(AgentActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!",
                                    new ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openActivity(AddMessageActivity.class);
                                        }
                                    });
                        } else {
                            loadMore();
                        }
                    } else if (ss[0].contains("果库")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(AgentActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!",
                                    new ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openActivity(AddBaseMessageActivity.class);
                                        }
                                    });
                        } else {
                            loadMore();
                        }
                    } else if (ss[0].contains("技术能人")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(AgentActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!",
                                    new ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openActivity(AddTepersonActivity.class);
                                        }
                                    });
                        } else {
                            loadMore();
                        }
                    } else if (ss[0].contains("经纪人")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(AgentActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!",
                                    new ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openActivity(AddAgentMessageActivity.class);
                                        }
                                    });
                        } else {
                            loadMore();
                        }
                    } else if (ss[0].contains("合作社")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(AgentActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!",
                                    new ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openActivity(AddBaseMessageActivity.class);
                                        }
                                    });
                        } else {
                            loadMore();
                        }
                    } else if (ss[0].contains("专卖店")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(AgentActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!",
                                    new ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openActivity(AddShopActivity.class);
                                        }
                                    });
                        } else {
                            loadMore();
                        }
                    } else if (ss[0].contains("消费者")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(AgentActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!",
                                    new ClickListener() {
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
        });
    }

    /**
     * Uses the current pageNo as the page to request and then advances it: after a refresh the
     * first call requests page 2 and leaves pageNo at 3, the next requests page 3. The counter
     * advances even when AddSelfUtils.getAddSelf rejects the page against totalPageCount and
     * nothing is fetched.
     */
    private void loadMore() {
        i = pageNo++;
        boolean addSelf = AddSelfUtils.getAddSelf(i, totalPageCount);
        if (addSelf) {
            fillData();
        }
    }

    /**
     * Requests page 1 with pageSize 10 plus the current key and districtIds, using the same
     * parameters fillData sends so that later pages line up with this one.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("remarks", key);
        map.put("area.id", districtIds);
        OkgoUtils.getInstance().getData("a/gxtapp/agentInfo/listData", map, AgentBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // 设置下拉刷新控件停止刷新
                refreshLayout.refreshComplete();
                AgentBean bean = (AgentBean) o;
                // A zero count hides the whole refresh layout without clearing agent; the old rows
                // stay in the list behind it.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    agent.clear();
                    // The save mark is cleared only in this branch, so a save followed by an empty
                    // result leaves it set and onRestart reloads again next time.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    agent.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });

    }


    /**
     * 加载更多数据
     */
    private void fillData() {
        // Page i was chosen by loadMore; pageSize, key and districtIds match initData.
        Map map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("remarks", key);
        map.put("area.id", districtIds);
        // The generation is captured now and compared on response; e.g. a request sent at
        // generation 0, followed by a new search that bumps it to 1, has its page dropped instead
        // of appended to the fresh list.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/agentInfo/listData", map, AgentBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (generation != loadGeneration) {
                    return;
                }
                AgentBean moredata = (AgentBean) o;
                agent.addAll(moredata.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新列表数据
     */
    private void refresh() {
        // pageNo returns to 2 and loadGeneration is bumped before the page-1 request goes out, so
        // any in-flight fillData response is ignored and the next load-more asks for page 2.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.ll_province:
                initProvince();
                break;
            case R.id.ll_city:
                // Each level opens only when the level above has text, because its request uses
                // that level's id as pid.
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
            // Clears the area filter and search text; clearing tv_province cascades through the
            // watchers to city, county and town, and clearing et_search goes through its watcher,
            // which schedules the debounced refresh.
            case R.id.iv_delete:
                districtIds = "";
                tv_province.setText("");
                et_search.setText("");
                break;
            // Admins always open the add form; agents open it only while they have no info id, and
            // otherwise get the edit menu on their own record by copying userId into itemId. Other
            // roles do nothing here.
            case R.id.btn_add:
                if (roleNames.contains("管理员")) {
                    openActivity(AddAgentMessageActivity.class);
                } else if (roleNames.contains("经纪人")) {
                    if (TextUtils.isEmpty(userId)) {
                        openActivity(AddAgentMessageActivity.class);
                    } else {
                        itemId = userId;
                        edit();
                    }
                }
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Loads top-level areas using pid "CHINA", rebuilds province and provinceName together and
     * shows the picker; a false status shows nothing.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // 查询省
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    provinceName.clear();   //先清空省的集合
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : province
                    ) {
                        provinceName.add(bean1.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 省份选择框
     *
     * @param province
     */
    private void showProvinceData(String[] province) {
        // The parameter shadows the province field, so the picked id is read through
        // AgentActivity.this.province at the popup position. Setting the text clears lower levels
        // through the watcher before districtIds takes the province id and the list reloads.
        PopupUtils.getInstance().getData(this, "省份", province, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                provinceid = AgentActivity.this.province.get(position).id;
                tv_province.setText(name);
                districtIds = provinceid;
                refresh();
            }
        });
    }

    /**
     * Requests the children of provinceid; an empty result shows a toast instead of an empty
     * picker. The county and town loaders repeat this one level deeper each.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    cityName.clear();   //先清空市的集合
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : city
                    ) {
                        cityName.add(bean1.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AgentActivity.this, "暂无相关城市数据!");

                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] city) {
        // Picking a city narrows the filter: after a province and then a city, districtIds holds
        // only the city id.
        PopupUtils.getInstance().getData(this, "城市", city, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                cityid = AgentActivity.this.city.get(position).id;
                tv_city.setText(name);
                districtIds = cityid;
                refresh();
            }
        });
    }

    /**
     * Uses cityid as pid, so a city must have been picked since the last province change, which
     * onClick enforces through the tv_city text.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    countryName.clear();   //先清空区县的集合
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : country
                    ) {
                        countryName.add(bean1.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AgentActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] counties) {
        // The county id replaces the city id in districtIds, and setting the text clears any town
        // through the watcher.
        PopupUtils.getInstance().getData(this, "区县", counties, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                countryid = AgentActivity.this.country.get(position).id;
                tv_country.setText(name);
                districtIds = countryid;
                refresh();
            }
        });

    }

    /**
     * Uses countryid as pid; towns are the deepest level, so no watcher sits below tv_town.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    townName.clear();   //先清空乡镇的集合
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : town
                    ) {
                        townName.add(bean1.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AgentActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }

                }
            }
        });
    }

    private void showTownData(String[] town) {
        // Town is the finest filter; districtIds becomes the town id and the list reloads.
        PopupUtils.getInstance().getData(this, "乡镇", town, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                townid = AgentActivity.this.town.get(position).id;
                tv_town.setText(name);
                districtIds = townid;
                refresh();
            }
        });

    }

    /**
     * The row position indexes agent directly to get the record's userInfo id. Admins get the edit
     * menu; everyone else goes straight to the data screen with item mark "0", while the menu's
     * data entry sets "1" instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemId = agent.get(position).userInfo.id;
        if (roleNames.contains("管理员")) {
            edit();
        } else {
            ((MyApplication) getApplication()).setItemMark("0");
            openActivity(DataMessageActivity.class);
        }
    }

    /**
     * 编辑
     */
    private void edit() {
        // Shows the type entries with an empty title and dispatches on the chosen text; the two
        // edit entries fetch data before navigating, while the data entry navigates at once.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                if (name.equals("修改基本信息")) {
                    requestBaseMessage();
                } else if (name.equals("修改从业信息")) {
                    requestPractice();
                } else if (name.equals("数据信息")){
                    ((MyApplication) getApplication()).setItemMark("1");
                    openActivity(DataMessageActivity.class);
                }
            }
        });

    }

    /**
     * 请求修改从业信息接口
     */
    private void requestPractice() {
        // Looks up the practice record by userInfo.id, caches its fields and opens
        // EditPracticeActivity. itemId is overwritten with the returned record id, so that id, not
        // the tapped row's, goes to the next screen and to later edits until itemId is set again.
        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/agentInfo/form", map, EditPracticeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditPracticeBean bean = (EditPracticeBean) o;
                if (bean.status) {
                    driveAge = bean.data.driveAge;
                    serviceExp = bean.data.serviceExp;
                    // When no licence type is returned, label is cleared to "".
                    if (bean.data.drivingLicenseType == null) {
                        label = "";
                    } else {
                        label = bean.data.drivingLicenseType.label;
                    }
                    serviceType = bean.data.serviceType;
                    itemId = bean.data.id;
                    userInfoId = bean.data.userInfo.id;
                    content = bean.data.remark;
                    openActivity(EditPracticeActivity.class);
                }

            }
        });
    }

    /**
     * 请求修改基本信息接口
     */
    private void requestBaseMessage() {
        // Loads the base profile by id with type "agent" and caches its fields; navigation waits
        // for queryDistrict, so a failed status here or in the area lookup leaves the edit screen
        // unopened.
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("type", "agent");
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/userInfoForm", map, EditAgentMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditAgentMessageBean bean = (EditAgentMessageBean) o;
                if (bean.status) {
                    // data.area must be present, since its id drives the follow-up area-name
                    // lookup.
                    areaId = bean.data.area.id;
                    name = bean.data.name;
                    sex = bean.data.sex;
                    idCard = bean.data.idCard;
                    address = bean.data.address;
                    mobile = bean.data.mobile;
                    qqNum = bean.data.qqNum;
                    weixinNum = bean.data.weixinNum;
                    queryDistrict(areaId);
                }
            }
        });

    }

    /**
     * 查询行政区域
     *
     * @param id
     */
    private void queryDistrict(String id) {
        // Only a successful lookup opens EditAgentMessageActivity, so the five area names sent
        // with it always come from this response.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                AreaNameBean bean = (AreaNameBean) o;
                if (bean.status) {
                    province1 = bean.data.province;
                    city1 = bean.data.city;
                    county = bean.data.county;
                    town1 = bean.data.town;
                    village = bean.data.village;
                    openActivity(EditAgentMessageActivity.class);
                } else {
                    ToastUtils.show(AgentActivity.this, "暂未查询到地区!");
                }
            }
        });

    }

    /**
     * 携带当前数据跳转到指定页面
     */
    private void openActivity(Class<? extends Activity> cls) {
        // Sends every cached field to whichever screen is opened; most string fields not yet
        // loaded in this visit go out as null, and values from an earlier edit carry over until
        // replaced.
        Intent intent = new Intent(AgentActivity.this, cls);
        intent.putExtra("itemId", itemId);
        intent.putExtra("userId", userId);
        intent.putExtra("type", "agent");
        intent.putExtra("roleNames", roleNames);
        // This extra carries areaId from the fetched profile, not the list filter held in the
        // districtIds field.
        intent.putExtra("districtIds", areaId);
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        intent.putExtra("village", village);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("idCard", idCard);
        intent.putExtra("address", address);
        intent.putExtra("mobile", mobile);
        intent.putExtra("qqNum", qqNum);
        intent.putExtra("weixinNum", weixinNum);
        // The int fields are sent as strings, so a value that was never loaded arrives as "0".
        intent.putExtra("driveAge", "" + driveAge);
        intent.putExtra("serviceExp", "" + serviceExp);
        intent.putExtra("label", label);
        intent.putExtra("serviceType", serviceType);
        intent.putExtra("userInfoId", userInfoId);
        intent.putExtra("content", content);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Called by MyHandler, not registered as a Handler callback; only message 4000, the search
     * debounce, triggers a refresh, and MyHandler ignores the returned value.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4000) {
            refresh();
        }
        return false;
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while a delayed search message is still queued, and such a message is
     * then dropped. It is built with the no-argument Handler constructor during activity
     * construction, so it uses the looper of the thread that creates the activity.
     */
    private static class MyHandler extends Handler {
        WeakReference<AgentActivity> mActivityReference;

        MyHandler(AgentActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AgentActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}
