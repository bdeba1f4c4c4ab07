/*
 * Shows and edits the profile of one company registered as a plant base, then posts the edited
 * profile to the server. Initial values arrive as Intent extras. initData then loads the ids of
 * four financial item types and the saved financial figures. An area id from the Intent is split
 * into province, city, county, town and village ids, and each level's picker loads its choices
 * from the server using the id of the level above. Text watchers clear the lower levels whenever a
 * higher one changes. save() checks the fields, picks the deepest chosen area id and hands
 * everything to requestSave, which encodes the financial figures into one remarks string and posts
 * the form.
 */
package com.melvoto.yantai.activity.plantactivity;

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
 * Every click is routed through onClick by view id. The region, rating and nature pickers each
 * fetch their options when tapped rather than once at start-up, so the lists always come from the
 * latest server response.
 */
public class EditPlantFirmActivity extends BaseActivity implements View.OnClickListener {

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

    private EditText et_zczztruemoney;
    private EditText et_zczzfalemoney;
    private EditText et_gdzctruemoney;
    private EditText et_gdzcfalemoney;
    private EditText et_sjsjtruemoney;
    private EditText et_sjsjfalemoney;
    private EditText et_lrzetruemoney;
    private EditText et_lrzefalemoney;

    private EditText et_content;

    /**
     * userId scopes the request for saved financial figures and is posted as the owner. companyId
     * is posted as the record id so the save updates that company.
     */
    private String userId;
    private String companyId;
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    /**
     * Default province id, used as the parent for the city lookup when the Intent gives no area
     * id.
     */
    private String provinceid = "37";

    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();
    /**
     * Default city id, used as the parent for the county lookup until the Intent's area id or a
     * user pick replaces it.
     */
    private String cityid = "3706";

    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    /**
     * The county, town and village ids start empty. A level's id is only set from the Intent's
     * area id or from a pick in that level's popup.
     */
    private String countryid = "";

    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    private String townid = "";

    private List<ProvinceBean.DataBean>  village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();
    private String villageid = "";

    /**
     * Shared by the nature and rating pickers: each response clears both lists and refills them,
     * so they hold only the most recent dictionary fetched.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();

    /**
     * Financial item types from the "com_item_type" dictionary, kept only so their ids can be read
     * into the four id fields below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();

    /**
     * Ids of the four financial item types, filled by initData's response. While one is still
     * null, requestSave leaves out both entries of that item even if the user typed amounts.
     */
    private String zczzid;
    private String gdzcid;
    private String sjsjid;
    private String lrzeid;

    /**
     * Starts as the Intent's area id and is replaced in save() by the deepest chosen level id, so
     * an untouched location still saves with the incoming id.
     */
    private String districtIds = "";

    /**
     * Year number read once in initView. It builds the labels for the previous year's actual
     * figures (yyyy-1) and this year's estimates (yyyy), and requestSave reuses it so saved
     * periods match the labels.
     */
    private int yyyy;

    private TextView tv_zczz;
    private TextView tv_gdzc;
    private TextView tv_sjsj;
    private TextView tv_lrze;
    private TextView tv_zczztrue;
    private TextView tv_zczzfale;
    private TextView tv_gdzctrue;
    private TextView tv_gdzcfale;
    private TextView tv_sjsjctrue;
    private TextView tv_sjsjfale;
    private TextView tv_lrzectrue;
    private TextView tv_lrzefale;

    /**
     * Saved financial figures returned by initCompany. Each one is matched to an input by item
     * label and period text.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();

    /**
     * Encoded "period#itemId=value," pieces for the eight financial inputs, rebuilt on every
     * requestSave call. An empty string means that input is skipped.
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
     * The same layout as the add-company screen is reused. This class fills it with existing
     * values and turns it into an edit form.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }

    /**
     * Binds every view, sets input filters and year labels, then copies the Intent extras into the
     * fields. The year labels must be set here because initCompany later matches server periods
     * against this exact label text.
     */
    @Override
    public void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_centertitle = (TextView)findViewById(R.id.tv_centertitle);
        tv_right = (TextView)findViewById(R.id.tv_right);

