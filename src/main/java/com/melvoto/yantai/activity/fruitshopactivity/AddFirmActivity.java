/*
 * Collects an enterprise's details on one form, posts them to the save endpoint, then opens
 * AddShopActivity with the same userId. initView binds the views and builds the year labels.
 * initListener wires the clicks and adds text watchers that clear the lower address levels
 * whenever a higher one changes. initData fetches the dictionary ids used to tag the four
 * financial figures. The five-level area picker is a chain: each level's request sends the id
 * picked one level up as pid, and each pick stores the item's id before setting its text. save
 * validates and gathers the inputs, and requestSave packs the financial figures into one string
 * and sends the form.
 */
package com.melvoto.yantai.activity.fruitshopactivity;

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
 * 添加专卖店-添加企业
 */
public class AddFirmActivity extends BaseActivity implements View.OnClickListener {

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
     * Read from the launching Intent in initView. It is sent as userInfo.id with the form and is
     * passed on to AddShopActivity after a successful save.
     */
    private String userId;

    @Override
    protected int getLayoutResId() {
        // The layout must contain every view id looked up in initView, because a missing id leaves
        // that field null and the first call on it throws.
        return R.layout.activity_addcompanymessage;
    }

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

        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The company-name cursor stays hidden until the field is tapped; the et_companyname case
        // in onClick turns it back on.
        et_companyname.setCursorVisible(false);
        // Base-library input rules: the staff and technician counts take integers, while the
        // capital and the eight financial fields take money values.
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
        // yyyy holds the current year as an int. The labels show yyyy - 1 as the actual year and
        // the current year as the forecast year. requestSave builds its segment keys from this
        // same field, so labels and sent keys match: with yyyy = Y, the labels read Y-1 actual and
        // Y forecast.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_zczztrue.setText(yyyy - 1 + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText(yyyy - 1 + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText(yyyy - 1 + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText(yyyy - 1 + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        // Every click source goes through onClick, which switches on the view id.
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

        // Changing the province invalidates everything below it, so the lower names and their ids
        // are emptied and a city or county id from an earlier province cannot be sent. Clearing
        // tv_city here also fires the city watcher, which repeats the lower clears.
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

        // Same cascade from the city level: county, town and village names and ids are reset.
        // cityid is kept because showCityData sets it before changing the text.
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

        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // A town change resets only the village.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });

