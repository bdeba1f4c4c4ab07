/*
 * Lets a user edit an existing company record and post it to the company save endpoint. initView
 * fills the form from Intent extras and splits the incoming district id into per-level ids.
 * initListener wires the taps, plus text watchers that keep the address levels consistent and
 * reject future registration dates. initData fetches the dictionary ids for the four financial
 * rows and, in parallel, the company's saved amounts. Each address picker loads the children of
 * the parent level's id, shows their names in a popup and stores the chosen child's id. save
 * validates the form, picks the finest chosen district id and hands everything to requestSave,
 * which packs the eight amounts into one remarks string, sends the request and closes the screen
 * on success.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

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
 * Every tappable view routes to onClick below. The network callbacks write into the list and id
 * fields declared here, so those fields are shared between user actions and replies.
 */
public class EditCompanyMessageActivity extends BaseActivity implements View.OnClickListener {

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
    private TextView tv_zczz;
    private TextView tv_gdzc;
    private TextView tv_sjsj;
    private TextView tv_lrze;
    /**
     * Each DataBean list is paired with a String list of names built from it in the same order.
     * The index a popup reports can therefore be used directly on the DataBean list to read the
     * chosen id.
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
     * Shared by companyNature and rateStar. Each call clears and refills both lists, so only the
     * dictionary fetched most recently is held.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Filled by initData from the com_item_type dictionary and used only to pick out the four row
     * ids below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();//要获取zczzid\gdzcid\sjsjid\lrzeid
    /**
     * Saved financial entries returned by initCompany. Each entry's item label and period decide
     * which amount field receives its value.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();
    /**
     * The area ids start empty and may be prefilled from districtIds in initView. Popup picks
     * overwrite them, and the text watchers clear every lower level whenever a higher level's text
     * changes.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * These four ids stay null until the dictionary reply from initData arrives. requestSave
     * leaves out any row whose id is still empty.
     */
    private String zczzid;//资产总值id
    private String gdzcid;//固定资产id
    private String sjsjid;//上交税金id
    private String lrzeid;//利润总额id
    /**
     * Record id taken from the message extra and sent back as id, so the save targets the same
     * record.
     */
    private String id;
    /**
     * Read from the itemId extra and sent as userInfo.id, both when loading the saved amounts and
     * when saving.
     */
    private String userInfoId;
    /**
     * Holds the incoming district id and, after a save attempt, the finest id chosen. It is never
     * cleared by the watchers, so it keeps its last value when no county, town or village id is
     * set.
     */
    private String districtIds = "";
    /**
     * Current year as an int. Actual figures are labelled and keyed with yyyy - 1, forecasts with
     * yyyy.
     */
    private int yyyy;