        tv_provience = (TextView)findViewById(R.id.tv_provience);
        rl_provience = (RelativeLayout)findViewById(R.id.rl_provience);
        tv_city = (TextView)findViewById(R.id.tv_city);
        rl_city = (RelativeLayout)findViewById(R.id.rl_city);
        tv_county = (TextView)findViewById(R.id.tv_county);
        rl_county = (RelativeLayout)findViewById(R.id.rl_county);
        tv_town = (TextView)findViewById(R.id.tv_town);
        rl_town = (RelativeLayout)findViewById(R.id.rl_town);
        tv_village = (TextView)findViewById(R.id.tv_village);
        rl_village = (RelativeLayout)findViewById(R.id.rl_village);

        et_companyname = (EditText)findViewById(R.id.et_companyname);
        et_easyname = (EditText)findViewById(R.id.et_easyname);
        et_address = (EditText)findViewById(R.id.et_address);
        tv_rate = (TextView)findViewById(R.id.tv_rate);
        rl_rate = (RelativeLayout)findViewById(R.id.rl_rate);
        tv_nature = (TextView)findViewById(R.id.tv_nature);
        rl_nature = (RelativeLayout)findViewById(R.id.rl_nature);
        et_brand = (EditText)findViewById(R.id.et_brand);
        et_zgnum = (EditText)findViewById(R.id.et_zgnum);
        et_jsnum = (EditText)findViewById(R.id.et_jsnum);
        et_postcode = (EditText)findViewById(R.id.et_postcode);
        et_name = (EditText)findViewById(R.id.et_name);
        et_phonenumber = (EditText)findViewById(R.id.et_phonenumber);
        et_website = (EditText)findViewById(R.id.et_website);
        et_money = (EditText)findViewById(R.id.et_money);
        tv_start = (TextView)findViewById(R.id.tv_start);
        rl_start = (RelativeLayout)findViewById(R.id.rl_start);
        et_wechat = (EditText)findViewById(R.id.et_wechat);
        et_license = (EditText)findViewById(R.id.et_license);
        tv_year = (TextView)findViewById(R.id.tv_year);
        rl_year = (RelativeLayout)findViewById(R.id.rl_year);

        tv_zczztrue = (TextView)findViewById(R.id.tv_zczztrue);
        et_zczztruemoney = (EditText)findViewById(R.id.et_zczztruemoney);
        tv_zczzfale = (TextView)findViewById(R.id.tv_zczzfale);
        et_zczzfalemoney = (EditText)findViewById(R.id.et_zczzfalemoney);
        tv_gdzctrue = (TextView)findViewById(R.id.tv_gdzctrue);
        et_gdzctruemoney = (EditText)findViewById(R.id.et_gdzctruemoney);
        tv_gdzcfale = (TextView)findViewById(R.id.tv_gdzcfale);
        et_gdzcfalemoney = (EditText)findViewById(R.id.et_gdzcfalemoney);
        tv_sjsjctrue = (TextView)findViewById(R.id.tv_sjsjctrue);
        et_sjsjtruemoney = (EditText)findViewById(R.id.et_sjsjtruemoney);
        tv_sjsjfale = (TextView)findViewById(R.id.tv_sjsjfale);
        et_sjsjfalemoney = (EditText)findViewById(R.id.et_sjsjfalemoney);
        tv_lrzectrue = (TextView)findViewById(R.id.tv_lrzectrue);
        et_lrzetruemoney = (EditText)findViewById(R.id.et_lrzetruemoney);
        tv_lrzefale = (TextView)findViewById(R.id.tv_lrzefale);
        et_lrzefalemoney = (EditText)findViewById(R.id.et_lrzefalemoney);

