/*
 * Collects a new company's details in a form and posts them to the company save endpoint. The
 * region is picked one level at a time: each selector asks the subTree endpoint for the children
 * of the id stored by the level above, shows their names in a popup, and stores the chosen id.
 * Text watchers on each level clear the text and id of every level below it whenever it changes.
 * Rating and business nature come from dictionary requests, and initData looks up the ids of four
 * financial items, which requestSave puts into a comma-joined string of actual and forecast
 * amounts. save checks the required fields in a fixed order and picks the finest region id chosen.
 * requestSave then sends the form, and on success it sets the application's save mark and opens
 * the lead firm screen with the same user id.
 */
package com.melvoto.yantai.activity.leadactivity;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增企业
 */
public class AddFirmsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    /**
     * Labels that the popups and date dialogs fill in, plus the eight year captions. The *true
     * labels name the previous year's actual figures and the *fale labels the current year's
     * forecasts, which match the prefixes requestSave writes for the same amounts.
     */
    private TextView tv_centertitle, tv_right, tv_provience, tv_city, tv_county, tv_town, tv_village, tv_rate, tv_nature,
            tv_start, tv_year, tv_zczztrue, tv_zczzfale, tv_gdzctrue, tv_gdzcfale, tv_sjsjctrue, tv_sjsjfale, tv_lrzectrue, tv_lrzefale;
    /**
     * Text inputs. The *truemoney / *falemoney pairs hold the actual and forecast amounts for the
     * four financial items; save reads them and requestSave formats them.
     */
    private EditText et_companyname, et_easyname, et_address, et_brand, et_zgnum, et_jsnum, et_postcode, et_name,
            et_phonenumber, et_website, et_money, et_wechat, et_license, et_zczztruemoney, et_zczzfalemoney, et_gdzctruemoney,
            et_gdzcfalemoney, et_sjsjtruemoney, et_sjsjfalemoney, et_lrzetruemoney, et_lrzefalemoney, et_content;
    /**
     * Rows the user taps to open the region, rating, nature, registration-date and year pickers;
     * every tap is handled in onClick.
     */
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_rate, rl_nature, rl_start, rl_year;
    /**
     * Read from the launching intent's extras in initView. It is sent as userInfo.id when saving
     * and passed on to the next screen by openActivity.
     */
    private String userId;
    /**
     * 省
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<ProvinceBean.DataBean>();
    /**
     * Province names in the same order as province. They become the popup's array, and the index
     * the popup returns is used to read province, so both lists are rebuilt together in one
     * response.
     */
    private List<String> provinceName = new ArrayList<String>();
    /**
     * 市
     */
    private List<ProvinceBean.DataBean> city = new ArrayList<ProvinceBean.DataBean>();
    /**
     * City names, kept in the same order as city so that a popup index also selects the matching
     * city id.
     */
    private List<String> cityName = new ArrayList<String>();
    /**
     * 区县
     */
    private List<ProvinceBean.DataBean> country = new ArrayList<ProvinceBean.DataBean>();
    /**
     * County names, in the same order as country; showCountryData reads country by the selected
     * index.
     */
    private List<String> countryName = new ArrayList<String>();
    /**
     * 乡镇
     */
    private List<ProvinceBean.DataBean> town = new ArrayList<ProvinceBean.DataBean>();
    /**
     * Town names, in the same order as town; showTownData reads town by the selected index.
     */
    private List<String> townName = new ArrayList<String>();
    /**
     * 村庄
     */
    private List<ProvinceBean.DataBean> village = new ArrayList<ProvinceBean.DataBean>();
    /**
     * Village names, in the same order as village; showVillageData reads village by the selected
     * index.
     */
    private List<String> villageName = new ArrayList<String>();
    /**
     * 企业性质/评级类型
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<JobTypeBean.DataBean>();
    /**
     * Used by both companyNature and rateStar. Each response clears and refills jobType and
     * jobName, so they hold whichever dictionary was fetched last. Only the chosen text is kept,
     * so the ids in jobType are never read.
     */
    private List<String> jobName = new ArrayList<String>();
    /**
     * 资金类型
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<JobTypeBean.DataBean>();
    /**
     * 省市区标签id
     */
    private String provinceid = "37", cityid = "3706", countryid = "", townid = "", villageid = "", districtIds = "";
    /**
     * 当前年份
     */
    private int yyyy;
    /**
     * 资金类型标签id
     */
    private String zczzid, gdzcid, sjsjid, lrzeid;
    /**
     * Formatted pieces of the financial remarks string. requestSave reassigns all eight on every
     * call, either to an entry ending with a comma or to an empty string, so nothing from an
     * earlier attempt is carried over.
     */
    private String zczztrue = "", zczzfale = "", gdzctrue = "", gdzcfale = "", sjsjtrue = "", sjsjfale = "", lrzetrue = "",
            lrzefale = "";
    /**
     * Binds every view from the layout given by getLayoutResId and fits the input helpers to the
     * count and amount fields. It also gives the financial rows year captions and reads userId
     * from the intent.
     */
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
        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        // The company name field starts with its cursor hidden; onClick shows the cursor when the
        // field is first tapped.
        et_companyname.setCursorVisible(false);
        // The staff and technician counts use the integer helper; the registered capital and the
        // eight financial amounts use the money helper.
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
        // yyyy is the current year as a number. Actual rows use yyyy - 1 and forecast rows use
        // yyyy, so if yyyy is N the captions read (N-1)年实际 and N年预计. requestSave tags the amounts
        // with the same two years.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_zczztrue.setText((yyyy - 1) + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText((yyyy - 1) + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText((yyyy - 1) + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText((yyyy - 1) + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // getStringExtra gives null when the launcher supplied no userId extra, and that null is
        // what is stored and later sent.
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Sends taps on the back icon, the save button, the company name field and every picker row to
     * onClick. It then adds the watchers that clear lower regions when a higher one changes, and
     * the check on the registration date.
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
        // 上级地区变化时清空下级地区
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            // Any change to the province text, including a new choice, clears the city, county,
            // town and village text and ids. cityid loses its starting value here too, so after a
            // province is chosen the city id must come from a new city choice.
            @Override
            protected void onAfterTextChanged() {
                // Clearing tv_city also runs the city watcher below, which clears the same lower
                // levels again. Both watchers only write empty values, so running them twice does
                // no harm.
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
            // A change of city clears the county, town and village. showCityData sets cityid
            // before it sets the text, so this watcher leaves the new city id in place.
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
            // A change of county clears the town and village but keeps countryid, which
            // showCountryData writes before it sets the text.
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        tv_town.addTextChangedListener(new MyTextWatcher() {
            // A change of town clears only the village, the one level below it.
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
        tv_start.addTextChangedListener(new MyTextWatcher() {
            // Rejects a registration date later than today. The picked text and today's date as
            // yyyy-MM-dd are both turned into milliseconds by DateUtils.getMillisecond and
            // compared, so the check assumes the dialog writes dates in that same form.
            @Override
            protected void onAfterTextChanged() {
                // When a date is rejected, its text is cleared, which runs this watcher again with
                // empty text; this check ends that second run straight away.
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    // A date equal to today gives the same milliseconds and is kept; only dates
                    // strictly after today are cleared with a toast.
                    if (DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                        tv_start.setText("");
                        ToastUtils.show(AddFirmsActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });
    }


    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                // Only a true status refreshes item and the ids; otherwise they keep what they
                // held before.
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : item) {
                        // Each entry is tested by substring in this if-else chain, so an entry
                        // that contains two keywords sets only the first id it matches. A later
                        // entry with the same keyword overwrites the id an earlier one set.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_companyname://显示企业全称编辑框的光标
                et_companyname.setCursorVisible(true);
                break;
            case R.id.iv_back://返回
                // Calling overridePendingTransition right after finish plays the pre_in/pre_out
                // animation for leaving this screen.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_city://市
                // The city list depends on provinceid, so opening it with no province shows a
                // toast and sends no request.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddFirmsActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county://区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddFirmsActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_nature://企业性质
                companyNature();
                break;
            case R.id.rl_provience://省份
                initProvince();
                break;
            case R.id.rl_rate://评级
                rateStar();
                break;
            case R.id.rl_start://注册日期
                // tv_start is passed to the date dialog helper, and any text it gets goes through
                // the future-date watcher set up in initListener.
                DateDialogUtils.getDateDialog(this, tv_start);
                break;
            case R.id.rl_town://乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddFirmsActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village://村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddFirmsActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_year://选择年份
                selectYear();
                break;
            case R.id.tv_right://保存
                // Taps on the save button go to save, which stops at the first problem it finds
                // before any request is sent.
                save();
                break;
        }
    }

    /**
     * 企业性质
     */
    private void companyNature() {
        // Requests the businessNature_Type dictionary and shows its values in a popup, or shows a
        // toast if the list is empty. Nothing is cached, so each tap on the row makes a new
        // request.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddFirmsActivity.this, "暂无相关企业类型数据!");
                    } else {
                        // The array keeps jobName's order, which is the order of the response data
                        // and the order the popup shows.
                        String[] strings = jobName.toArray(new String[jobName.size()]);
                        showNatureType(strings);
                    }
                }
            }
        });
    }

    /**
     * 企业类型弹出框
     */
    private void showNatureType(String[] strings) {
        // Only the chosen text is stored. save sends it as businessnature.label, and no id for the
        // nature is kept.
        PopupUtils.getInstance().getData(this, "企业类型", strings, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                tv_nature.setText(text);
            }
        });
    }

    /**
     * 评级
     */
    private void rateStar() {
        // Works like companyNature but fetches the Rating_type dictionary, reusing jobType and
        // jobName. The chosen text is sent as rating.label, and save requires it.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddFirmsActivity.this, "暂无相关评级类型数据!");
                    } else {
                        String[] strings = jobName.toArray(new String[jobName.size()]);
                        showStarType(strings);
                    }
                }
            }
        });
    }

    /**
     * 评级弹出框
     */
    private void showStarType(String[] strings) {
        // The chosen rating label is written to tv_rate, and save reads that text to check the
        // rating is present.
        PopupUtils.getInstance().getData(this, "评级类型", strings, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                tv_rate.setText(text);
            }

        });
    }

    /**
     * 年份
     */
    private void selectYear() {
        // Writes the picked value to tv_year through the date dialog helper. save sends that text
        // as expiryDate with no other check.
        DateDialogUtils.getDateDialog(this, tv_year);
    }

    /**
     * 省份
     */
    private void initProvince() {
        // Loads the top region level by asking subTree for the children of the fixed pid CHINA,
        // then shows their names in the province popup.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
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
                    // The array is built from province in order, so popup index i matches
                    // province.get(i).
                    String[] strings = provinceName.toArray(new String[provinceName.size()]);
                    showProvinceData(strings);
                }
            }
        });
    }

    /**
     * 省份弹出框
     */
    private void showProvinceData(String[] strings) {
        // Stores the chosen province's id and name. The id is read by initCity as the pid for the
        // next level.
        PopupUtils.getInstance().getData(this, "省份", strings, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                // provinceid is set before the text. The province watcher clears only the lower
                // levels, so initCity can use this id as pid.
                provinceid = province.get(index).id;

                tv_provience.setText(text);

            }
        });
    }

    /**
     * 城市
     */
    private void initCity() {
        // Fetches the children of provinceid. A successful response replaces both city lists in
        // matching order; an empty result shows a toast instead of the popup.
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
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddFirmsActivity.this, "暂无相关城市数据!");
                    } else {
                        String[] strings = cityName.toArray(new String[cityName.size()]);
                        showCityData(strings);
                    }
                }
            }
        });
    }

    /**
     * 城市弹出框
     */
    private void showCityData(String[] strings) {
        PopupUtils.getInstance().getData(this, "城市", strings, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                // Set before setText; the city watcher clears the county and below but not cityid.
                cityid = city.get(index).id;
                tv_city.setText(text);
            }
        });
    }

    /**
     * 区县
     */
    private void initCountry() {
        // Fetches the children of cityid. County is the finest level save requires, so countryid
        // is the id used when no town or village is chosen.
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
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddFirmsActivity.this, "暂无相关区县数据!");
                    } else {
                        String[] strings = countryName.toArray(new String[countryName.size()]);
                        showCountryData(strings);
                    }
                }
            }
        });
    }

    /**
     * 区县弹出框
     */
    private void showCountryData(String[] strings) {
        PopupUtils.getInstance().getData(this, "区县", strings, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                // Set before setText, so the county watcher, which clears only the town and
                // village, keeps it.
                countryid = country.get(index).id;
                tv_county.setText(text);
            }
        });
    }

    /**
     * 乡镇
     */
    private void initTown() {
        // Fetches the children of countryid. A town is optional; if one is chosen, townid is used
        // ahead of countryid when save picks the region id.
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
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddFirmsActivity.this, "暂无相关乡镇数据!");
                    } else {
                        String[] strings = townName.toArray(new String[townName.size()]);
                        showTownData(strings);
                    }
                }
            }
        });
    }

    /**
     * 乡镇弹出框
     */
    private void showTownData(String[] strings) {
        PopupUtils.getInstance().getData(this, "乡镇", strings, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                // Stored before setText, so clearing the village when the town text changes does
                // not touch it.
                townid = town.get(index).id;
                tv_town.setText(text);
            }
        });
    }

    /**
     * 村庄
     */
    private void initVillage() {
        // Fetches the children of townid. A chosen villageid is the finest level and is used first
        // in save.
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
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddFirmsActivity.this, "暂无相关村庄数据!");
                    } else {
                        String[] strings = villageName.toArray(new String[villageName.size()]);
                        showVillageData(strings);
                    }
                }
            }
        });
    }

    /**
     * 村弹出框
     */
    private void showVillageData(String[] strings) {
        PopupUtils.getInstance().getData(this, "村庄", strings, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                // No watcher sits below the village; villageid is cleared only when a higher level
                // changes.
                villageid = village.get(index).id;
                tv_village.setText(text);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // Checks the form, then hands off to requestSave. Province, city, county, company name,
        // address and rating are required and are checked in that order through nested branches,
        // so only the first missing one is reported. Phone and license have format checks that
        // return early; every other field is sent as typed, empty strings included.
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show(this, "请先选择省份!");
        } else {
            if (TextUtils.isEmpty(city)) {
                ToastUtils.show(this, "请先选择城市!");
            } else {
                if (TextUtils.isEmpty(county)) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    String companyname = et_companyname.getText().toString().trim();
                    if (TextUtils.isEmpty(companyname)) {
                        ToastUtils.show(this, "企业全称不能为空!");
                    } else {
                        String address = et_address.getText().toString().trim();
                        if (TextUtils.isEmpty(address)) {
                            ToastUtils.show(this, "详细地址不能为空!");
                        } else {
                            //评级
                            String rate = tv_rate.getText().toString().trim();
                            if (TextUtils.isEmpty(rate)) {
                                ToastUtils.show(this, "评级情况不能为空!");
                            } else {
                                String easyname = et_easyname.getText().toString().trim();
                                //企业性质
                                String nature = tv_nature.getText().toString().trim();
                                //品牌
                                String brand = et_brand.getText().toString().trim();
                                //职工人数
                                String zgnum = et_zgnum.getText().toString().trim();
                                //技术人数
                                String jsnum = et_jsnum.getText().toString().trim();
                                //年份
                                String year = tv_year.getText().toString().trim();
                                //注册日期
                                String start = tv_start.getText().toString().trim();
                                //邮政编码
                                String code = et_postcode.getText().toString().trim();
                                //法人姓名
                                String name = et_name.getText().toString().trim();
                                //联系电话
                                String phonenumber = et_phonenumber.getText().toString().trim();
                                if (!TextUtils.isEmpty(phonenumber)) {
                                    // A phone number that is filled in is accepted if it matches
                                    // either the mobile or the landline pattern; the toast appears
                                    // only when both fail.
                                    if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
                                        ToastUtils.show(this, "联系电话格式不正确！");
                                        return;
                                    }
                                }
                                //网址
                                String website = et_website.getText().toString().trim();
                                //注册资金
                                String money = et_money.getText().toString().trim();
                                //微信
                                String wechat = et_wechat.getText().toString().trim();
                                //营业执照号
                                String license = et_license.getText().toString().trim();
                                // The license number is checked against both formats whether or
                                // not the field is empty, so whether a blank number passes depends
                                // on the two RegexUtils checks.
                                if (!RegexUtils.MatchLicense(license) && !RegexUtils.isLicense15(license)) {
                                    ToastUtils.show(this, "营业执照号格式不正确！");
                                    return;
                                }
                                //资产总值
                                String zczztruemoney = et_zczztruemoney.getText().toString().trim();
                                String zczzfalemoney = et_zczzfalemoney.getText().toString().trim();
                                //固定资产
                                String gdzctruemoney = et_gdzctruemoney.getText().toString().trim();
                                String gdzcfalemoney = et_gdzcfalemoney.getText().toString().trim();
                                //上交税金
                                String sjsjtruemoney = et_sjsjtruemoney.getText().toString().trim();
                                String sjsjfalemoney = et_sjsjfalemoney.getText().toString().trim();
                                //利润总额
                                String lrzetruemoney = et_lrzetruemoney.getText().toString().trim();
                                String lrzefalemoney = et_lrzefalemoney.getText().toString().trim();
                                //详细介绍
                                String content = et_content.getText().toString().trim();
                                //取最细一级已选地区的id
                                if (!TextUtils.isEmpty(villageid)) {
                                    // The finest chosen level wins: village, then town, then
                                    // county. For example, with a county and a town chosen but no
                                    // village, districtIds becomes townid.
                                    districtIds = villageid;
                                } else if (!TextUtils.isEmpty(townid)) {
                                    districtIds = townid;
                                } else if (!TextUtils.isEmpty(countryid)) {
                                    districtIds = countryid;
                                }

                                // Stops the save with a toast rather than sending an empty
                                // area.id.
                                if (TextUtils.isEmpty(districtIds)) {
                                    ToastUtils.show(this, "所选地区id为空!");
                                } else {
                                    // The remarks join the names shown on screen with no
                                    // separators. For example, province P, city C, county X and no
                                    // town or village give PCX.
                                    String remarks = province + city + county + tv_town.getText().toString().trim() + tv_village.getText().toString().trim();
                                    requestSave(districtIds, remarks, companyname, easyname, address, rate, nature, brand, zgnum, jsnum, code, name, phonenumber, website, money, start, wechat, license, year, zczztruemoney, zczzfalemoney, gdzctruemoney, gdzcfalemoney, sjsjtruemoney, sjsjfalemoney, lrzetruemoney, lrzefalemoney, content);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存新增企业
     */
    private void requestSave(String districtIds, String remarks, String companyname, String easyname, String address, String rate, String nature, String brand, String zgnum, String jsnum, String code, String name, String phonenumber, String website, String money, String start, String wechat, String license, String year, String zczztruemoney, String zczzfalemoney, String gdzctruemoney, String gdzcfalemoney, String sjsjtruemoney, String sjsjfalemoney, String lrzetruemoney, String lrzefalemoney, String content) {
        // Builds one entry for each financial amount and posts the whole form. An entry is written
        // only when both the item id from initData and the amount are non-empty. Actual amounts
        // take the yyyy - 1 年实际 tag and forecasts the yyyy 年预计 tag, each in the form tag#id=amount
        // followed by a comma. For example, with zczzid a, actual 5, forecast 6 and nothing else
        // filled in, capita is (yyyy-1)年实际#a=5,yyyy年预计#a=6, and the last comma is then removed.
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczztruemoney)) {
            zczztrue = (yyyy - 1) + "年实际#" + zczzid + "=" + zczztruemoney + ",";
        } else {
            zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzfalemoney)) {
            zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzfalemoney + ",";
        } else {
            zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzctruemoney)) {
            gdzctrue = (yyyy - 1) + "年实际#" + gdzcid + "=" + gdzctruemoney + ",";
        } else {
            gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcfalemoney)) {
            gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcfalemoney + ",";
        } else {
            gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjtruemoney)) {
            sjsjtrue = (yyyy - 1) + "年实际#" + sjsjid + "=" + sjsjtruemoney + ",";
        } else {
            sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjfalemoney)) {
            sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjfalemoney + ",";
        } else {
            sjsjfale = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzetruemoney)) {
            lrzetrue = (yyyy - 1) + "年实际#" + lrzeid + "=" + lrzetruemoney + ",";
        } else {
            lrzetrue = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzefalemoney)) {
            lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzefalemoney + ",";
        } else {
            lrzefale = "";
        }
        // Entries are joined in a fixed order: total assets, fixed assets, taxes paid, total
        // profit, each with the actual before the forecast.
        String capita = zczztrue + zczzfale + gdzctrue + gdzcfale + sjsjtrue + sjsjfale + lrzetrue + lrzefale;
        String lastcapita;
        // Each non-empty entry ends with a comma, so any non-empty capita ends with one and this
        // step removes it; an empty capita is sent as an empty string.
        if (!TextUtils.isEmpty(capita)) {
            if (capita.endsWith(",")) {
                lastcapita = capita.substring(0, capita.length() - 1);
            } else {
                lastcapita = capita;
            }
        } else {
            lastcapita = capita;
        }
        // The keys are the field names the save endpoint receives. The chosen region goes in
        // area.id with its joined names in area.remarks, and the financial entries go in the
        // top-level remarks.
        Map<String, String> map = new HashMap<>();
        map.put("area.id", districtIds);
        map.put("area.remarks", remarks);
        map.put("userInfo.id", userId);
        map.put("enterpriseName", companyname);
        map.put("abbreviation", easyname);
        map.put("address", address);
        map.put("rating.label", rate);
        map.put("businessnature.label", nature);
        map.put("brand", brand);
        map.put("staffNum", zgnum);
        map.put("technicalNumber", jsnum);
        map.put("zipCode", code);
        map.put("legalPerson", name);
        map.put("phone", phonenumber);
        map.put("website", website);
        map.put("registeredCapital", money);
        map.put("registeredDate", start);
        map.put("wechatNumber", wechat);
        map.put("businessLicenseNo", license);
        map.put("expiryDate", year);
        map.put("remarks", lastcapita);
        map.put("introduct", content);
        //企业类型标识
        map.put("companyType", "leading");

        // On a true status the application's save mark is set before this screen is left; on a
        // false status the server's message is shown and the form stays open to be corrected.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    // openActivity finishes this screen, so the form is no longer on the back
                    // stack after a successful save.
                    openActivity(AddLeadFirmActivity.class);

                } else {
                    ToastUtils.show(AddFirmsActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Starts the given screen with userId as an extra, finishes this one and plays the
     * next_in/next_out transition.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }
}
