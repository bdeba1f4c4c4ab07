/*
 * Collects an enterprise profile on one form and posts it to "a/gxtapp/adcompany/save", then opens
 * AddProductFirmActivity with the same userId. The region is chosen level by level. Each row asks
 * "f/gxtapp/subTree" for the children of the level above and shows them in a popup. Text watchers
 * on the five region labels wipe every lower label and id whenever a higher one changes. Rating
 * and business type come from "a/gxtapp/dictType" popups, and initData loads the indicator types
 * whose ids key the four financial figures. save validates the form, picks the deepest chosen
 * region id and hands everything to requestSave, which packs the figures into one remarks string.
 */
package com.melvoto.yantai.activity.productactivity;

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
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are bound in initView and must exist before initListener attaches click handlers and
 * watchers to them. Every clickable view is routed through the single switch in onClick.
 */
public class AddFirmyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_provience;
    private RelativeLayout rl_provience;
    private TextView tv_city;
    private RelativeLayout rl_city;
    private TextView tv_county;
    private RelativeLayout rl_county;
    private TextView tv_town;
    private RelativeLayout rl_town;
    private TextView tv_village;
    private RelativeLayout rl_village;
    private EditText et_companyname;
    private EditText et_easyname;
    private EditText et_address;
    private TextView tv_rate;
    private RelativeLayout rl_rate;
    private TextView tv_nature;
    private RelativeLayout rl_nature;
    private EditText et_brand;
    private EditText et_zgnum;
    private EditText et_jsnum;
    private EditText et_postcode;
    private EditText et_name;
    private EditText et_phonenumber;
    private EditText et_website;
    private EditText et_money;
    private TextView tv_start;
    private RelativeLayout rl_start;
    private EditText et_wechat;
    private EditText et_license;
    private TextView tv_year;
    private RelativeLayout rl_year;
    private TextView tv_zczztrue;
    private EditText et_zczztruemoney;
    private TextView tv_zczzfale;
    private EditText et_zczzfalemoney;
    private TextView tv_gdzctrue;
    private EditText et_gdzctruemoney;
    private TextView tv_gdzcfale;
    private EditText et_gdzcfalemoney;
    private TextView tv_sjsjctrue;
    private EditText et_sjsjtruemoney;
    private TextView tv_sjsjfale;
    private EditText et_sjsjfalemoney;
    private TextView tv_lrzectrue;
    private EditText et_lrzetruemoney;
    private TextView tv_lrzefale;
    private EditText et_lrzefalemoney;
    private EditText et_content;
    /**
     * Read from the launching Intent in initView, sent to the server as "userInfo.id", and passed
     * on to the next screen by openActivity.
     */
    private String userId;
    /**
     * Each region level keeps a bean list and a name list, filled from the same response in the
     * same order. A popup position taken from the name array therefore indexes the matching bean,
     * and its id, in the bean list.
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
     * Shared by the rating and business-type popups. Each request clears both lists before
     * refilling them, so they hold whichever dictionary was loaded last.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    /**
     * Holds the indicator dictionary from initData; it is only scanned to fill zczzid, gdzcid,
     * sjsjid and lrzeid.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Sent as pid by initCity; a province pick in showProvinceData replaces it with the chosen
     * province's id.
     */
    private String provinceid = "37";
    /**
     * Cleared by the province watcher and replaced by a city pick; initCountry sends it as pid.
     */
    private String cityid = "3706";
    /**
     * An empty string means nothing is picked at that level. save chooses the deepest non-empty id
     * among countryid, townid and villageid.
     */
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Assigned in save from the deepest non-empty level id and sent as "area.id".
     */
    private String districtIds = "";
    /**
     * These eight strings are rebuilt on every requestSave call. Each holds one "year#id=value,"
     * entry for one indicator and period, or is empty when the id or the amount is missing.
     */
    private String zczztrue = "";
    private String zczzfale = "";
    private String gdzctrue = "";
    private String gdzcfale = "";
    private String sjsjtrue = "";
    private String sjsjfale = "";
    private String lrzetrue = "";
    private String lrzefale = "";
    /**
     * Current year as an int, set in initView. yyyy - 1 labels and keys the actual figures, and
     * yyyy labels and keys the forecast figures.
     */
    private int yyyy;
    /**
     * These dictionary ids are filled by initData. Each stays null if the response has not
     * arrived, failed, or held no matching entry. requestSave then drops that indicator's figures,
     * because TextUtils.isEmpty treats null as empty.
     */
    private String zczzid;
    private String gdzcid;
    private String sjsjid;
    private String lrzeid;


    /**
     * Binds every view, then sets the title, input filters and year labels, and reads userId from
     * the Intent. initListener dereferences these fields, so this must run first.
     */
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_provience = (TextView) findViewById(R.id.tv_provience);
        rl_provience = (RelativeLayout) findViewById(R.id.rl_provience);
        tv_city = (TextView) findViewById(R.id.tv_city);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        tv_county = (TextView) findViewById(R.id.tv_county);
        rl_county = (RelativeLayout) findViewById(R.id.rl_county);
        tv_town = (TextView) findViewById(R.id.tv_town);
        rl_town = (RelativeLayout) findViewById(R.id.rl_town);
        tv_village = (TextView) findViewById(R.id.tv_village);
        rl_village = (RelativeLayout) findViewById(R.id.rl_village);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_easyname = (EditText) findViewById(R.id.et_easyname);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        rl_rate = (RelativeLayout) findViewById(R.id.rl_rate);
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        rl_nature = (RelativeLayout) findViewById(R.id.rl_nature);
        et_brand = (EditText) findViewById(R.id.et_brand);
        et_zgnum = (EditText) findViewById(R.id.et_zgnum);
        et_jsnum = (EditText) findViewById(R.id.et_jsnum);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_website = (EditText) findViewById(R.id.et_website);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_start = (TextView) findViewById(R.id.tv_start);
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_license = (EditText) findViewById(R.id.et_license);
        tv_year = (TextView) findViewById(R.id.tv_year);
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        tv_zczztrue = (TextView) findViewById(R.id.tv_zczztrue);
        et_zczztruemoney = (EditText) findViewById(R.id.et_zczztruemoney);
        tv_zczzfale = (TextView) findViewById(R.id.tv_zczzfale);
        et_zczzfalemoney = (EditText) findViewById(R.id.et_zczzfalemoney);
        tv_gdzctrue = (TextView) findViewById(R.id.tv_gdzctrue);
        et_gdzctruemoney = (EditText) findViewById(R.id.et_gdzctruemoney);
        tv_gdzcfale = (TextView) findViewById(R.id.tv_gdzcfale);
        et_gdzcfalemoney = (EditText) findViewById(R.id.et_gdzcfalemoney);
        tv_sjsjctrue = (TextView) findViewById(R.id.tv_sjsjctrue);
        et_sjsjtruemoney = (EditText) findViewById(R.id.et_sjsjtruemoney);
        tv_sjsjfale = (TextView) findViewById(R.id.tv_sjsjfale);
        et_sjsjfalemoney = (EditText) findViewById(R.id.et_sjsjfalemoney);
        tv_lrzectrue = (TextView) findViewById(R.id.tv_lrzectrue);
        et_lrzetruemoney = (EditText) findViewById(R.id.et_lrzetruemoney);
        tv_lrzefale = (TextView) findViewById(R.id.tv_lrzefale);
        et_lrzefalemoney = (EditText) findViewById(R.id.et_lrzefalemoney);
        et_content = (EditText) findViewById(R.id.et_content);

        //设置标题
        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");

        //右侧文本不可见
        UiUtils.setInvisibleViews(tv_right);

        //隐藏企业名称输入框的光标，点击后再显示
        et_companyname.setCursorVisible(false);

        //对输入内容进行格式限定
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


        //当前年份
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));

        //设置时间
        tv_zczztrue.setText((yyyy - 1) + "年实际：");
        // With the current year Y, this row reads "(Y-1)年实际：" and "Y年预计：". These match the year
        // prefixes requestSave writes into the remarks entries for the same amounts.
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");


        tv_gdzctrue.setText((yyyy - 1) + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");


        tv_sjsjctrue.setText((yyyy - 1) + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");


        tv_lrzectrue.setText((yyyy - 1) + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");


        //获取数据
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Registers this activity as click handler for the back icon, save label, company-name field
     * and every picker row. It also adds the watchers that keep the region chain consistent and
     * reject future registration dates.
     */
    @Override
    public void initListener() {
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

        //各级视图内容联动更改
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            // The province watcher clears the city, county, town and village labels together with
            // their ids, so save cannot send a child of a different parent. Clearing tv_city also
            // fires tv_city's own watcher, which clears the same lower levels a second time; that
            // repeat changes nothing.
            @Override
            protected void onAfterTextChanged() {
                //清空下级选择内容并且把对应id置为空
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

        tv_city.addTextChangedListener(new MyTextWatcher() {
            // One level lower: a new city clears the county, town and village labels and ids, but
            // keeps provinceid and cityid.
            @Override
            protected void onAfterTextChanged() {
                //清空下级选择内容并且把对应id置为空
                tv_county.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        tv_county.addTextChangedListener(new MyTextWatcher() {
            // A new county clears only the town and village, so countryid, set just before the
            // label, survives.
            @Override
            protected void onAfterTextChanged() {
                //清空下级选择内容并且把对应id置为空
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        tv_town.addTextChangedListener(new MyTextWatcher() {
            // A new town clears only the village label and villageid.
            @Override
            protected void onAfterTextChanged() {
                //清空下级选择内容并且把对应id置为空
                tv_village.setText("");
                villageid = "";
            }
        });


        //对注册日期进行限定，不可以选择当前日期之后的时间
        tv_start.addTextChangedListener(new MyTextWatcher() {
            // Today's date string is run through the same DateUtils.getMillisecond parser as the
            // picked date. A pick of today therefore passes, and any later day is cleared with a
            // toast. Clearing the label fires this watcher again, but the empty check stops it
            // there.
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    long selected = DateUtils.getMillisecond(tv_start.getText().toString().trim());
                    long today = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if (selected > today) {
                        tv_start.setText("");
                        ToastUtils.show(AddFirmyActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });

    }

    /**
     * Shows the loading indicator and requests the "com_item_type" dictionary. The ids it records
     * are needed by requestSave, so figures entered before this response arrives are dropped from
     * the remarks.
     */
    @Override
    protected void initData() {

        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");

        //请求各项经营指标类型数据，记录对应id
        Map<String, String> parms = new HashMap<>();
        parms.put("type", "com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", parms, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {

                JobTypeBean bean = (JobTypeBean) response;
                // When status is false nothing is stored, and the four indicator ids keep their
                // previous values, null at first.
                if (bean.status) {
                    item.clear();
                    item.addAll(bean.data);
                    // The else-if chain assigns each entry to at most one indicator, testing by
                    // substring in a fixed order. A value containing both "资产总值" and "固定资产" sets
                    // only zczzid. An id is never cleared, so a later response that lacks a match
                    // keeps the old id.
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

    }

    /**
     * Each region row opens only when the label one level up is non-empty, so children are only
     * requested for a chosen parent. The gate checks the label text, not the stored id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Called after finish so the back transition uses the pre_in/pre_out animations.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right://保存功能
                save();
                break;
            case R.id.rl_provience://省份
                initProvince();
                break;
            case R.id.rl_city://城市
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddFirmyActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county://区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddFirmyActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town://乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddFirmyActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village://村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddFirmyActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            // The cursor was hidden in initView; the first tap shows it, and nothing hides it
            // again.
            case R.id.et_companyname://显示光标
                et_companyname.setCursorVisible(true);
                break;
            case R.id.rl_rate://评级
                rateStar();
                break;
            case R.id.rl_nature://企业类型
                companyNature();
                break;
            case R.id.rl_start://注册日期
                // The date dialog is handed tv_start, and any text placed there passes the
                // future-date watcher from initListener.
                DateDialogUtils.getDateDialog(AddFirmyActivity.this, tv_start);
                break;
            case R.id.rl_year://年度
                selectYear();
                break;
        }
    }

    /**
     * 企业类型
     */
    private void companyNature() {
        // Loads the "businessNature_Type" dictionary into the shared jobType and jobName lists and
        // opens the picker. An empty list shows a toast instead, and a false status shows nothing.
        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> parms = new HashMap<>();
        parms.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", parms, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    // Because jobName was filled in the loop above, size() decides between the
                    // popup and the "no data" toast.
                    if (jobName.size() != 0 && jobName != null) {
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddFirmyActivity.this, "暂无相关企业类型数据!");
                    }
                }
            }
        });
    }

    /**
     * Only the chosen name is kept; the position is ignored. The label text is later sent as
     * "businessnature.label".
     */
    private void showNatureType(String[] str) {
        PopupUtils.getInstance().getData(AddFirmyActivity.this, "企业类型", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_nature.setText(name);
            }
        });
    }

    /**
     * 企业评级
     */
    private void rateStar() {
        // Same flow as companyNature with the "Rating_type" dictionary. It reuses and overwrites
        // the shared jobType and jobName lists.
        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> parms = new HashMap<>();
        parms.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", parms, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddFirmyActivity.this, "暂无相关评级类型数据!");
                    }
                }
            }
        });
    }

    /**
     * Stores the picked rating name in tv_rate; save requires it to be non-empty and sends it as
     * "rating.label".
     */
    private void showStarType(String[] type) {
        PopupUtils.getInstance().getData(AddFirmyActivity.this, "评级类型", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_rate.setText(name);
            }
        });
    }

    /**
     * 选择年度
     */
    private void selectYear() {
        // Reuses the general date dialog, so tv_year gets whatever date text that dialog writes;
        // save sends it as "expiryDate". No watcher limits this date.
        DateDialogUtils.getDateDialog(AddFirmyActivity.this, tv_year);
    }

    /**
     * 省份数据处理
     */

    private void initProvince() {
        // Requests the top level with pid "CHINA". Unlike the lower levels, there is no empty-list
        // toast: showProvinceData is called even with an empty array.
        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> parms = new HashMap<>();
        parms.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parms, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    provinceName.clear();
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

    private void showProvinceData(String[] str) {
        PopupUtils.getInstance().getData(AddFirmyActivity.this, "省份", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The id is stored before setText. The province watcher that setText fires clears
                // only lower levels, so provinceid is kept.
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    /**
     * 城市数据处理
     */

    private void initCity() {
        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> parms = new HashMap<>();
        // Uses the id stored by the last province pick. The gate in onClick guarantees a province
        // label is showing.
        parms.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parms, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // The list was just refilled, so size() alone picks between the popup and the
                    // "no cities" toast.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(AddFirmyActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    private void showCityData(String[] str) {
        PopupUtils.getInstance().getData(AddFirmyActivity.this, "城市", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Indexes city with the popup position. This is valid because cityName was built
                // from city in the same order.
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }


    /**
     * 区县数据处理
     */

    private void initCountry() {
        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> parms = new HashMap<>();
        // Sends the picked city's id as the parent. The province watcher resets cityid to empty,
        // and only a new city pick refills it.
        parms.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parms, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(AddFirmyActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    private void showCountryData(String[] str) {
        PopupUtils.getInstance().getData(AddFirmyActivity.this, "区县", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Sets countryid before the label. tv_county's watcher clears only the town and
                // village, so the new id survives.
                countryid = country.get(position).id;
                tv_county.setText(name);
            }
        });
    }


    /**
     * 乡镇数据处理
     */
    private void initTown() {
        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> parms = new HashMap<>();
        // The parent is the picked county's id; the town row is gated on the county label being
        // non-empty.
        parms.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parms, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(AddFirmyActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    private void showTownData(String[] str) {
        PopupUtils.getInstance().getData(AddFirmyActivity.this, "乡镇", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Sets townid; the following setText clears only the village through tv_town's
                // watcher.
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });
    }


    /**
     * 村庄数据处理
     */

    private void initVillage() {
        LoadingUtils.show(AddFirmyActivity.this, "数据加载中，请稍候……");
        Map<String, String> parms = new HashMap<>();
        // The parent is the picked town's id. Villages are the deepest level, and no watcher
        // resets villageid except those of the levels above.
        parms.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parms, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(AddFirmyActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    private void showVillageData(String[] str) {
        PopupUtils.getInstance().getData(AddFirmyActivity.this, "村庄", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Sets villageid, which save prefers over townid and countryid when choosing
                // districtIds.
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    /**
     * 保存功能
     */
    private void save() {
        // Checks the form in a fixed order: province, city and county labels, then company name,
        // address and rating. The first failure shows a toast and returns before any request. Town
        // and village are optional.
        String provinces = tv_provience.getText().toString().trim();
        String citys = tv_city.getText().toString().trim();
        String countrys = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provinces)) {
            ToastUtils.show(AddFirmyActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(citys)) {
            ToastUtils.show(AddFirmyActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(countrys)) {
            ToastUtils.show(AddFirmyActivity.this, "请先选择区县!");
            return;
        }
        String companyname = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(companyname)) {
            ToastUtils.show(AddFirmyActivity.this, "企业全称不能为空!");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(AddFirmyActivity.this, "详细地址不能为空!");
            return;
        }
        String rate = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(rate)) {
            ToastUtils.show(AddFirmyActivity.this, "评级情况不能为空!");
            return;
        }

        String easyname = et_easyname.getText().toString().trim();
        String nature = tv_nature.getText().toString().trim();
        String brand = et_brand.getText().toString().trim();
        String zgnum = et_zgnum.getText().toString().trim();
        String jsnum = et_jsnum.getText().toString().trim();
        String year = tv_year.getText().toString().trim();
        String reture = tv_start.getText().toString().trim();
        String postcode = et_postcode.getText().toString().trim();
        String legal = et_name.getText().toString().trim();
        String phone = et_phonenumber.getText().toString().trim();
        // Phone is optional. A non-empty value passes if either the mobile check or the landline
        // check accepts it.
        if (!TextUtils.isEmpty(phone)) {
            if (!RegexUtils.MatchPhoneNumber(phone) && !RegexUtils.MatchTel(phone)) {
                ToastUtils.show(AddFirmyActivity.this, "联系电话格式不正确！");
                return;
            }
        }
        String website = et_website.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        String licenset = et_license.getText().toString().trim();
        // Unlike phone, the licence number is checked even when it is empty. It passes only if
        // RegexUtils.MatchLicense or RegexUtils.isLicense15 accepts the string as entered.
        if (!RegexUtils.MatchLicense(licenset) && !RegexUtils.isLicense15(licenset)) {
            ToastUtils.show(AddFirmyActivity.this, "营业执照号格式不正确！");
            return;
        }
        String zczztruet = et_zczztruemoney.getText().toString().trim();
        String zczzfalet = et_zczzfalemoney.getText().toString().trim();
        String gdzctruet = et_gdzctruemoney.getText().toString().trim();
        String gdzcfalet = et_gdzcfalemoney.getText().toString().trim();
        String sjsjtruet = et_sjsjtruemoney.getText().toString().trim();
        String sjsjfalet = et_sjsjfalemoney.getText().toString().trim();
        String lrzetruet = et_lrzetruemoney.getText().toString().trim();
        String lrzefalet = et_lrzefalemoney.getText().toString().trim();
        String content = et_content.getText().toString().trim();

        // Picks the deepest chosen level. With villageid empty, townid "t" and countryid "c",
        // districtIds becomes "t". If all three are empty, districtIds keeps its previous value.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Stops the save when no county, town or village id is available, for example when a
        // county label shows without an id having been stored.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddFirmyActivity.this, "所选地区id为空!");
            return;
        }
        String towns = tv_town.getText().toString().trim();
        String villages = tv_village.getText().toString().trim();
        // Joins the five displayed names with no separator: "A", "B", "C", "" and "" give "ABC".
        // The result is sent as "area.remarks".
        String allIds = provinces + citys + countrys + towns + villages;
        // Everything is passed as trimmed strings; optional fields are sent even when empty.
        requestSave(districtIds, allIds, companyname, easyname, address, rate, nature, brand, zgnum, jsnum, postcode, legal, phone, website, money, reture, wechat, licenset,
                year, zczztruet, zczzfalet, gdzctruet, gdzcfalet, sjsjtruet, sjsjfalet, lrzetruet, lrzefalet, content);
    }

    /**
     * Packs the financial figures into one remarks string and posts the whole form with fixed
     * field names. It shows the saving indicator and, on success, records a mark on the
     * application and moves on to the product screen.
     */
    private void requestSave(String districtIds, String allIds, String companyname, String easyname, String address, String rate,
                             String nature, String brand, String zgnum, String jsnum, String postcode, String legal, String phone,
                             String website, String money, String reture, String wechat, String licenset, String year,
                             String zczztruet, String zczzfalet, String gdzctruet, String gdzcfalet, String sjsjtruet,
                             String sjsjfalet, String lrzetruet, String lrzefalet, String content) {

        // An entry is written only when both the dictionary id and the amount exist. With the
        // current year Y, zczzid "a" and zczztruet "10", this gives "(Y-1)年实际#a=10,". A forecast
        // of "12" gives "Y年预计#a=12,".
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczztruet)) {
            zczztrue = (yyyy - 1) + "年实际#" + zczzid + "=" + zczztruet + ",";
        } else {
            zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzfalet)) {
            zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzfalet + ",";
        } else {
            zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzctruet)) {
            gdzctrue = (yyyy - 1) + "年实际#" + gdzcid + "=" + gdzctruet + ",";
        } else {
            gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcfalet)) {
            gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcfalet + ",";
        } else {
            gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjtruet)) {
            sjsjtrue = (yyyy - 1) + "年实际#" + sjsjid + "=" + sjsjtruet + ",";
        } else {
            sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjfalet)) {
            sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjfalet + ",";
        } else {
            sjsjfale = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzetruet)) {
            lrzetrue = (yyyy - 1) + "年实际#" + lrzeid + "=" + lrzetruet + ",";
        } else {
            lrzetrue = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzefalet)) {
            lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzefalet + ",";
        } else {
            lrzefale = "";
        }

        // Every non-empty entry ends in a comma, so a non-empty joined string always ends in one,
        // and it is cut off. For example, "(Y-1)年实际#a=10,Y年预计#a=12," becomes
        // "(Y-1)年实际#a=10,Y年预计#a=12". With no figures, "remarks" is sent as "".
        String all = zczztrue + zczzfale + gdzctrue + gdzcfale + sjsjtrue + sjsjfale + lrzetrue + lrzefale;
        if (!TextUtils.isEmpty(all)) {
            if (all.endsWith(",")) {
                all = all.substring(0, all.length() - 1);
            }
        }
        Map<String, String> parms = new HashMap<>();
        // The keys use the server's dotted names, "area.id" and "area.remarks", for the region.
        // The deepest id and the joined names travel together.
        parms.put("area.id", districtIds);
        parms.put("area.remarks", allIds);
        parms.put("userInfo.id", userId);
        parms.put("enterpriseName", companyname);
        parms.put("abbreviation", easyname);
        parms.put("address", address);
        parms.put("rating.label", rate);
        parms.put("businessnature.label", nature);
        parms.put("brand", brand);
        parms.put("staffNum", zgnum);
        parms.put("technicalNumber", jsnum);
        parms.put("zipCode", postcode);
        parms.put("legalPerson", legal);
        parms.put("phone", phone);
        parms.put("website", website);
        parms.put("registeredCapital", money);
        parms.put("registeredDate", reture);
        parms.put("wechatNumber", wechat);
        parms.put("businessLicenseNo", licenset);
        parms.put("expiryDate", year);
        parms.put("remarks", all);
        parms.put("introduct", content);
        // Every save from this form sends the fixed companyType "process".
        parms.put("companyType", "process");
        LoadingUtils.show(AddFirmyActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", parms, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success the application's save mark is set to "成功" before the next screen
                // opens. On failure the server's message is shown and the form stays filled in for
                // another attempt.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    openActivity(AddProductFirmActivity.class);
                } else {
                    ToastUtils.show(AddFirmyActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Forwards userId to the next activity, then finishes this one so back does not return to the
     * submitted form. It plays the next_in/next_out animations.
     */
    private void openActivity(Class<? extends Activity> acticity) {
        Intent intent = new Intent(AddFirmyActivity.this, acticity);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Supplies the layout resource whose ids initView binds; every findViewById there expects this
     * layout.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }
}
