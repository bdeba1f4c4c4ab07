/*
 * Edits an existing enterprise record. The screen is prefilled from intent extras, lets the user
 * pick a five-level area chain and dictionary values through popups, checks the form and posts it
 * to the adcompany save endpoint. Area selection runs province, city, county, town, village: each
 * popup is filled by a subTree request keyed by the id chosen one level up, and text watchers wipe
 * every lower level when a higher one changes. Saving joins the entered financial amounts with
 * their dictionary ids into one remarks string, sends it with the other fields, and on success
 * marks the application and closes.
 */
package com.melvoto.yantai.activity.productactivity;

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
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.EditCompanyBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setup is split across three overridden hooks: initView binds views and prefills them,
 * initListener wires clicks and watchers, and initData starts the first network loads. The lists
 * and id fields below are shared between the popups that fill them and save(), which reads them.
 */
public class EditFirmyActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private RelativeLayout rl_provience;
    private TextView tv_provience;
    private RelativeLayout rl_city;
    private TextView tv_city;
    private RelativeLayout rl_county;
    private TextView tv_county;
    private EditText et_companyname;
    private EditText et_easyname;
    private EditText et_address;
    private RelativeLayout rl_rate;
    private TextView tv_rate;
    private RelativeLayout rl_nature;
    private TextView tv_nature;
    private EditText et_brand;
    private EditText et_zgnum;
    private EditText et_jsnum;
    private EditText et_postcode;
    private EditText et_name;
    private EditText et_phonenumber;
    private EditText et_website;
    private EditText et_money;
    private RelativeLayout rl_start;
    private TextView tv_start;
    private EditText et_wechat;
    private EditText et_license;
    private RelativeLayout rl_year;
    private TextView tv_year;
    private EditText et_content;
    /**
     * Each area level keeps the beans from its last subTree response next to a parallel list of
     * their names. The popup shows the names, and the picked index i is looked up in the bean list
     * to get the id, so both lists must be filled in the same order from the same response.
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
     * Shared by companyNature and rateStar: each response clears and refills these two lists, so
     * they hold only whichever dictionary was loaded last.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Entries of the com_item_type dictionary, kept so that initData can pick the ids of the four
     * financial items out of them.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Area ids start at these defaults and are overwritten in initView when the intent carries an
     * area id of a recognised length. The province and city defaults give initCity and initCountry
     * a parent id to query even if the user never opens the province or city popup.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";

    /**
     * An empty town or village id means nothing is chosen at that level; save() skips empty ids
     * when it picks the most specific one to send.
     */
    private String townid = "";
    private String villageid = "";
    /**
     * Amount inputs per financial item: the "true" fields take the previous year's actual figure
     * and the "fale" fields this year's forecast, matching the captions set in initView.
     */
    private EditText et_zczztruemoney;
    private EditText et_zczzfalemoney;
    private EditText et_gdzctruemoney;
    private EditText et_gdzcfalemoney;
    private EditText et_sjsjtruemoney;
    private EditText et_sjsjfalemoney;
    private EditText et_lrzetruemoney;
    private EditText et_lrzefalemoney;
    private TextView tv_gdzctrue;
    private TextView tv_zczzfale;
    private TextView tv_gdzcfale;
    private TextView tv_sjsjctrue;
    private TextView tv_sjsjfale;
    private TextView tv_lrzectrue;
    private TextView tv_lrzefale;
    /**
     * Current four-digit year, parsed in initView. The captions and the remarks use yyyy - 1 for
     * actual figures and yyyy for forecasts.
     */
    private int yyyy;
    private RelativeLayout rl_town;
    private RelativeLayout rl_village;
    private TextView tv_town;
    private TextView tv_village;
    private TextView tv_zczztrue;
    /**
     * Comes from the caller's intent and is sent as userInfo.id both when loading stored financial
     * figures and when saving.
     */
    private String userId;
    /**
     * Label views whose text must equal the item labels returned by leadingForm before initCompany
     * will fill the matching amount fields.
     */
    private TextView tv_zczz;
    private TextView tv_gdzc;
    private TextView tv_sjsj;
    private TextView tv_lrze;
    /**
     * Dictionary ids of the four financial items, set by the com_item_type response in initData.
     * While one is still null or empty, requestSave leaves that item out of remarks.
     */
    private String zczzid;
    private String gdzcid;
    private String sjsjid;
    private String lrzeid;
    /**
     * Stored financial rows from the leadingForm response; each row carries an item label, a
     * period string and a value.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_provience = findViewById(R.id.tv_provience);
        rl_provience = findViewById(R.id.rl_provience);
        tv_city = findViewById(R.id.tv_city);
        rl_city = findViewById(R.id.rl_city);
        tv_county = findViewById(R.id.tv_county);
        rl_county = findViewById(R.id.rl_county);
        tv_town = findViewById(R.id.tv_town);
        rl_town = findViewById(R.id.rl_town);
        tv_village = findViewById(R.id.tv_village);
        rl_village = findViewById(R.id.rl_village);

        et_companyname = findViewById(R.id.et_companyname);
        et_easyname = findViewById(R.id.et_easyname);
        et_address = findViewById(R.id.et_address);
        tv_rate = findViewById(R.id.tv_rate);
        rl_rate = findViewById(R.id.rl_rate);
        tv_nature = findViewById(R.id.tv_nature);
        rl_nature = findViewById(R.id.rl_nature);
        et_brand = findViewById(R.id.et_brand);
        et_zgnum = findViewById(R.id.et_zgnum);
        et_jsnum = findViewById(R.id.et_jsnum);
        et_postcode = findViewById(R.id.et_postcode);
        et_name = findViewById(R.id.et_name);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        et_website = findViewById(R.id.et_website);
        et_money = findViewById(R.id.et_money);
        tv_start = findViewById(R.id.tv_start);
        rl_start = findViewById(R.id.rl_start);
        et_wechat = findViewById(R.id.et_wechat);
        et_license = findViewById(R.id.et_license);
        tv_year = findViewById(R.id.tv_year);
        rl_year = findViewById(R.id.rl_year);

        tv_zczztrue = findViewById(R.id.tv_zczztrue);
        et_zczztruemoney = findViewById(R.id.et_zczztruemoney);
        tv_zczzfale = findViewById(R.id.tv_zczzfale);
        et_zczzfalemoney = findViewById(R.id.et_zczzfalemoney);
        tv_gdzctrue = findViewById(R.id.tv_gdzctrue);
        et_gdzctruemoney = findViewById(R.id.et_gdzctruemoney);
        tv_gdzcfale = findViewById(R.id.tv_gdzcfale);
        et_gdzcfalemoney = findViewById(R.id.et_gdzcfalemoney);
        tv_sjsjctrue = findViewById(R.id.tv_sjsjctrue);
        et_sjsjtruemoney = findViewById(R.id.et_sjsjtruemoney);
        tv_sjsjfale = findViewById(R.id.tv_sjsjfale);
        et_sjsjfalemoney = findViewById(R.id.et_sjsjfalemoney);
        tv_lrzectrue = findViewById(R.id.tv_lrzectrue);
        et_lrzetruemoney = findViewById(R.id.et_lrzetruemoney);
        tv_lrzefale = findViewById(R.id.tv_lrzefale);
        et_lrzefalemoney = findViewById(R.id.et_lrzefalemoney);
        et_content = findViewById(R.id.et_content);
        tv_zczz = findViewById(R.id.tv_zczz);
        tv_gdzc = findViewById(R.id.tv_gdzc);
        tv_sjsj = findViewById(R.id.tv_sjsj);
        tv_lrze = findViewById(R.id.tv_lrze);
        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The company name field hides its cursor until it is tapped; onClick turns the cursor
        // back on for that view.
        et_companyname.setCursorVisible(false);
        // Staff counts are limited to integer input and all amount fields to money input through
        // the two base-library helpers.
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
        // Year captions are built from the current year: actual rows show the previous year and
        // forecast rows the current one, each followed by a full-width colon. initCompany later
        // strips that colon and compares the rest with each stored row's period, so these captions
        // also serve as lookup keys.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_zczztrue.setText((yyyy - 1) + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText((yyyy - 1) + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText((yyyy - 1) + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText((yyyy - 1) + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        userId = getIntent().getStringExtra("userId");
        // companyId identifies the record being edited and is sent as the id field by requestSave.
        companyId = getIntent().getStringExtra("companyId");
        //地区id
        districtIds = getIntent().getStringExtra("companyAreaId");
        // Splits the stored area id into one id per level by prefix, treating each level's id as
        // the first two, four, six or eight characters. Example: 1234567890 gives province 12,
        // city 1234, county 123456, town 12345678 and village 1234567890, while an 8-character id
        // stops at town and leaves village empty. Any length of 10 or more is taken as a village
        // id. Lengths such as 3, 5, 7 or 9 only show a toast and leave the defaults in place.
        if (!TextUtils.isEmpty(districtIds)) {
            if (districtIds.length() >= 10) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds.substring(0, 8);
                villageid = districtIds;
            } else if (districtIds.length() == 8) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds;
            } else if (districtIds.length() == 6) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds;
            } else if (districtIds.length() == 4) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds;
            } else if (districtIds.length() == 2) {
                provinceid = districtIds;
            } else {
                ToastUtils.show(EditFirmyActivity.this, "地区id异常!");
            }
        }

        //省份
        String province = getIntent().getStringExtra("province");
        tv_provience.setText(province);
        //城市
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        //区县
        String county = getIntent().getStringExtra("county");
        tv_county.setText(county);
        //乡镇
        String town = getIntent().getStringExtra("town");
        tv_town.setText(town);
        //村庄
        String village = getIntent().getStringExtra("village");
        tv_village.setText(village);
        //企业全称
        String companyName = getIntent().getStringExtra("companyName");
        et_companyname.setText(companyName);
        //企业简称
        String easyName = getIntent().getStringExtra("easyName");
        et_easyname.setText(easyName);
        //详细地址
        String companyAddress = getIntent().getStringExtra("companyAddress");
        et_address.setText(companyAddress);
        //评级情况
        String star = getIntent().getStringExtra("star");
        tv_rate.setText(star);
        //企业性质
        String nature = getIntent().getStringExtra("nature");
        tv_nature.setText(nature);
        //品牌
        String brand = getIntent().getStringExtra("brand");
        et_brand.setText(brand);
        //职工人员
        String staff = getIntent().getStringExtra("staff");
        et_zgnum.setText(staff);
        //技术人员
        String technical = getIntent().getStringExtra("technical");
        et_jsnum.setText(technical);
        //邮政编码
        String code = getIntent().getStringExtra("code");
        et_postcode.setText(code);
        //法定代表人
        String legalName = getIntent().getStringExtra("legalName");
        et_name.setText(legalName);
        //联系电话
        String companyMobile = getIntent().getStringExtra("companyMobile");
        et_phonenumber.setText(companyMobile);
        //网站
        String website = getIntent().getStringExtra("website");
        et_website.setText(website);
        //注册资金
        String money = getIntent().getStringExtra("money");
        // A registered capital of exactly "0" is shown as an empty field rather than as zero.
        // Other values, "0.00" included, are shown as given.
        if ("0".equals(money)) {
            et_money.setText("");
        } else {
            et_money.setText(money);
        }
        //注册日期
        String date = getIntent().getStringExtra("date");
        tv_start.setText(date);
        //微信
        String wechat = getIntent().getStringExtra("wechat");
        et_wechat.setText(wechat);
        //营业执照号
        String licenseNo = getIntent().getStringExtra("licenseNo");
        et_license.setText(licenseNo);
        //年份
        String year = getIntent().getStringExtra("year");
        // The year extra fills tv_year, whose text save() later sends as expiryDate.
        tv_year.setText(year);
        //简介
        String content = getIntent().getStringExtra("content");
        et_content.setText(content);
    }


    private String companyId;
    /**
     * Holds the intent's area id until save() replaces it with the most specific non-empty chosen
     * id. If the county, town and village ids are all empty, save() falls back to whatever this
     * still holds.
     */
    private String districtIds = ""; //所选地区id
    /**
     * Remark fragments, one per item and period. requestSave rebuilds each one on every save,
     * setting it to empty when it does not apply, so values from an earlier attempt never carry
     * over.
     */
    private String zczztrue = "";
    private String zczzfale = "";
    private String gdzctrue = "";
    private String gdzcfale = "";
    private String sjsjtrue = "";
    private String sjsjfale = "";
    private String lrzetrue = "";
    private String lrzefale = "";

    @Override
    public void initListener() {
        // Every clickable row, the back icon and the save text all route to onClick, which
        // dispatches on the view id.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_companyname.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        rl_rate.setOnClickListener(this);
        rl_nature.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        // Changing the province text clears the city, county, town and village text and ids, so no
        // lower level keeps an id that belongs under a different parent. Clearing tv_city here
        // also fires its own watcher, which repeats the clearing further down. Watchers react only
        // to changes made after they are registered, so the initView prefill is not wiped if it
        // runs first.
        tv_provience.addTextChangedListener(new MyTextWatcher() {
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
        // The same cascade one level down: a new city wipes county, town and village but keeps the
        // province.
        tv_city.addTextChangedListener(new MyTextWatcher() {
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
        // A new county clears only town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {

                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
        // Rejects a registration date later than today by comparing both dates in milliseconds as
        // parsed by DateUtils. The empty check also stops the nested call caused by
        // tv_start.setText("") from parsing an empty string.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    long res = DateUtils.getMillisecond(tv_start.getText().toString().trim());
                    long cur = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if (res > cur) {
                        tv_start.setText("");
                        ToastUtils.show(EditFirmyActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The loading indicator is shown once here for both requests started below.
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map1 = new HashMap<>();
        map1.put("type", "com_item_type");
        // Loads the com_item_type dictionary and keeps the id of each financial item whose value
        // contains that item's Chinese name. Within one entry the four names are tried in the
        // order shown. A later entry that matches the same name overwrites the earlier id.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map1, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                JobTypeBean jobTypeBean = (JobTypeBean) bean;
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : item) {
                        if (dataBean.value.contains("资产总值")) {
                            zczzid = dataBean.id;
                        } else if (dataBean.value.contains("固定资产")) {
                            gdzcid = dataBean.id;
                        } else if (dataBean.value.contains("上交税金")) {
                            sjsjid = dataBean.id;
                        } else if (dataBean.value.contains("利润总额")) {
                            lrzeid = dataBean.id;
                        }
                    }
                }
            }
        });
        // Started right away without waiting for the dictionary. initCompany matches rows by the
        // label text views, not by these ids, so the two responses can arrive in either order.
        initCompany();
    }

    /**
     * Loads the stored financial rows for userId and places each value into one of the eight
     * amount fields.
     */
    private void initCompany() {
        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id", userId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/leadingForm", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                EditCompanyBean companyBean = (EditCompanyBean) bean;
                if (companyBean.status) {
                    company.clear();
                    company.addAll(companyBean.data);
                    for (EditCompanyBean.DataBean dataBean : company) {
                        // A row fills an amount field only when its item label equals the label
                        // view's text and its period equals the matching year caption with the
                        // colon removed. Example: writing yyyy - 1 as Y, a row labelled like
                        // tv_zczz with period "Y年实际" goes into et_zczztruemoney. A row whose
                        // period matches neither caption is ignored, and when two rows match the
                        // same field the later one wins.
                        if (tv_zczz.getText().toString().equals(dataBean.item.label) && tv_zczztrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_zczztruemoney.setText(dataBean.value);
                        } else if (tv_zczz.getText().toString().equals(dataBean.item.label) && tv_zczzfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_zczzfalemoney.setText(dataBean.value);
                        } else if (tv_gdzc.getText().toString().equals(dataBean.item.label) && tv_gdzctrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_gdzctruemoney.setText(dataBean.value);
                        } else if (tv_gdzc.getText().toString().equals(dataBean.item.label) && tv_gdzcfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_gdzcfalemoney.setText(dataBean.value);
                        } else if (tv_sjsj.getText().toString().equals(dataBean.item.label) && tv_sjsjctrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_sjsjtruemoney.setText(dataBean.value);
                        } else if (tv_sjsj.getText().toString().equals(dataBean.item.label) && tv_sjsjfale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_sjsjfalemoney.setText(dataBean.value);
                        } else if (tv_lrze.getText().toString().equals(dataBean.item.label) && tv_lrzectrue.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_lrzetruemoney.setText(dataBean.value);
                        } else if (tv_lrze.getText().toString().equals(dataBean.item.label) && tv_lrzefale.getText().toString().replace("：", "").equals(dataBean.period)) {
                            et_lrzefalemoney.setText(dataBean.value);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);
                break;
            // Back closes the screen without saving, using the same exit animation as a successful
            // save.
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            // Each lower area row opens only when the level above has text, and then queries
            // children using that upper level's id variable.
            case R.id.rl_city:
                if (!TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    initCity();
                } else {
                    ToastUtils.show(EditFirmyActivity.this, "请先选择省份!");
                }
                break;
            case R.id.rl_county:
                if (!TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    initCountry();
                } else {
                    ToastUtils.show(EditFirmyActivity.this, "请先选择城市!");
                }
                break;
            case R.id.rl_nature:
                companyNature();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_rate:
                rateStar();
                break;
            case R.id.rl_start:
                DateDialogUtils.getDateDialog(EditFirmyActivity.this, tv_start);
                break;
            case R.id.rl_town:
                if (!TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    initTown();
                } else {
                    ToastUtils.show(EditFirmyActivity.this, "请先选择区县!");
                }
                break;
            case R.id.rl_village:
                if (!TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    initVillage();
                } else {
                    ToastUtils.show(EditFirmyActivity.this, "请先选择乡镇!");
                }
                break;
            case R.id.rl_year:
                selectYear();
                break;
            // Saving is triggered only from tv_right; save() validates before any request is sent.
            case R.id.tv_right:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the businessNature_Type dictionary and shows its values in a popup. The picked
     * value's text, not its id, lands in tv_nature and is saved as businessnature.label.
     */
    private void companyNature() {
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                JobTypeBean jobTypeBean = (JobTypeBean) bean;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    // An empty dictionary shows a toast instead of an empty popup.
                    if (jobName.size() != 0 && jobName != null) {
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditFirmyActivity.this, "暂无相关企业类型数据!");
                    }
                }
            }
        });
    }

    private void showNatureType(String[] data) {
        // The popup callback writes only the chosen text; the index i is not used for nature.
        PopupUtils.getInstance().getData(EditFirmyActivity.this, "企业类型", data, new PopItemListener() {
            @Override
            public void onSelected(int i, String content) {
                tv_nature.setText(content);
            }
        });
    }

    /**
     * Same flow as companyNature but with the Rating_type dictionary. The chosen text fills
     * tv_rate and is saved as rating.label, which save() requires to be non-empty.
     */
    private void rateStar() {
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                JobTypeBean jobTypeBean = (JobTypeBean) bean;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditFirmyActivity.this, "暂无相关评级类型数据!");
                    }
                }
            }
        });
    }

    private void showStarType(String[] data) {
        PopupUtils.getInstance().getData(EditFirmyActivity.this, "评级类型", data, new PopItemListener() {
            @Override
            public void onSelected(int i, String content) {
                tv_rate.setText(content);
            }
        });
    }

    //选择年份
    private void selectYear() {
        // Uses the same date dialog as the registration date, writing into tv_year; no future-date
        // check is attached to tv_year.
        DateDialogUtils.getDateDialog(EditFirmyActivity.this, tv_year);
    }

    //初始化省份数据
    private void initProvince() {
        // Requests the children of the root id CHINA from subTree and shows their names as the
        // province popup.
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    // Both parallel lists are cleared before refilling so the popup indexes line
                    // up with this response only.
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

    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(EditFirmyActivity.this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int i, String content) {
                // Index i points into the province bean list filled by the same response that
                // built the names, giving the picked entry's id. Setting the text afterwards fires
                // the province watcher, which clears every lower level.
                provinceid = province.get(i).id;
                tv_provience.setText(content);
            }
        });
    }

    //初始化城市数据
    private void initCity() {
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Children are requested with the current provinceid, which may still be the default or
        // the prefix taken from the intent if the user picked no province.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName != null && cityName.size() != 0) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(EditFirmyActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    private void showCityData(String[] data) {
        PopupUtils.getInstance().getData(EditFirmyActivity.this, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int i, String content) {
                // Setting tv_city fires the city watcher, which clears county, town and village
                // but not cityid, so the new id survives.
                cityid = city.get(i).id;
                tv_city.setText(content);
            }
        });
    }

    //初始化区县数据
    private void initCountry() {
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // County choices are requested under cityid, which the province watcher empties whenever
        // the province text changes.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName != null && countryName.size() != 0) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(EditFirmyActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    private void showCountryData(String[] data) {
        PopupUtils.getInstance().getData(EditFirmyActivity.this, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int i, String content) {
                countryid = country.get(i).id;
                tv_county.setText(content);
            }
        });
    }

    //初始化城镇数据
    private void initTown() {
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Town choices are requested under countryid, set either from the intent prefix or from
        // the county popup.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName != null && townName.size() != 0) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(EditFirmyActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    private void showTownData(String[] data) {
        PopupUtils.getInstance().getData(EditFirmyActivity.this, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int i, String content) {
                townid = town.get(i).id;
                tv_town.setText(content);
            }
        });
    }

    //初始化村庄数据
    private void initVillage() {
        LoadingUtils.show(EditFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Village choices are requested under townid.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean provinceBean = (ProvinceBean) bean;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName != null && villageName.size() != 0) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(EditFirmyActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    private void showVillageData(String[] data) {
        PopupUtils.getInstance().getData(EditFirmyActivity.this, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int i, String content) {
                villageid = village.get(i).id;
                tv_village.setText(content);
            }
        });
    }

    //保存
    private void save() {
        // Province, city and county must be non-empty while town and village are optional.
        // Validation stops at the first failing field with a toast and sends nothing.
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String country = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provience)) {
            ToastUtils.show(EditFirmyActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(EditFirmyActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(country)) {
            ToastUtils.show(EditFirmyActivity.this, "请先选择区县!");
            return;
        }
        //企业全称comapnyname
        String compamyName = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(compamyName)) {
            ToastUtils.show(EditFirmyActivity.this, "企业全称不能为空!");
            return;
        }
        //详细地址detailAddress
        String detailAddress = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.show(EditFirmyActivity.this, "详细地址不能为空!");
            return;
        }
        //评级star
        String star = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(star)) {
            ToastUtils.show(EditFirmyActivity.this, "评级情况不能为空!");
            return;
        }
        //企业简称easyname
        String easyname = et_easyname.getText().toString().trim();
        //企业性质nature
        String nature = tv_nature.getText().toString().trim();
        //品牌 brand
        String brand = et_brand.getText().toString().trim();
        //职工人员 stuffnum
        String stuffnum = et_zgnum.getText().toString().trim();
        //技术人员 technicalnumber
        String technicalnumber = et_jsnum.getText().toString().trim();
        //年份（到期日期）yyzz
        String yyzz = tv_year.getText().toString().trim();
        //注册日期regdate
        String regdate = tv_start.getText().toString().trim();
        //邮政编码postcode
        String postcode = et_postcode.getText().toString().trim();
        //法定代表人legal
        String legal = et_name.getText().toString().trim();
        //联系电话lxdh
        String contract = et_phonenumber.getText().toString().trim();
        // An empty phone is allowed. Otherwise it passes if either RegexUtils.MatchPhoneNumber or
        // RegexUtils.MatchTel accepts it.
        if (!TextUtils.isEmpty(contract)) {
            if (!RegexUtils.MatchPhoneNumber(contract) && !RegexUtils.MatchTel(contract)) {
                ToastUtils.show(EditFirmyActivity.this, "联系电话格式不正确！");
                return;
            }
        }
        //网站
        String website = et_website.getText().toString().trim();
        //注册资金zczj
        String zczj = et_money.getText().toString().trim();
        //微信wechat
        String wechat = et_wechat.getText().toString().trim();
        //营业执照号yyzzh
        String yyzzh = et_license.getText().toString().trim();
        // No empty-string bypass wraps this check, so the current text must be accepted by
        // MatchLicense or, failing that, by isLicense15.
        if (!RegexUtils.MatchLicense(yyzzh)) {
            if (!RegexUtils.isLicense15(yyzzh)) {
                ToastUtils.show(EditFirmyActivity.this, "营业执照号格式不正确！");
                return;
            }
        }
        //资产总值-实际
        String zczzsj = et_zczztruemoney.getText().toString().trim();
        //资产总值-预计
        String zczzyj = et_zczzfalemoney.getText().toString().trim();
        //固定资产-实际
        String gdzcsj = et_gdzctruemoney.getText().toString().trim();
        //固定资产-预计
        String gdzcyj = et_gdzcfalemoney.getText().toString().trim();
        //上交税金-实际
        String sjsjsj = et_sjsjtruemoney.getText().toString().trim();
        //上交税金-预计
        String sjsjyj = et_sjsjfalemoney.getText().toString().trim();
        //利润总额-实际
        String lrzesj = et_lrzetruemoney.getText().toString().trim();
        //利润总额-预计
        String lrzeyj = et_lrzefalemoney.getText().toString().trim();

        //简介introduct
        String introduct = et_content.getText().toString().trim();

        // Picks the most specific chosen id: village, else town, else county. Example: with county
        // 123456 and town 12345678 chosen and no village, 12345678 is sent. If all three are
        // empty, districtIds keeps its earlier value, and only a still-empty value blocks the
        // save.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(EditFirmyActivity.this, "所选地区id为空!");
            return;
        }

        String townText = tv_town.getText().toString().trim();
        String villageText = tv_village.getText().toString().trim();
        // areaName joins the five area texts with no separator and is sent as area.remarks. An
        // empty town or village text adds nothing.
        String areaName = provience + city + country + townText + villageText;

        requestSave(districtIds, areaName, compamyName, easyname, detailAddress, star, nature, brand, stuffnum, technicalnumber,
                postcode, legal, contract, website, zczj, regdate, wechat, yyzzh, yyzz,
                zczzsj, zczzyj, gdzcsj, gdzcyj, sjsjsj, sjsjyj, lrzesj, lrzeyj, introduct);

    }

    /**
     * Builds the remarks string and the form map, then posts them. The parameters arrive from
     * save() in this order and go into the map under the server's field names.
     */
    private void requestSave(String districtIds, String areaName, String compamyName, String easyname, String detailAddress,
                             String star, String nature, String brand, String stuffnum, String technicalnumber, String postcode,
                             String legal, String contract, String website, String zczj, String regdate, String wechat,
                             String yyzzh, String yyzz, String zczzsj, String zczzyj, String gdzcsj, String gdzcyj,
                             String sjsjsj, String sjsjyj, String lrzesj, String lrzeyj, String introduct) {
        // Each item and period yields the fragment "<year>年实际#<id>=<amount>," or
        // "<year>年预计#<id>=<amount>," only when both the dictionary id and the amount are present.
        // Example: with zczzid a1, amount 500 and yyyy - 1 written as Y, the fragment is
        // "Y年实际#a1=500,".
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzsj)) {
            zczztrue = (yyyy - 1) + "年实际#" + zczzid + "=" + zczzsj + ",";
        } else {
            zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzyj)) {
            zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzyj + ",";
        } else {
            zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcsj)) {
            gdzctrue = (yyyy - 1) + "年实际#" + gdzcid + "=" + gdzcsj + ",";
        } else {
            gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcyj)) {
            gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcyj + ",";
        } else {
            gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjsj)) {
            sjsjtrue = (yyyy - 1) + "年实际#" + sjsjid + "=" + sjsjsj + ",";
        } else {
            sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjyj)) {
            sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjyj + ",";
        } else {
            sjsjfale = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzesj)) {
            lrzetrue = (yyyy - 1) + "年实际#" + lrzeid + "=" + lrzesj + ",";
        } else {
            lrzetrue = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzeyj)) {
            lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzeyj + ",";
        } else {
            lrzefale = "";
        }
        // Fragments are joined in a fixed item and period order, and the final trailing comma is
        // trimmed. Example: "Y年实际#a1=500,Z年预计#a1=600," becomes "Y年实际#a1=500,Z年预计#a1=600". With no
        // amounts entered, remarks stays empty and is still sent.
        String remarks = zczztrue + zczzfale + gdzctrue + gdzcfale + sjsjtrue + sjsjfale + lrzetrue + lrzefale;
        if (!TextUtils.isEmpty(remarks)) {
            if (remarks.endsWith(",")) {
                remarks = remarks.substring(0, remarks.length() - 1);
            }
        }
        // companyId selects the record being updated, and companyType is sent as process on every
        // save from this screen.
        Map<String, String> map = new HashMap<>();
        map.put("id", companyId);
        map.put("area.id", districtIds);
        map.put("area.remarks", areaName);
        map.put("userInfo.id", userId);
        map.put("enterpriseName", compamyName);
        map.put("abbreviation", easyname);
        map.put("address", detailAddress);
        // Rating and nature are sent by their label text, as picked in the popups or prefilled
        // from the intent.
        map.put("rating.label", star);
        map.put("businessnature.label", nature);
        map.put("brand", brand);
        map.put("staffNum", stuffnum);
        map.put("technicalNumber", technicalnumber);
        map.put("zipCode", postcode);
        map.put("legalPerson", legal);
        map.put("phone", contract);
        map.put("website", website);
        map.put("registeredCapital", zczj);
        map.put("registeredDate", regdate);
        map.put("wechatNumber", wechat);
        map.put("businessLicenseNo", yyzzh);
        // The year view's text is sent under expiryDate.
        map.put("expiryDate", yyzz);
        map.put("remarks", remarks);
        map.put("introduct", introduct);
        map.put("companyType", "process");

        LoadingUtils.show(EditFirmyActivity.this, "数据保存中，请稍候……");
        // On success the application's save mark is set to 成功 before the screen finishes. On
        // failure the server message is shown and the form stays open for another attempt.
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                SaveBean bean1 = (SaveBean) bean;
                if (bean1.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditFirmyActivity.this, bean1.message);
                }
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        // Uses the activity_addcompanymessage layout, so every view id bound in initView must
        // exist in it.
        return R.layout.activity_addcompanymessage;
    }
}
