/*
 * An editing screen for one enterprise record. It is prefilled from Intent extras and from two
 * server requests, and on save it posts the whole record back. The location is picked top-down
 * through a five-level chain (province, city, county, town, village). Each level's popup is filled
 * by a request keyed on the id picked at the level above. Text watchers clear the lower levels
 * whenever a higher level's text changes. The four financial categories each have a prior-year
 * "actual" and a current-year "expected" amount, which are packed into a single remarks string on
 * save.
 */
package com.melvoto.yantai.activity.leadactivity;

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
 * 企业信息编辑页面
 */
public class EditFirmsActivity extends BaseActivity implements View.OnClickListener {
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
    private TextView tv_zczz, tv_gdzc, tv_sjsj, tv_lrze;//年份下方的四个TextView
    /**
     * Current year as an int. Set once in initView and reused both for the field labels and for
     * the period prefixes built in requestSave, so the labels and the saved periods stay
     * consistent.
     */
    private int yyyy;

    private List<ProvinceBean.DataBean> province = new ArrayList<>();//省份列表数据
    /**
     * Display names, filled in the same order as province. The popup's selected index is used to
     * read the id back out of province, so the two lists must stay aligned.
     */
    private List<String> provinceName = new ArrayList<>();
    private List<ProvinceBean.DataBean> city = new ArrayList<>();//城市列表数据
    private List<String> cityName = new ArrayList<>();
    private List<ProvinceBean.DataBean> country = new ArrayList<>();//区县列表数据
    private List<String> countryName = new ArrayList<>();
    private List<ProvinceBean.DataBean> town = new ArrayList<>();//乡镇列表数据
    private List<String> townName = new ArrayList<>();
    private List<ProvinceBean.DataBean> village = new ArrayList<>();//村庄列表数据
    private List<String> villageName = new ArrayList<>();

    /**
     * Shared by the rating and the business-nature lookups. Each response clears and refills it
     * before its popup opens.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private List<JobTypeBean.DataBean> item = new ArrayList<>();//资产相关数据

    /**
     * Saved financial entries returned by initCompany. Each entry's label and period decide which
     * amount field it fills.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();

    /**
     * Default province and city ids. They remain in effect when no area id is passed in, or when
     * the passed id has an unhandled length. Lower-level ids start empty until parsed or picked.
     */
    private String provinceid = "37";//省份id
    private String cityid = "3706";//城市id
    private String countryid = "";//区县id
    private String townid = "";//乡镇id
    private String villageid = "";//村庄id

    /**
     * Starts as the area id from the Intent. save() overwrites it with the deepest non-empty
     * picked id, so it ends up as the id sent as area.id.
     */
    private String districtIds = "";//保存时请求地址的参数
    /**
     * Sent as userInfo.id both when loading the financial entries and when saving.
     */
    private String userId;
    /**
     * Sent as the record id on save, so the save targets the record passed in by the caller.
     */
    private String companyId;

    //资产总值、固定资产、上交税金、利润总额对应的字典id
    private String zczzid, gdzcid, sjsjid, lrzeid;

    /**
     * Per-save fragments of the remarks string. requestSave rebuilds every one of them on each
     * call, so values from an earlier attempt never carry over.
     */
    private String zczztrue = "", zczzfale = "", gdzctrue = "", gdzcfale = "", sjsjtrue = "", sjsjfale = "", lrzetrue = "", lrzefale = "";

