/*
 * Collects a new company's details, including its region, profile and economic figures, and posts
 * them to the company save endpoint. Region pickers form a chain (province, city, county, town,
 * village): each level loads its children using the id chosen one level up, and text watchers
 * reset every lower level when a higher one changes. Rating and nature lists are fetched on demand
 * into one pair of lists that both pickers share. When the screen starts, it fetches the ids for
 * the four economic indicators; requestSave later joins these ids into one remarks string. After a
 * successful save, the screen opens either the storage or the cooperation screen and closes
 * itself.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.coperativactivity.AddCoprateActivity;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//添加企业信息
public class AddCompanyMessageActivity extends BaseActivity implements View.OnClickListener {
    //返回标题
    private ImageView iv_back;
    //中间标语
    private TextView tv_centertitle;
    //右侧标语
    private TextView tv_right;
    //省份
    private TextView tv_provience;
    //省份
    private RelativeLayout rl_provience;
    //城市
    private TextView tv_city;
    //城市
    private RelativeLayout rl_city;
    //区县
    private TextView tv_county;
    //区县
    private RelativeLayout rl_county;
    //乡镇
    private TextView tv_town;
    //乡镇
    private RelativeLayout rl_town;
    //村庄
    private TextView tv_village;
    //村庄
    private RelativeLayout rl_village;
    //企业全称
    private EditText et_companyname;
    //简单名称
    private EditText et_easyname;
    //企业详细地址
    private EditText et_address;
    //评级情况
    private TextView tv_rate;
    //评级情况
    private RelativeLayout rl_rate;
    //企业性质
    private TextView tv_nature;
    //企业性质
    private RelativeLayout rl_nature;
    //品牌
    private EditText et_brand;
    //职工数量
    private EditText et_zgnum;
    //技术人数
    private EditText et_jsnum;
    //邮政编码
    private EditText et_postcode;
    //法定代表人
    private EditText et_name;
    //联系电话
    private EditText et_phonenumber;
    //网址
    private EditText et_website;
    //注册资本
    private EditText et_money;
    //注册时间
    private TextView tv_start;
    //注册时间
    private RelativeLayout rl_start;
    //微信号
    private EditText et_wechat;
    //执照号码
    private EditText et_license;
    //登记年份
    private TextView tv_year;
    //登记年份
    private RelativeLayout rl_year;
    //资产总值
    private TextView tv_zczztrue;
    //资产总值
    private EditText et_zczztruemoney;
    //资产总值
    private TextView tv_zczzfale;
    //资产总值
    private EditText et_zczzfalemoney;
    //固定资产
    private TextView tv_gdzctrue;
    //固定资产
    private EditText et_gdzctruemoney;
    //固定资产
    private TextView tv_gdzcfale;
    //固定资产
    private EditText et_gdzcfalemoney;
    //上交税金
    private TextView tv_sjsjctrue;
    //上交税金
    private EditText et_sjsjtruemoney;
    //上交税金
    private TextView tv_sjsjfale;
    //上交税金
    private EditText et_sjsjfalemoney;
    //利润总额
    private TextView tv_lrzectrue;
    //利润总额
    private EditText et_lrzetruemoney;
    //利润总额
    private TextView tv_lrzefale;
    //利润总额
    private EditText et_lrzefalemoney;
    //企业简介
    private EditText et_content;

    //资产总值实际
    private String zczztrue = "";
    //资产总值id
    private String zczzid;
    //资产总值预计
    private String zczzfale = "";
    //固定资产实际
    private String gdzctrue = "";
    //固定资产id
    private String gdzcid;
    //固定资产预计
    private String gdzcfale = "";
    //上交税金实际
    private String sjsjtrue = "";
    //上交税金id
    private String sjsjid;
    //上交税金预计
    private String sjsjfale = "";
    //利润总额实际
    private String lrzetrue = "";
    //利润总额id
    private String lrzeid;
    //利润总额预计
    private String lrzefale = "";

    /**
     * Each region level keeps two lists that run in parallel: the beans from the server and their
     * names, in the same order. The popup gets only the names and reports a position, and that
     * position is used to read the id from the bean list, so the two lists must be filled
     * together.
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
     * The rating picker and the nature picker both reuse this pair. Each fetch clears and refills
     * it before its popup opens, so the contents always match the most recently opened picker.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    //当前年份
    private int yyyy;
    //省份id
    private String provinceid = "37";
    //市级id
    private String cityid = "3706";
    //区县id
    private String countryid = "";
    //乡镇id
    private String townid = "";
    //村庄id
    private String villageid = "";
    //区域id
    private String districtIds = "";
    //存储基本信息、经济信息、利润信息
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    //登录人id
    private String userId;
    //传入的信息id
    private String id;
    //跳转途径
    private String design;
    /**
     * Read from the launching intent and sent unchanged as the companyType parameter when saving;
     * design (just above) is checked only to choose which screen opens after a successful save.
     */
    private String cooperate;

    /**
     * The base activity inflates this layout; every id looked up in initView must exist in it.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }

    /**
     * Binds every view and reads the intent extras. initListener, initData and save all use these
     * fields, so this must run before them.
     */
    @Override
    public void initView() {
        //返回标题
        iv_back = (ImageView) findViewById(R.id.iv_back);
        //中间标语
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        //右侧标语
        tv_right = (TextView) findViewById(R.id.tv_right);
        //省份
        tv_provience = (TextView) findViewById(R.id.tv_provience);
        //省份
        rl_provience = (RelativeLayout) findViewById(R.id.rl_provience);
        //城市
        tv_city = (TextView) findViewById(R.id.tv_city);
        //城市
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        //区县
        tv_county = (TextView) findViewById(R.id.tv_county);
        //区县
        rl_county = (RelativeLayout) findViewById(R.id.rl_county);
        //乡镇
        tv_town = (TextView) findViewById(R.id.tv_town);
        //乡镇
        rl_town = (RelativeLayout) findViewById(R.id.rl_town);
        //村庄
        tv_village = (TextView) findViewById(R.id.tv_village);
        //村庄
        rl_village = (RelativeLayout) findViewById(R.id.rl_village);
        //企业全称
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        //简单名称
        et_easyname = (EditText) findViewById(R.id.et_easyname);
        //企业详细地址
        et_address = (EditText) findViewById(R.id.et_address);
        //评级情况
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        //评级情况
        rl_rate = (RelativeLayout) findViewById(R.id.rl_rate);
        //企业性质
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        //企业性质
        rl_nature = (RelativeLayout) findViewById(R.id.rl_nature);
        //品牌
        et_brand = (EditText) findViewById(R.id.et_brand);
        //职工数量
        et_zgnum = (EditText) findViewById(R.id.et_zgnum);
        //技术人数
        et_jsnum = (EditText) findViewById(R.id.et_jsnum);
        //邮政编码
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        //法定代表人
        et_name = (EditText) findViewById(R.id.et_name);
        //联系电话
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        //网址
        et_website = (EditText) findViewById(R.id.et_website);
        //注册资本
        et_money = (EditText) findViewById(R.id.et_money);
        //注册时间
        tv_start = (TextView) findViewById(R.id.tv_start);
        //注册时间
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        //微信号
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        //执照号码
        et_license = (EditText) findViewById(R.id.et_license);
        //登记年份
        tv_year = (TextView) findViewById(R.id.tv_year);
        //登记年份
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        //资产总值
        tv_zczztrue = (TextView) findViewById(R.id.tv_zczztrue);
        //资产总值
        et_zczztruemoney = (EditText) findViewById(R.id.et_zczztruemoney);
        //资产总值
        tv_zczzfale = (TextView) findViewById(R.id.tv_zczzfale);
        //资产总值
        et_zczzfalemoney = (EditText) findViewById(R.id.et_zczzfalemoney);
        //固定资产
        tv_gdzctrue = (TextView) findViewById(R.id.tv_gdzctrue);
        //固定资产
        et_gdzctruemoney = (EditText) findViewById(R.id.et_gdzctruemoney);
        //固定资产
        tv_gdzcfale = (TextView) findViewById(R.id.tv_gdzcfale);
        //固定资产
        et_gdzcfalemoney = (EditText) findViewById(R.id.et_gdzcfalemoney);
        //上交税金
        tv_sjsjctrue = (TextView) findViewById(R.id.tv_sjsjctrue);
        //上交税金
        et_sjsjtruemoney = (EditText) findViewById(R.id.et_sjsjtruemoney);
        //上交税金
        tv_sjsjfale = (TextView) findViewById(R.id.tv_sjsjfale);
        //上交税金
        et_sjsjfalemoney = (EditText) findViewById(R.id.et_sjsjfalemoney);
        //利润总额
        tv_lrzectrue = (TextView) findViewById(R.id.tv_lrzectrue);
        //利润总额
        et_lrzetruemoney = (EditText) findViewById(R.id.et_lrzetruemoney);
        //利润总额
        tv_lrzefale = (TextView) findViewById(R.id.tv_lrzefale);
        //利润总额
        et_lrzefalemoney = (EditText) findViewById(R.id.et_lrzefalemoney);
        //企业简介
        et_content = (EditText) findViewById(R.id.et_content);

        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");

        // The full-name field hides its cursor until it is tapped; the click case for
        // et_companyname turns it back on.
        et_companyname.setCursorVisible(false);
        // The shared input helpers are attached to the two head-count fields (integer helper) and
        // to the capital and eight indicator fields (money helper), so each field's text is shaped
        // by its helper before save reads it.
        IntegerInputUtils.getInteger(et_zgnum);
        IntegerInputUtils.getInteger(et_jsnum);
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_zczztruemoney);
        MoneyInputUtils.getMoney(et_zczzfalemoney);
        MoneyInputUtils.getMoney(et_gdzctruemoney);
        MoneyInputUtils.getMoney(et_gdzcfalemoney);
        MoneyInputUtils.getMoney(et_sjsjtruemoney);
        MoneyInputUtils.getMoney(et_sjsjfalemoney);
        MoneyInputUtils.getMoney(et_lrzetruemoney);
        MoneyInputUtils.getMoney(et_lrzefalemoney);

        // The "message" extra becomes id, which is sent as userInfo.id and passed on as messageId;
        // userId is only passed on to the next screen.
        id = getIntent().getStringExtra("message");
        userId = getIntent().getStringExtra("userId");
        // yyyy comes from the device clock. The indicator labels show yyyy-1 as the year of actual
        // figures and the current year as the year of forecast figures, and requestSave uses the
        // same two years in the remarks string.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_zczztrue.setText((yyyy - 1) + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText((yyyy - 1) + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText((yyyy - 1) + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText((yyyy - 1) + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // Either extra may be absent and so null; TextUtils.isEmpty treats null as empty when
        // design is checked after saving.
        design = getIntent().getStringExtra("design");
        cooperate = getIntent().getStringExtra("cooperate");

    }

    /**
     * Routes clicks to onClick and installs the watchers that keep the region chain consistent and
     * block a registration date in the future.
     */
    @Override
    public void initListener() {
        //返回标题
        iv_back.setOnClickListener(this);
        //右侧标语
        tv_right.setOnClickListener(this);
        //企业全称
        et_companyname.setOnClickListener(this);
        //省份
        rl_provience.setOnClickListener(this);
        //城市
        rl_city.setOnClickListener(this);
        //区县
        rl_county.setOnClickListener(this);
        //乡镇
        rl_town.setOnClickListener(this);
        //村庄
        rl_village.setOnClickListener(this);
        //注册时间
        rl_start.setOnClickListener(this);
        //评级情况
        rl_rate.setOnClickListener(this);
        //企业性质
        rl_nature.setOnClickListener(this);
        //登记年份
        rl_year.setOnClickListener(this);
        //省级监听
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            // A new province makes every lower selection invalid, so city through village are
            // cleared, both their text and their ids. provinceid itself is left alone, which is
            // why showProvinceData can set it before or after the text. Each setText here also
            // fires the lower watchers, and they simply clear the same fields again.
            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");
                cityid = "";
                tv_county.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        //城市监听
        tv_city.addTextChangedListener(new MyTextWatcher() {
            // Same cascade one level down: a city change clears county, town and village but keeps
            // cityid.
            @Override
            protected void onAfterTextChanged() {
                tv_county.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        //区县监听
        tv_county.addTextChangedListener(new MyTextWatcher() {
            // A county change clears only town and village.
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        //乡镇监听
        tv_town.addTextChangedListener(new MyTextWatcher() {
            // A town change clears only the village; the village has no watcher because nothing
            // depends on it.
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
        //注册时间监听
        tv_start.addTextChangedListener(new MyTextWatcher() {
            // Runs after the date dialog fills tv_start. Both the chosen date and today's
            // "yyyy-MM-dd" string are turned into milliseconds by DateUtils.getMillisecond, so the
            // comparison is at day granularity.
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    long time = DateUtils.getMillisecond(tv_start.getText().toString().trim());
                    long currenttime = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    // A later date is rejected by clearing the text. That setText fires this
                    // watcher again, but the empty check above stops it, so the watcher does not
                    // loop. The current day itself is accepted because the test is strictly
                    // greater than.
                    if (time > currenttime) {
                        tv_start.setText("");
                        ToastUtils.show(AddCompanyMessageActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });
    }

    /**
     * Fetches the "com_item_type" dictionary once at startup, only to learn the ids of the four
     * economic indicators. If this fails, or the ids do not arrive before the user saves,
     * requestSave leaves those indicators out because their id is still empty.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean data = (JobTypeBean) object;
                if (data.status) {
                    item.clear();
                    item.addAll(data.data);
                    for (JobTypeBean.DataBean itembean : item) {
                        // Each item is matched by a substring of its value and checked against the
                        // four phrases in order, so an item matches at most one of them. If two
                        // items contain the same phrase, the later one's id wins; items that
                        // contain none of the phrases are ignored.
                        if (itembean.value.contains("资产总值")) {
                            zczzid = itembean.id;
                        } else if (itembean.value.contains("固定资产")) {
                            gdzcid = itembean.id;
                        } else if (itembean.value.contains("上交税金")) {
                            sjsjid = itembean.id;
                        } else if (itembean.value.contains("利润总额")) {
                            lrzeid = itembean.id;
                        }
                    }
                }
            }
        });
    }

    /**
     * A single listener is shared by all clickable views and switches on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回标题
            case R.id.iv_back:
                finish();
                // The reverse transition is applied right after finish so that closing animates
                // backwards.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            //右侧标语
            case R.id.tv_right:
                save();
                break;
            //企业全称
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);
                break;
            //省份
            case R.id.rl_provience:
                initProvince();
                break;
            //城市
            case R.id.rl_city:
                // Each region level opens only after its parent has text, because the child
                // request uses the parent's id. For example, tapping the county row with an empty
                // city shows a toast and sends no request.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddCompanyMessageActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            //区县
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddCompanyMessageActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            //乡镇
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddCompanyMessageActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            //村庄
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddCompanyMessageActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            //注册时间
            case R.id.rl_start:
                // The registration date dialog writes straight into tv_start, which triggers the
                // future-date watcher.
                DateDialogUtils.getDateDialog(this, tv_start);
                break;
            //评级情况
            case R.id.rl_rate:
                rateStar();
                break;
            //企业性质
            case R.id.rl_nature:
                companyNature();
                break;
            //登记年份
            case R.id.rl_year:
                selectYear();
                break;

        }
    }

    //获取企业性质
    private void companyNature() {
        // Loads the "businessNature_Type" dictionary each time the row is tapped and shows the
        // values in a popup. Nothing is cached, so every tap sends a new request.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean data = (JobTypeBean) object;
                if (data.status) {
                    // The shared lists are cleared before they are refilled; without this, values
                    // from an earlier rating or nature fetch would pile up in the popup.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(data.data);
                    for (JobTypeBean.DataBean typebean : jobType) {
                        jobName.add(typebean.value);
                    }
                    // An empty result shows a toast instead of an empty popup. If status is false,
                    // nothing at all is shown.
                    if (jobName.size() != 0 && jobName != null) {
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddCompanyMessageActivity.this, "暂无相关企业类型数据!");
                    }
                }
            }
        });
    }

    //展示企业性质
    private void showNatureType(String[] util) {
        // Only the chosen text is kept; no id is stored, and save sends this label as
        // businessnature.label.
        PopupUtils.getInstance().getData(this, "企业类型", util, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_nature.setText(name);
            }
        });
    }

    //获取评级情况
    private void rateStar() {
        // Same flow as companyNature, using the "Rating_type" dictionary. The chosen rating is
        // required by save.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean data = (JobTypeBean) object;
                if (data.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(data.data);
                    for (JobTypeBean.DataBean typebean : jobType) {
                        jobName.add(typebean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddCompanyMessageActivity.this, "暂无相关评级类型数据!");
                    }
                }
            }
        });
    }

    //展示评级类型
    private void showStarType(String[] util) {
        // Stores only the label text, which save sends as rating.label.
        PopupUtils.getInstance().getData(this, "评级类型", util, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_rate.setText(name);
            }
        });
    }

    //选择登记年份
    private void selectYear() {
        // The same date dialog helper that fills the registration date is used here. Save sends
        // whatever text it writes as expiryDate.
        DateDialogUtils.getDateDialog(this, tv_year);
    }

    //获取省份
    private void initProvince() {
        // The province list is requested with the fixed root pid "CHINA". Unlike the lower levels,
        // it does not check for an empty result before opening the popup.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean data = (ProvinceBean) object;
                if (data.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(data.data);
                    for (ProvinceBean.DataBean bean : province) {
                        provinceName.add(bean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    //展示省级
    private void showProvinceData(String[] util) {
        PopupUtils.getInstance().getData(this, "省份", util, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The popup position indexes the province bean list filled in initProvince. The
                // new id is stored, and then setting the text starts the watcher cascade that
                // clears city through village.
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    //获取城市
    private void initCity() {
        // Children are requested with provinceid as the parent. The initial provinceid and cityid
        // values are replaced whenever a province or city is picked, and the province watcher
        // clears cityid.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean data = (ProvinceBean) object;
                if (data.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(data.data);
                    for (ProvinceBean.DataBean bean : city) {
                        cityName.add(bean.name);
                    }
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(AddCompanyMessageActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    //展示市级
    private void showCityData(String[] city) {
        PopupUtils.getInstance().getData(this, "城市", city, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The parameter named city hides the field, so the qualified this is needed to
                // read the bean list; using the bare name would index the String array instead.
                cityid = AddCompanyMessageActivity.this.city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    //获取区县
    private void initCountry() {
        // The county list is requested by cityid, which the province watcher may have cleared. The
        // city row must therefore be re-picked after a province change, and the click guard
        // enforces this because it checks tv_city's text.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean data = (ProvinceBean) object;
                if (data.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(data.data);
                    for (ProvinceBean.DataBean bean : country) {
                        countryName.add(bean.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(AddCompanyMessageActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    //展示区县
    private void showCountryData(String[] country) {
        PopupUtils.getInstance().getData(this, "区县", country, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Qualified this again, because the country parameter hides the field that holds
                // the county beans.
                countryid = AddCompanyMessageActivity.this.country.get(position).id;
                tv_county.setText(name);
            }
        });
    }

    //获取乡镇
    private void initTown() {
        // The town list is requested by countryid, the id picked in showCountryData.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean data = (ProvinceBean) object;
                if (data.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(data.data);
                    for (ProvinceBean.DataBean bean : town) {
                        townName.add(bean.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(AddCompanyMessageActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    //展示乡镇
    private void showTownData(String[] town) {
        PopupUtils.getInstance().getData(this, "乡镇", town, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The town id must be set here because initVillage and save read townid, not the
                // text.
                townid = AddCompanyMessageActivity.this.town.get(position).id;
                tv_town.setText(name);
            }
        });
    }

    //获取村庄
    private void initVillage() {
        // The village list is requested by townid. An empty result only shows a toast, and the
        // town still counts as the deepest level in save.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean data = (ProvinceBean) object;
                if (data.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(data.data);
                    for (ProvinceBean.DataBean bean : village) {
                        villageName.add(bean.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(AddCompanyMessageActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    //展示村庄
    private void showVillageData(String[] village) {
        PopupUtils.getInstance().getData(this, "村庄", village, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The village id is the deepest region id; save prefers it over town and county.
                villageid = AddCompanyMessageActivity.this.village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    //保存企业信息
    private void save() {
        //省级地址
        String provinceName = tv_provience.getText().toString().trim();
        //市级地址
        String cityName = tv_city.getText().toString().trim();
        //区县地址
        String countyName = tv_county.getText().toString().trim();
        // Checks run in a fixed order, and the first failure shows a toast and returns, so only
        // one message appears per tap. The required fields are province, city, county, full name,
        // address and rating; town and village are optional.
        if (TextUtils.isEmpty(provinceName)) {
            ToastUtils.show(AddCompanyMessageActivity.this, "请先选择省份!");
            return;
        } else if (TextUtils.isEmpty(cityName)) {
            ToastUtils.show(AddCompanyMessageActivity.this, "请先选择城市!");
            return;
        } else if (TextUtils.isEmpty(countyName)) {
            ToastUtils.show(AddCompanyMessageActivity.this, "请先选择区县!");
            return;
        }
        //企业全称
        String enterpriseName = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(enterpriseName)) {
            ToastUtils.show(AddCompanyMessageActivity.this, "企业全称不能为空!");
            return;
        }
        //企业详细地址
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(AddCompanyMessageActivity.this, "详细地址不能为空!");
            return;
        }
        //评级情况
        String label = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(label)) {
            ToastUtils.show(AddCompanyMessageActivity.this, "评级情况不能为空!");
            return;
        }
        //企业简称
        String abbreviation = et_easyname.getText().toString().trim();
        //企业性质
        String nature_label = tv_nature.getText().toString().trim();
        //品牌
        String brand = et_brand.getText().toString().trim();
        //职工数量
        String staffNum = et_zgnum.getText().toString().trim();
        //技术人数
        String technicalNumber = et_jsnum.getText().toString().trim();
        //执照期限
        String expiryDate = tv_year.getText().toString().trim();
        //注册时间
        String time = tv_start.getText().toString().trim();
        //邮政编码
        String zipCode = et_postcode.getText().toString().trim();
        //法定代表人
        String legalPerson = et_name.getText().toString().trim();
        //联系电话
        String phone = et_phonenumber.getText().toString().trim();
        // The phone number is optional, but if present it must pass either the mobile pattern or
        // the landline pattern.
        if (!TextUtils.isEmpty(phone)) {
            if ((RegexUtils.MatchPhoneNumber(phone)) || (RegexUtils.MatchTel(phone))) {
            } else {
                ToastUtils.show(AddCompanyMessageActivity.this, "联系电话格式不正确！");
                return;
            }
        }
        //网址
        String website = et_website.getText().toString().trim();
        //注册资本
        String registeredCapital = et_money.getText().toString().trim();
        //微信号
        String wechatNumber = et_wechat.getText().toString().trim();
        //营业执照号码
        String businessLicenseNo = et_license.getText().toString().trim();
        // The licence number must match one of the two RegexUtils patterns, the general one or the
        // 15-character one; the toast is shown only when both fail.
        if (!RegexUtils.MatchLicense(businessLicenseNo)) {
            if (!RegexUtils.isLicense15(businessLicenseNo)) {
                ToastUtils.show(AddCompanyMessageActivity.this, "营业执照号格式不正确！");
                return;
            }
        }
        //资产总值实际
        String zczztrue = et_zczztruemoney.getText().toString().trim();
        //资产总值预计
        String zczzfale = et_zczzfalemoney.getText().toString().trim();
        //固定资产实际
        String gdzctrue = et_gdzctruemoney.getText().toString().trim();
        //固定资产预计
        String gdzcfale = et_gdzcfalemoney.getText().toString().trim();
        //上交税金实际
        String sjsjtrue = et_sjsjtruemoney.getText().toString().trim();
        //上交税金预计
        String sjsjfale = et_sjsjfalemoney.getText().toString().trim();
        //利润总额实际
        String lrzetrue = et_lrzetruemoney.getText().toString().trim();
        //利润总额预计
        String lrzefale = et_lrzefalemoney.getText().toString().trim();
        //企业简介
        String remarks = et_content.getText().toString().trim();

        // districtIds takes the id of the deepest chosen level. For example, with a county and
        // town chosen and no village, townid is used.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // All three ids can be empty even though their names show, for instance if the text was
        // set while no id was assigned, so this check blocks the request.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddCompanyMessageActivity.this, "所选地区id为空!");
            return;
        }
        // The full region path is built by joining the names with no separator, e.g. province +
        // city + county + "" + "" when town and village are blank.
        String add = provinceName + cityName + countyName + tv_town.getText().toString().trim() + tv_village.getText().toString().trim();
        requestSave(districtIds, add, enterpriseName, abbreviation, address, label, nature_label, brand, staffNum, technicalNumber, zipCode,
                legalPerson, phone, website, registeredCapital, time, wechatNumber, businessLicenseNo, expiryDate, zczztrue, zczzfale, gdzctrue,
                gdzcfale, sjsjtrue, sjsjfale, lrzetrue, lrzefale, remarks);
    }

    //请求保存参数
    private void requestSave(String districtIds, String add, String enterpriseName, String abbreviation, String address, String label, String nature_label,
                             String brand, String staffNum, String technicalNumber, String zipCode, String legalPerson, String phone, String website,
                             String registeredCapital, String time, String wechatNumber, String businessLicenseNo, String expiryDate, String zczztrue,
                             String zczzfale, String gdzctrue, String gdzcfale, String sjsjtrue, String sjsjfale, String lrzetrue, String lrzefale,
                             String remarks) {
        // Each indicator becomes "label#id=value," and only when both its dictionary id and an
        // entered amount exist. For example, with zczzid "a1" and an actual of 100, this gives
        // (yyyy-1)+"年实际#a1=100,". The results are stored in the fields of the same name, which the
        // parameters hide, hence the this.
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczztrue)) {
            this.zczztrue = (yyyy - 1) + "年实际#" + zczzid + "=" + zczztrue + ",";
        } else {
            this.zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzfale)) {
            this.zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzfale + ",";
        } else {
            this.zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzctrue)) {
            this.gdzctrue = (yyyy - 1) + "年实际#" + gdzcid + "=" + gdzctrue + ",";
        } else {
            this.gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcfale)) {
            this.gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcfale + ",";
        } else {
            this.gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjtrue)) {
            this.sjsjtrue = (yyyy - 1) + "年实际#" + sjsjid + "=" + sjsjtrue + ",";
        } else {
            this.sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjfale)) {
            this.sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjfale + ",";
        } else {
            this.sjsjfale = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzetrue)) {
            this.lrzetrue = (yyyy - 1) + "年实际#" + lrzeid + "=" + lrzetrue + ",";
        } else {
            this.lrzetrue = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzefale)) {
            // The last entry has no trailing comma because nothing follows it. The check below
            // still trims a trailing comma when this entry is empty and an earlier one ends the
            // string.
            this.lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzefale;
        } else {
            this.lrzefale = "";
        }
        //经济指标信息汇总
        String economyParam = this.zczztrue + this.zczzfale + this.gdzctrue + this.gdzcfale + this.sjsjtrue + this.sjsjfale + this.lrzetrue + this.lrzefale;
        if (!TextUtils.isEmpty(economyParam)) {
            // Example: if only zczztrue was filled, economyParam is "...#a1=100," and this strips
            // the final comma. An empty string is sent as it is.
            if (economyParam.endsWith(",")) {
                economyParam = economyParam.substring(0, economyParam.length() - 1);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("area.id", districtIds);
        map.put("area.remarks", add);
        // The id is always sent empty, so this screen only creates records and never updates them.
        map.put("id", "");
        // id is the "message" extra read in initView; it may be null if the extra was missing.
        map.put("userInfo.id", id);
        map.put("enterpriseName", enterpriseName);
        map.put("abbreviation", abbreviation);
        map.put("address", address);
        map.put("rating.label", label);
        map.put("businessnature.label", nature_label);
        map.put("brand", brand);
        map.put("staffNum", staffNum);
        map.put("technicalNumber", technicalNumber);
        map.put("zipCode", zipCode);
        map.put("legalPerson", legalPerson);
        map.put("phone", phone);
        map.put("website", website);
        map.put("registeredCapital", registeredCapital);
        map.put("registeredDate", time);
        map.put("wechatNumber", wechatNumber);
        map.put("businessLicenseNo", businessLicenseNo);
        map.put("expiryDate", expiryDate);
        map.put("remarks", economyParam);
        map.put("introduct", remarks);
        // cooperate comes straight from the launching intent and is forwarded as the company type.
        map.put("companyType", cooperate);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        // The save call goes through the same OkgoUtils helper as the dictionary fetches, with
        // SaveBean as the response type. Only status and message are read from the response.
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean data = (SaveBean) object;
                if (data.status) {
                    MyApplication application = (MyApplication) getApplication();
                    // The application object records a success mark; other screens can read this
                    // shared state.
                    application.setSaveMark("成功");
                    // An empty design extra leads to the storage details screen; any value leads
                    // to the cooperation screen. Both receive the same extras through
                    // openActivity.
                    if (TextUtils.isEmpty(design)) {
                        openActivity(AddStorageMessageActivity.class);
                    } else {
                        openActivity(AddCoprateActivity.class);
                    }
                } else {
                    ToastUtils.show(AddCompanyMessageActivity.this, data.message);
                }
            }
        });
    }

    //打开其他Activity
    private void openActivity(Class<? extends Activity> cls) {
        // The "message" extra read in initView is passed on under the key messageId, together with
        // userId.
        Intent intent = new Intent(this, cls);
        intent.putExtra("messageId", id);
        intent.putExtra("userId", userId);
        startActivity(intent);
        // The form closes after the next screen starts, so going back does not return to a form
        // that has already been saved. The forward transition matches the backward one used for
        // iv_back.
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
