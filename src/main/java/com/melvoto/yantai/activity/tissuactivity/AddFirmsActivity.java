/*
 * Collects an enterprise's registration details on one form and posts them to the
 * a/gxtapp/adcompany/save endpoint. The region is chosen top-down through five popup pickers
 * (province, city, county, town and village). Each picker fetches its children from
 * f/gxtapp/subTree using the id picked one level up, and text watchers clear every lower level
 * whenever a higher one changes. On load, initData reads a dictionary to learn the ids of four
 * financial indicators; requestSave later uses those ids to pack last year's actual figures and
 * this year's forecasts into one remarks string. save checks the required fields and finds the
 * deepest chosen region id before calling requestSave, and a successful save opens
 * SaplListActivity with the same userId and closes this screen.
 */
package com.melvoto.yantai.activity.tissuactivity;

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
 * Acts as its own click listener, and onClick routes each clickable view by id. State lives in
 * fields that the asynchronous network callbacks read and overwrite, so the lists and ids always
 * hold the most recent response.
 */
public class AddFirmsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references are filled once by initView. The tv_ labels show picked values that save
     * reads back, while each rl_ row is only a click target that opens the matching picker.
     */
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

    /**
     * Each of the four indicator blocks pairs a label for last year's actual value and a label for
     * this year's forecast, and each label has its own amount input.
     */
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
     * The current year as an int, parsed once in initView. requestSave uses yyyy - 1 for actual
     * figures and yyyy for forecasts, so the submitted year prefixes match the labels shown on
     * screen.
     */
    private int yyyy;

    /**
     * Each region level keeps the server beans and a parallel list of their names in the same
     * order. The popup is given the name array, so the position it reports can be passed straight
     * to get(position) on the bean list to find the id.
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
     * Ids of the chosen region at each level; each one is sent as pid to fetch the next level.
     * Province and city start with fixed ids, but the city picker only opens after a province name
     * is shown, and picking a province overwrites provinceid. The watchers reset the lower ids to
     * empty whenever a higher name changes.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * The deepest chosen region id, resolved in save. It is only assigned when a non-empty id is
     * found, so it keeps its last value between save attempts.
     */
    private String districtIds = "";

    /**
     * Formatted indicator fragments built by requestSave. Local parameters with the same names
     * shadow these fields there, which is why every assignment uses the this. prefix.
     */
    private String userId, zczztrue = "", zczzfale = "", gdzctrue = "", gdzcfale = "", sjsjtrue = "", sjsjfale = "", lrzetrue = "", lrzefale = "";
    /**
     * Shared by the rating picker and the business-nature picker. Each fetch clears and refills
     * both lists, so whichever request answers last owns their contents.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Dictionary ids for the four indicators, matched by initData. If an id is still null,
     * requestSave drops both figures of that indicator.
     */
    private String zczzid, gdzcid, sjsjid, lrzeid;
    /**
     * Raw dictionary entries from initData, kept only so they can be scanned for the indicator
     * ids.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();

    /**
     * Supplies the layout resource used for this screen.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }


    /**
     * Binds every view, installs input rules and year labels, and reads userId from the launching
     * intent. initListener attaches listeners to these fields, so they must be bound first.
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


        // The title reads "enterprise information" and the right-hand action reads "save". That
        // action is still wired to save through onClick.
        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // The company-name cursor stays hidden until the field is tapped, and onClick turns it
        // back on.
        et_companyname.setCursorVisible(false);
        // The two head-count fields accept integers only. The capital field and all eight
        // indicator amount fields get the money input rule.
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
        // In yyyy - 1 + "年实际：" the subtraction runs first because evaluation goes left to right.
        // So with yyyy = Y the label is Y-1 followed by "actual:", and the forecast labels use the
        // current year string directly. A non-numeric result from getTimes would make parseInt
        // throw here.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_zczztrue.setText(yyyy - 1 + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText(yyyy - 1 + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText(yyyy - 1 + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText(yyyy - 1 + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // This is null if the intent lacks the extra. It is forwarded unchanged as userInfo.id and
        // to the next screen.
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Wires every clickable view to onClick and installs the region cascade and the date check.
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

        // Changing the province name blanks city, county, town and village and their ids, so a
        // stale lower choice is not submitted under a new province. Each setText("") also fires
        // the lower watchers, which clear the same levels again with no further effect.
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

        // The same cascade one level down; provinceid and cityid are kept.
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

        // Clears town and village when the county name changes.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // Clears only the village when the town name changes.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });

        // Rejects a registration date later than today by comparing the millisecond values of the
        // picked text and of today's yyyy-MM-dd. Clearing the text runs this watcher again, but
        // the emptiness test stops it there. A date equal to today is kept, because only a
        // strictly greater value is cleared.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim()) && DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                    tv_start.setText("");
                    ToastUtils.show(AddFirmsActivity.this, "注册日期不能大于当前日期!");
                }
            }
        });


    }

    /**
     * Fetches the com_item_type dictionary and records the ids of four indicators by matching a
     * phrase in each entry's value (total assets, fixed assets, taxes paid and total profit). If
     * the status is false or a phrase never matches, that id stays null. The request is
     * asynchronous, so a save sent before it answers also lacks the ids.
     */
    @Override
    protected void initData() {

        LoadingUtils.show(AddFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        JobTypeBean bean = (JobTypeBean) obj;
                        if (bean.status) {
                            item.clear();
                            item.addAll(bean.data);
                            // The else-if chain lets one entry set at most one id. If several
                            // entries contain the same phrase, the last one wins because each
                            // match overwrites the id.
                            for (JobTypeBean.DataBean b : item) {
                                if (b.value.contains("资产总值")) {
                                    zczzid = b.id;
                                } else if (b.value.contains("固定资产")) {
                                    gdzcid = b.id;
                                } else if (b.value.contains("上交税金")) {
                                    sjsjid = b.id;
                                } else if (b.value.contains("利润总额")) {
                                    lrzeid = b.id;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Back closes the form without saving and plays the backward transition.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // Each lower picker opens only when a name is shown one level up, so its pid comes
                // from a completed choice.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }

                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            // Writes the picked date into tv_start, and the watcher on tv_start then checks it
            // against today.
            case R.id.rl_start:
                DateDialogUtils.getDateDialog(AddFirmsActivity.this, tv_start);
                break;
            case R.id.rl_rate:
                rateStar();
                break;
            case R.id.rl_nature:
                companyNature();
                break;
            case R.id.rl_year:
                selectYear();
                break;
            case R.id.tv_right:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the businessNature_Type dictionary and shows its values in a popup. An empty result
     * shows a toast instead of the popup, and a false status shows nothing.
     */
    private void companyNature() {
        LoadingUtils.show(AddFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        JobTypeBean bean = (JobTypeBean) obj;
                        if (bean.status) {
                            jobName.clear();
                            jobType.clear();
                            jobType.addAll(bean.data);
                            for (JobTypeBean.DataBean b : jobType) {
                                jobName.add(b.value);
                            }
                            if (jobName.size() == 0 || jobName == null) {
                                ToastUtils.show(AddFirmsActivity.this, "暂无相关企业类型数据!");
                                return;
                            }
                            showNatureType(jobName.toArray(new String[jobName.size()]));
                        }
                    }
                });
    }

    /**
     * Only the selected text is stored, and requestSave sends that text, not an id, as
     * businessnature.label.
     */
    private void showNatureType(String[] strings) {
        PopupUtils.getInstance().getData(AddFirmsActivity.this, "企业类型", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String type) {
                tv_nature.setText(type);
            }
        });
    }

    /**
     * Loads the Rating_type dictionary into the shared lists and shows the values in a popup, or
     * shows a toast when the list is empty.
     */
    private void rateStar() {
        LoadingUtils.show(AddFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        JobTypeBean bean = (JobTypeBean) obj;
                        if (bean.status) {
                            jobName.clear();
                            jobType.clear();
                            jobType.addAll(bean.data);
                            for (JobTypeBean.DataBean b : jobType) {
                                jobName.add(b.value);
                            }
                            if (jobName.size() == 0 || jobName == null) {
                                ToastUtils.show(AddFirmsActivity.this, "暂无相关评级类型数据!");
                                return;
                            }
                            showStarType(jobName.toArray(new String[jobName.size()]));
                        }
                    }
                });
    }

    /**
     * Stores the chosen rating text, which save requires and requestSave sends as rating.label.
     */
    private void showStarType(String[] strings) {
        PopupUtils.getInstance().getData(AddFirmsActivity.this, "评级类型", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String type) {
                tv_rate.setText(type);
            }
        });
    }

    /**
     * Reuses the date dialog, so tv_year receives whatever text DateDialogUtils writes. That text
     * is sent as expiryDate with no further check.
     */
    private void selectYear() {
        DateDialogUtils.getDateDialog(this, tv_year);
    }

    /**
     * Requests the children of the root pid CHINA. Unlike the lower levels, this method does not
     * check for an empty list and passes the names straight to the popup.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        ProvinceBean provinceBean = (ProvinceBean) obj;
                        if (provinceBean.status) {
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

    /**
     * Stores the id of the picked bean before showing its name. The province watcher then clears
     * every lower level.
     */
    private void showProvinceData(String[] cardType) {
        PopupUtils.getInstance().getData(AddFirmsActivity.this, "省份", cardType, new PopItemListener() {
            @Override
            public void onSelected(int position, String type) {
                provinceid = province.get(position).id;
                tv_provience.setText(type);
            }
        });
    }

    /**
     * Uses provinceid as pid. The cascade has already emptied the lower ids at this point.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        ProvinceBean cityBean = (ProvinceBean) obj;
                        if (cityBean.status) {
                            cityName.clear();
                            city.clear();
                            city.addAll(cityBean.data);
                            for (ProvinceBean.DataBean dataBean : city) {
                                cityName.add(dataBean.name);
                            }
                            // An empty result shows a toast and no popup, which leaves the city
                            // blank and keeps the county picker blocked.
                            if (cityName.size() == 0 || cityName == null) {
                                ToastUtils.show(AddFirmsActivity.this, "暂无相关城市数据!");
                                return;
                            }
                            showCityData(cityName.toArray(new String[cityName.size()]));
                        }
                    }
                });
    }

    /**
     * Sets cityid from the parallel bean list, and setting the name then clears county, town and
     * village.
     */
    private void showCityData(String[] cardType) {
        PopupUtils.getInstance().getData(AddFirmsActivity.this, "城市", cardType, new PopItemListener() {
            @Override
            public void onSelected(int position, String type) {
                cityid = city.get(position).id;
                tv_city.setText(type);
            }
        });
    }

    /**
     * Fetches the counties under cityid. The county is the lowest required level, and save needs
     * at least its id.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        ProvinceBean cityBean = (ProvinceBean) obj;
                        if (cityBean.status) {
                            countryName.clear();
                            country.clear();
                            country.addAll(cityBean.data);
                            for (ProvinceBean.DataBean dataBean : country) {
                                countryName.add(dataBean.name);
                            }
                            if (countryName.size() == 0 || countryName == null) {
                                ToastUtils.show(AddFirmsActivity.this, "暂无相关区县数据!");
                                return;
                            }
                            showCountryData(countryName.toArray(new String[countryName.size()]));
                        }
                    }
                });
    }

    /**
     * Sets countryid. save falls back to this id when no town or village is chosen.
     */
    private void showCountryData(String[] cardType) {
        PopupUtils.getInstance().getData(AddFirmsActivity.this, "区县", cardType, new PopItemListener() {
            @Override
            public void onSelected(int position, String type) {
                countryid = country.get(position).id;
                tv_county.setText(type);
            }
        });
    }

    /**
     * Fetches the towns under countryid. An empty list leaves the town unset, and the form can
     * still be saved at county level.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        ProvinceBean cityBean = (ProvinceBean) obj;
                        if (cityBean.status) {
                            townName.clear();
                            town.clear();
                            town.addAll(cityBean.data);
                            for (ProvinceBean.DataBean dataBean : town) {
                                townName.add(dataBean.name);
                            }

                            if (townName.size() == 0 || townName == null) {
                                ToastUtils.show(AddFirmsActivity.this, "暂无相关乡镇数据!");
                                return;
                            }
                            showTownData(townName.toArray(new String[townName.size()]));
                        }
                    }
                });
    }

    /**
     * Sets townid from the picked position and clears any village through the town watcher.
     */
    private void showTownData(String[] cardType) {
        PopupUtils.getInstance().getData(AddFirmsActivity.this, "乡镇", cardType, new PopItemListener() {
            @Override
            public void onSelected(int position, String type) {
                townid = town.get(position).id;
                tv_town.setText(type);
            }
        });
    }

    /**
     * Fetches the villages under townid, the deepest level offered.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object obj) {
                        ProvinceBean cityBean = (ProvinceBean) obj;
                        if (cityBean.status) {
                            villageName.clear();
                            village.clear();
                            village.addAll(cityBean.data);
                            for (ProvinceBean.DataBean dataBean : village) {
                                villageName.add(dataBean.name);
                            }

                            if (villageName.size() == 0 || villageName == null) {
                                ToastUtils.show(AddFirmsActivity.this, "暂无相关村庄数据!");
                                return;
                            }
                            showVillageData(villageName.toArray(new String[villageName.size()]));
                        }
                    }
                });
    }

    /**
     * Sets villageid, which save prefers over every other level.
     */
    private void showVillageData(String[] cardType) {
        PopupUtils.getInstance().getData(AddFirmsActivity.this, "村庄", cardType, new PopItemListener() {
            @Override
            public void onSelected(int position, String type) {
                villageid = village.get(position).id;
                tv_village.setText(type);
            }
        });
    }

    /**
     * Checks the form before sending anything. Province, city, county, company name, detailed
     * address and rating are required. A non-blank phone must match either the mobile or the
     * landline pattern, and the licence number must pass one of two regex checks, even when it is
     * blank. Each failure shows a toast and returns without a request.
     */
    private void save() {
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String country = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show(AddFirmsActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(AddFirmsActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(country)) {
            ToastUtils.show(AddFirmsActivity.this, "请先选择区县!");
            return;
        }
        String companyname = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(companyname)) {
            ToastUtils.show(AddFirmsActivity.this, "企业全称不能为空!");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(AddFirmsActivity.this, "详细地址不能为空!");
            return;
        }
        String rate = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(rate)) {
            ToastUtils.show(AddFirmsActivity.this, "评级情况不能为空!");
            return;
        }
        String easyname = et_easyname.getText().toString().trim();
        String nature = tv_nature.getText().toString().trim();
        String brand = et_brand.getText().toString().trim();
        String info = et_zgnum.getText().toString().trim();
        String jsnum = et_jsnum.getText().toString().trim();
        String year = tv_year.getText().toString().trim();
        String start = tv_start.getText().toString().trim();
        String postcode = et_postcode.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String phonenumber = et_phonenumber.getText().toString().trim();
        // The phone is optional; it is checked only when something was entered.
        if (!TextUtils.isEmpty(phonenumber)) {
            if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
                ToastUtils.show(AddFirmsActivity.this, "联系电话格式不正确！");
                return;
            }
        }

        String website = et_website.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        String license = et_license.getText().toString().trim();
        if (!RegexUtils.MatchLicense(license) && !RegexUtils.isLicense15(license)) {
            ToastUtils.show(AddFirmsActivity.this, "营业执照号格式不正确！");
            return;
        }
        String zczztrue = et_zczztruemoney.getText().toString().trim();
        String zczzfale = et_zczzfalemoney.getText().toString().trim();
        String gdzctrue = et_gdzctruemoney.getText().toString().trim();
        String gdzcfale = et_gdzcfalemoney.getText().toString().trim();
        String sjsjtrue = et_sjsjtruemoney.getText().toString().trim();
        String sjsjfale = et_sjsjfalemoney.getText().toString().trim();
        String lrzetrue = et_lrzetruemoney.getText().toString().trim();
        String lrzefale = et_lrzefalemoney.getText().toString().trim();
        String content = et_content.getText().toString().trim();

        // Picks the deepest non-empty region id: village, then town, then county. For example,
        // with a county and a town chosen but no village, villageid is empty, so districtIds
        // becomes townid.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Covers the case where a county name is shown but no region id was ever set.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddFirmsActivity.this, "所选地区id为空!");
            return;
        }
        // The readable region path is the level names joined with no separators. With province A,
        // city B, county C and nothing lower, it is ABC.
        String remarks = province + city + country + tv_town.getText().toString().trim()
                + tv_village.getText().toString().trim();
        requestSave(districtIds, remarks, companyname, easyname, address, rate, nature, brand,
                info, jsnum, postcode, name, phonenumber, website, money, start, wechat,
                license, year, zczztrue, zczzfale, gdzctrue, gdzcfale, sjsjtrue, sjsjfale,
                lrzetrue, lrzefale, content);
    }

    /**
     * Turns each indicator figure into a fragment of the form year, label, '#', id, '=', amount
     * and ',', joins all eight, removes the single trailing comma and posts the whole form. A
     * fragment is empty when either its indicator id or its amount is blank.
     */
    private void requestSave(String id, String remarks, String companyname, String easyname,
                             String address, String rate, String nature, String brand, String info, String jsnum,
                             String postcode, String name, String phonenumber, String website, String money,
                             String start, String wechat, String license, String year, String zczztrue,
                             String zczzfale, String gdzctrue, String gdzcfale, String sjsjtrue, String sjsjfale,
                             String lrzetrue, String lrzefale, String content) {
        if (TextUtils.isEmpty(zczzid) || TextUtils.isEmpty(zczztrue)) {
            this.zczztrue = "";
        } else {
            // Worked example: with yyyy = Y, zczzid = 7 and an entered actual of 100, this yields
            // "(Y-1)年实际#7=100,". The forecast fragment below uses Y instead of Y-1.
            this.zczztrue = yyyy - 1 + "年实际#" + zczzid + "=" + zczztrue + ",";
        }
        if (TextUtils.isEmpty(zczzid) || TextUtils.isEmpty(zczzfale)) {
            this.zczzfale = "";
        } else {
            this.zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzfale + ",";
        }

        if (TextUtils.isEmpty(gdzcid) || TextUtils.isEmpty(gdzctrue)) {
            this.gdzctrue = "";
        } else {
            this.gdzctrue = yyyy - 1 + "年实际#" + gdzcid + "=" + gdzctrue + ",";
        }
        if (TextUtils.isEmpty(gdzcid) || TextUtils.isEmpty(gdzcfale)) {
            this.gdzcfale = "";
        } else {
            this.gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcfale + ",";
        }

        if (TextUtils.isEmpty(sjsjid) || TextUtils.isEmpty(sjsjtrue)) {
            this.sjsjtrue = "";
        } else {
            this.sjsjtrue = yyyy - 1 + "年实际#" + sjsjid + "=" + sjsjtrue + ",";
        }
        if (TextUtils.isEmpty(sjsjid) || TextUtils.isEmpty(sjsjfale)) {
            this.sjsjfale = "";
        } else {
            this.sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjfale + ",";
        }

        if (TextUtils.isEmpty(lrzeid) || TextUtils.isEmpty(lrzetrue)) {
            this.lrzetrue = "";
        } else {
            this.lrzetrue = yyyy - 1 + "年实际#" + lrzeid + "=" + lrzetrue + ",";
        }
        if (TextUtils.isEmpty(lrzeid) || TextUtils.isEmpty(lrzefale)) {
            this.lrzefale = "";
        } else {
            this.lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzefale + ",";
        }
        // Fragments keep a fixed order. If only the two fixed-asset figures are filled, s holds
        // both fragments separated by one comma once the trailing comma is removed. If nothing is
        // filled, s is empty and is sent empty.
        String s = this.zczztrue + this.zczzfale + this.gdzctrue + this.gdzcfale + this.sjsjtrue + this.sjsjfale + this.lrzetrue + this.lrzefale;
        if (!TextUtils.isEmpty(s) && s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        // Keys are the server's form field names. Optional fields left blank are sent as empty
        // strings.
        Map<String, String> params = new HashMap<>();
        params.put("area.id", id);
        params.put("area.remarks", remarks);
        params.put("userInfo.id", userId);
        params.put("enterpriseName", companyname);
        params.put("abbreviation", easyname);
        params.put("address", address);
        params.put("rating.label", rate);
        params.put("businessnature.label", nature);
        params.put("brand", brand);
        params.put("staffNum", info);
        params.put("technicalNumber", jsnum);
        params.put("zipCode", postcode);
        params.put("legalPerson", name);
        params.put("phone", phonenumber);
        params.put("website", website);
        params.put("registeredCapital", money);
        params.put("registeredDate", start);
        params.put("wechatNumber", wechat);
        params.put("businessLicenseNo", license);
        params.put("expiryDate", year);
        params.put("remarks", s);
        params.put("introduct", content);
        // The company type comes from state held on the application object, not from this form.
        params.put("companyType", ((MyApplication) getApplication()).getSort());
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", params,
                SaveBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        SaveBean bean = (SaveBean) response;
                        // On success, a mark is stored on the application object and the list
                        // screen opens. Otherwise the server's message is shown and the form stays
                        // filled for another try.
                        if (bean.status) {
                            ((MyApplication) getApplication()).setSaveMark("成功");
                            openActivity(SaplListActivity.class);
                        } else {
                            ToastUtils.show(AddFirmsActivity.this, bean.message);
                        }
                    }
                });
    }

    /**
     * Passes userId on and finishes this activity, so Back from the opened screen does not return
     * to the submitted form.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