    /**
     * Supplies the layout inflated by the base activity for this screen.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }

    /**
     * Binds every view, sets up input filters and year labels, derives the location ids from the
     * incoming area id, and copies every Intent extra into its field so the form opens showing the
     * existing record.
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
        tv_zczz = (TextView) findViewById(R.id.tv_zczz);
        tv_gdzc = (TextView) findViewById(R.id.tv_gdzc);
        tv_sjsj = (TextView) findViewById(R.id.tv_sjsj);
        tv_lrze = (TextView) findViewById(R.id.tv_lrze);

        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The company name field hides its cursor until it is clicked (see onClick), so the
        // prefilled name does not show a blinking cursor on open.
        et_companyname.setCursorVisible(false);

        //输入框文字过滤处理
        IntegerInputUtils.getInteger(et_zgnum);
        IntegerInputUtils.getInteger(et_jsnum);
        // The registered capital and all eight financial amount fields use the money filter. The
        // staff counts above use the integer filter.
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_zczztruemoney);
        MoneyInputUtils.getMoney(et_zczzfalemoney);
        MoneyInputUtils.getMoney(et_gdzctruemoney);
        MoneyInputUtils.getMoney(et_gdzcfalemoney);
        MoneyInputUtils.getMoney(et_sjsjtruemoney);
        MoneyInputUtils.getMoney(et_sjsjfalemoney);
        MoneyInputUtils.getMoney(et_lrzetruemoney);
        MoneyInputUtils.getMoney(et_lrzefalemoney);

        //四个TextView变化
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        // Each category has a "previous year actual" label and a "current year expected" label.
        // With current year Y, these read (Y-1)年实际： and Y年预计：. initCompany matches server periods
        // against these exact texts once the trailing full-width colon is removed.
        tv_zczztrue.setText((yyyy - 1) + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText((yyyy - 1) + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText((yyyy - 1) + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText((yyyy - 1) + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // The area id arrives as a hierarchical code where each level's id is a prefix of the
        // next. Parsing it recovers every ancestor id without extra requests.
        userId = getIntent().getStringExtra("userId");
        companyId = getIntent().getStringExtra("companyId");
        districtIds = getIntent().getStringExtra("companyAreaId");
        if (!TextUtils.isEmpty(districtIds)) {
            // Example: a 10-character id 1234567890 gives province 12, city 1234, county 123456,
            // town 12345678 and village 1234567890. An 8-character id stops at town, and the same
            // pattern holds for 6, 4 and 2 characters.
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
                // Any other non-empty length (odd lengths, or anything under 10 besides 2, 4, 6
                // and 8) only shows a toast. The default province and city ids stay in effect and
                // the lower ids stay empty.
                ToastUtils.show(this, "地区id异常!");
            }
        }

        // The location names are displayed as passed in and are not checked against the parsed
        // ids.
        String extraProvince = getIntent().getStringExtra("province");
        tv_provience.setText(extraProvince);

        String extraCity = getIntent().getStringExtra("city");
        tv_city.setText(extraCity);

        String extraCounty = getIntent().getStringExtra("county");
        tv_county.setText(extraCounty);

        String extraTown = getIntent().getStringExtra("town");
        tv_town.setText(extraTown);

        String extraVillage = getIntent().getStringExtra("village");
        tv_village.setText(extraVillage);

        String extraCompanyName = getIntent().getStringExtra("companyName");
        et_companyname.setText(extraCompanyName);

        String extraEasyName = getIntent().getStringExtra("easyName");
        et_easyname.setText(extraEasyName);

        String extraAddress = getIntent().getStringExtra("companyAddress");
        et_address.setText(extraAddress);

        String extraStar = getIntent().getStringExtra("star");
        tv_rate.setText(extraStar);

        String extraNature = getIntent().getStringExtra("nature");
        tv_nature.setText(extraNature);

        String extraBrand = getIntent().getStringExtra("brand");
        et_brand.setText(extraBrand);

        String extraStaff = getIntent().getStringExtra("staff");
        et_zgnum.setText(extraStaff);

        String extraTechnical = getIntent().getStringExtra("technical");
        et_jsnum.setText(extraTechnical);

        String extraCode = getIntent().getStringExtra("code");
        et_postcode.setText(extraCode);

        String extraLegalName = getIntent().getStringExtra("legalName");
        et_name.setText(extraLegalName);

        String extraCompanyMobile = getIntent().getStringExtra("companyMobile");
        et_phonenumber.setText(extraCompanyMobile);

        String extraWebsite = getIntent().getStringExtra("website");
        et_website.setText(extraWebsite);

        String extraMoney = getIntent().getStringExtra("money");
        // A registered capital of exactly "0" is shown as an empty field rather than as zero. Any
        // other value, including null, is passed straight to setText.
        if ("0".equals(extraMoney)) {
            et_money.setText("");
        } else {
            et_money.setText(extraMoney);
        }

        String extraDate = getIntent().getStringExtra("date");
        tv_start.setText(extraDate);

        String extraWechat = getIntent().getStringExtra("wechat");
        et_wechat.setText(extraWechat);

        String extraLicenseNo = getIntent().getStringExtra("licenseNo");
        et_license.setText(extraLicenseNo);

        String extraYear = getIntent().getStringExtra("year");
        tv_year.setText(extraYear);

        String extraContent = getIntent().getStringExtra("content");
        et_content.setText(extraContent);
    }

    /**
     * Wires every clickable row to onClick and installs the watchers that keep the location chain
     * and the registration date consistent.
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
        // Any change to the province text clears city, county, town and village, both the shown
        // names and the ids. This applies to a user pick as well as to any programmatic setText,
        // so a new province can never leave a stale city id behind.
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
        // Same cascade one level down. The city watcher clears county, town and village but leaves
        // the province untouched.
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
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
        // Rejects a registration date later than today. Clearing the field fires this watcher
        // again, but the empty check stops that second pass, so there is no loop.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    // Both sides are converted to milliseconds through DateUtils. Today is taken
                    // as a yyyy-MM-dd string, so any date on the current day passes and only later
                    // days are cleared.
                    if (DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                        tv_start.setText("");
                        ToastUtils.show(EditFirmsActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });
    }

    /**
     * Starts two independent requests: the financial item dictionary, then the saved financial
     * entries. Their callbacks touch different fields, so they may complete in either order.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "com_item_type");
        // Fetches the dictionary of financial item types so each of the four categories can be
        // mapped to the id that save sends in the remarks string.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    item.clear();
                    item.addAll(bean.data);
                    for (JobTypeBean.DataBean d : item) {
                        // Matching is by substring of the entry's value. An entry whose value
                        // contains several category names matches only the first branch. If more
                        // than one entry contains the same name, the last one seen overwrites the
                        // id. Any category left unmatched keeps a null id, and requestSave then
                        // leaves that category out of the remarks string.
                        if (d.value.contains("资产总值")) {
                            zczzid = d.id;
                        } else if (d.value.contains("固定资产")) {
                            gdzcid = d.id;
                        } else if (d.value.contains("上交税金")) {
                            sjsjid = d.id;
                        } else if (d.value.contains("利润总额")) {
                            lrzeid = d.id;
                        }
                    }
                }
            }
        });
        // Loads the already-saved financial amounts into the eight amount fields.
        initCompany();//初始化企业属性
    }

    /**
     * Requests the saved financial entries for userId and places each entry's value into one of
     * the eight amount fields. The field is chosen by matching the entry's label against a
     * category caption and its period against a year label.
     */
    private void initCompany() {
        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id", userId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/leadingForm", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditCompanyBean bean = (EditCompanyBean) o;
                if (bean.status) {
                    company.clear();
                    company.addAll(bean.data);
                    for (EditCompanyBean.DataBean d : company) {
                        // Example: with current year Y, an entry whose label equals the text of
                        // tv_zczz and whose period equals (Y-1)年实际 fills the actual field. The
                        // period Y年预计 fills the expected field instead. Entries from any other
                        // year, or with an unmatched label, are ignored, and a later matching
                        // entry overwrites an earlier one.
                        if (tv_zczz.getText().toString().equals(d.item.label) && tv_zczztrue.getText().toString().replace("：", "").equals(d.period)) {
                            et_zczztruemoney.setText(d.value);
                        } else if (tv_zczz.getText().toString().equals(d.item.label) && tv_zczzfale.getText().toString().replace("：", "").equals(d.period)) {
                            et_zczzfalemoney.setText(d.value);
                        } else if (tv_gdzc.getText().toString().equals(d.item.label) && tv_gdzctrue.getText().toString().replace("：", "").equals(d.period)) {
                            et_gdzctruemoney.setText(d.value);
                        } else if (tv_gdzc.getText().toString().equals(d.item.label) && tv_gdzcfale.getText().toString().replace("：", "").equals(d.period)) {
                            et_gdzcfalemoney.setText(d.value);
                        } else if (tv_sjsj.getText().toString().equals(d.item.label) && tv_sjsjctrue.getText().toString().replace("：", "").equals(d.period)) {
                            et_sjsjtruemoney.setText(d.value);
                        } else if (tv_sjsj.getText().toString().equals(d.item.label) && tv_sjsjfale.getText().toString().replace("：", "").equals(d.period)) {
                            et_sjsjfalemoney.setText(d.value);
                        } else if (tv_lrze.getText().toString().equals(d.item.label) && tv_lrzectrue.getText().toString().replace("：", "").equals(d.period)) {
                            et_lrzetruemoney.setText(d.value);
                        } else if (tv_lrze.getText().toString().equals(d.item.label) && tv_lrzefale.getText().toString().replace("：", "").equals(d.period)) {
                            et_lrzefalemoney.setText(d.value);
                        }
                    }
                }
            }
        });
    }

    /**
     * Routes clicks. Each location row opens only after the level above has a name, so every
     * lookup request has a parent id to query with.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right://保存
                save();
                break;
            case R.id.rl_provience://省份
                initProvince();
                break;
            case R.id.rl_city://城市
                // The check looks at the shown name, not the id, so a province name supplied by
                // the Intent is enough to open the city list using the parsed or default
                // provinceid.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.rl_county://区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.rl_town://乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.rl_village://村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            // Reveals the cursor hidden in initView once the user taps the name field.
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);
                break;
            case R.id.rl_start://注册日期
                // Opens the date picker writing into tv_start. The watcher on tv_start then
                // rejects future dates.
                DateDialogUtils.getDateDialog(EditFirmsActivity.this, tv_start);
                break;
            case R.id.rl_rate://评级情况
                rateStar();
                break;
            case R.id.rl_nature://企业性质
                companyNature();
                break;
            case R.id.rl_year://年份
                selectYear();
                break;
        }
    }

    //企业性质
    private void companyNature() {
        // Loads the business-nature dictionary and opens a picker over its values. Only the chosen
        // label text is kept, in tv_nature, and save sends it as businessnature.label.
        LoadingUtils.show(EditFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean d : jobType) {
                        jobName.add(d.value);
                    }
                    // An empty dictionary shows a toast instead of an empty popup. A response with
                    // a false status does nothing at all.
                    if (jobName.size() != 0 && jobName != null) {
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditFirmsActivity.this, "暂无相关企业类型数据!");
                    }
                }
            }
        });
    }

    //企业性质弹框
    private void showNatureType(final String[] position) {
        // The chosen item's text is written directly to the field. The index is not used because
        // no id is saved for this choice.
        PopupUtils.getInstance().getData(EditFirmsActivity.this, "企业类型", position, new PopItemListener() {
            @Override
            public void onSelected(int index, String item) {
                tv_nature.setText(item);
            }
        });
    }

    //企业评级情况
    private void rateStar() {
        // Same flow as the business-nature lookup, but for the rating dictionary. The chosen label
        // goes to tv_rate, which save requires to be non-empty.
        LoadingUtils.show(EditFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean d : jobType) {
                        jobName.add(d.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditFirmsActivity.this, "暂无相关评级类型数据!");
                    }
                }
            }
        });
    }

    //评级类型弹框
    private void showStarType(final String[] position) {
        // Only the label text is stored. save sends it as rating.label.
        PopupUtils.getInstance().getData(EditFirmsActivity.this, "评级类型", position, new PopItemListener() {
            @Override
            public void onSelected(int index, String item) {
                tv_rate.setText(item);
            }
        });
    }

    //选择年份
    private void selectYear() {
        // Reuses the date dialog used for the registration date, writing into tv_year. save sends
        // that text as expiryDate, and no future-date check applies here.
        DateDialogUtils.getDateDialog(EditFirmsActivity.this, tv_year);
    }


    //省份数据
    private void initProvince() {
        // The top of the location chain is queried with the fixed parent key "CHINA". Unlike the
        // lower levels, an empty result still opens the popup, with no entries.
        LoadingUtils.show(EditFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean p = (ProvinceBean) o;
                if (p.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(p.data);
                    for (ProvinceBean.DataBean d : province) {
                        provinceName.add(d.name);
                    }
                    // The names array is built from the same freshly filled list the selection
                    // callback reads from, so the indexes line up.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    //省份数据弹框
    private void showProvinceData(final String[] position) {
        PopupUtils.getInstance().getData(EditFirmsActivity.this, "省份", position, new PopItemListener() {
            @Override
            public void onSelected(int index, String item) {
                // The id is taken from the list by the popup's index before the text is set.
                // Setting the text then fires the province watcher, which clears every level below
                // but not provinceid itself.
                provinceid = province.get(index).id;//拿到省份id
                tv_provience.setText(item);
            }
        });
    }

    //城市数据
    private void initCity() {
        // Lists the children of the current provinceid. That id comes from the parsed Intent area
        // id, the default, or the latest province pick.
        LoadingUtils.show(EditFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean p = (ProvinceBean) o;
                if (p.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(p.data);
                    for (ProvinceBean.DataBean d : city) {
                        cityName.add(d.name);
                    }
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(EditFirmsActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }


    //城市数据弹框
    private void showCityData(final String[] position) {
        PopupUtils.getInstance().getData(EditFirmsActivity.this, "城市", position, new PopItemListener() {
            @Override
            public void onSelected(int index, String item) {
                // Setting the city text after recording cityid fires the city watcher, which
                // clears county, town and village.
                cityid = city.get(index).id;
                tv_city.setText(item);
            }
        });
    }

    //区县数据
    private void initCountry() {
        // Queries with cityid. The city watcher clears countryid, so a new city always forces a
        // new county pick.
        LoadingUtils.show(EditFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean p = (ProvinceBean) o;
                if (p.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(p.data);
                    for (ProvinceBean.DataBean d : country) {
                        countryName.add(d.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(EditFirmsActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    //区县数据弹框
    private void showCountryData(final String[] position) {
        PopupUtils.getInstance().getData(EditFirmsActivity.this, "区县", position, new PopItemListener() {
            @Override
            public void onSelected(int index, String item) {
                // Recording the county id and then setting its text clears the town and village
                // picks through the county watcher.
                countryid = country.get(index).id;
                tv_county.setText(item);
            }
        });
    }

    //乡镇数据
    private void initTown() {
        // Queries with countryid. The onClick guard checks only that a county name is shown, not
        // that countryid is non-empty.
        LoadingUtils.show(EditFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean p = (ProvinceBean) o;
                if (p.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(p.data);
                    for (ProvinceBean.DataBean d : town) {
                        townName.add(d.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(EditFirmsActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    //乡镇数据弹框
    private void showTownData(final String[] position) {
        PopupUtils.getInstance().getData(EditFirmsActivity.this, "乡镇", position, new PopItemListener() {
            @Override
            public void onSelected(int index, String item) {
                // The town watcher clears the village, so a village id never outlives a change of
                // town.
                townid = town.get(index).id;
                tv_town.setText(item);
            }
        });
    }

    //村庄数据
    private void initVillage() {
        // Queries with townid. The village is the deepest level, and its id is preferred over all
        // others when saving.
        LoadingUtils.show(EditFirmsActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean p = (ProvinceBean) o;
                if (p.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(p.data);
                    for (ProvinceBean.DataBean d : village) {
                        villageName.add(d.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));

                    } else {
                        ToastUtils.show(EditFirmsActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    //村庄数据弹框
    private void showVillageData(final String[] position) {
        PopupUtils.getInstance().getData(EditFirmsActivity.this, "村庄", position, new PopItemListener() {
            @Override
            public void onSelected(int index, String item) {
                // No watcher is attached to the village field, so picking a village changes
                // nothing else.
                villageid = village.get(index).id;
                tv_village.setText(item);
            }
        });
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast. It then
     * resolves the area id and passes every field to requestSave. Province, city, county, company
     * name, address and rating are required. Phone and license have format checks. All other
     * fields may be empty.
     */
    private void save() {
        //三级联动
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();

        // Only the first three location levels are required by name. Town and village are
        // optional.
        if (TextUtils.isEmpty(provience)) {
            ToastUtils.show(this, "请先选择省份!");
            return;
        } else if (TextUtils.isEmpty(city)) {
            ToastUtils.show(this, "请先选择城市!");
            return;
        } else if (TextUtils.isEmpty(county)) {
            ToastUtils.show(this, "请先选择区县!");
            return;
        }

        //企业名称
        String companyname = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(companyname)) {
            ToastUtils.show(this, "企业全称不能为空!");
            return;
        }

        //详细地址
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "详细地址不能为空!");
            return;
        }

        //评级类型
        String rate = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(rate)) {
            ToastUtils.show(this, "评级情况不能为空!");
            return;
        }

        //企业简称
        String easyname = et_easyname.getText().toString().trim();

        //企业类型
        String nature = tv_nature.getText().toString().trim();

        //品牌/商标
        String brand = et_brand.getText().toString().trim();

        //职工人数
        String staff = et_zgnum.getText().toString().trim();

        //技术人员
        String technical = et_jsnum.getText().toString().trim();

        //选择年份
        String time = tv_year.getText().toString().trim();

        //注册日期
        String date = tv_start.getText().toString().trim();

        //邮编
        String code = et_postcode.getText().toString().trim();

        //法人或业主
        String yezhu = et_name.getText().toString().trim();

        //联系电话
        String phonenumber = et_phonenumber.getText().toString().trim();
        // The phone is checked only when something was entered. It passes if it matches either the
        // mobile pattern or the landline pattern.
        if (!TextUtils.isEmpty(phonenumber)) {
            if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
                ToastUtils.show(EditFirmsActivity.this, "联系电话格式不正确！");
                return;
            }
        }

        //公司网址
        String website = et_website.getText().toString().trim();

        //注册资金
        String money = et_money.getText().toString().trim();

        //微信号
        String wechat = et_wechat.getText().toString().trim();

        //营业执照号
        String license = et_license.getText().toString().trim();
        // Unlike the phone check, this one runs even when the field is blank, so the outcome for
        // an empty license depends on the two RegexUtils checks. A value passes if it matches
        // either one.
        if (!RegexUtils.MatchLicense(license) && !RegexUtils.isLicense15(license)) {
            ToastUtils.show(EditFirmsActivity.this, "营业执照号格式不正确！");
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

        //企业简介
        String content = et_content.getText().toString().trim();

        // Picks the deepest level that has an id: village, then town, then county. If none of them
        // has an id, districtIds keeps the area id passed in by the caller.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;//保存时请求地址的参数地址id
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;//保存时请求地址的参数地址id
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // This only fails when no level was picked and no area id came in with the Intent.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }

        // The area description is the five names joined with no separator. Empty town or village
        // names simply add nothing.
        String remarks = provience + city + county + tv_town.getText().toString().trim() + tv_village.getText().toString().trim();

        // The argument order must match requestSave's parameter list exactly, since every argument
        // is a String and a swap would not be caught at compile time.
        requestSave(districtIds, remarks, companyname, easyname, address, rate, nature, brand, staff, technical, code, yezhu, phonenumber, website, money,
                date, wechat, license, time, zczztruemoney, zczzfalemoney, gdzctruemoney, gdzcfalemoney, sjsjtruemoney, sjsjfalemoney, lrzetruemoney,
                lrzefalemoney, content);
    }

    /**
     * Builds the financial remarks string, assembles the request map and posts the save. On
     * success it flags the application and closes the screen. Otherwise it shows the server's
     * message.
     */
    private void requestSave(String areaID, String areaRemarks, String enterpriseName, String abbreviation, String address, String ratingLabel, String businessNatureLabel, String brand, String staffNum, String technicalNumber, String zipCode, String legalPerson, String phone, String website, String registeredCapital, String registeredDate, String wechatNumber, String businessLicenseNo, String expiryDate, String zczztruemoney, String zczzfalemoney, String gdzctruemoney, String gdzcfalemoney, String sjsjtruemoney, String sjsjfalemoney, String lrzetruemoney, String lrzefalemoney, String introduct) {

        // Each fragment has the form period#itemId=amount followed by a comma. It is added only
        // when both the dictionary id and the amount are non-empty. Example with current year Y,
        // asset id a1, actual 100 and expected 120: (Y-1)年实际#a1=100, followed by Y年预计#a1=120,.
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

        // The fragments are joined in a fixed category order: assets, fixed assets, taxes, profit,
        // with actual before expected in each.
        String remarks = zczztrue + zczzfale + gdzctrue + gdzcfale + sjsjtrue + sjsjfale + lrzetrue + lrzefale;
        if (!TextUtils.isEmpty(remarks)) {
            // Strips the one trailing comma. Following the example, the result is
            // (Y-1)年实际#a1=100,Y年预计#a1=120. With nothing filled in, remarks is an empty string.
            if (remarks.endsWith(",")) {
                remarks = remarks.substring(0, remarks.length() - 1);
            }
        }

        // Every field is sent even when empty, so blank fields are submitted as empty strings
        // rather than left out.
        Map<String, String> map = new HashMap<>();
        map.put("id", companyId);
        map.put("area.id", areaID);
        map.put("area.remarks", areaRemarks);
        map.put("userInfo.id", userId);
        map.put("enterpriseName", enterpriseName);
        map.put("abbreviation", abbreviation);
        map.put("address", address);
        map.put("rating.label", ratingLabel);//评级情况
        map.put("businessnature.label", businessNatureLabel);//企业类型
        map.put("brand", brand);//品牌/商标
        map.put("staffNum", staffNum);//职工人数
        map.put("technicalNumber", technicalNumber);//技术人数
        map.put("zipCode", zipCode);
        map.put("legalPerson", legalPerson);//法人或业主
        map.put("phone", phone);
        map.put("website", website);//公司网址
        map.put("registeredCapital", registeredCapital);//注册资金
        map.put("registeredDate", registeredDate);//注册日期
        map.put("wechatNumber", wechatNumber);//微信号
        map.put("businessLicenseNo", businessLicenseNo);//营业执照号
        map.put("expiryDate", expiryDate);//选择时间
        map.put("remarks", remarks);
        map.put("introduct", introduct);//介绍
        // This screen always saves with the companyType value "leading".
        map.put("companyType", "leading");

        LoadingUtils.show(EditFirmsActivity.this, "数据保存中，请稍候……");
        // The screen stays open until the response arrives. A false status keeps the form so the
        // user can correct it.
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditFirmsActivity.this, bean.message);
                }
            }
        });
    }
}