        et_content = (EditText)findViewById(R.id.et_content);

        tv_zczz = (TextView)findViewById(R.id.tv_zczz);
        tv_gdzc = (TextView)findViewById(R.id.tv_gdzc);
        tv_sjsj = (TextView)findViewById(R.id.tv_sjsj);
        tv_lrze = (TextView)findViewById(R.id.tv_lrze);

        tv_centertitle.setText("企业信息");

        tv_right.setText("保存");

        UiUtils.setInvisibleViews(tv_right);

        // The cursor stays hidden on the company name until the field is tapped; onClick turns it
        // back on.
        et_companyname.setCursorVisible(false);

        // Staff and technician counts get integer-only filters. Registered capital and the eight
        // financial amounts get money filters, so the values posted later are already restricted
        // in format.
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

        // For a year value N, the actual-figure labels read (N-1)+"年实际：" and the estimate labels
        // read N+"年预计：". The full-width colon is stripped again when matching saved data.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_zczztrue.setText((yyyy-1)+"年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_gdzctrue.setText((yyyy-1)+"年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_sjsjctrue.setText((yyyy-1)+"年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_lrzectrue.setText((yyyy-1)+"年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy")+"年预计：");

        Intent intent = getIntent();

        userId = intent.getStringExtra("userId");
        companyId = intent.getStringExtra("companyId");

        // When the extra is missing or empty, the defaults above stay in place and county, town
        // and village ids remain empty.
        districtIds = intent.getStringExtra("companyAreaId");

