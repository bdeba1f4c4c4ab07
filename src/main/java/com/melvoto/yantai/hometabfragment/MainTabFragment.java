/*
 * Runs the app's home tab: it builds the screen, wires its taps, and fills a banner, a fixed menu
 * grid, a news list and a weather grid from server requests. A single Baidu location fix supplies
 * the city and district. These choose between a six-cell local monitoring grid and a five-cell
 * city weather grid. Each resume fetches the current user's id and role names again, and those
 * role strings decide where menu and service taps lead: a list, a map or a choice popup. Edit
 * flows chain several requests that store reply values in shared string fields, then pack those
 * fields into an Intent for the next screen.
 */
package com.melvoto.yantai.hometabfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyGridView;
import com.melvoto.baselibrary.view.MyListView;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AgentActivity;
import com.melvoto.yantai.activity.agentactivity.EditAgentMessageActivity;
import com.melvoto.yantai.activity.coperativactivity.AddCoprateActivity;
import com.melvoto.yantai.activity.coperativactivity.CoperativeActivity;
import com.melvoto.yantai.activity.coperativactivity.CoperativeListActivity;
import com.melvoto.yantai.activity.expertlistactivity.ExpertListActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.firsttabactivity.CreditsActivity;
import com.melvoto.yantai.activity.firsttabactivity.CurrencyActivity;
import com.melvoto.yantai.activity.firsttabactivity.CurrencysActivity;
import com.melvoto.yantai.activity.firsttabactivity.DetailsActivity;
import com.melvoto.yantai.activity.firsttabactivity.EditTepersonActivity;
import com.melvoto.yantai.activity.firsttabactivity.EmergencyActivity;
import com.melvoto.yantai.activity.firsttabactivity.FinanceActivity;
import com.melvoto.yantai.activity.firsttabactivity.FruitCultureActivity;
import com.melvoto.yantai.activity.firsttabactivity.FruitMapActivity;
import com.melvoto.yantai.activity.firsttabactivity.FruitTravelActivity;
import com.melvoto.yantai.activity.firsttabactivity.MoreNewsActivity;
import com.melvoto.yantai.activity.firsttabactivity.OldChangeActivity;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;
import com.melvoto.yantai.activity.firsttabactivity.PeopleActivity;
import com.melvoto.yantai.activity.firsttabactivity.PestActivity;
import com.melvoto.yantai.activity.firsttabactivity.PlatMapActivity;
import com.melvoto.yantai.activity.firsttabactivity.QueryPriceActivity;
import com.melvoto.yantai.activity.firsttabactivity.TepersonActivity;
import com.melvoto.yantai.activity.firsttabactivity.WeatherForecastActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopBaseActivity;
import com.melvoto.yantai.activity.fruitshopactivity.EditFirmActivity;
import com.melvoto.yantai.activity.fruitshopactivity.EditShopActivity;
import com.melvoto.yantai.activity.fruitshopactivity.EditShopBaseActivity;
import com.melvoto.yantai.activity.fruitshopactivity.FruitShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.GrowersActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.adminactivity.AdminListActivity;
import com.melvoto.yantai.activity.laborplatformactivity.LaborPlatformActivity;
import com.melvoto.yantai.activity.personactivity.MyReleaseActivity;
import com.melvoto.yantai.activity.personactivity.QuestionsAndAnswersActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditCompanyMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.FruitListActivity;
import com.melvoto.yantai.activity.storageplatformactivity.ReportMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.StorageMessageActivity;
import com.melvoto.yantai.activity.supplyanddemandactivity.SupplyAndDemandActivity;
import com.melvoto.yantai.activity.videoactivity.FruitVideoActivity;
import com.melvoto.yantai.activity.yantaiactivity.InformateActivity;
import com.melvoto.yantai.adapter.NewsListAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.BannerBean;
import com.melvoto.yantai.bean.CityBean;
import com.melvoto.yantai.bean.CompanyBean;
import com.melvoto.yantai.bean.CurrentWeatherBean;
import com.melvoto.yantai.bean.EditAgentMessageBean;
import com.melvoto.yantai.bean.ElementBean;
import com.melvoto.yantai.bean.NewsListBean;
import com.melvoto.yantai.bean.NumberBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.ScrollBean;
import com.melvoto.yantai.bean.ShopMessageBean;
import com.melvoto.yantai.bean.TePersonBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.bean.UserTypeBean;
import com.melvoto.yantai.bean.WeatherBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.live.videolive.VideoLiveListActivity;
import com.melvoto.yantai.utils.BannerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.WeatherUtils;
import com.youth.banner.Banner;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class MainTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    //banner
    private Banner banner;
    //应急事件
    private TextView tv_emergency;
    //在线人数
    private TextView tv_num;
    //轮询集合
    private List<ScrollBean.DataBean.ListBean> scroll = new ArrayList<>();

    /**
     * Service tiles. Each one is registered with this fragment as click listener in initListener,
     * and onClick tells them apart by view id, so a new tile needs both a registration and a case.
     */
    private LinearLayout ll_position, ll_morenews, ll_rural, ll_health, ll_disease, ll_price;
    private LinearLayout ll_true, ll_finance, ll_license, ll_credit, ll_spzb, ll_gyly;
    //天气
    private TextView tv_location, tv_date, tv_serve, tv_data, tv_weather, tv_news;
    //listview
    private MyListView lv_listview;
    /**
     * News items shown by lv_listview. Jump reads from this list by the tapped position, so it
     * must hold the same items in the same order as the adapter shows.
     */
    private List<NewsListBean.DataBean> newsList = new ArrayList<>();
    /**
     * Built once in initListener over newsList. initNewsList changes the list in place and
     * notifies this adapter rather than creating a new one.
     */
    private NewsListAdapter newsListAdapter;
    //定位相关
    private LocationClient mLocationClient;
    /**
     * Cached by getDefaultLocationClientOption, so the option object is built on the first call
     * only and reused afterwards.
     */
    private LocationClientOption mOption;
    //gridview
    private MyGridView gv_gridview;

    /**
     * Backing list of the menu grid adapter, refilled from menuTitle by initMenu. Its index must
     * match menuIcons and the case numbers in Modular: position 3 is 合作社 in all three.
     */
    private List<String> menuName = new ArrayList<>();
    /**
     * Menu grid adapter over menuName. It is created in initListener, so initMenu's
     * notifyDataSetChanged needs initListener to have run first.
     */
    private CommonAdapter<String> adapter;
    //气象服务
    private MyGridView qx_gridview;
    //城市
    private String city;
    //名称数据源集合
    private List<BannerBean.ListBean> banners = new ArrayList<>();
    //轮播图数据
    private List<String> bannersy = new ArrayList<>();
    //数据集合
    private List<String> lcName = new ArrayList<>(), currentName = new ArrayList<>();
    //角色id
    private String currentUserId, roleNames, tePersonId, userInfoId;
    //区县
    private String district, itemId, areaId, name, sex, idCard, address, mobile, companyId, companyAreaId;
    /**
     * Company fields filled by initShopMessage or requestCompanyMessage and read by the open
     * helpers. A value keeps whatever the last reply wrote until another reply overwrites it.
     */
    private String companyName, easyName, companyAddress, star, nature, brand, staff, technical, code, legalName, companyMobile;
    /**
     * Shop, licence and area values. shopId, photo, acreage and fruitType come only from
     * initShopMessage. A later flow that does not reset them still sends the old values.
     */
    private String website, money, date, wechat, licenseNo, year, content, fruitType, photo, acreage, shopId;
    /**
     * cooperate is set to "cooperate" or "storage" by Modular before the 合作社 and 果库 flows, and
     * judge and openActivitys pass it on. village is written by the company and personal area
     * lookups, village1 by the shop lookups, and villageName only by queryDistrict.
     */
    private String qqNum, weixinNum, id, cooperate = "", age, qType, qq, weixin, skill, districtIds, userId, town1, village, village1, villageName;
    /**
     * province1 and city1 are written by every area lookup except queryDistrict. That method fills
     * the separate provinceName, cityName, countyName and townName fields, which only
     * opensActivity sends.
     */
    private String province1, city1, county, townName, provinceName, cityName, countyName;
    //九宫格菜单标题
    private String[] menuTitle = new String[]{"果农采集", "其他采集", "经纪人", "合作社", "果库平台",
            "果园改造", "水果店铺", "劳工平台"
            , "供求信息", "专家集", "技术能人", "好果园", "技术问答", "我的发布", "果业文娱"};
    /**
     * One icon per menu entry, at the same index as menuTitle. The grid's convert reads
     * menuIcons[position] for each of the 15 titles, so both arrays must stay the same length and
     * order.
     */
    private int[] menuIcons = new int[]{R.mipmap.xxcj, R.mipmap.qtcj, R.mipmap.jjr, R.mipmap.hzs,
            R.mipmap.gkpt, R.mipmap.ybgygz, R.mipmap.sgdp, R.mipmap.lgpt, R.mipmap.gqxx, R.mipmap.zjj,
            R.mipmap.jsnr, R.mipmap.hgy, R.mipmap.jswd, R.mipmap.wdfb, R.mipmap.gywy};
    //洛川气象监测
    private String[] lcQxTitle = new String[]{"风向", "气压", "气温", "雨量", "土温", "土湿"};
    //当前气象监测
    private String[] dqQxTitle = new String[]{"温度", "湿度", "空气", "PM2.5", "PM10"};
    //选择框
    private String[] type = new String[]{"基础信息", "查看信息"};
    /**
     * Popup choices for a shop owner whose basic info exists. The handler in initShopMessage
     * compares the chosen text, so a label changed here must be changed there too.
     */
    private String[] types = new String[]{"修改基本信息", "修改企业信息", "修改店铺信息", "查看信息"};
    /**
     * Popup choices for a 果库 user who already has a user-info id. edit() matches each label by
     * text to choose the request or screen.
     */
    private String[] plat = new String[]{"修改基本信息", "修改企业信息", "仓储信息", "上报信息"};
    /**
     * Popup choices for a 合作社 user who already filled basic info. modify() matches them by text,
     * so the strings must stay in step with its branches.
     */
    private String[] hzs = new String[]{"修改基本信息", "修改企业信息", "修改合作社"};

    /**
     * Inflates the tab layout and looks up every view. initListener registers listeners on these
     * fields, so this method must run before it.
     */
    @Override
    public View initView() {
        // Inflated with no parent. Every findViewById below searches this tree, and the method
        // returns it.
        View view = View.inflate(getContext(), R.layout.fragment_maintab, null);
        //轮播图
        banner = view.findViewById(R.id.banner);
        //listview
        lv_listview = (MyListView) view.findViewById(R.id.lv_listview);
        //gridView
        gv_gridview = (MyGridView) view.findViewById(R.id.gv_gridview);
        //气象服务
        qx_gridview = (MyGridView) view.findViewById(R.id.qx_gridview);
        //应急事件
        tv_emergency = (TextView) view.findViewById(R.id.tv_emergency);
        //在线人数
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        //定位
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        // Date label. Its text is set once at the end of this method and not refreshed on resume.
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_serve = (TextView) view.findViewById(R.id.tv_serve);
        tv_data = (TextView) view.findViewById(R.id.tv_data);
        tv_weather = (TextView) view.findViewById(R.id.tv_weather);
        tv_news = (TextView) view.findViewById(R.id.tv_news);

        // Service tiles, first row. Each is given a click listener in initListener.
        ll_position = (LinearLayout) view.findViewById(R.id.ll_position);
        ll_morenews = (LinearLayout) view.findViewById(R.id.ll_morenews);
        ll_rural = (LinearLayout) view.findViewById(R.id.ll_rural);
        ll_health = (LinearLayout) view.findViewById(R.id.ll_health);
        ll_disease = (LinearLayout) view.findViewById(R.id.ll_disease);
        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);

        // Service tiles, second row, handled by the same onClick switch.
        ll_true = (LinearLayout) view.findViewById(R.id.ll_true);
        ll_finance = (LinearLayout) view.findViewById(R.id.ll_finance);
        ll_license = (LinearLayout) view.findViewById(R.id.ll_license);
        ll_credit = (LinearLayout) view.findViewById(R.id.ll_credit);

        // Live video and fruit travel tiles, handled in onClick like the other tiles.
        ll_spzb = (LinearLayout) view.findViewById(R.id.ll_spzb);
        ll_gyly = (LinearLayout) view.findViewById(R.id.ll_gyly);
        // Sets the date label from DateUtils with the pattern MM-dd, so a day shows as month and
        // day only, for example "03-15".
        tv_date.setText(DateUtils.getTimes("MM-dd"));
        return view;
    }

    /**
     * 初始化定位与监听
     */
    @Override
    protected void initListener() {
        //定位初始化
        mLocationClient = new LocationClient(context);
        // Applies the shared option object before the listener is registered. start() is called
        // later in initData, so no fix arrives before this setup is done.
        mLocationClient.setLocOption(getDefaultLocationClientOption());
        //注册位置监听器
        mLocationClient.registerLocationListener(mListener);

        //应急事件
        tv_emergency.setOnClickListener(this);
        //在线人数
        tv_num.setOnClickListener(this);

        // All tiles share this fragment as click listener. The view id decides the action in
        // onClick.
        ll_position.setOnClickListener(this);
        ll_morenews.setOnClickListener(this);
        ll_rural.setOnClickListener(this);
        ll_health.setOnClickListener(this);
        ll_disease.setOnClickListener(this);
        ll_price.setOnClickListener(this);

        ll_true.setOnClickListener(this);
        ll_finance.setOnClickListener(this);
        ll_license.setOnClickListener(this);
        ll_credit.setOnClickListener(this);

        ll_spzb.setOnClickListener(this);
        ll_gyly.setOnClickListener(this);

        // The news list and the menu grid share one item listener. onItemClick tells them apart by
        // comparing the parent with each view.
        lv_listview.setOnItemClickListener(this);
        gv_gridview.setOnItemClickListener(this);

        //不获取焦点
        qx_gridview.setFocusable(false);
        lv_listview.setFocusable(false);

        //九宫格菜单
        adapter = new CommonAdapter<String>(context, R.layout.item_menu, menuName) {
            // Builds one menu cell. The text comes from menuName and the icon from menuIcons at
            // the same position.
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                // Reads menuName by position instead of using the item argument. Both give the
                // same entry while the adapter is built over menuName.
                viewHolder.setText(R.id.tv_title, menuName.get(position));
                viewHolder.setImageResource(R.id.iv_icon, menuIcons[position]);
            }
        };
        // The grid stays empty until initMenu fills menuName and notifies this adapter.
        gv_gridview.setAdapter(adapter);

        //新闻
        newsListAdapter = new NewsListAdapter(context, newsList);
        // Created over the shared newsList so that initNewsList can refresh it in place.
        lv_listview.setAdapter(newsListAdapter);
    }

    /**
     * Fetches the user's id and roles on every resume, so role checks in onClick and Modular use
     * values fetched after the user returns from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Until this request's reply arrives, roleNames may be null. Role-gated taps treat null as
        // empty: some do nothing and some show a toast.
        initUserData();
    }

    /**
     * Colours the four section headers by the stored user type, then starts location and loads
     * banner, menu and news. The first matching type wins in the order written: a type containing
     * both 种植户 and 合作社 gets the 种植户 colour, and a type matching none keeps the layout colours.
     */
    @Override
    public void initData() {
        //设置颜色
        String userType = ((MyApplication) context.getApplicationContext()).getUserType();
        // contains is used, not equals, so a composite type string matches on any listed part.
        if (userType.contains("种植户")) {
            tv_serve.setTextColor(Color.parseColor("#8bb8fb"));
            tv_data.setTextColor(Color.parseColor("#8bb8fb"));
            tv_weather.setTextColor(Color.parseColor("#8bb8fb"));
            tv_news.setTextColor(Color.parseColor("#8bb8fb"));
        } else if (userType.contains("合作社")) {
            tv_serve.setTextColor(Color.parseColor("#70b9b3"));
            tv_data.setTextColor(Color.parseColor("#70b9b3"));
            tv_weather.setTextColor(Color.parseColor("#70b9b3"));
            tv_news.setTextColor(Color.parseColor("#70b9b3"));
        } else if (userType.contains("果库")) {
            tv_serve.setTextColor(Color.parseColor("#e4ba2a"));
            tv_data.setTextColor(Color.parseColor("#e4ba2a"));
            tv_weather.setTextColor(Color.parseColor("#e4ba2a"));
            tv_news.setTextColor(Color.parseColor("#e4ba2a"));
        } else if (userType.contains("专卖店")) {
            tv_serve.setTextColor(Color.parseColor("#b582d8"));
            tv_data.setTextColor(Color.parseColor("#b582d8"));
            tv_weather.setTextColor(Color.parseColor("#b582d8"));
            tv_news.setTextColor(Color.parseColor("#b582d8"));
        } else if (userType.contains("经纪人")) {
            tv_serve.setTextColor(Color.parseColor("#9496fa"));
            tv_data.setTextColor(Color.parseColor("#9496fa"));
            tv_weather.setTextColor(Color.parseColor("#9496fa"));
            tv_news.setTextColor(Color.parseColor("#9496fa"));
        } else if (userType.contains("消费者")) {
            tv_serve.setTextColor(Color.parseColor("#3acadb"));
            tv_data.setTextColor(Color.parseColor("#3acadb"));
            tv_weather.setTextColor(Color.parseColor("#3acadb"));
            tv_news.setTextColor(Color.parseColor("#3acadb"));
        } else if (userType.contains("技术能人")) {
            tv_serve.setTextColor(Color.parseColor("#8a89a8"));
            tv_data.setTextColor(Color.parseColor("#8a89a8"));
            tv_weather.setTextColor(Color.parseColor("#8a89a8"));
            tv_news.setTextColor(Color.parseColor("#8a89a8"));
        } else if (userType.contains("其他")) {
            tv_serve.setTextColor(Color.parseColor("#c2934a"));
            tv_data.setTextColor(Color.parseColor("#c2934a"));
            tv_weather.setTextColor(Color.parseColor("#c2934a"));
            tv_news.setTextColor(Color.parseColor("#c2934a"));
        }
        //开始定位
        mLocationClient.start();
        //请求banner图
        initBanner();
        //菜单
        initMenu();
        //新闻
        initNewsList();
    }

    /**
     * 初始化人数
     */
    private void initPeople() {
        // Asks for the count of users with status 在线. The remarks of the first data entry becomes
        // the label, so a remarks value of "12" shows "12人在线".
        Map<String, String> map = new HashMap<>();
        map.put("status", "在线");
        // The label changes only when status is true. Otherwise tv_num keeps its previous text.
        OkgosUtils.getInstance().getData("a/gxtapp/findCountByuser", map, NumberBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                NumberBean bean = (NumberBean) response;
                if (bean.status) {
                    // Reads element 0 of data, so the reply must carry at least one entry when
                    // status is true.
                    tv_num.setText(bean.data.get(0).remarks + "人在线");
                }
            }
        });
    }

    /**
     * 请求用户类型
     */
    private void initUserData() {
        // The same empty map is sent with both requests below. Neither one adds any parameter.
        HashMap<String, String> map = new HashMap<>();
        // On success, stores the user id, app area and role names in the application object for
        // other screens, keeps id and roles in fields here, then calls role() to decide whether a
        // user-info id is needed.
        OkgosUtils.getInstance().getData("a/gxtapp/getCurrentUserId", map, UserTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                UserTypeBean bean = (UserTypeBean) response;
                if (bean.status) {
                    //用户id
                    currentUserId = bean.data.id;
                    ((MyApplication) context.getApplicationContext()).setCurrentUserId(bean.data.id);
                    ((MyApplication) context.getApplicationContext()).setAppArea(bean.data.apparea);
                    //角色名称
                    roleNames = bean.data.roleNames;
                    ((MyApplication) context.getApplicationContext()).setAdmin(roleNames);
                    // Runs only after roleNames is set from this reply, because role() reads the
                    // roles it is given.
                    role(roleNames);
                }
            }
        });
        // The message of this reply becomes tePersonId. personSelect treats an empty value as no
        // technical-person profile yet and opens the add screen.
        OkgosUtils.getInstance().getData("a/gxtapp/technology/isform", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                if (bean.status) {
                    // Set only when status is true. A failed reply leaves the earlier value, which
                    // is null on first use.
                    tePersonId = bean.message;
                }
            }
        });
    }

    /**
     * Fetches a user-info id only for users whose roles mention neither 管理员 nor 技术能人. For the
     * others userInfoId keeps its earlier value, null on first use. judge then treats that value
     * as missing and opens the add screen.
     */
    private void role(String roles) {
        HashMap<String, String> map = new HashMap<>();
        // Both tests must fail for the request to run. For example, "种植户,果库" sends it and "果库,管理员"
        // does not.
        if (!roles.contains("管理员") && !roles.contains("技术能人")) {
            OkgosUtils.getInstance().getData("a/gxtapp/getUserInfoId", map, SaveBean.class, new OkGoListener() {
                @Override
                public void onResponse(Object response) {
                    SaveBean bean = (SaveBean) response;
                    if (bean.status) {
                        // Also stored in the application object, so other screens can read the
                        // same id without asking again.
                        userInfoId = bean.message;
                        ((MyApplication) context.getApplicationContext()).setUserInfoId(userInfoId);
                    }
                }
            });
        }
    }

    /**
     * 请求banner图
     */
    private void initBanner() {
        // Both lists are cleared before the request, so calling initData again replaces the
        // banners instead of appending a second set.
        banners.clear();
        bannersy.clear();
        Map<String, String> map = new HashMap<>();
        // Requests page 1 with up to four items of type banner that have passed review (审核通过).
        map.put("pageNo", "1");
        map.put("pageSize", "4");
        map.put("type", "banner");
        map.put("approvedStatus", "审核通过");
        // The reply is used without a status check. Every entry of list becomes an image.
        OkgosUtils.getInstance().getData("a/banner/listData", map, BannerBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                BannerBean bean = (BannerBean) response;
                //添加数据
                banners.addAll(bean.list);
                for (BannerBean.ListBean bean1 : banners) {
                    bannersy.add("http://banner-host.example" + bean1.picturePath);
                }
                // Hands the built paths to BannerUtils, which sets up the banner view.
                BannerUtils.getBanner(banner, bannersy);
            }
        });
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // Cleared first, so each initData leaves exactly the 15 titles of menuTitle in the grid.
        menuName.clear();
        //关联数据
        for (int i = 0; i < menuTitle.length; i++) {
            menuName.add(menuTitle[i]);
        }
        // Tells the grid adapter that its backing list changed, so it rebuilds the cells.
        adapter.notifyDataSetChanged();//数据更新

    }

    /**
     * 请求新闻动态
     */
    private void initNewsList() {
        // No parameters are sent. The server decides which news items come back.
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/photoNewList", map, NewsListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                NewsListBean bean = (NewsListBean) response;
                // Replaces the list only on a successful reply. A failed reply leaves the earlier
                // items and adapter as they were.
                if (bean.status) {
                    newsList.clear();
                    newsList.addAll(bean.data);
                    // In-place refresh. Jump uses the same newsList, so taps after this point
                    // refer to the new items.
                    newsListAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * 气象信息
     *
     * @param city     城市
     * @param district 区县
     */
    private void initQXXX(String city, String district) {
        //位于洛川
        if (district.contains("洛川")) {
            //洛川监测相关信息
            luoChuan();
        } else {
            //城市信息
            Current(city, district);
        }
    }

    /**
     * Shows six live readings in six columns, one per title in lcQxTitle. Values are added in the
     * same order as those titles, so position n pairs a title with its value. Only temperature
     * gets a ℃ suffix.
     */
    private void luoChuan() {
        //气象监测, 6列
        qx_gridview.setNumColumns(6);
        // Sent with no parameters. The readings come from one fixed data source, not from the
        // located city.
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/weatherdevicedata/getRealTimeDeviceData", map, WeatherBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                WeatherBean bean = (WeatherBean) response;
                // Cleared before refilling, so each fix leaves six values rather than adding six
                // more.
                lcName.clear();
                lcName.add(bean.风向);
                lcName.add(bean.大气压力);
                lcName.add(bean.气温 + "℃");
                lcName.add(bean.雨量);
                lcName.add(bean.土温);
                lcName.add(bean.土湿);
                //适配器
                qx_gridview.setAdapter(new CommonAdapter<String>(context, R.layout.item_qx, lcName) {
                    // Cell builder: the title comes from lcQxTitle and the value from lcName at
                    // the same position, so both must keep six entries.
                    @Override
                    protected void convert(ViewHolder viewHolder, String item, int position) {
                        // Reads the title array by position, so a seventh value would go past its
                        // end.
                        viewHolder.setText(R.id.tv_name, lcQxTitle[position]);
                        viewHolder.setText(R.id.tv_value, lcName.get(position));
                    }
                });

            }
        });

    }

    /**
     * Finds the city code for the located place and then asks for weather. The name sent depends
     * on the district: "西安市" with district "雁塔区" sends "西安", while district "洛南县" is sent as it
     * is.
     */
    private void Current(String city, String district) {
        //气象监测, 5列
        qx_gridview.setNumColumns(5);
        Map<String, String> map = new HashMap<>();
        // A district containing 区 means the city name is used. Otherwise the district itself is
        // treated as the place name.
        if (district.contains("区")) {
            //包含‘市’则把'市'替换掉
            if (city.contains("市")) {
                // Removes every 市 from the city name, so "西安市" becomes "西安".
                map.put("cityName", city.replace("市", ""));
            } else {
                map.put("cityName", city);
            }
        } else {
            // For a county-style district the district name goes out under the same key, cityName.
            map.put("cityName", district);
        }
        //根据城市获取cityCode
        OkgosUtils.getInstance().getData("a/gxtapp/getWeatherNetData", map, CityBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CityBean bean = (CityBean) response;
                // A null data object and an empty city code both mean the place is not supported.
                // Either case shows the same toast and stops, and only a non-empty code goes on to
                // queryWeather.
                if (bean.data == null) {
                    ToastUtils.show(context, "暂未开通当前城市的天气查询功能！");
                } else {
                    // TextUtils.isEmpty treats null and "" alike, so both stop here.
                    if (TextUtils.isEmpty(bean.data.cityCode)) {
                        ToastUtils.show(context, "暂未开通当前城市的天气查询功能！");
                    } else {
                        //查询天气
                        queryWeather(bean.data.cityCode, bean.data.cityName);
                    }
                }
            }
        });
    }

    /**
     * 查询天气
     *
     * @param cityCode
     * @param cityName
     */
    private void queryWeather(final String cityCode, final String cityName) {
        // Fills five values in the order of dqQxTitle: temperature with a ℃ suffix, humidity, air
        // quality, PM2.5 and PM10. The two PM values are joined with "" to make strings. The same
        // values are then sent to saveWeather.
        WeatherUtils.getInstance().getData(cityCode, CurrentWeatherBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CurrentWeatherBean bean = (CurrentWeatherBean) response;
                // Cleared before the null check, so a reply without data still empties the list.
                currentName.clear();
                if (bean.data != null) {
                    currentName.add(bean.data.wendu + "℃");
                    currentName.add(bean.data.shidu);
                    currentName.add(bean.data.quality);
                    // Joining with "" turns the PM2.5 value into a string, whatever its declared
                    // type.
                    currentName.add(bean.data.pm25 + "");
                    currentName.add(bean.data.pm10 + "");
                    //适配器
                    qx_gridview.setAdapter(new CommonAdapter<String>(context, R.layout.item_qx, currentName) {
                        @Override
                        protected void convert(ViewHolder viewHolder, String item, int position) {
                            // Five titles match the five values added above, so position 0 pairs
                            // 温度 with the temperature.
                            viewHolder.setText(R.id.tv_name, dqQxTitle[position]);
                            viewHolder.setText(R.id.tv_value, currentName.get(position));

                        }
                    });

                    //保存后台
                    saveWeather(cityName, bean.data.wendu, bean.data.shidu, bean.data.quality, bean.data.pm25 + "", bean.data.pm10 + "");
                }
            }
        });
    }

    /**
     * 保存到后台
     *
     * @param cityName 城市名称
     * @param wendu    温度
     * @param shidu    湿度
     * @param quality  空气质量
     * @param pm25     pm2.5
     * @param pm10     pm10
     */
    private void saveWeather(String cityName, String wendu, String shidu, String quality, String pm25, String pm10) {
        // Sends the city's current readings to the server under the same names. The reply's
        // callback is empty, so the screen does not change whether the save succeeds or fails.
        Map<String, String> map = new HashMap<>();
        map.put("cityName", cityName);
        map.put("wendu", wendu);
        map.put("shidu", shidu);
        map.put("quality", quality);
        map.put("pm25", pm25);
        map.put("pm10", pm10);
        // The result is ignored, so this request can fail without the user ever seeing it.
        OkgosUtils.getInstance().getData("a/gxtapp/updateNetData", map, WeatherBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {

            }
        });
    }

    /**
     * Handles taps on the service tiles by view id. Most tiles open a screen through openActivity,
     * and a few build their own Intent or check roleNames first.
     */
    @Override
    public void onClick(View v) {
        //首页点击事件
        switch (v.getId()) {
            // Opens the emergency screen only when the scroll list has entries. An empty list
            // shows 暂无应急信息 instead.
            case R.id.tv_emergency:
                //判断集合长度
                if (scroll.size() == 0) {
                    ToastUtils.show(context, "暂无应急信息");
                } else {
                    openActivity(EmergencyActivity.class);
                }
                break;
            case R.id.tv_num:
                //在线人数
                openActivity(PeopleActivity.class);
                break;
            case R.id.ll_position:
                //天气预报
                openActivity(WeatherForecastActivity.class);
                break;
            case R.id.ll_morenews:
                //更多新闻
                openActivity(MoreNewsActivity.class);
                break;
            // Opens the rural tile's screen with only the shared extras that openActivity sends.
            case R.id.ll_rural:
                openActivity(CurrencysActivity.class);
                break;
            // Health and disease open the same screen. Only the type key and the centerTitle text
            // differ.
            case R.id.ll_health:
                //健康知识
                Intent intent = new Intent(context, CurrencyActivity.class);
                intent.putExtra("type", "medicalHealth");
                intent.putExtra("centerTitle", "健康知识");
                startActivity(intent);
                break;
            case R.id.ll_disease:
                //疾病预防
                Intent intent1 = new Intent(context, CurrencyActivity.class);
                intent1.putExtra("type", "diseaseInformation");
                intent1.putExtra("centerTitle", "疾病预防");
                startActivity(intent1);
                break;
            // Price query, opened with the shared extras.
            case R.id.ll_price:
                //价格查询
                openActivity(QueryPriceActivity.class);
                break;
            case R.id.ll_true:
                //病虫预警
                openActivity(PestActivity.class);
                break;
            // Only a user whose roles contain 种植户 reaches the finance screen. If roleNames is
            // still empty because the user reply has not arrived, the tap does nothing and shows
            // no toast.
            case R.id.ll_finance:
                //金融服务
                if (!TextUtils.isEmpty(roleNames)) {
                    if (roleNames.contains("种植户")) {
                        openActivity(FinanceActivity.class);
                    } else {
                        ToastUtils.show(context, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
                break;
            // This screen gets its title under the key title, not centerTitle as in the health and
            // disease tiles.
            case R.id.ll_license:
                //行政许可
                Intent intent2 = new Intent(context, InformateActivity.class);
                intent2.putExtra("type", "permit");
                intent2.putExtra("title", "行政许可");
                startActivity(intent2);
                break;
            // Empty roles and roles without 种植户 both show the permission toast. Only 种植户 users
            // reach initCredit.
            case R.id.ll_credit:
                //征信体系
                if (TextUtils.isEmpty(roleNames) || !roleNames.contains("种植户")) {
                    ToastUtils.show(context, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                } else {
                    initCredit();
                }
                break;
            // Live video list, opened with the shared extras.
            case R.id.ll_spzb:
                //视频直播
                openActivity(VideoLiveListActivity.class);
                break;
            case R.id.ll_gyly:
                //果业旅游
                openActivity(FruitTravelActivity.class);
                break;


        }
    }

    /**
     * 征信体系
     */
    private void initCredit() {
        // The loading message appears before the request is sent.
        LoadingUtils.show(context, "数据加载中，请稍候……");
        HashMap<String, String> map = new HashMap<>();
        // No request parameters. The credit data returned belongs to the current session's user.
        OkgoUtils.getInstance().getData("a/farmerInfo/getFarmerCreditData", map, ElementBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                //强转
                ElementBean bean = (ElementBean) response;
                // Float.parseFloat throws on null and on non-numeric text, so a reply without six
                // numeric fields shows a toast instead of opening the credit screen.
                float income, labourCost, product, insurance, pay, subsidy;
                // The six values are parsed in a fixed order, and the first failure stops the rest
                // from being parsed.
                try {
                    income = Float.parseFloat(bean.income);
                    labourCost = Float.parseFloat(bean.labourCost);
                    product = Float.parseFloat(bean.product);
                    insurance = Float.parseFloat(bean.insurance);
                    pay = Float.parseFloat(bean.pay);
                    subsidy = Float.parseFloat(bean.subsidy);
                } catch (NumberFormatException | NullPointerException e) {
                    ToastUtils.show(context, "暂无征信数据");
                    return;
                }
                // Sends each parsed value as a float extra under the same key it had in the reply,
                // for example income "1200.5" becomes the float 1200.5.
                Intent intent = new Intent(context, CreditsActivity.class);
                intent.putExtra("income", income);
                intent.putExtra("labourCost", labourCost);
                intent.putExtra("product", product);
                intent.putExtra("insurance", insurance);
                intent.putExtra("pay", pay);
                intent.putExtra("subsidy", subsidy);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends news rows to Jump and menu cells to Modular. Any other parent is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compares object identity, which works because each view registered this same listener.
        if (parent == lv_listview) {
            Jump(position);
        } else if (parent == gv_gridview) {
            Modular(position);
        }
    }

    /**
     * 子模块
     *
     * @param position 位置
     */
    private void Modular(int position) {
        // Case numbers equal the indexes in menuTitle. Reordering the titles without reordering
        // these cases sends taps to the wrong feature.
        switch (position) {
            // Nothing happens while roleNames is still empty. collect() then decides by role.
            case 0://果农采集
                if (!TextUtils.isEmpty(roleNames)) {
                    collect();
                }
                break;
            case 1://其他采集
                openActivity(OtherActivity.class);
                break;
            case 2://经纪人
                openActivity(AgentActivity.class);
                break;
            // Sets the cooperate tag before initUser, so screens opened later in this flow receive
            // "cooperate".
            case 3://合作社
                cooperate = "cooperate";
                initUser();
                break;
            // The tag becomes "storage" for this flow. 管理员 is tested before 果库, so "果库,管理员" opens
            // the full list and not the popup.
            case 4://果库平台
                cooperate = "storage";
                if (!TextUtils.isEmpty(roleNames)) {
                    if (roleNames.contains("管理员")) {
                        openActivity(FruitListActivity.class);
                    } else if (roleNames.contains("果库")) {
                        platSelect();
                    } else {
                        openActivity(PlatMapActivity.class);
                    }
                }
                break;
            // Orchard renovation screen, opened with the shared extras.
            case 5://果园改造
                openActivity(OldChangeActivity.class);
                break;
            // Same order as the storage tile: 管理员 opens the shop list, 专卖店 goes to initShop, and
            // any other role opens the map.
            case 6://水果店铺
                if (!TextUtils.isEmpty(roleNames)) {
                    if (roleNames.contains("管理员")) {
                        openActivity(FruitShopActivity.class);
                    } else if (roleNames.contains("专卖店")) {
                        initShop();
                    } else {
                        openActivity(FruitMapActivity.class);
                    }
                }
                break;
            case 7://劳工平台
                openActivity(LaborPlatformActivity.class);
                break;
            case 8://供求信息
                openActivity(SupplyAndDemandActivity.class);
                break;
            case 9://专家集
                openActivity(ExpertListActivity.class);
                break;
            // Technical-person users get the popup. Everyone else opens the list. Nothing happens
            // while roleNames is empty.
            case 10://技术能人
                if (!TextUtils.isEmpty(roleNames)) {
                    if (roleNames.contains("技术能人")) {
                        personSelect();
                    } else {
                        openActivity(TepersonActivity.class);
                    }
                }
                break;
            case 11://好果园
                openActivity(FruitVideoActivity.class);
                break;
            case 12://技术问答
                openActivity(QuestionsAndAnswersActivity.class);
                break;
            // Passes currentUserId under id. It is null if the user reply has not arrived yet.
            case 13://我的发布
                Intent intent = new Intent(context, MyReleaseActivity.class);
                intent.putExtra("id", currentUserId);
                startActivity(intent);
                break;
            case 14://果业文娱
                openActivity(FruitCultureActivity.class);
                break;

        }
    }

    /**
     * Checks whether the shop owner has filled in basic info. A value of "false" in no shows the
     * add-or-view popup, and any other value loads the full shop record.
     */
    private void initShop() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean bean = (TypeBean) response;
                if (bean.status) {
                    //是否填写基本信息
                    if (bean.data.no.equals("false")) {
                        // Two choices: 基础信息 goes to the add-base screen, 查看信息 goes to the shop
                        // map.
                        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
                            @Override
                            public void onSelected(int index, String selected) {
                                if (selected.equals("基础信息")) {
                                    openActivity(AddShopBaseActivity.class);
                                } else if (selected.equals("查看信息")) {
                                    openActivity(FruitMapActivity.class);
                                }
                            }
                        });
                    } else {
                        //请求店铺信息
                        initShopMessage();
                    }
                }
            }
        });
    }

    /**
     * 请求专卖店数据
     */
    private void initShopMessage() {
        // Copies the user, company and shop parts of the reply into fields, then shows the edit
        // popup. When rating or businessnature is null, star or nature keeps its earlier value
        // instead of being reset.
        LoadingUtils.show(context, "数据加载中，请稍候……");
        HashMap<String, String> map = new HashMap<>();
        OkgoUtils.getInstance().getData("a/gxtapp/monopolyShopForm", map, ShopMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ShopMessageBean bean = (ShopMessageBean) response;
                // Personal part of the record. areaId is later used by requestBaseMessages to look
                // up the place names.
                itemId = bean.data.userInfo.id;
                areaId = bean.data.userInfo.area.id;
                name = bean.data.userInfo.name;
                sex = bean.data.userInfo.sex;
                idCard = bean.data.userInfo.idCard;
                address = bean.data.userInfo.address;
                mobile = bean.data.userInfo.mobile;
                //公司
                companyId = bean.data.companyInfo.id;
                // Company area id, used by requestCompanyMessages for its own area lookup.
                companyAreaId = bean.data.companyInfo.area.id;
                companyName = bean.data.companyInfo.enterpriseName;
                easyName = bean.data.companyInfo.abbreviation;
                companyAddress = bean.data.companyInfo.address;
                //空指针
                if (bean.data.companyInfo.rating != null) {
                    // Set only when rating is present. The label text is sent, not an id.
                    star = bean.data.companyInfo.rating.label;
                }
                if (bean.data.companyInfo.businessnature != null) {
                    nature = bean.data.companyInfo.businessnature.label;
                }
                brand = bean.data.companyInfo.brand;
                staff = bean.data.companyInfo.staffNum;
                technical = bean.data.companyInfo.technicalNumber;
                code = bean.data.companyInfo.zipCode;
                legalName = bean.data.companyInfo.legalPerson;
                companyMobile = bean.data.companyInfo.phone;
                website = bean.data.companyInfo.website;
                money = bean.data.companyInfo.registeredCapital;
                date = bean.data.companyInfo.registeredDate;
                wechat = bean.data.companyInfo.wechatNumber;
                licenseNo = bean.data.companyInfo.businessLicenseNo;
                year = bean.data.companyInfo.expiryDate;
                content = bean.data.companyInfo.introduct;
                //店铺
                fruitType = bean.data.monopolyShop.mainFruit;
                photo = bean.data.monopolyShop.shopPhoto;
                acreage = bean.data.monopolyShop.acreage;
                shopId = bean.data.monopolyShop.id;
                //选择
                PopupUtils.getInstance().getData(context, "", types, new PopItemListener() {
                    @Override
                    public void onSelected(int index, String selected) {
                        // Each choice needs its own area lookup first, except 修改店铺信息, which opens
                        // the edit screen straight away with the fields already loaded.
                        if (selected.equals("修改基本信息")) {
                            requestBaseMessages();
                        } else if (selected.equals("修改企业信息")) {
                            requestCompanyMessages();
                        } else if (selected.equals("修改店铺信息")) {
                            openShopActivity(EditShopActivity.class);
                        } else if (selected.equals("查看信息")) {
                            openActivity(FruitMapActivity.class);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询公司地区并修改企业信息
     */
    private void requestCompanyMessages() {
        // Looks up place names for the company's area and stores them in province1, city1, county,
        // town1 and village1, then opens the firm editor. If the lookup fails, only a toast is
        // shown.
        Map<String, String> map = new HashMap<>();
        map.put("id", companyAreaId);
        // The same area endpoint as the other lookups. Only the id sent and the fields written
        // differ.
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
                    // openShopActivity sends village1, so this flow writes village1 and not
                    // village.
                    openShopActivity(EditFirmActivity.class);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }
        });
    }


    /**
     * 查询用户地区并修改基本信息
     */
    private void requestBaseMessages() {
        // Same as requestCompanyMessages but keyed by the owner's personal areaId, and it opens
        // the shop base editor.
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
                    openShopActivity(EditShopBaseActivity.class);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * 判断合作社或管理员
     */
    private void initUser() {
        // Fetches roles again on the server and routes the 合作社 tile: 管理员 opens the list, 合作社
        // either adds basic info or shows the edit popup, and any other role opens the public
        // screen.
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean bean = (TypeBean) response;
                if (bean.status) {
                    // Any role in the comma-separated list decides the branch, with 管理员 tested
                    // before 合作社. For example, "种植户,管理员" opens the admin list.
                    String[] split = bean.data.roleNames.split(",");
                    // An empty roleNames splits into one empty string, so nothing opens. A list
                    // starting with a comma, such as ",合作社", is also stopped here.
                    if (!TextUtils.isEmpty(split[0])) {
                        if (bean.data.roleNames.contains("管理员")) {
                            openActivity(CoperativeListActivity.class);
                        } else if (bean.data.roleNames.contains("合作社")) {
                            // no equal to "false" means basic info is missing, so the add screen
                            // opens before any editing is allowed.
                            if (bean.data.no.equals("false")) {
                                openActivity(AddBaseMessageActivity.class);
                            } else {
                                modify();
                            }
                        } else {
                            openActivity(CoperativeActivity.class);
                        }
                    }
                }
            }
        });
    }

    /**
     * 修改合作社
     */
    private void modify() {
        // Three choices: edit personal info or company info, each through its own request chain,
        // or open the cooperative editor directly.
        PopupUtils.getInstance().getData(context, "", hzs, new PopItemListener() {
            @Override
            public void onSelected(int index, String selected) {
                if (selected.equals("修改基本信息")) {
                    //请求基本信息
                    requestMessage();
                } else if (selected.equals("修改企业信息")) {
                    //公司信息
                    requestCompanyMessage();
                } else if (selected.equals("修改合作社")) {
                    openActivitys(AddCoprateActivity.class);
                }
            }
        });
    }

    /**
     * Choice popup for a 果库 user: 基础信息 goes to judge, 查看信息 opens the map.
     */
    private void platSelect() {
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int index, String selected) {
                if (selected.equals("基础信息")) {
                    //是否去修改
                    judge();
                } else if (selected.equals("查看信息")) {
                    //查看信息界面
                    openActivity(PlatMapActivity.class);
                }
            }
        });
    }

    /**
     * A missing userInfoId means the user has no basic info yet. The gk mark is stored in the
     * application object, then the add screen opens with the current cooperate tag, "storage" when
     * reached from the 果库 tile.
     */
    private void judge() {
        //判断信息是否为空
        if (TextUtils.isEmpty(userInfoId)) {
            //填写个人信息
            ((MyApplication) context.getApplicationContext()).setGkMark("gk");
            // Built by hand instead of through openActivity, so only cooperate is passed.
            Intent intent = new Intent(context, AddBaseMessageActivity.class);
            intent.putExtra("cooperate", cooperate);
            startActivity(intent);
        } else {
            edit();
        }
    }

    /**
     * Editing choices for a 果库 user with existing info. The first two go through request chains,
     * and the last two open their screens directly with the current fields.
     */
    private void edit() {
        PopupUtils.getInstance().getData(context, "", plat, new PopItemListener() {
            @Override
            public void onSelected(int index, String selected) {
                if (selected.equals("修改基本信息")) {
                    //请求基本信息
                    requestMessage();
                } else if (selected.equals("修改企业信息")) {
                    //公司信息
                    requestCompanyMessage();
                } else if (selected.equals("仓储信息")) {
                    openActivitys(StorageMessageActivity.class);
                } else if (selected.equals("上报信息")) {
                    openActivitys(ReportMessageActivity.class);
                }
            }
        });
    }

    /**
     * Loads the company record for userInfoId into the shared fields. legalPerson and phone
     * overwrite name and mobile, so openActivitys sends company values under those keys. The
     * record id is stored in id and sent as message.
     */
    private void requestCompanyMessage() {
        Map<String, String> map = new HashMap<>();
        //用户信息ID
        map.put("userInfo.id", userInfoId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/companyData", map, CompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CompanyBean bean = (CompanyBean) response;
                if (bean.status) {
                    //地区
                    if (bean.data.area != null) {
                        // Changed only when area is present. Otherwise the lookup below uses
                        // whatever areaId already held.
                        areaId = bean.data.area.id;
                    }
                    companyName = bean.data.enterpriseName;
                    easyName = bean.data.abbreviation;
                    address = bean.data.address;
                    //空指针
                    if (bean.data.rating != null) {
                        star = bean.data.rating.label;
                    }
                    if (bean.data.businessnature != null) {
                        nature = bean.data.businessnature.label;
                    }
                    brand = bean.data.brand;
                    staff = bean.data.staffNum;
                    technical = bean.data.technicalNumber;
                    code = bean.data.zipCode;
                    name = bean.data.legalPerson;
                    mobile = bean.data.phone;
                    website = bean.data.website;
                    money = bean.data.registeredCapital;
                    date = bean.data.registeredDate;
                    wechat = bean.data.wechatNumber;
                    licenseNo = bean.data.businessLicenseNo;
                    year = bean.data.expiryDate;
                    content = bean.data.introduct;
                    id = bean.data.id;
                    // Runs only on a successful reply, so a failed company request leaves the user
                    // where they were.
                    queryDistricty(areaId);
                }
            }
        });
    }

    /**
     * Opens the company editor whether the area lookup succeeds or not. On failure the area fields
     * keep their earlier values.
     */
    private void queryDistricty(String areaId) {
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
                    // Writes village, the field openActivitys sends. village1 is left as it was.
                    village = bean.data.village;
                    openActivitys(EditCompanyMessageActivity.class);
                } else {
                    openActivitys(EditCompanyMessageActivity.class);
                }
            }
        });
    }

    /**
     * 请求果库基本信息
     */
    private void requestMessage() {
        // Loads personal info by userInfoId, stores it in the shared fields, then looks up its
        // area before opening the editor.
        Map<String, String> map = new HashMap<>();
        map.put("id", userInfoId);
        OkgosUtils.getInstance().getData("a/gxtapp/userInfoForm", map, EditAgentMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                EditAgentMessageBean bean = (EditAgentMessageBean) response;
                if (bean.status) {
                    // Reads area.id without a null check, unlike requestCompanyMessage.
                    areaId = bean.data.area.id;
                    name = bean.data.name;
                    sex = bean.data.sex;
                    idCard = bean.data.idCard;
                    address = bean.data.address;
                    mobile = bean.data.mobile;
                    qqNum = bean.data.qqNum;
                    weixinNum = bean.data.weixinNum;
                    queryDistricts(areaId);
                }
            }
        });
    }

    /**
     * On success opens the personal-info editor through openActivitys. This same editor serves
     * both the 合作社 and 果库 flows, which differ only by the cooperate tag.
     */
    private void queryDistricts(String areaId) {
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
                    village = bean.data.village;
                    openActivitys(EditAgentMessageActivity.class);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Popup for a technical-person user. 基础信息 opens add or edit depending on tePersonId, and 查看信息
     * opens the list.
     */
    private void personSelect() {
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int index, String selected) {
                if (selected.equals("基础信息")) {
                    // An empty or null tePersonId from initUserData means no profile exists, so
                    // the add screen opens instead of the edit chain.
                    if (TextUtils.isEmpty(tePersonId)) {
                        openActivity(AddTepersonActivity.class);
                    } else {
                        requestBaseMessage();
                    }
                } else if (selected.equals("查看信息")) {
                    openActivity(TepersonActivity.class);
                }
            }
        });
    }

    /**
     * Loads the technical-person record for currentUserId into the fields that opensActivity
     * sends, then looks up its area.
     */
    private void requestBaseMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("user.id", currentUserId);
        OkgosUtils.getInstance().getData("a/gxtapp/technology/form", map, TePersonBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TePersonBean bean = (TePersonBean) response;
                if (bean.status) {
                    districtIds = bean.data.area.id;
                    id = bean.data.id;
                    userId = bean.data.user.id;
                    name = bean.data.name;
                    sex = bean.data.sex;
                    // Joined with "" so the age is carried as a string extra.
                    age = bean.data.age + "";
                    qType = bean.data.questionType;
                    mobile = bean.data.mobile;
                    skill = bean.data.field;
                    qq = bean.data.qqNum;
                    weixin = bean.data.weixinNum;
                    content = bean.data.remarks;
                    queryDistrict(districtIds);
                }
            }
        });
    }

    /**
     * 查询地区
     *
     * @param areaId
     */
    private void queryDistrict(String areaId) {
        // Writes the separate provinceName to villageName fields, which only opensActivity reads,
        // then opens the technical-person editor.
        Map<String, String> map = new HashMap<>();
        map.put("id", areaId);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean = (AreaNameBean) response;
                if (bean.status) {
                    provinceName = bean.data.province;
                    cityName = bean.data.city;
                    countyName = bean.data.county;
                    townName = bean.data.town;
                    villageName = bean.data.village;
                    opensActivity(EditTepersonActivity.class);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }
        });
    }


    /**
     * 果农采集
     */
    private void collect() {
        // Only called when roleNames is not empty. 种植户 is tested before 管理员, so "种植户,管理员" opens
        // the grower screen.
        if (roleNames.contains("种植户")) {
            openActivity(GrowersActivity.class);
        } else if (roleNames.contains("管理员")) {
            openActivity(AdminListActivity.class);
        } else {
            ToastUtils.show(context, "系统检测到您没有权限，请联系管理平台认证您的信息!");
        }
    }

    /**
     * 跳转
     */
    private void Jump(int position) {
        // Opens the detail screen for the tapped news item, passing six of its fields, a fixed
        // author name and a fixed title.
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("title", newsList.get(position).title);
        intent.putExtra("createDate", newsList.get(position).createDate);
        intent.putExtra("content", newsList.get(position).content);
        intent.putExtra("id", newsList.get(position).id);
        intent.putExtra("type", newsList.get(position).type);
        intent.putExtra("photo", newsList.get(position).photo);
        intent.putExtra("name", "系统管理员");
        intent.putExtra("centerTitle", "新闻详情");
        startActivity(intent);
        // Plays the next_in and next_out transition after starting the screen.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    //功能 界面跳转
    private void openActivity(Class<? extends Activity> activity) {
        // Sends the same broad set of extras to every target, whichever ones it reads. id is
        // always empty, and cooperate is the literal "cooperate", not the field of that name.
        Intent intent = new Intent(context, activity);
        // City with a capital C carries the located city, while city carries city1 from the last
        // area lookup. Intent keys are case-sensitive, so these are two separate extras.
        intent.putExtra("City", city);
        intent.putExtra("district", district);
        intent.putExtra("id", "");
        intent.putExtra("roleNames", roleNames);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        intent.putExtra("itemId", itemId);
        intent.putExtra("areaId", areaId);
        intent.putExtra("photo", photo);
        intent.putExtra("address", address);
        intent.putExtra("acreage", acreage);
        intent.putExtra("fruitType", fruitType);
        intent.putExtra("name", name);
        intent.putExtra("date", date);
        intent.putExtra("money", money);
        intent.putExtra("website", website);
        intent.putExtra("wechat", wechat);
        intent.putExtra("licenseNo", licenseNo);
        intent.putExtra("content", content);
        // Area names from whichever lookup ran last, or null if none has run.
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        intent.putExtra("village", village);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    //功能 界面跳转
    private void openActivitys(Class<? extends Activity> activity) {
        // Used by the cooperative and storage edit flows. userInfoId goes under both itemId and
        // userId, areaId under districtIds, and id under message.
        Intent intent = new Intent(context, activity);
        intent.putExtra("itemId", userInfoId);
        intent.putExtra("userId", userInfoId);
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
        // For the company editor id holds the company record id from requestCompanyMessage.
        // Otherwise it holds whatever the last flow wrote.
        intent.putExtra("message", id);
        // Passes the field, so the screen gets "cooperate" or "storage" depending on which tile
        // started the flow.
        intent.putExtra("cooperate", cooperate);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    //功能 界面跳转
    private void opensActivity(Class<? extends Activity> activity) {
        // Used only for the technical-person editor. It sends the fields written by
        // requestBaseMessage and queryDistrict.
        Intent intent = new Intent(context, activity);
        intent.putExtra("districtIds", districtIds);
        intent.putExtra("id", id);
        intent.putExtra("userId", userId);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("age", age);
        intent.putExtra("qType", qType);
        intent.putExtra("mobile", mobile);
        intent.putExtra("skill", skill);
        intent.putExtra("qq", qq);
        intent.putExtra("weixin", weixin);
        intent.putExtra("content", content);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        intent.putExtra("countyName", countyName);
        intent.putExtra("townName", townName);
        intent.putExtra("villageName", villageName);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    //功能 界面跳转  水果店铺
    private void openShopActivity(Class<? extends Activity> activity) {
        // Used only by the shop flows. Unlike the other helpers it plays no transition.
        // districtIds carries the owner's personal areaId.
        Intent intent = new Intent(context, activity);
        intent.putExtra("itemId", itemId);
        intent.putExtra("companyId", companyId);
        intent.putExtra("shopId", shopId);
        intent.putExtra("photo", photo);
        intent.putExtra("acreage", acreage);
        intent.putExtra("fruitType", fruitType);
        intent.putExtra("districtIds", areaId);
        intent.putExtra("companyAreaId", companyAreaId);
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        // Sends village1, the value written by the two shop area lookups.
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
        startActivity(intent);
    }

    /**
     * 配置定位参数
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // The option is built only on the first call and later calls return the same object.
        if (mOption == null) {
            mOption = new LocationClientOption();
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            mOption.setCoorType("bd09ll");
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            mOption.setScanSpan(0);
            //可选，设置是否需要地址信息
            mOption.setIsNeedAddress(true);
            //可选，设置是否使用gps，默认false
            //使用高精度和仅用设备两种定位模式的，参数必须设置为true
            mOption.setOpenGps(false);
            //可选，设置是否需要位置描述信息
            mOption.setIsNeedLocationDescribe(true);
            //可选，设置是否需要设备方向结果，默认false
            mOption.setNeedDeviceDirect(false);
            //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
            mOption.setLocationNotify(false);
            //可选，定位SDK内部是一个service，并放到了独立进程。
            //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
            mOption.setIgnoreKillProcess(false);
            //可选，设置是否需要周边POI信息
            mOption.setIsNeedLocationPoiList(true);
            //可选，设置是否收集Crash信息，默认收集，即参数为false
            mOption.SetIgnoreCacheException(false);
        }
        return mOption;
    }

    /**
     * 定位结果监听器
     * 实现BDLocationListener接口,有1个方法需要实现：
     * 1.接收异步返回的定位结果，参数是BDLocation类型参数
     */
    private BDLocationListener mListener = new BDLocationListener() {

        // Stores longitude and latitude as strings in the application object, keeps city and
        // district for later Intents, and shows the district. setText(null) shows an empty label
        // when the fix has no district.
        @Override
        public void onReceiveLocation(BDLocation location) {
            //保存经纬度
            ((MyApplication) context.getApplicationContext()).setLongitude(String.valueOf(location.getLongitude()));
            ((MyApplication) context.getApplicationContext()).setLatitude(String.valueOf(location.getLatitude()));
            // city and district stay null until the first fix arrives. initQXXX calls contains on
            // both, so it runs only when the fix carries them.
            city = location.getCity();
            district = location.getDistrict();
            tv_location.setText(district);
            //气象信息
            if (city != null && district != null) {
                // The weather grid is refreshed on every fix that carries both names.
                initQXXX(city, district);
            }
        }
    };

    /**
     * Removes the listener and stops the client if it is running, before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        //移除位置监听器
        mLocationClient.unRegisterLocationListener(mListener);
        // 停止定位监听
        if (mLocationClient != null && mLocationClient.isStarted()) {
            // stop() is called only when isStarted() reports true.
            mLocationClient.stop();
        }
        super.onDestroy();
    }


    /**
     * 应急信息
     */
    private void initEmergency() {
    }
}