        // Rejects a registration date later than today by comparing the millisecond values of the
        // picked text and of today's yyyy-MM-dd string. Clearing the text re-enters this watcher
        // with an empty string, and the isEmpty check lets that pass without a second toast.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim()) &&
                        (DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd")))) {
                    tv_start.setText("");
                    ToastUtils.show(AddFirmActivity.this, "注册日期不能大于当前日期!");
                }
            }
        });

    }

    /**
     * Each area level keeps the fetched items and a parallel list of their names in the same
     * order. The position a popup returns therefore indexes straight into the item list to get the
     * id.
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
     * Shared by the rating and nature pickers. Each request clears and refills both lists, and the
     * popup callbacks use only the chosen text, so a refill by the other picker does not change a
     * selection already made.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Holds the com_item_type dictionary loaded in initData; it is read only to find the four
     * financial ids.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Starting pid values for the city and county requests until a pick replaces them. The lower
     * ids start empty and are emptied again by the text watchers.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Dictionary ids for total assets, fixed assets, taxes paid and total profit. They stay null
     * until initData's response arrives, and while an id is null its figures are left out of the
     * saved string.
     */
    private String zczzid;
    private String gdzcid;
    private String sjsjid;
    private String lrzeid;
    /**
     * Deepest chosen area id, assigned in save and sent as area.id.
     */
    private String districtIds = "";
    /**
     * Encoded financial segments, recomputed on every requestSave call.
     */
    private String zczztrue = "";
    private String zczzfale = "";
    private String gdzctrue = "";
    private String gdzcfale = "";
    private String sjsjtrue = "";
    private String sjsjfale = "";
    private String lrzetrue = "";
    private String lrzefale = "";
    private int yyyy;

    @Override
    protected void initData() {

        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> mapType = new HashMap<>();
        mapType.put("type", "com_item_type");
        // Loads the com_item_type dictionary once per screen and picks out the entries whose value
        // text contains each financial label. When status is false, nothing is assigned and the
        // ids stay null.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", mapType, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {

                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    item.clear();
                    item.addAll(bean.data);
                    // The labels are tested in order, so an entry matching more than one label
                    // goes to the first match. A later entry with the same label overwrites the
                    // earlier id.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                // The slide-back transition is applied right after finish.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right://保存
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            // Each lower area level opens only when the level above already shows a name, because
            // its request needs the id picked there as pid.
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddFirmActivity.this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddFirmActivity.this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddFirmActivity.this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddFirmActivity.this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            case R.id.rl_start:
                // The dialog writes the picked date into tv_start, which triggers the future-date
                // check in its watcher.
                DateDialogUtils.getDateDialog(AddFirmActivity.this, tv_start);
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
        }
    }

    /**
     * 企业类型
     */
    private void companyNature() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "businessNature_Type");
        // Fetches the businessNature_Type dictionary on every tap of the row and shows the values
        // as a popup list.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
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
                    // The emptiness test runs after the names are built, so an empty dictionary
                    // shows a toast and no popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddFirmActivity.this, "暂无相关企业类型数据!");
                        return;
                    }
                    showNatureType(jobName.toArray(new String[jobName.size()]));
                }
            }
        });
    }

    /**
     * 显示企业类型
     */
    private void showNatureType(String[] array) {
        // Only the chosen text is kept; no id is stored. That text is what requestSave sends as
        // businessnature.label.
        PopupUtils.getInstance().getData(AddFirmActivity.this, "企业类型", array, new PopItemListener() {

            @Override
            public void onSelected(int position, String text) {
                tv_nature.setText(text);
            }
        });
    }

    /**
     * 评级等级
     */
    private void rateStar() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "Rating_type");
        // Same flow as companyNature, using the Rating_type dictionary and the shared jobType and
        // jobName lists.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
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
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddFirmActivity.this, "暂无相关评级类型数据!");
                        return;
                    }
                    showStarType(jobName.toArray(new String[jobName.size()]));
                }
            }
        });
    }

    /**
     * 显示评级等级
     */
    private void showStarType(String[] array) {
        PopupUtils.getInstance().getData(AddFirmActivity.this, "评级类型", array, new PopItemListener() {

            @Override
            public void onSelected(int position, String text) {
                // The rating text is required by save and goes out as rating.label.
                tv_rate.setText(text);
            }
        });
    }

    /**
     * 有效日期
     */
    private void selectYear() {
        // The expiry date uses the same date dialog as the registration date, but tv_year has no
        // watcher, so no not-after-today check applies.
        DateDialogUtils.getDateDialog(AddFirmActivity.this, tv_year);
    }

    /**
     * 选择省份
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> provinceMap = new HashMap<>();
        provinceMap.put("pid", "CHINA");
        // The province list is fetched with the fixed pid CHINA.
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", provinceMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    // Names are added in the same order as the province items, so popup positions
                    // map to the matching ids.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 显示省份
     */
    private void showProvinceData(String[] array) {
        PopupUtils.getInstance().getData(AddFirmActivity.this, "省份", array, new PopItemListener() {

            @Override
            public void onSelected(int position, String text) {
                // The id is stored before setText so that the province watcher, which runs on the
                // text change, clears only the lower levels and keeps this id. For example,
                // picking position 2 takes province.get(2).id, the item whose name sits at index 2
                // of the popup array.
                provinceid = province.get(position).id;
                tv_provience.setText(text);
            }
        });
    }

    /**
     * 选择城市
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> cityMap = new HashMap<>();
        // pid is provinceid: either its starting value or the last province picked.
        cityMap.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", cityMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean cityBean = (ProvinceBean) response;
                if (cityBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(cityBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty city list ends here with a toast instead of a popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddFirmActivity.this, "暂无相关城市数据!");
                        return;
                    }
                    showCityData(cityName.toArray(new String[cityName.size()]));
                }
            }
        });
    }

    /**
     * 显示城市
     */
    private void showCityData(String[] array) {
        PopupUtils.getInstance().getData(AddFirmActivity.this, "城市", array, new PopItemListener() {

            @Override
            public void onSelected(int position, String text) {
                // Stored before the text change, for the same reason as in showProvinceData.
                cityid = city.get(position).id;
                tv_city.setText(text);
            }
        });
    }

    /**
     * 选择区县
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> countryMap = new HashMap<>();
        // Uses the picked city id as the parent for the county list.
        countryMap.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", countryMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean countryBean = (ProvinceBean) response;
                if (countryBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(countryBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddFirmActivity.this, "暂无相关区县数据!");
                        return;
                    }
                    showCountryData(countryName.toArray(new String[countryName.size()]));
                }
            }
        });
    }

    /**
     * 显示区县
     */
    private void showCountryData(String[] array) {
        PopupUtils.getInstance().getData(AddFirmActivity.this, "区县", array, new PopItemListener() {

            @Override
            public void onSelected(int position, String text) {
                // The county id field is named countryid. save falls back to it when no town or
                // village is picked.
                countryid = country.get(position).id;
                tv_county.setText(text);
            }
        });
    }

    /**
     * 选择乡镇
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> townMap = new HashMap<>();
        // Uses the picked county id as the parent for the town list.
        townMap.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", townMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean townBean = (ProvinceBean) response;
                if (townBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(townBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddFirmActivity.this, "暂无相关乡镇数据!");
                        return;
                    }
                    showTownData(townName.toArray(new String[townName.size()]));
                }
            }
        });
    }

    /**
     * 显示乡镇
     */
    private void showTownData(String[] array) {
        PopupUtils.getInstance().getData(AddFirmActivity.this, "乡镇", array, new PopItemListener() {

            @Override
            public void onSelected(int position, String text) {
                // Stored before setText so that the town watcher clears only the village.
                townid = town.get(position).id;
                tv_town.setText(text);
            }
        });
    }

    /**
     * 选择村庄
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> villageMap = new HashMap<>();
        // Uses the picked town id as the parent for the village list.
        villageMap.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", villageMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean villageBean = (ProvinceBean) response;
                if (villageBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(villageBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddFirmActivity.this, "暂无相关村庄数据!");
                        return;
                    }
                    showVillageData(villageName.toArray(new String[villageName.size()]));
                }
            }
        });
    }

    /**
     * 显示村庄
     */
    private void showVillageData(String[] array) {
        PopupUtils.getInstance().getData(AddFirmActivity.this, "村庄", array, new PopItemListener() {

            @Override
            public void onSelected(int position, String text) {
                // The village id has priority over every other level when save chooses area.id.
                villageid = village.get(position).id;
                tv_village.setText(text);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // Validation runs top to bottom and stops at the first failure with a toast. Province,
        // city, county, company name, address and rating are required.
        String provinceStr = tv_provience.getText().toString().trim();
        String cityStr = tv_city.getText().toString().trim();
        String countyStr = tv_county.getText().toString().trim();

        if (TextUtils.isEmpty(provinceStr)) {
            ToastUtils.show(AddFirmActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(cityStr)) {
            ToastUtils.show(AddFirmActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(countyStr)) {
            ToastUtils.show(AddFirmActivity.this, "请先选择区县!");
            return;
        }
        String companyName = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            ToastUtils.show(AddFirmActivity.this, "企业全称不能为空!");
            return;
        }
        String detailsAddress = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(detailsAddress)) {
            ToastUtils.show(AddFirmActivity.this, "详细地址不能为空!");
            return;
        }
        String evaluate = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(evaluate)) {
            ToastUtils.show(AddFirmActivity.this, "评级情况不能为空!");
            return;
        }

        String easyName = et_easyname.getText().toString().trim();
        String natureStr = tv_nature.getText().toString().trim();
        String brandStr = et_brand.getText().toString().trim();
        String zgnumStr = et_zgnum.getText().toString().trim();
        String jsnumStr = et_jsnum.getText().toString().trim();
        String yearStr = tv_year.getText().toString().trim();
        String startYear = tv_start.getText().toString().trim();
        String postcodeStr = et_postcode.getText().toString().trim();
        String nameStr = et_name.getText().toString().trim();
        String phoneStr = et_phonenumber.getText().toString().trim();
        // Phone is optional, but a non-empty value must match either the mobile or the landline
        // pattern.
        if (!TextUtils.isEmpty(phoneStr) && !RegexUtils.MatchPhoneNumber(phoneStr) && !RegexUtils.MatchTel(phoneStr)) {
            ToastUtils.show(AddFirmActivity.this, "联系电话格式不正确！");
            return;
        }
        String webStr = et_website.getText().toString().trim();
        String moneyStr = et_money.getText().toString().trim();
        String wechatStr = et_wechat.getText().toString().trim();
        String licenseStr = et_license.getText().toString().trim();
        // The license number is checked on every save, even when blank, and must match one of the
        // two license patterns.
        if (!RegexUtils.MatchLicense(licenseStr) && !RegexUtils.isLicense15(licenseStr)) {
            ToastUtils.show(AddFirmActivity.this, "营业执照号格式不正确！");
            return;
        }
        String zczztruemoneyStr = et_zczztruemoney.getText().toString().trim();
        String zczzfalemoneyStr = et_zczzfalemoney.getText().toString().trim();
        String gdzctruemoneyStr = et_gdzctruemoney.getText().toString().trim();
        String gdzcfalemoneyStr = et_gdzcfalemoney.getText().toString().trim();
        String sjsjtruemoneyStr = et_sjsjtruemoney.getText().toString().trim();
        String sjsjfalemoneyStr = et_sjsjfalemoney.getText().toString().trim();
        String lrzetruemoneyStr = et_lrzetruemoney.getText().toString().trim();
        String lrzefalemoneyStr = et_lrzefalemoney.getText().toString().trim();
        String contenttStr = et_content.getText().toString().trim();

        // Picks the deepest non-empty area id: village first, then town, then county. For example,
        // a county and town picked with the village left blank gives townid. The province and city
        // ids are never used here.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // districtIds is a field and is not reset in save, so if all three ids are empty it still
        // holds the value an earlier save on this screen assigned.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddFirmActivity.this, "所选地区id为空!");
            return;
        }
        // remarks joins the names of all chosen levels with no separator; a blank town or village
        // name adds nothing.
        String remarks = provinceStr + cityStr + countyStr + tv_town.getText().toString().trim()
                + tv_village.getText().toString().trim();
        requestSave(districtIds, remarks, companyName, easyName, detailsAddress, evaluate, natureStr, brandStr, zgnumStr, jsnumStr, postcodeStr,
                nameStr, phoneStr, webStr, moneyStr, startYear, wechatStr, licenseStr, yearStr, zczztruemoneyStr, zczzfalemoneyStr, gdzctruemoneyStr,
                gdzcfalemoneyStr, sjsjtruemoneyStr, sjsjfalemoneyStr, lrzetruemoneyStr, lrzefalemoneyStr, contenttStr);
    }

    /**
     * 保存请求
     */
    private void requestSave(String districtId, String remarks, String companyName, String easyName, String detailsAddress, String evaluate, String natureStr,
                             String brandStr, String zgnumStr, String jsnumStr, String postcodeStr, String nameStr, String phoneStr, String webStr,
                             String moneyStr, String startYear, String wechatStr, String licenseStr, String yearStr, String zczztruemoneyStr,
                             String zczzfalemoneyStr, String gdzctruemoneyStr, String gdzcfalemoneyStr, String sjsjtruemoneyStr, String sjsjfalemoneyStr,
                             String lrzetruemoneyStr, String lrzefalemoneyStr, String contenttStr) {

        // Each financial figure becomes a segment of the form year label#dictionary id=amount,
        // added only when both its id and its amount are present. Actual figures use yyyy - 1 and
        // forecasts use yyyy.
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczztruemoneyStr)) {
            zczztrue = (yyyy - 1) + "年实际#" + zczzid + "=" + zczztruemoneyStr + ",";
        } else {
            zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzfalemoneyStr)) {
            zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzfalemoneyStr + ",";
        } else {
            zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzctruemoneyStr)) {
            gdzctrue = (yyyy - 1) + "年实际#" + gdzcid + "=" + gdzctruemoneyStr + ",";
        } else {
            gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcfalemoneyStr)) {
            gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcfalemoneyStr + ",";
        } else {
            gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjtruemoneyStr)) {
            sjsjtrue = (yyyy - 1) + "年实际#" + sjsjid + "=" + sjsjtruemoneyStr + ",";
        } else {
            sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjfalemoneyStr)) {
            sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjfalemoneyStr + ",";
        } else {
            sjsjfale = "";
        }

        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzetruemoneyStr)) {
            lrzetrue = (yyyy - 1) + "年实际#" + lrzeid + "=" + lrzetruemoneyStr + ",";
        } else {
            lrzetrue = "";
        }
        // The profit forecast segment is the only one built without a trailing comma.
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzefalemoneyStr)) {
            lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzefalemoneyStr;
        } else {
            lrzefale = "";
        }
        // Example: with yyyy = Y, zczzid = k and only a total-assets actual of 100 entered, the
        // joined string is the previous-year actual label followed by #k=100 and a comma. The
        // check below then removes that comma.
        String assetsInfo = zczztrue + zczzfale + gdzctrue + gdzcfale + sjsjtrue + sjsjfale + lrzetrue + lrzefale;

        // Strips the one trailing comma left when the last filled segment is not the profit
        // forecast; an all-empty string stays empty.
        if (!TextUtils.isEmpty(assetsInfo) && assetsInfo.endsWith(",")) {
            assetsInfo = assetsInfo.substring(0, assetsInfo.length() - 1);
        }

        // Keys are the server's form field names. Optional fields that were left blank are sent as
        // empty strings.
        Map<String, String> saveMap = new HashMap<>();
        saveMap.put("area.id", districtId);//所选区域ID（最末级）
        saveMap.put("area.remarks", remarks);//所选地区
        saveMap.put("userInfo.id", userId);
        saveMap.put("enterpriseName", companyName);
        saveMap.put("abbreviation", easyName);
        saveMap.put("address", detailsAddress);
        saveMap.put("rating.label", evaluate);
        saveMap.put("businessnature.label", natureStr);
        saveMap.put("brand", brandStr);
        saveMap.put("staffNum", zgnumStr);
        saveMap.put("technicalNumber", jsnumStr);
        saveMap.put("zipCode", postcodeStr);
        saveMap.put("legalPerson", nameStr);
        saveMap.put("phone", phoneStr);
        saveMap.put("website", webStr);
        saveMap.put("registeredCapital", moneyStr);
        saveMap.put("registeredDate", startYear);
        saveMap.put("wechatNumber", wechatStr);
        saveMap.put("businessLicenseNo", licenseStr);
        saveMap.put("expiryDate", yearStr);
        // The encoded financial string is sent as remarks, separate from the area names in
        // area.remarks.
        saveMap.put("remarks", assetsInfo);
        saveMap.put("introduct", contenttStr);
        saveMap.put("companyType", "monopolyShop");
        LoadingUtils.show(AddFirmActivity.this, "数据保存中，请稍候……");
        // On success the flow moves on to AddShopActivity. On failure the server's message is
        // shown and the form keeps what was entered.
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", saveMap, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean save = (SaveBean) response;
                if (save.status) {
                    openActivity(AddShopActivity.class);
                } else {
                    ToastUtils.show(AddFirmActivity.this, save.message);
                }
            }
        });
    }

    /**
     * 跳转页面
     */
    private void openActivity(Class<? extends Activity> activity) {
        // Passes userId on so the next screen works with the same user. The finish call that
        // follows closes this screen, so going back does not return to the saved form.
        Intent intent = new Intent(AddFirmActivity.this, activity);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