    /**
     * Remark fragments rebuilt on every requestSave call. Each one is either empty or a single
     * label#id=amount entry.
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
     * Read from the cooperate extra and sent unchanged as companyType.
     */
    private String cooperate;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }

    /**
     * Binds the views, sets the header texts and input helpers, then fills the whole form from
     * Intent extras. No request is made here.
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
        tv_zczz = (TextView) findViewById(R.id.tv_zczz);
        tv_gdzc = (TextView) findViewById(R.id.tv_gdzc);
        tv_sjsj = (TextView) findViewById(R.id.tv_sjsj);
        tv_lrze = (TextView) findViewById(R.id.tv_lrze);
        et_lrzetruemoney = (EditText) findViewById(R.id.et_lrzetruemoney);
        tv_lrzefale = (TextView) findViewById(R.id.tv_lrzefale);
        et_lrzefalemoney = (EditText) findViewById(R.id.et_lrzefalemoney);
        et_content = (EditText) findViewById(R.id.et_content);

        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // The company name field starts without a cursor. The et_companyname case in onClick turns
        // the cursor on when the field is tapped.
        et_companyname.setCursorVisible(false);

        // The base-library input helpers are applied to the two head counts and to all nine money
        // fields: the registered capital plus the eight financial amounts.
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

        // A missing message extra leaves id null, and the null is still put into the save params
        // under id.
        id = getIntent().getStringExtra("message");
        // These year labels are compared later in initCompany, minus the full-width colon, with
        // each saved entry's period. Their wording must therefore match the server's period
        // strings exactly. For a current year Y, the actual labels read Y-1 followed by 年实际：, and
        // the forecast labels read Y followed by 年预计：.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        // Java evaluates left to right, so yyyy - 1 is computed as a number before the text is
        // appended. For yyyy equal to Y, this gives the digits of Y-1 followed by the label.
        tv_zczztrue.setText(yyyy - 1 + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText(yyyy - 1 + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText(yyyy - 1 + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText(yyyy - 1 + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        userInfoId = getIntent().getStringExtra("itemId");
        districtIds = getIntent().getStringExtra("districtIds");

        // 按地区id长度拆出省、市、区县、乡镇、村各级id
        if (!TextUtils.isEmpty(districtIds)) {
            // Any length of 10 or more keeps the whole string as the village id and takes the
            // first 8 characters as the town id. The lengths 1, 3, 5, 7 and 9 fall through to the
            // toast and leave every id empty.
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
                ToastUtils.show(this, "地区id异常!");
            }
        }
        // These setText calls must run before the watchers in initListener are attached. Otherwise
        // setting the province text would wipe the cityid, countryid, townid and villageid just
        // parsed above. The locals province, city, town and village hide the list fields of the
        // same names, but only inside this method.
        String province = getIntent().getStringExtra("province");
        tv_provience.setText(province);
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        String county = getIntent().getStringExtra("county");
        tv_county.setText(county);
        String town = getIntent().getStringExtra("town");
        tv_town.setText(town);
        String village = getIntent().getStringExtra("village");
        tv_village.setText(village);

        String companyName = getIntent().getStringExtra("companyName");
        et_companyname.setText(companyName);
        String easyName = getIntent().getStringExtra("easyName");
        et_easyname.setText(easyName);
        String address = getIntent().getStringExtra("address");
        et_address.setText(address);
        String star = getIntent().getStringExtra("star");
        tv_rate.setText(star);
        String nature = getIntent().getStringExtra("nature");
        tv_nature.setText(nature);
        String brand = getIntent().getStringExtra("brand");
        et_brand.setText(brand);
        String staff = getIntent().getStringExtra("staff");
        // A head count is shown blank when its extra is missing, empty or the literal text null,
        // so that word never appears in the field.
        if (TextUtils.isEmpty(staff)) {
            et_zgnum.setText("");
        } else {
            if ("null".equals(staff)) {
                et_zgnum.setText("");
            } else {
                et_zgnum.setText(staff);
            }
        }
        String technical = getIntent().getStringExtra("technical");
        if (TextUtils.isEmpty(technical)) {
            et_jsnum.setText("");
        } else {
            if ("null".equals(technical)) {
                et_jsnum.setText("");
            } else {
                et_jsnum.setText(technical);
            }
        }
        String code = getIntent().getStringExtra("code");
        et_postcode.setText(code);
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        String mobile = getIntent().getStringExtra("mobile");
        et_phonenumber.setText(mobile);
        String website = getIntent().getStringExtra("website");
        et_website.setText(website);
        String money = getIntent().getStringExtra("money");
        // A stored capital of exactly 0 is shown as an empty field. Because save requires this
        // field, a value must then be typed before the form will send.
        if ("0".equals(money)) {
            et_money.setText("");
        } else {
            et_money.setText(money);
        }
        // The start date is shown as received. The tv_start watcher is not attached yet, so this
        // value skips the future-date check.
        String date = getIntent().getStringExtra("date");
        tv_start.setText(date);
        String wechat = getIntent().getStringExtra("wechat");
        et_wechat.setText(wechat);
        String licenseNo = getIntent().getStringExtra("licenseNo");
        et_license.setText(licenseNo);
        String year = getIntent().getStringExtra("year");
        tv_year.setText(year);

        String content = getIntent().getStringExtra("content");
        et_content.setText(content);

        cooperate = getIntent().getStringExtra("cooperate");
    }

    /**
     * Registers this activity for every tappable view. Also adds the watchers that enforce the
     * address hierarchy and the registration-date limit.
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

        // A new province empties every lower level's text and id, so a city or village id left
        // over from before can't be sent with a different province. Each setText here also fires
        // that level's own watcher, which clears the same fields again without harm.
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

        // The same cascade one level down: a new city clears the county, town and village.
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

        // A new county clears the town and village, which save treats as optional.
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

        // Clears any registration date later than today. The comparison is strict, so today itself
        // is accepted. Clearing the text re-enters this watcher with empty text, and the isEmpty
        // check stops it there without a second toast.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    if (DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                        tv_start.setText("");
                        ToastUtils.show(EditCompanyMessageActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });

    }

    /**
     * Starts two independent requests: the com_item_type dictionary for the four row ids and,
     * without waiting for it, the company's saved amounts. initCompany matches by label text
     * rather than by these ids, so the two replies may arrive in either order.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                boolean status = jobTypeBean.status;
                if (status) {
                    // Only a reply with status true updates the ids. On failure they stay null,
                    // and requestSave drops those rows from the remarks.
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : item) {
                        // The checks run in else-if order, so an entry whose value contains more
                        // than one phrase sets only the first matching id. A later entry
                        // containing the same phrase overwrites the id an earlier one set.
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
        initCompany();
    }

    /**
     * Loads the saved financial entries for userInfoId and copies each entry's value into the
     * matching amount field. No loading dialog is shown for this request.
     */
    private void initCompany() {
        Map<String, String> params = new HashMap<>();
        params.put("userInfo.id", userInfoId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/leadingForm", params, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                EditCompanyBean editCompanyBean = (EditCompanyBean) response;
                boolean status = editCompanyBean.status;
                if (status) {
                    company.clear();
                    company.addAll(editCompanyBean.data);
                    for (EditCompanyBean.DataBean dataBean : company) {
                        // An entry fills a field when its item label equals the row heading's text
                        // and its period equals the row's year label without the colon. For
                        // example, with current year Y, an entry labelled like tv_zczz with period
                        // Y-1年实际 fills et_zczztruemoney. The heading texts are never set in this
                        // class, so their layout text must equal the server labels. Entries that
                        // match no row are ignored, and a later duplicate overwrites an earlier
                        // one.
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

    /**
     * Central tap handler. Each address row checks only that the parent level's text is filled,
     * then calls a loader that passes the parent's stored id as pid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes with the same pre_in and pre_out transition used after a successful save.
                // Nothing is saved on this path.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // The gate is on the displayed text, not on the stored id. The text can come from
                // the Intent extras as well as from a popup pick.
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
            case R.id.rl_rate:
                rateStar();
                break;
            case R.id.rl_start:
                // The date dialog writes into tv_start, and that view's watcher then rejects
                // future dates.
                DateDialogUtils.getDateDialog(EditCompanyMessageActivity.this, tv_start);
                break;
            case R.id.rl_nature:
                companyNature();
                break;
            case R.id.rl_year:
                selectYear();
                break;
            case R.id.et_companyname:
                // Reveals the cursor that initView hid, so editing the name needs a first tap.
                et_companyname.setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the businessNature_Type dictionary and offers its values in a popup. Only the chosen
     * label text is kept, in tv_nature, and it is sent as businessnature.label.
     */
    private void companyNature() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                boolean status = jobTypeBean.status;
                if (status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    // An empty dictionary gives a toast instead of an empty popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditCompanyMessageActivity.this, "暂无相关企业类型数据!");
                    } else {
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The popup index is ignored here because only the label is saved.
     */
    private void showNatureType(final String[] name) {
        PopupUtils.getInstance().getData(this, "企业类型", name, new PopItemListener() {
            @Override
            public void onSelected(int index, final String name) {
                tv_nature.setText(name);
            }
        });
    }

    /**
     * Same flow as companyNature but for the Rating_type dictionary. The chosen label goes into
     * tv_rate and is sent as rating.label. save refuses an empty rating.
     */
    private void rateStar() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                boolean status = jobTypeBean.status;
                if (status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditCompanyMessageActivity.this, "暂无相关评级类型数据!");
                    } else {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showStarType(final String[] name) {
        PopupUtils.getInstance().getData(this, "评级类型", name, new PopItemListener() {
            @Override
            public void onSelected(int index, final String name) {
                tv_rate.setText(name);
            }
        });
    }

    /**
     * Reuses the date dialog, writing into tv_year. The result is sent as expiryDate, and no range
     * check is applied to it.
     */
    private void selectYear() {
        DateDialogUtils.getDateDialog(EditCompanyMessageActivity.this, tv_year);
    }

    /**
     * Loads the top-level areas with pid CHINA. Unlike the lower levels, it has no empty-list
     * toast and opens the popup with whatever names came back.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                boolean status = provinceBean.status;
                if (status) {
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
     * Stores the chosen province id, then sets the text. The province watcher then clears all
     * lower ids but leaves provinceid as stored.
     */
    private void showProvinceData(final String[] name) {
        PopupUtils.getInstance().getData(this, "省份", name, new PopItemListener() {
            @Override
            public void onSelected(int index, final String name) {
                // index is the popup position. It is valid in province because provinceName was
                // built from that list in the same order.
                provinceid = province.get(index).id;
                tv_provience.setText(name);
            }
        });
    }

    /**
     * Uses provinceid as pid. The reply replaces both city lists, and a selection is only possible
     * from the popup built here.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                boolean status = provinceBean.status;
                if (status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditCompanyMessageActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(final String[] name) {
        PopupUtils.getInstance().getData(this, "城市", name, new PopItemListener() {
            @Override
            public void onSelected(int index, final String name) {
                // Stores the city id before setting the text. The city watcher then clears the
                // county, town and village.
                cityid = city.get(index).id;
                tv_city.setText(name);
            }
        });
    }

    /**
     * Uses cityid as pid, and the reply replaces both county lists. The field names keep the
     * country spelling while holding county data.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                boolean status = provinceBean.status;
                if (status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditCompanyMessageActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(final String[] name) {
        PopupUtils.getInstance().getData(this, "区县", name, new PopItemListener() {
            @Override
            public void onSelected(int index, final String name) {
                // The county id chosen here is the coarsest id save will accept in place of the
                // incoming districtIds.
                countryid = country.get(index).id;
                tv_county.setText(name);
            }
        });
    }

    /**
     * Uses countryid as pid. The reply replaces both town lists.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                boolean status = provinceBean.status;
                if (status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditCompanyMessageActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(final String[] name) {
        PopupUtils.getInstance().getData(this, "乡镇", name, new PopItemListener() {
            @Override
            public void onSelected(int index, final String name) {
                // A town pick clears the village through the town watcher, so a village must be
                // chosen again if one is wanted.
                townid = town.get(index).id;
                tv_town.setText(name);
            }
        });
    }

    /**
     * Uses townid as pid. The reply replaces both village lists.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                boolean status = provinceBean.status;
                if (status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditCompanyMessageActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(final String[] name) {
        PopupUtils.getInstance().getData(this, "村庄", name, new PopItemListener() {
            @Override
            public void onSelected(int index, final String name) {
                // The village id takes priority over every other level when save chooses
                // districtIds.
                villageid = village.get(index).id;
                tv_village.setText(name);
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is:
     * province, city and county text, company name, address, rating, legal person, phone, capital,
     * phone format, then licence format. Town, village and all other fields are optional and may
     * be sent empty.
     */
    private void save() {
        String sel_province = tv_provience.getText().toString().trim();
        String sel_city = tv_city.getText().toString().trim();
        String sel_country = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(sel_province)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(sel_city)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(sel_country)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "请先选择区县!");
            return;
        }
        String sel_companyname = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(sel_companyname)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "企业全称空!");
            return;
        }
        String sel_address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(sel_address)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "详细地址空!");
            return;
        }
        String sel_rate = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(sel_rate)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "评级情况空!");
            return;
        }
        String sel_easyname = et_easyname.getText().toString().trim();
        String sel_nature = tv_nature.getText().toString().trim();
        String sel_brand = et_brand.getText().toString().trim();
        String sel_zgnum = et_zgnum.getText().toString().trim();
        String sel_jsnum = et_jsnum.getText().toString().trim();
        String sel_year = tv_year.getText().toString().trim();
        String sel_start = tv_start.getText().toString().trim();
        String sel_postcode = et_postcode.getText().toString().trim();
        String sel_name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(sel_name)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "法人代表空!");
            return;
        }
        String sel_number = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(sel_number)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "法人电话空!");
            return;
        }
        String sel_money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(sel_money)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "注册资金空!");
            return;
        }
        String numberRegex = sel_number;
        if (!TextUtils.isEmpty(numberRegex)) {
            // The phone passes if it matches either the mobile pattern or the landline pattern
            // from RegexUtils.
            if (!RegexUtils.MatchPhoneNumber(numberRegex) && !RegexUtils.MatchTel(numberRegex)) {
                ToastUtils.show(this, "联系电话格式不正确！");
                return;
            }
        }
        String sel_website = et_website.getText().toString().trim();
        String sel_wechat = et_wechat.getText().toString().trim();
        String sel_license = et_license.getText().toString().trim();
        String matchLicense = sel_license;
        // The licence number must satisfy one of the two RegexUtils checks. The test runs on
        // whatever was typed into the field.
        if (!RegexUtils.MatchLicense(matchLicense) && !RegexUtils.isLicense15(matchLicense)) {
            ToastUtils.show(this, "营业执照号格式不正确！");
            return;
        }
        String sel_zczztrue = et_zczztruemoney.getText().toString().trim();
        String sel_zczzfale = et_zczzfalemoney.getText().toString().trim();
        String sel_gdzctrue = et_gdzctruemoney.getText().toString().trim();
        String sel_gdzcfale = et_gdzcfalemoney.getText().toString().trim();
        String sel_sjsjtrue = et_sjsjtruemoney.getText().toString().trim();
        String sel_sjsjfale = et_sjsjfalemoney.getText().toString().trim();
        String sel_lrzetrue = et_lrzetruemoney.getText().toString().trim();
        String sel_lrzefale = et_lrzefalemoney.getText().toString().trim();
        String sel_content = et_content.getText().toString().trim();

        // 取已选的最细一级地区id
        if (!TextUtils.isEmpty(villageid)) {
            // For example, with the village empty and town 12345678 set, districtIds becomes
            // 12345678. If none of the three ids is set, districtIds keeps the value from the
            // Intent or from an earlier save attempt.
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Reached only when the fallback value is empty too, for example when no district extra
        // was passed and no county was picked.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(EditCompanyMessageActivity.this, "所选地区id为空!");
            return;
        }
        // The level names are joined with no separator, and an empty town or village adds nothing.
        // For example, province A, city B and county C give ABC.
        String districtName = sel_province + sel_city + sel_country + tv_town.getText().toString().trim() + tv_village.getText().toString().trim();
        requestSave(districtIds, districtName, sel_companyname, sel_easyname, sel_address, sel_rate, sel_nature, sel_brand, sel_zgnum, sel_jsnum, sel_postcode,
                sel_name, sel_number, sel_website, sel_money, sel_start, sel_wechat, sel_license, sel_year, sel_zczztrue, sel_zczzfale, sel_gdzctrue, sel_gdzcfale, sel_sjsjtrue,
                sel_sjsjfale, sel_lrzetrue, sel_lrzefale, sel_content);
    }

    /**
     * Builds the remarks string, maps every field to its server parameter and posts to
     * adcompany/save. On success it records 成功 as the application's save mark and closes. On
     * failure it shows the server's message and keeps the form open.
     */
    private void requestSave(String districtId, String districtName, String sel_companyname, String sel_easyname, String sel_address, String sel_rate, String sel_nature,
                             String sel_brand, String sel_zgnum, String sel_jsnum, String sel_postcode, String sel_name, String sel_number,
                             String sel_website, String sel_money, String sel_start, String sel_wechat, String sel_license, String sel_year, String sel_zczztrue, String sel_zczzfale,
                             String sel_gdzctrue, String sel_gdzcfale, String sel_sjsjtrue, String sel_sjsjfale, String sel_lrzetrue, String sel_lrzefale, String sel_content) {

        // Each filled amount becomes the year label, a hash, the row id, an equals sign and the
        // amount, followed by a comma. A row is left out when its amount is empty or its
        // dictionary id has not arrived.
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(sel_zczztrue)) {
            zczztrue = (yyyy - 1) + "年实际#" + zczzid + "=" + sel_zczztrue + ",";
        } else {
            zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(sel_zczzfale)) {
            zczzfale = yyyy + "年预计#" + zczzid + "=" + sel_zczzfale + ",";
        } else {
            zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(sel_gdzctrue)) {
            gdzctrue = (yyyy - 1) + "年实际#" + gdzcid + "=" + sel_gdzctrue + ",";
        } else {
            gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(sel_gdzcfale)) {
            gdzcfale = yyyy + "年预计#" + gdzcid + "=" + sel_gdzcfale + ",";
        } else {
            gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sel_sjsjtrue)) {
            sjsjtrue = (yyyy - 1) + "年实际#" + sjsjid + "=" + sel_sjsjtrue + ",";
        } else {
            sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sel_sjsjfale)) {
            sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sel_sjsjfale + ",";
        } else {
            sjsjfale = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(sel_lrzetrue)) {
            lrzetrue = (yyyy - 1) + "年实际#" + lrzeid + "=" + sel_lrzetrue + ",";
        } else {
            lrzetrue = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(sel_lrzefale)) {
            // The last fragment gets no trailing comma. When it is empty, the string can still end
            // in a comma from an earlier fragment, which the block below removes.
            lrzefale = yyyy + "年预计#" + lrzeid + "=" + sel_lrzefale;
        } else {
            lrzefale = "";
        }

        // For example, with current year Y, ids A and B, and only the first actual amount 100 and
        // the second forecast amount 50 filled, this builds Y-1年实际#A=100,Y年预计#B=50, and the final
        // comma is then trimmed.
        String remarks = zczztrue + zczzfale + gdzctrue + gdzcfale + sjsjtrue + sjsjfale + lrzetrue + lrzefale;
        if (!TextUtils.isEmpty(remarks)) {
            if (remarks.endsWith(",")) {
                remarks = remarks.substring(0, remarks.length() - 1);
            }
        }

        // A HashMap holds one value per key, so each server field appears once. Null values, such
        // as a missing id or cooperate extra, are stored as they are.
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtId);//地区id
        params.put("area.remarks", districtName);//地区名称拼接
        params.put("id", id);//企业
        params.put("userInfo.id", userInfoId);//用户信息
        params.put("enterpriseName", sel_companyname);//企业全称
        params.put("abbreviation", sel_easyname);//简称
        params.put("address", sel_address);//地址
        params.put("rating.label", sel_rate);//评级情况
        params.put("businessnature.label", sel_nature);//企业性质
        params.put("brand", sel_brand);//品牌
        params.put("staffNum", sel_zgnum);//员工人数
        params.put("technicalNumber", sel_jsnum);//技术人数
        params.put("zipCode", sel_postcode);//邮政编号
        params.put("legalPerson", sel_name);//法人代表
        params.put("phone", sel_number);//法人电话
        params.put("website", sel_website);//公司网址
        params.put("registeredCapital", sel_money);//注册资金
        params.put("registeredDate", sel_start);//注册日期
        params.put("wechatNumber", sel_wechat);//微信号
        params.put("businessLicenseNo", sel_license);//营业执照号
        params.put("expiryDate", sel_year);//有限期
        params.put("remarks", remarks);//企业备注
        params.put("introduct", sel_content);//企业简介
        params.put("companyType", cooperate);//企业类型
        // The loading dialog is shown only after every check has passed, just before the request
        // is sent.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                boolean status = saveBean.status;
                if (status) {
                    // Writes the application-wide save mark before finishing. This class never
                    // reads the mark back.
                    MyApplication myApplication = (MyApplication) getApplication();
                    myApplication.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the form keeps all its values and the computed districtIds, so
                    // the user can correct the input and tap save again.
                    ToastUtils.show(EditCompanyMessageActivity.this, saveBean.message);
                }
            }
        });
    }

}