        // the parent region ids are prefixes of the area id
        if(!TextUtils.isEmpty(districtIds)) {
            // Worked case: "1234567890" gives province "12", city "1234", county "123456", town
            // "12345678" and village as the whole id. An id of exactly 6 characters stops at
            // county. A length of 9, 7, 5, 3 or 1 falls to the error toast and leaves the defaults
            // unchanged.
            if(districtIds.length() >= 10) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds.substring(0, 8);
                villageid = districtIds;
            }else if(districtIds.length() == 8) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds;
            }else if(districtIds.length() == 6) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds;
            }else if(districtIds.length() == 4) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds;
            }else if(districtIds.length() == 2) {
                provinceid = districtIds;
            }else {
                ToastUtils.show(EditPlantFirmActivity.this, "地区id异常!");
            }
        }

        String province = intent.getStringExtra("province");
        tv_provience.setText(province);
        String city = intent.getStringExtra("city");
        tv_city.setText(city);
        String county = intent.getStringExtra("county");
        tv_county.setText(county);
        String town = intent.getStringExtra("town");
        tv_town.setText(town);
        String village = intent.getStringExtra("village");
        tv_village.setText(village);
        String companyName = intent.getStringExtra("companyName");
        et_companyname.setText(companyName);
        String easyName = intent.getStringExtra("easyName");
        et_easyname.setText(easyName);
        String companyAddress = intent.getStringExtra("companyAddress");
        et_address.setText(companyAddress);
        String star = intent.getStringExtra("star");
        tv_rate.setText(star);
        String nature = intent.getStringExtra("nature");
        tv_nature.setText(nature);
        String brand = intent.getStringExtra("brand");
        et_brand.setText(brand);
        String staff = intent.getStringExtra("staff");
        et_zgnum.setText(staff);
        String technical = intent.getStringExtra("technical");
        et_jsnum.setText(technical);
        String code = intent.getStringExtra("code");
        et_postcode.setText(code);
        String fictitiousman = intent.getStringExtra("legalName");
        et_name.setText(fictitiousman);
        String companyMobile = intent.getStringExtra("companyMobile");
        et_phonenumber.setText(companyMobile);
        String website = intent.getStringExtra("website");
        et_website.setText(website);
        // A registered capital of exactly "0" is shown as an empty field rather than as zero. Any
        // other value, null included, is passed through to setText.
        String money = intent.getStringExtra("money");
        if("0".equals(money)) {
            et_money.setText("");
        }else{
            et_money.setText(money);
        }
        String date = intent.getStringExtra("date");
        tv_start.setText(date);
        String wechat = intent.getStringExtra("wechat");
        et_wechat.setText(wechat);
        String licenseNo = intent.getStringExtra("licenseNo");
        et_license.setText(licenseNo);
        String year = intent.getStringExtra("year");
        tv_year.setText(year);
        String content = intent.getStringExtra("content");
        et_content.setText(content);
    }

    /**
     * Wires clicks to onClick and adds watchers that keep the region chain consistent and keep the
     * registration date from being in the future.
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

        // Changing the province empties every lower level's text and id, so a city or lower id
        // from the old province can never be saved with the new one. Each cleared TextView fires
        // its own watcher as well, which repeats the clearing further down harmlessly.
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

        // A new city clears county, town and village. The province is untouched because this
        // watcher only reaches downward.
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

        // A new county clears town and village, so save() cannot fall back to a town id from
        // another county.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // A new town invalidates only the village choice.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });

        // Checks the date written into tv_start by the date dialog. Clearing the text fires this
        // watcher again, but the empty check stops it there, so it cannot loop.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if(!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    // Both sides are converted to milliseconds. A date later than today's
                    // "yyyy-MM-dd" is rejected, while today itself is allowed because the test is
                    // strictly greater.
                    if (DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                        tv_start.setText("");
                        ToastUtils.show(EditPlantFirmActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });
    }

    /**
     * Starts two independent requests: the financial item dictionary and the company's saved
     * figures. initCompany is not made to wait for the dictionary, because it matches figures by
     * label text and not by these ids.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type","com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if(jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    // Each dictionary entry is tested against the four item names in a fixed
                    // order, and only the first name it contains sets an id. A later entry
                    // containing the same name overwrites the earlier id.
                    for(JobTypeBean.DataBean bean : item) {
                        if(bean.value.contains("资产总值")) {
                            zczzid = bean.id;
                        }else if(bean.value.contains("固定资产")) {
                            gdzcid = bean.id;
                        }else if(bean.value.contains("上交税金")) {
                            sjsjid = bean.id;
                        }else if(bean.value.contains("利润总额")){
                            lrzeid = bean.id;
                        }
                    }
                }
            }
        });
        initCompany();
    }

    /**
     * Loads the saved financial figures for userId and puts each value into the input whose item
     * label and period match it. Figures that match nothing are ignored.
     */
    private void initCompany() {
        Map<String,String> map = new HashMap<>();
        map.put("userInfo.id",userId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/leadingForm", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditCompanyBean editCompanyBean = (EditCompanyBean) o;
                if(editCompanyBean.status) {
                    company.clear();
                    company.addAll(editCompanyBean.data);
                    // A figure fills the first input whose row label equals bean.item.label and
                    // whose period label, minus the trailing full-width colon, equals bean.period.
                    // With year N, a period of (N-1)+"年实际" under the total-assets label fills
                    // et_zczztruemoney. Periods from any other year find no match.
                    for(EditCompanyBean.DataBean bean : company) {
                        if(tv_zczz.getText().toString().equals(bean.item.label) && tv_zczztrue.getText().toString().replace("：", "").equals(bean.period)) {
                            et_zczztruemoney.setText(bean.value);
                        }else if(tv_zczz.getText().toString().equals(bean.item.label) && tv_zczzfale.getText().toString().replace("：", "").equals(bean.period)) {
                            et_zczzfalemoney.setText(bean.value);
                        }else if(tv_gdzc.getText().toString().equals(bean.item.label) && tv_gdzctrue.getText().toString().replace("：", "").equals(bean.period)) {
                            et_gdzctruemoney.setText(bean.value);
                        }else if(tv_gdzc.getText().toString().equals(bean.item.label) && tv_gdzcfale.getText().toString().replace("：", "").equals(bean.period)) {
                            et_gdzcfalemoney.setText(bean.value);
                        }else if(tv_sjsj.getText().toString().equals(bean.item.label) && tv_sjsjctrue.getText().toString().replace("：", "").equals(bean.period)) {
                            et_sjsjtruemoney.setText(bean.value);
                        }else if(tv_sjsj.getText().toString().equals(bean.item.label) && tv_sjsjfale.getText().toString().replace("：", "").equals(bean.period)) {
                            et_sjsjfalemoney.setText(bean.value);
                        }else if(tv_lrze.getText().toString().equals(bean.item.label) && tv_lrzectrue.getText().toString().replace("：", "").equals(bean.period)) {
                            et_lrzetruemoney.setText(bean.value);
                        }else if(tv_lrze.getText().toString().equals(bean.item.label) && tv_lrzefale.getText().toString().replace("：", "").equals(bean.period)) {
                            et_lrzefalemoney.setText(bean.value);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each region row refuses to open until the level above has text. Without that check the
     * lookup would run with an empty or stale parent id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            // The first tap on the company name shows the cursor that initView hid.
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                if(TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(EditPlantFirmActivity.this, "请先选择省份!");
                }else{
                    initCity();
                }
                break;
            case R.id.rl_county:
                if(TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(EditPlantFirmActivity.this, "请先选择城市!");
                }else{
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if(TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(EditPlantFirmActivity.this, "请先选择区县!");
                }else{
                    initTown();
                }
                break;
            case R.id.rl_village:
                if(TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(EditPlantFirmActivity.this, "请先选择乡镇!");
                }else{
                    initVillage();
                }
                break;
            case R.id.rl_nature:
                companyNature();
                break;
            case R.id.rl_rate:
                rateStar();
                break;
            case R.id.rl_start:
                DateDialogUtils.getDateDialog(EditPlantFirmActivity.this, tv_start);
                break;
            case R.id.rl_year:
                selectYear();
                break;
        }
    }

    /**
     * Fetches the business-nature dictionary and offers its values in a popup. The chosen text is
     * written into tv_nature and posted later as a label, not as an id.
     */
    private void companyNature() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type","businessNature_Type"); //企业性质
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status) {
                    // Names are rebuilt in the same order as the beans. When the list is empty, a
                    // toast replaces the popup.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean bean : jobType) {
                        jobName.add(bean.value);
                    }
                    if(jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditPlantFirmActivity.this, "暂无相关企业类型数据!");
                    }else{
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Only the chosen text is used, so the position index and the shared jobType list do not
     * matter after the popup opens.
     */
    private void showNatureType(String[] str) {
        PopupUtils.getInstance().getData(EditPlantFirmActivity.this, "企业类型", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String context) {
                tv_nature.setText(context);
            }
        });
    }

    /**
     * Same flow as companyNature but for the rating dictionary. The result goes into tv_rate,
     * which save() requires to be non-empty.
     */
    private void rateStar() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type","Rating_type"); //评级
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean bean : jobType) {
                        jobName.add(bean.value);
                    }
                    if(jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditPlantFirmActivity.this, "暂无相关评级类型数据!");
                    }else{
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showStarType(String[] str) {
        PopupUtils.getInstance().getData(EditPlantFirmActivity.this, "评级类型", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String context) {
                tv_rate.setText(context);
            }
        });
    }

    /**
     * The year field uses the same date dialog as the registration date. Whatever text it writes
     * is posted as the expiry date unchanged.
     */
    private void selectYear() {
        DateDialogUtils.getDateDialog(EditPlantFirmActivity.this, tv_year);
    }

    /**
     * Loads the top level of the region tree under the fixed parent "CHINA". Unlike the lower
     * levels, an empty result is not checked, so the popup opens with whatever names came back.
     */
    private void initProvince() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : province) {
                        provinceName.add(bean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * The popup position indexes into province, which was filled in the same order as the names.
     * The id is assigned before the text so the province watcher, which clears only lower levels,
     * leaves this id intact.
     */
    private void showProvinceData(String[] str) {
        PopupUtils.getInstance().getData(EditPlantFirmActivity.this, "省份", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String context) {
                provinceid = province.get(position).id;
                tv_provience.setText(context);
            }
        });
    }

    /**
     * Loads the cities under provinceid, which is either the default, the one parsed from the
     * Intent or the one picked in the province popup.
     */
    private void initCity() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : city) {
                        cityName.add(bean.name);
                    }
                    if(cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditPlantFirmActivity.this, "暂无相关城市数据!");
                    }else{
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Stores the picked city's id, then sets the text, which fires the city watcher and clears
     * county, town and village.
     */
    private void showCityData(String[] str) {
        PopupUtils.getInstance().getData(EditPlantFirmActivity.this, "城市", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String context) {
                cityid = city.get(position).id;
                tv_city.setText(context);
            }
        });
    }

    /**
     * Loads the counties under cityid. If the province changed, cityid was cleared and the onClick
     * guard requires a city to be picked first.
     */
    private void initCountry() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : country) {
                        countryName.add(bean.name);
                    }
                    if(countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditPlantFirmActivity.this, "暂无相关区县数据!");
                    }else{
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The picked county id becomes the fallback area id in save() whenever no town or village is
     * chosen.
     */
    private void showCountryData(String[] str) {
        PopupUtils.getInstance().getData(EditPlantFirmActivity.this, "区县", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String context) {
                countryid = country.get(position).id;
                tv_county.setText(context);
            }
        });
    }

    /**
     * Loads the towns under countryid.
     */
    private void initTown() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : town) {
                        townName.add(bean.name);
                    }
                    if(townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditPlantFirmActivity.this, "暂无相关乡镇数据!");
                    }else{
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Stores the town id, which save() prefers over the county id, and clears the village through
     * the town watcher.
     */
    private void showTownData(String[] str) {
        PopupUtils.getInstance().getData(EditPlantFirmActivity.this, "乡镇", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String context) {
                townid = town.get(position).id;
                tv_town.setText(context);
            }
        });
    }

    /**
     * Loads the villages under townid. Its results are the deepest level this screen offers.
     */
    private void initVillage() {
        LoadingUtils.show(EditPlantFirmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : village) {
                        villageName.add(bean.name);
                    }
                    if(villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditPlantFirmActivity.this, "暂无相关村庄数据!");
                    }else{
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    /**
     * A picked village id takes priority over every other level when save() chooses the area id.
     */
    private void showVillageData(String[] str) {
        PopupUtils.getInstance().getData(EditPlantFirmActivity.this, "村庄", str, new PopItemListener() {
            @Override
            public void onSelected(int position, String context) {
                villageid = village.get(position).id;
                tv_village.setText(context);
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast. When
     * everything passes, it gathers every field and calls requestSave.
     */
    private void save() {
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        // Province, city and county text must be present. Town and village are optional, and the
        // company name, address and rating are checked next.
        if(TextUtils.isEmpty(provience)) {
            ToastUtils.show(EditPlantFirmActivity.this, "请先选择省份!");
            return;
        }
        if(TextUtils.isEmpty(city)) {
            ToastUtils.show(EditPlantFirmActivity.this, "请先选择城市!");
            return;
        }
        if(TextUtils.isEmpty(county)) {
            ToastUtils.show(EditPlantFirmActivity.this, "请先选择区县!");
            return;
        }
        String companyname = et_companyname.getText().toString().trim();
        if(TextUtils.isEmpty(companyname)) {
            ToastUtils.show(EditPlantFirmActivity.this, "企业全称不能为空!");
            return;
        }
        String companyaddress = et_address.getText().toString().trim();
        if(TextUtils.isEmpty(companyaddress)) {
            ToastUtils.show(EditPlantFirmActivity.this, "详细地址不能为空!");
            return;
        }
        String star = tv_rate.getText().toString().trim();
        if(TextUtils.isEmpty(star)) {
            ToastUtils.show(EditPlantFirmActivity.this, "评级情况不能为空!");
            return;
        }
        String easyname = et_easyname.getText().toString().trim();
        String nature = tv_nature.getText().toString().trim();
        String brand = et_brand.getText().toString().trim();
        String staff = et_zgnum.getText().toString().trim();
        String technical = et_jsnum.getText().toString().trim();
        String year = tv_year.getText().toString().trim();
        String date = tv_start.getText().toString().trim();
        String code = et_postcode.getText().toString().trim();
        String fictitiousman = et_name.getText().toString().trim();
        String companymobile = et_phonenumber.getText().toString().trim();
        // A non-empty phone number passes if it matches either the mobile pattern or the landline
        // pattern. An empty number is allowed.
        if(!TextUtils.isEmpty(companymobile)) {
            if(!RegexUtils.MatchPhoneNumber(companymobile)) {
                if(!RegexUtils.MatchTel(companymobile)) {
                    ToastUtils.show(EditPlantFirmActivity.this, "联系电话格式不正确！");
                    return;
                }
            }
        }
        String website = et_website.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        String license = et_license.getText().toString().trim();
        // The license number must satisfy one of the two RegexUtils checks, tried in turn. There
        // is no separate empty-field shortcut, so an empty value is accepted only if one of those
        // checks accepts it.
        if(!RegexUtils.MatchLicense(license)) {
            if(!RegexUtils.isLicense15(license)) {
                ToastUtils.show(EditPlantFirmActivity.this, "营业执照号格式不正确！");
                return;
            }
        }

        String zczztruemoney = et_zczztruemoney.getText().toString().trim();
        String zczzfalemoney = et_zczzfalemoney.getText().toString().trim();
        String gdzctruemoney = et_gdzctruemoney.getText().toString().trim();
        String gdzcfalemoney = et_gdzcfalemoney.getText().toString().trim();
        String sjsjtruemoney = et_sjsjtruemoney.getText().toString().trim();
        String sjsjfalemoney = et_sjsjfalemoney.getText().toString().trim();
        String lrzetruemoney = et_lrzetruemoney.getText().toString().trim();
        String lrzefalemoney = et_lrzefalemoney.getText().toString().trim();

        String content = et_content.getText().toString().trim();

        // Takes the deepest chosen level id: village, then town, then county. If all three are
        // empty, districtIds keeps the Intent's value, and a missing value is caught by the check
        // below.
        if(!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        }else if(!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        }else if(!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        if(TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(EditPlantFirmActivity.this, "所选地区id为空!");
            return;
        }

        // The readable area is the level names joined with no separator, such as
        // province+city+county when town and village are blank.
        String remarks = provience+city+county+tv_town.getText().toString().trim()+tv_village.getText().toString().trim();

        requestSave(districtIds,remarks, companyname, easyname, companyaddress, star, nature, brand,
                staff, technical, code, fictitiousman, companymobile, website, money, date, wechat, license, year, zczztruemoney, zczzfalemoney, gdzctruemoney, gdzcfalemoney, sjsjtruemoney, sjsjfalemoney, lrzetruemoney, lrzefalemoney, content);

    }

    /**
     * Builds the request from the checked values. Each financial amount is posted only when both
     * its item id and its amount are non-empty.
     */
    private void requestSave(String districtIds,String remarks, String companyname, String easyname, String companyaddress, String star, String nature, String brand,
                             String staff, String technical, String code, String fictitiousman, String companymobile,
                             String website, String money, String date, String wechat, String license, String year, String zczztruemoney, String zczzfalemoney, String gdzctruemoney, String gdzcfalemoney, String sjsjtruemoney, String sjsjfalemoney, String lrzetruemoney, String lrzefalemoney, String content) {

        // each entry has the form "<period>#<itemId>=<value>,"
        if(!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczztruemoney)) {
            zczztrue = (yyyy-1)+"年实际#"+zczzid+"="+zczztruemoney+",";
        }else{
            zczztrue = "";
        }

        if(!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzfalemoney)) {
            zczzfale = yyyy+"年预计#"+zczzid+"="+zczzfalemoney+",";
        }else{
            zczzfale = "";
        }

        if(!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzctruemoney)) {
            gdzctrue = (yyyy-1)+"年实际#"+gdzcid+"="+gdzctruemoney+",";
        }else{
            gdzctrue = "";
        }

        if(!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcfalemoney)) {
            gdzcfale = yyyy+"年预计#"+gdzcid+"="+gdzcfalemoney+",";
        }else{
            gdzcfale = "";
        }

        if(!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjtruemoney)) {
            sjsjtrue = (yyyy-1)+"年实际#"+sjsjid+"="+sjsjtruemoney+",";
        }else{
            sjsjtrue = "";
        }

        if(!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjfalemoney)) {
            sjsjfale = yyyy+"年预计#"+sjsjid+"="+sjsjfalemoney+",";
        }else{
            sjsjfale = "";
        }

        if(!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzetruemoney)) {
            lrzetrue = (yyyy-1)+"年实际#"+lrzeid+"="+lrzetruemoney+",";
        }else{
            lrzetrue = "";
        }

        if(!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzefalemoney)) {
            lrzefale = yyyy+"年预计#"+lrzeid+"="+lrzefalemoney+",";
        }else{
            lrzefale = "";
        }

        // The pieces are joined in a fixed order: total assets, fixed assets, taxes paid, total
        // profit, actual before estimate.
        String item = zczztrue+zczzfale+gdzctrue+gdzcfale+sjsjtrue+sjsjfale+lrzetrue+lrzefale;

        String itemData = "";
        // Only the last trailing comma is removed. With item id "a1" and amount "100" as the only
        // entry, (yyyy-1)+"年实际#a1=100," becomes (yyyy-1)+"年实际#a1=100", and an all-empty set gives
        // "".
        if(!TextUtils.isEmpty(item) && item.endsWith(",")) {
            itemData = item.substring(0, item.length() - 1);
        }else{
            itemData = item;
        }

        // Rating and business nature are posted as ".label" text values. The encoded financial
        // figures go under "remarks", separate from the readable area name in "area.remarks".
        Map<String, String> params = new HashMap<>();
        params.put("id", companyId);
        params.put("area.id", districtIds);
        params.put("area.remarks", remarks);
        params.put("userInfo.id", userId);
        params.put("enterpriseName", companyname);
        params.put("abbreviation", easyname);
        params.put("address", companyaddress);
        params.put("rating.label", star);
        params.put("businessnature.label", nature);
        params.put("brand", brand);
        params.put("staffNum", staff);
        params.put("technicalNumber", technical);
        params.put("zipCode", code);
        params.put("legalPerson", fictitiousman);
        params.put("phone", companymobile);
        params.put("website", website);
        params.put("registeredCapital", money);
        params.put("registeredDate", date);
        params.put("wechatNumber", wechat);
        params.put("businessLicenseNo", license);
        params.put("expiryDate", year);
        params.put("remarks", itemData);
        params.put("introduct", content);
        // The company type is always posted as "plantBase" from this screen.
        params.put("companyType", "plantBase");

        // On success the application's save mark is set to "成功" before the screen closes. On
        // failure the server's message is shown and the screen stays open.
        LoadingUtils.show(EditPlantFirmActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean = (SaveBean) o;
                if(saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else{
                    ToastUtils.show(EditPlantFirmActivity.this, saveBean.message);
                }
            }
        });
    }

}
