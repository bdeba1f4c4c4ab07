/*
 * Edits a logistics company's profile. initView fills the form from Intent extras and splits the
 * stored area code into per-level region ids, and initData fetches the dictionary ids of four
 * economic indicators along with the company's saved indicator values. The click handler drives
 * cascading region pickers and dictionary popups. Each region picker asks the subTree endpoint for
 * the children of the parent level's id, fills a bean list and a parallel name list, and on
 * selection stores the chosen id and text; text watchers then blank every lower level so ids and
 * labels stay in step. save validates the form and picks the deepest chosen region id, then
 * requestSave packs the indicator inputs into one remarks string and posts everything. The region
 * ids, the indicator ids and the year in yyyy are shared across these steps, so indicator values
 * are only sent once the dictionary response has set their ids.
 */
package com.melvoto.yantai.activity.logisticactivity;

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
 * Screen holding every form view and the selection state; it is its own click listener, so onClick
 * dispatches on the clicked view's id.
 */
public class EditFirmdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    //中间标题
    private TextView tv_centertitle;
    //保存
    private TextView tv_right;
    //选择的省份
    private TextView tv_provience;
    /**
     * Each rl_ row wraps the matching tv_ text and is the click target that opens its picker; the
     * tv_ view only shows the chosen value.
     */
    private RelativeLayout rl_provience;
    //选择的城市
    private TextView tv_city;
    private RelativeLayout rl_city;
    //选择的区县
    private TextView tv_county;
    private RelativeLayout rl_county;
    //选择的乡镇
    private TextView tv_town;
    private RelativeLayout rl_town;
    //选择的 村庄
    private TextView tv_village;
    private RelativeLayout rl_village;
    //企业全称
    private EditText et_companyname;
    //企业简称
    private EditText et_easyname;
    //详细地址
    private EditText et_address;
    //评级情况
    private TextView tv_rate;
    private RelativeLayout rl_rate;
    //企业性质
    private TextView tv_nature;
    private RelativeLayout rl_nature;
    //商标名称
    private EditText et_brand;
    //在岗人数
    private EditText et_zgnum;
    //专业技术人员
    private EditText et_jsnum;
    //邮政编码
    private EditText et_postcode;
    //企业法人
    private EditText et_name;
    //联系电话
    private EditText et_phonenumber;
    //企业网址
    private EditText et_website;
    //注册资金
    private EditText et_money;
    //注册日期
    private TextView tv_start;
    private RelativeLayout rl_start;
    //微信号
    private EditText et_wechat;
    //营业执照号
    private EditText et_license;
    //有效期至
    private TextView tv_year;
    private RelativeLayout rl_year;
    //资产总值
    private TextView tv_zczz;
    /**
     * Indicator input pairs. The true-suffixed view holds last year's actual figure and the
     * fale-suffixed view holds this year's forecast, as the labels set in initView show. The tv_
     * header text is compared with the server's item label in initCompany.
     */
    private EditText et_zczztruemoney;
    private TextView tv_zczztrue;
    private EditText et_zczzfalemoney;
    private TextView tv_zczzfale;
    //固定资产
    private TextView tv_gdzc;
    private EditText et_gdzctruemoney;
    private TextView tv_gdzctrue;
    private EditText et_gdzcfalemoney;
    private TextView tv_gdzcfale;
    //上交税金
    private TextView tv_sjsj;
    private EditText et_sjsjtruemoney;
    private TextView tv_sjsjctrue;
    private EditText et_sjsjfalemoney;
    private TextView tv_sjsjfale;
    //利润总额
    private TextView tv_lrze;
    private EditText et_lrzetruemoney;
    private TextView tv_lrzectrue;
    private EditText et_lrzefalemoney;
    private TextView tv_lrzefale;
    //简介
    private EditText et_content;

    /**
     * Each region level keeps the server beans and a name list built from them in the same order,
     * so a popup position picks the bean, and its id, at the same index.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();//所有的省份
    private List<String> provinceName = new ArrayList<>();
    private List<ProvinceBean.DataBean> city = new ArrayList<>();//所有的城市
    private List<String> cityName = new ArrayList<>();
    private List<ProvinceBean.DataBean> country = new ArrayList<>();//所有的区县
    private List<String> countryName = new ArrayList<>();
    private List<ProvinceBean.DataBean> town = new ArrayList<>();//所有的乡镇
    private List<String> townName = new ArrayList<>();
    private List<ProvinceBean.DataBean> village = new ArrayList<>();//所有的村庄
    private List<String> villageName = new ArrayList<>();
    /**
     * jobType and jobName are shared by the rating picker and the nature picker; each request
     * clears both before refilling them.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();//所有的类型列表
    private List<String> jobName = new ArrayList<>();
    /**
     * Dictionary rows of the indicator type; initData scans them to set the four indicator ids
     * below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();//所有的字典类型
    /**
     * Dictionary ids of the four indicators. Each stays null until the dictionary response
     * arrives, and requestSave drops any indicator whose id is still empty.
     */
    private String zczzid;
    private String gdzcid;
    private String sjsjid;
    private String lrzeid;
    /**
     * Saved indicator rows returned by initCompany, each read for its item label, period string
     * and value.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();//所有的信息列表

    private String userId;
    /**
     * Region ids of the current selection. provinceid and cityid start with preset codes that stay
     * in use when no area code comes with the Intent; the area-code split in initView or a picker
     * choice overwrites them.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Area code sent on save. It starts as the companyAreaId extra, and save replaces it with the
     * deepest non-empty id among village, town and county.
     */
    private String districtIds = "";

    /**
     * Fragments of the remarks string built in requestSave, one per indicator and period, reset to
     * empty when that indicator is skipped.
     */
    private String zczztrue = "";
    private String zczzfale = "";
    private String gdzctrue = "";
    private String gdzcfale = "";
    private String sjsjtrue = "";
    private String sjsjfale = "";
    private String lrzetrue = "";
    private String lrzefale = "";
    private String companyId;
    /**
     * Current year as a number. Actual-figure labels use yyyy-1 and forecast labels use yyyy, both
     * on screen and in the saved remarks.
     */
    private int yyyy;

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
        // The full-name cursor stays hidden until the field is tapped, when onClick turns it on.
        et_companyname.setCursorVisible(false);
        // Staff counts get the shared integer input rule, and every amount field gets the money
        // input rule.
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
        // The label texts built here are later compared with server period strings in initCompany,
        // so their wording must stay in the form the server stores.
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
        companyId = getIntent().getStringExtra("companyId");
        // companyAreaId is the stored area code, and its length tells how deep the saved region
        // goes.
        districtIds = getIntent().getStringExtra("companyAreaId");
        // 按地区编码长度拆出各级地区id
        if (!TextUtils.isEmpty(districtIds)){
            // Each level's id is a prefix of the code, growing by two characters per level. For
            // example "12345678" (length 8) gives province "12", city "1234", county "123456" and
            // town the whole code, and leaves the village id empty. A code of ten or more
            // characters keeps the whole code as the village id. Other lengths such as 5 only
            // raise a toast and keep the preset ids.
            if (districtIds.length()>=10){
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds.substring(0, 8);
                villageid = districtIds;
            }else if (districtIds.length()==8){
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds;
            }else if (districtIds.length()==6){
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds;
            }else if (districtIds.length()==4){
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds;
            }else if (districtIds.length()==2){
                provinceid = districtIds;
            }else{
                ToastUtils.show(this,"地区id异常!");
            }
        }

        // Region names and form values are copied straight from the extras and are filled apart
        // from the ids above, so they agree only if the caller passed matching values. If the
        // watchers from initListener were attached before this ran, setting the province or a
        // lower level would blank every level below it.
        String province1 = getIntent().getStringExtra("province");
        tv_provience.setText(province1);
        String city1 = getIntent().getStringExtra("city");
        tv_city.setText(city1);
        String county = getIntent().getStringExtra("county");
        tv_county.setText(county);
        String town1 = getIntent().getStringExtra("town");
        tv_town.setText(town1);
        String village1 = getIntent().getStringExtra("village");
        tv_village.setText(village1);
        String companyName = getIntent().getStringExtra("companyName");
        et_companyname.setText(companyName);
        String easyName = getIntent().getStringExtra("easyName");
        et_easyname.setText(easyName);
        String companyAddress = getIntent().getStringExtra("companyAddress");
        et_address.setText(companyAddress);
        String star = getIntent().getStringExtra("star");
        tv_rate.setText(star);
        String nature = getIntent().getStringExtra("nature");
        tv_nature.setText(nature);
        String brand = getIntent().getStringExtra("brand");
        et_brand.setText(brand);
        String staff = getIntent().getStringExtra("staff");
        et_zgnum.setText(staff);
        String technical = getIntent().getStringExtra("technical");
        et_jsnum.setText(technical);
        String code = getIntent().getStringExtra("code");
        et_postcode.setText(code);
        String legalName = getIntent().getStringExtra("legalName");
        et_name.setText(legalName);
        String companyMobile = getIntent().getStringExtra("companyMobile");
        et_phonenumber.setText(companyMobile);
        String website = getIntent().getStringExtra("website");
        et_website.setText(website);
        String money = getIntent().getStringExtra("money");
        // A registered capital of "0" is shown as an empty field rather than as a zero.
        if ("0".equals(money)){
            et_money.setText("");
        }else {
            et_money.setText(money);
        }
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
    }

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
        // A new province invalidates every lower choice, so the city, county, town and village
        // texts and ids are blanked. Blanking the city text fires the city watcher as well, which
        // clears the same lower levels again with no further effect.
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
        // A new city invalidates county, town and village, so their texts and ids are cleared.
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
        // A new county invalidates town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town invalidates only the village.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
        // Rejects a registration date after today. Both dates are turned into milliseconds through
        // DateUtils, and a later date clears the field and shows a toast. Clearing fires this
        // watcher again, but the empty-text check stops it there.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    long l = DateUtils.getMillisecond(tv_start.getText().toString().trim());
                    long l1 = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if (l>l1){
                        tv_start.setText("");
                        ToastUtils.show(EditFirmdActivity.this,"注册日期不能大于当前日期!");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("type","com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status){
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    // Rows are matched by a substring of their value through an else-if chain, so
                    // one row sets at most one id. A later row containing the same name overwrites
                    // the earlier id.
                    for (JobTypeBean.DataBean itemBean:item) {
                        if (itemBean.value.contains("资产总值")){
                            zczzid = itemBean.id;
                        }else if (itemBean.value.contains("固定资产")){
                            gdzcid = itemBean.id;
                        }else if (itemBean.value.contains("上交税金")){
                            sjsjid = itemBean.id;
                        }else if (itemBean.value.contains("利润总额")){
                            lrzeid = itemBean.id;
                        }
                    }
                }
            }
        });
        initCompany();
    }

    /**
     * Loads the saved indicator values for userId through OkgosUtils and writes each one into the
     * input whose header and period labels it matches.
     */
    private void initCompany() {
        Map<String,String> map = new HashMap<>();
        map.put("userInfo.id",userId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/leadingForm", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditCompanyBean editCompanyBean = (EditCompanyBean) o;
                if (editCompanyBean.status){
                    company.clear();
                    company.addAll(editCompanyBean.data);
                    for (EditCompanyBean.DataBean companyBean:company){
                        // A row matches when its item label equals the indicator header text and
                        // its period equals the period label without the full-width colon. If the
                        // current year is Y, the actual label "(Y-1)年实际：" is compared as
                        // "(Y-1)年实际". Rows for other years match no branch and are dropped, and a
                        // later row for the same slot overwrites an earlier one.
                        if (tv_zczz.getText().toString().equals(companyBean.item.label)
                                &&tv_zczztrue.getText().toString().replace("：", "").equals(companyBean.period)) {
                            et_zczztruemoney.setText(companyBean.value);//资产总值的实际
                        }else if (tv_zczz.getText().toString().equals(companyBean.item.label)
                                &&tv_zczzfale.getText().toString().replace("：", "").equals(companyBean.period)) {
                            et_zczzfalemoney.setText(companyBean.value);//资产总值的预计
                        }else if (tv_gdzc.getText().toString().equals(companyBean.item.label)
                                &&tv_gdzctrue.getText().toString().replace("：", "").equals(companyBean.period)) {
                            et_gdzctruemoney.setText(companyBean.value);//固定资产的实际
                        }else if (tv_gdzc.getText().toString().equals(companyBean.item.label)
                                &&tv_gdzcfale.getText().toString().replace("：", "").equals(companyBean.period)) {
                            et_gdzcfalemoney.setText(companyBean.value);//固定资产的预计
                        }else if (tv_sjsj.getText().toString().equals(companyBean.item.label)
                                &&tv_sjsjctrue.getText().toString().replace("：", "").equals(companyBean.period)) {
                            et_sjsjtruemoney.setText(companyBean.value);//上缴税金的实际
                        }else if (tv_sjsj.getText().toString().equals(companyBean.item.label)
                                &&tv_sjsjfale.getText().toString().replace("：", "").equals(companyBean.period)) {
                            et_sjsjfalemoney.setText(companyBean.value);//上缴税金的预计
                        }else if (tv_lrze.getText().toString().equals(companyBean.item.label)
                                &&tv_lrzectrue.getText().toString().replace("：", "").equals(companyBean.period)) {
                            et_lrzetruemoney.setText(companyBean.value);//利润总额的实际
                        }else if (tv_lrze.getText().toString().equals(companyBean.item.label)
                                &&tv_lrzefale.getText().toString().replace("：", "").equals(companyBean.period)){
                            et_lrzefalemoney.setText(companyBean.value);//利润总额的预计
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each region row opens only when the level above already has text, so the levels are
        // picked top-down.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                // Same transition animation as the one used after a successful save.
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择省份!");
                }else{
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择城市!");
                }else{
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择区县!");
                }else{
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择乡镇!");
                }else{
                    initVillage();
                }
                break;
            case R.id.et_companyname:
                // Turns on the cursor that initView hid, once the user taps the full-name field.
                et_companyname.setCursorVisible(true);
                break;
            case R.id.rl_start:
                // The date dialog writes into tv_start, which fires the future-date watcher.
                DateDialogUtils.getDateDialog(this,tv_start);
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
     * Loads the business-nature dictionary and opens a popup of its values; save sends the chosen
     * text, not an id, as businessnature.label.
     */
    private void companyNature() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("type","businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean jobBean:jobType){
                        jobName.add(jobBean.value);
                    }
                    // An empty dictionary ends in a toast instead of an empty popup.
                    if (jobName.size()==0 ||  jobName==null){
                        ToastUtils.show(EditFirmdActivity.this,"暂无相关企业类型数据!");
                    }else{
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Only the chosen text is kept; the position is not used.
     */
    private void showNatureType(String[] toArray) {
        PopupUtils.getInstance().getData(this, "企业类型", toArray, new PopItemListener() {
            @Override
            public void onSelected(int positon, String content) {
                tv_nature.setText(content);
            }
        });
    }

    /**
     * Loads the rating dictionary into the same shared lists as the nature picker; save sends the
     * chosen text as rating.label.
     */
    private void rateStar() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("type","Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean jobBean:jobType){
                        jobName.add(jobBean.value);
                    }
                    if (jobName.size()==0 ||  jobName==null){
                        ToastUtils.show(EditFirmdActivity.this,"暂无相关评级类型数据!");
                    }else{
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Only the chosen text is kept, and save requires it to be non-empty.
     */
    private void showStarType(String[] toArray) {
        PopupUtils.getInstance().getData(this, "评级类型", toArray, new PopItemListener() {
            @Override
            public void onSelected(int positon, String content) {
                tv_rate.setText(content);
            }
        });
    }
    /**
     * The expiry date uses the same date dialog as the registration date, but no watcher checks it
     * against today.
     */
    private void selectYear() {
        DateDialogUtils.getDateDialog(EditFirmdActivity.this, tv_year);
    }

    /**
     * Provinces are requested as the children of the CHINA root of the region tree. Unlike the
     * lower levels, there is no empty-list check before the popup opens.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status){
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean :province){
                        provinceName.add(bean.name);
                    }
                    // The name array keeps the order of province, which showProvinceData relies
                    // on.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * The id is read from province at the popup position, which lines up because provinceName was
     * built from province in order. setText then fires the province watcher, clearing every lower
     * level.
     */
    private void showProvinceData(String[] strings) {
        PopupUtils.getInstance().getData(this, "省份", strings, new PopItemListener() {
            @Override
            public void onSelected(int positon, String content) {
                provinceid = province.get(positon).id;
                tv_provience.setText(content);
            }
        });
    }

    /**
     * Requests the children of provinceid. The same pattern repeats at each lower level, with the
     * parent level's id sent as pid.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("pid",provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status){
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean :city){
                        cityName.add(bean.name);
                    }
                    if (cityName.size()==0 ||  cityName==null){
                        ToastUtils.show(EditFirmdActivity.this,"暂无相关城市数据!");
                    }else{
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Setting the city text clears county, town and village through the city watcher, so those
     * must be picked again after a city change.
     */
    private void showCityData(String[] strings) {
        PopupUtils.getInstance().getData(this, "城市", strings, new PopItemListener() {
            @Override
            public void onSelected(int positon, String content) {
                cityid = city.get(positon).id;
                tv_city.setText(content);
            }
        });
    }

    /**
     * Requests the counties under cityid, which is either the preset, the value split from the
     * area code, or the last city chosen.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("pid",cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status){
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean :country){
                        countryName.add(bean.name);
                    }
                    if (countryName.size()==0 ||  countryName==null){
                        ToastUtils.show(EditFirmdActivity.this,"暂无相关区县数据!");
                    }else{
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The county position maps into country because countryName was filled from it in order.
     */
    private void showCountryData(String[] strings) {
        PopupUtils.getInstance().getData(this, "区县", strings, new PopItemListener() {
            @Override
            public void onSelected(int positon, String content) {
                countryid = country.get(positon).id;
                tv_county.setText(content);
            }
        });
    }

    /**
     * Requests the towns under countryid; if that id is empty, the request is sent with an empty
     * pid.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("pid",countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status){
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean :town){
                        townName.add(bean.name);
                    }
                    if (townName.size()==0 ||  townName==null){
                        ToastUtils.show(EditFirmdActivity.this,"暂无相关乡镇数据!");
                    }else{
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Storing townid here also makes it the candidate area code in save, unless a village is
     * picked afterwards.
     */
    private void showTownData(String[] strings) {
        PopupUtils.getInstance().getData(this, "乡镇", strings, new PopItemListener() {
            @Override
            public void onSelected(int positon, String content) {
                townid = town.get(positon).id;
                tv_town.setText(content);
            }
        });
    }
    /**
     * Requests the villages under townid, the deepest level this screen offers.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("pid",townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status){
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean :village){
                        villageName.add(bean.name);
                    }
                    if (villageName.size()==0 ||  villageName==null){
                        ToastUtils.show(EditFirmdActivity.this,"暂无相关村庄数据!");
                    }else{
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The village id is the deepest choice and takes precedence in save.
     */
    private void showVillageData(String[] strings) {
        PopupUtils.getInstance().getData(this, "村庄", strings, new PopItemListener() {
            @Override
            public void onSelected(int positon, String content) {
                villageid = village.get(positon).id;
                tv_village.setText(content);
            }
        });
    }

    /**
     * Validation stops at the first failure with a toast. Province, city, county, full name,
     * address and rating are required, and the other fields may be empty.
     */
    private void save(){
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(province)){
            ToastUtils.show(this,"请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)){
            ToastUtils.show(this,"请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(county)){
            ToastUtils.show(this,"请先选择区县!");
            return;
        }
        String companyname = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(companyname)){
            ToastUtils.show(this,"企业全称不能为空!");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)){
            ToastUtils.show(this,"详细地址不能为空!");
            return;
        }
        String star = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(star)){
            ToastUtils.show(this,"评级情况不能为空!");
            return;
        }
        String easyname = et_easyname.getText().toString().trim();
        String nature = tv_nature.getText().toString().trim();
        String brand = et_brand.getText().toString().trim();
        String staff = et_zgnum.getText().toString().trim();
        String technical = et_jsnum.getText().toString().trim();
        String year = tv_year.getText().toString().trim();
        String start = tv_start.getText().toString().trim();
        String postcode = et_postcode.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String phonenumber = et_phonenumber.getText().toString().trim();
        // A phone number is optional, but when present it must pass either the mobile pattern or
        // the landline pattern.
        if (!TextUtils.isEmpty(phonenumber)){
            if (RegexUtils.MatchPhoneNumber(phonenumber)||RegexUtils.MatchTel(phonenumber)){
            }else{
                ToastUtils.show(this, "联系电话格式不正确！");
                return;
            }
        }
        String website = et_website.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        String licenseNo = et_license.getText().toString().trim();
        // The license number must pass one of the two license patterns. This check also runs on an
        // empty field, so whether a blank license passes depends on those patterns.
        if (!RegexUtils.MatchLicense(licenseNo)&&!RegexUtils.isLicense15(licenseNo)){
            ToastUtils.show(this, "营业执照号格式不正确！");
            return;
        }
        String zczztruemoney = et_zczztruemoney.getText().toString().trim() ;
        String zczzfalemoney = et_zczzfalemoney.getText().toString().trim() ;
        String gdzctruemoney = et_gdzctruemoney.getText().toString().trim() ;
        String gdzcfalemoney = et_gdzcfalemoney.getText().toString().trim() ;
        String sjsjtruemoney = et_sjsjtruemoney.getText().toString().trim() ;
        String sjsjfalemoney = et_sjsjfalemoney.getText().toString().trim() ;
        String lrzetruemoney = et_lrzetruemoney.getText().toString().trim() ;
        String lrzefalemoney = et_lrzefalemoney.getText().toString().trim() ;
        String content = et_content.getText().toString().trim();
        // Picks the deepest chosen id, trying village, then town, then county. If all three are
        // empty, the value from the Intent stays in place, so an untouched region keeps the stored
        // code.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }else{
            // Region names are joined with no separator. For example, province "A", city "B",
            // county "C" and empty town and village give "ABC".
            String district = province+city+county+tv_town.getText().toString().trim()+tv_village.getText().toString().trim();
            requestSave(districtIds,district,companyname,easyname,address,star,nature,brand,
                    staff,technical,postcode,name,phonenumber,website,money,start,wechat,
                    licenseNo,year,zczztruemoney,zczzfalemoney,gdzctruemoney,gdzcfalemoney,
                    sjsjtruemoney,sjsjfalemoney,lrzetruemoney,lrzefalemoney,content);
        }
    }

    /**
     * Turns the indicator inputs into one remarks string and posts the whole form to the save
     * endpoint under the field names the server expects.
     */
    private void requestSave(String districtIds, String district, String companyname, String easyname,
                             String address, String star, String nature, String brand, String staff,
                             String technical, String postcode, String name, String phonenumber,
                             String website, String money, String start, String wechat, String licenseNo,
                             String year, String zczztruemoney, String zczzfalemoney, String gdzctruemoney,
                             String gdzcfalemoney, String sjsjtruemoney, String sjsjfalemoney, String lrzetruemoney,
                             String lrzefalemoney, String content) {
        // Each entry reads period#id=value. With last year's total assets "100", id "k" and
        // current year Y, it becomes "(Y-1)年实际#k=100,". A missing id or an empty amount yields an
        // empty fragment, and the explicit reset clears text left in these fields by an earlier
        // save attempt.
        if (!TextUtils.isEmpty(zczzid)&&!TextUtils.isEmpty(zczztruemoney)){//资产总值 实际
            zczztrue = (yyyy-1)+"年实际"+"#"+zczzid+"="+zczztruemoney+",";
        }else{
            zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid)&&!TextUtils.isEmpty(zczzfalemoney)){//资产总值 预计
            zczzfale = yyyy+"年预计"+"#"+zczzid+"="+zczzfalemoney+",";
        }else{
            zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid)&&!TextUtils.isEmpty(gdzctruemoney)){//固定资产 实际
            gdzctrue = (yyyy-1)+"年实际"+"#"+gdzcid+"="+gdzctruemoney+",";
        }else{
            gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid)&&!TextUtils.isEmpty(gdzcfalemoney)){//固定资产 预计
            gdzcfale = yyyy+"年预计"+"#"+gdzcid+"="+gdzcfalemoney+",";
        }else{
            gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid)&&!TextUtils.isEmpty(sjsjtruemoney)){//上缴税金 实际
            sjsjtrue = (yyyy-1)+"年实际"+"#"+sjsjid+"="+sjsjtruemoney+",";
        }else{
            sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid)&&!TextUtils.isEmpty(sjsjfalemoney)){//上缴税金 预计
            sjsjfale = yyyy+"年预计"+"#"+sjsjid+"="+sjsjfalemoney+",";
        }else{
            sjsjfale = "";
        }
        if (!TextUtils.isEmpty(lrzeid)&&!TextUtils.isEmpty(lrzetruemoney)){//利润总额 实际
            lrzetrue = (yyyy-1)+"年实际"+"#"+lrzeid+"="+lrzetruemoney+",";
        }else{
            lrzetrue = "";
        }
        if (!TextUtils.isEmpty(lrzeid)&&!TextUtils.isEmpty(lrzefalemoney)){//利润总额 预计
            lrzefale = yyyy+"年预计"+"#"+lrzeid+"="+lrzefalemoney+",";
        }else{
            lrzefale = "";
        }
        // Fragments are joined in a fixed order, and the one trailing comma is removed. Two filled
        // entries give "p1#k1=v1,p2#k2=v2"; when none is filled, the remarks are an empty string.
        String jingji = zczztrue+zczzfale+gdzctrue+gdzcfale+sjsjtrue+sjsjfale+lrzetrue+lrzefale;
        if (!TextUtils.isEmpty(jingji)&&jingji.endsWith(",")){
            jingji = jingji.substring(0,jingji.length()-1);
        }
        Map<String,String> map = new HashMap<>();
        // companyId from the Intent identifies the record being edited; area.remarks carries the
        // joined region names alongside the area code.
        map.put("id",companyId);
        map.put("area.id",districtIds);
        map.put("area.remarks",district);
        map.put("userInfo.id",userId);
        map.put("enterpriseName",companyname);
        map.put("abbreviation",easyname);
        map.put("address",address);
        map.put("rating.label",star);
        map.put("businessnature.label",nature);
        map.put("brand",brand);
        map.put("staffNum",staff);
        map.put("technicalNumber",technical);
        map.put("zipCode",postcode);
        map.put("legalPerson",name);
        map.put("phone",phonenumber);
        map.put("website",website);
        map.put("registeredCapital",money);
        map.put("registeredDate",start);
        map.put("wechatNumber",wechat);
        map.put("businessLicenseNo",licenseNo);
        map.put("expiryDate",year);
        map.put("remarks",jingji);
        map.put("introduct",content);
        // companyType is a fixed value, so this screen always saves a logistics company.
        map.put("companyType","logistics");
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean = (SaveBean) o;
                // On success the application's save mark is set to "成功" before the screen closes.
                // On failure the server's message is shown and the form stays open for correction.
                if (saveBean.status){
                    MyApplication myApplication = (MyApplication) getApplication();
                    myApplication.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else{
                    ToastUtils.show(EditFirmdActivity.this,saveBean.message);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // The edit screen uses the activity_addcompanymessage layout.
        return  R.layout.activity_addcompanymessage;
    }
}
