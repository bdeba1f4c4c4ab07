/*
 * Edits an existing company record. initView fills the form from intent extras and splits the
 * passed area id into one id per level. initListener wires the clicks and the text watchers.
 * initData loads a dictionary of financial item ids and then the company's stored financial
 * figures into eight amount fields. Each area level (province, city, county, town, village) is
 * picked from a popup filled by a subTree request keyed on the parent level's id, and the watchers
 * clear every lower level when a higher one changes. save validates the form and picks the deepest
 * chosen area id; requestSave packs the amounts into one string, posts everything, and on success
 * marks the application and closes the screen.
 */
package com.melvoto.yantai.activity.tissuactivity;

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
 * The activity is its own click listener, so onClick dispatches every clickable row and button by
 * view id.
 */
public class EditFirmsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * The tv_provience through tv_village fields show area names whose ids live in provinceid
     * through villageid; watchers on the first four reset the levels below them.
     */
    private TextView tv_centertitle,tv_right,tv_provience,tv_city,tv_county,tv_town,tv_village,tv_rate,tv_nature,tv_start,tv_year;

    /**
     * These are tappable rows. Each opens a picker or dialog whose result is written into the
     * matching tv_ field.
     */
    private RelativeLayout rl_provience, rl_city,rl_county,rl_town,rl_village,rl_rate,rl_nature,rl_start,rl_year;  //条目

    private EditText et_companyname,et_easyname,et_address,et_brand,et_zgnum,et_jsnum,et_postcode,
            et_name,et_phonenumber,et_website,et_money,et_wechat,et_license,et_content;  //编辑

    /**
     * These are labels for actual (previous year) and forecast (current year) amounts. initCompany
     * strips the full-width colon from their text and matches the rest against record periods, so
     * the text must keep exactly the form set in initView.
     */
    private TextView tv_zczztrue,tv_zczzfale, tv_gdzctrue,tv_gdzcfale, tv_sjsjctrue,tv_sjsjfale, tv_lrzectrue,tv_lrzefale;  //文本
    /**
     * Each metric has one actual and one forecast amount input, limited to money format in
     * initView and read in save.
     */
    private EditText et_zczztruemoney,et_zczzfalemoney, et_gdzctruemoney,et_gdzcfalemoney,
            et_sjsjtruemoney,et_sjsjfalemoney, et_lrzetruemoney,et_lrzefalemoney;  //编辑文本

    /**
     * These are metric labels taken from the layout. initCompany compares their text with each
     * stored record's item.label, so they must match the server labels exactly.
     */
    private TextView tv_zczz, tv_gdzc,tv_sjsj,tv_lrze;  //文本

    /**
     * Each bean list is paired with a name list built from it in the same order, so the index a
     * popup returns can be used directly on the bean list to get the id.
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
     * The rating and nature pickers share these lists. Each request clears and refills both, and
     * the popups use only the selected text, so the sharing does not mix results.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();

    /**
     * The financial item dictionary from initData is scanned once to set zczzid, gdzcid, sjsjid
     * and lrzeid.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();  //项目类型

    /**
     * These are the stored financial records for this user, loaded by initCompany.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();

    /**
     * These are the area ids per level. Province and city start with defaults that stay in effect
     * when no area id is passed; the watchers clear a level whenever a higher level's text
     * changes.
     */
    private String provinceid = "37", cityid = "3706", countryid="", townid="", villageid="";

    /**
     * These are per-entry fragments of the amounts string. requestSave rebuilds every one of them
     * on each call.
     */
    private String zczztrue = "", zczzfale = "", gdzctrue = "", gdzcfale = "",
            sjsjtrue = "", sjsjfale = "", lrzetrue = "", lrzefale = "";

    private String userId, companyId;
    /**
     * This is the area id sent with the save. It starts as the intent's companyAreaId, and save
     * overwrites it with the deepest chosen id.
     */
    private String districtIds = "";

    /**
     * These are the dictionary ids of the four metrics. Until the dictType response sets them they
     * are null, and requestSave then leaves that metric out.
     */
    private String zczzid, gdzcid, sjsjid, lrzeid;

    /**
     * This is the current year as a number. Labels and saved periods use yyyy - 1 for actual
     * figures and yyyy for forecasts.
     */
    private int yyyy;



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }

    /**
     * Binds the views, sets input limits and year labels, parses the area id, then restores the
     * company's values from intent extras.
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

        tv_zczz = findViewById(R.id.tv_zczz);
        tv_gdzc = findViewById(R.id.tv_gdzc);
        tv_sjsj = findViewById(R.id.tv_sjsj);
        tv_lrze = findViewById(R.id.tv_lrze);



        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");

        UiUtils.setInvisibleViews(tv_right);

        // The cursor stays hidden until the name field is tapped; onClick turns it on.
        et_companyname.setCursorVisible(false);

        //编辑框中小数位数限制
        IntegerInputUtils.getInteger(et_zgnum);  //员工总数只能为正整数
        IntegerInputUtils.getInteger(et_jsnum);  //技术人员只能为正整数
        MoneyInputUtils.getMoney(et_money);  //注册资本
        MoneyInputUtils.getMoney(et_zczztruemoney);  //资产总值
        MoneyInputUtils.getMoney(et_zczzfalemoney);

        MoneyInputUtils.getMoney(et_gdzctruemoney);  //固定资产
        MoneyInputUtils.getMoney(et_gdzcfalemoney);

        MoneyInputUtils.getMoney(et_sjsjtruemoney);  //上交税金
        MoneyInputUtils.getMoney(et_sjsjfalemoney);

        MoneyInputUtils.getMoney(et_lrzetruemoney);  //利润总额
        MoneyInputUtils.getMoney(et_lrzefalemoney);


        // The year is parsed once so that the labels here, the record matching in initCompany and
        // the periods built in requestSave all agree. With year Y, the actual labels read
        // (Y-1)年实际： and the forecast labels read Y年预计：.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));

        tv_zczztrue.setText(yyyy - 1 + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_gdzctrue.setText(yyyy - 1 + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_sjsjctrue.setText(yyyy - 1 + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_lrzectrue.setText(yyyy - 1 + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");


        // Both ids are sent back unchanged in requestSave. userId also keys the initCompany query,
        // and companyId names the record being saved.
        userId = getIntent().getStringExtra("userId");
        companyId = getIntent().getStringExtra("companyId");

        //地区id处理，按长度截取各级地区id
        districtIds = getIntent().getStringExtra("companyAreaId");
        // Area ids nest by prefix, two digits per level. For an id d of length 10 or more,
        // provinceid is its first 2 characters, cityid its first 4, countryid its first 6, townid
        // its first 8, and villageid is d itself. An 8-digit id stops at townid, a 6-digit id at
        // countryid, and so on. Any other length, such as 5, keeps the defaults and only shows a
        // toast. An empty or missing id skips all of this.
        if (!TextUtils.isEmpty(districtIds)) {
            if (districtIds.length() >= 10) {  //村
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds.substring(0,8);
                villageid = districtIds;

            } else if (districtIds.length() == 8) {   //乡镇
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds;

            } else if (districtIds.length() == 6) {  //区县
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds;

            } else if (districtIds.length() == 4) {  //城市
                provinceid = districtIds.substring(0,2);
                cityid = districtIds;

            } else if (districtIds.length() == 2) {  //省份
                provinceid = districtIds;

            } else {
                ToastUtils.show(this, "地区id异常!");
            }
        }

        //基本数据回显
        String province = getIntent().getStringExtra("province");
        // Names come from separate extras and are shown as passed; they are not derived from the
        // ids parsed above.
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

        String address = getIntent().getStringExtra("companyAddress");
        et_address.setText(address);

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

        String phone = getIntent().getStringExtra("companyMobile");
        et_phonenumber.setText(phone);

        String website = getIntent().getStringExtra("website");
        et_website.setText(website);

        String money = getIntent().getStringExtra("money");
        // A stored capital of "0" is shown as an empty field instead of 0.
        if ("0".equals(money)) {
            et_money.setText("");
        } else et_money.setText(money);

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

    /**
     * Wires clicks for back, save, the name field and every picker row, plus the watchers that
     * keep the area levels and the registration date consistent.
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



        // A new province makes every lower level invalid, so their names and ids are cleared.
        // Clearing tv_city here also fires the city watcher, which clears the same fields a second
        // time without harm.
        tv_provience.addTextChangedListener(new MyTextWatcher() {

            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");  //将下级地区清空
                cityid = "";

                tv_county.setText("");
                countryid = "";

                tv_town.setText("");
                townid = "";

                tv_village.setText("");
                villageid = "";
            }
        });

        // This is the same cascade one level down: a new city clears county, town and village.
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

        // A new county clears town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {

            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";

                tv_village.setText("");
                villageid = "";
            }
        });

        // A new town clears only the village, which has no watcher of its own.
        tv_town.addTextChangedListener(new MyTextWatcher() {

            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });

        //监听注册时间
        tv_start.addTextChangedListener(new MyTextWatcher() {

            @Override
            protected void onAfterTextChanged() {
                // Rejects a registration date later than today by comparing the millisecond value
                // of the picked text with that of today's yyyy-MM-dd date. Clearing the text
                // enters this watcher again, and the emptiness check stops it there.
                if(!TextUtils.isEmpty(tv_start.getText().toString().trim())){
                    long time = DateUtils.getMillisecond(tv_start.getText().toString().trim());
                    long timeNow = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if(time>timeNow){
                        tv_start.setText("");
                        ToastUtils.show(EditFirmsActivity.this,"注册日期不能大于当前日期!");
                    }

                }
            }
        });
    }

    /**
     * Starts two independent requests: the financial item dictionary and the stored company
     * figures. initCompany fills the fields from the records alone, so it does not wait for the
     * dictionary; the ids found here are needed only when saving.
     */
    @Override
    protected void initData(){
        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("type","com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                JobTypeBean retModel = (JobTypeBean) json;

                // A failed status leaves the four metric ids unset, so requestSave omits every
                // amount.
                if (retModel.status) {

                    item.clear();
                    item.addAll(retModel.data);

                    // Ids are picked by substring match on the value, and each entry is tested
                    // against the four names in order. A later matching entry overwrites an
                    // earlier id, and an entry that matches none changes nothing.
                    for (JobTypeBean.DataBean dict : item) {
                        if(dict.value.contains("资产总值")){
                            zczzid = dict.id;
                        }else if(dict.value.contains("固定资产")){
                            gdzcid = dict.id;
                        }else if(dict.value.contains("上交税金")){
                            sjsjid = dict.id;
                        }else if(dict.value.contains("利润总额")){
                            lrzeid = dict.id;
                        }
                    }
                }
            }
        });

        initCompany();
    }
    /**
     * Loads the user's stored financial records and writes each value into the one field whose
     * metric label equals item.label and whose year label, without the colon, equals period. For
     * example, with year Y, a record whose label equals tv_gdzc's text and whose period is
     * (Y-1)年实际 goes into et_gdzctruemoney.
     */
    private void initCompany(){

        Map<String,String> map = new HashMap<>();
        map.put("userInfo.id",userId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/leadingForm", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                EditCompanyBean retModel = (EditCompanyBean) json;

                if (retModel.status) {

                    company.clear();
                    company.addAll(retModel.data);

                    // The else-if chain puts each record into at most one field. Records for other
                    // years match nothing, and if two records match the same field the later one
                    // wins.
                    for(EditCompanyBean.DataBean itemRecord : company){

                        //给资产资值赋值
                        if(tv_zczz.getText().toString().equals(itemRecord.item.label)&&(tv_zczztrue.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_zczztruemoney.setText(itemRecord.value);

                        }else if(tv_zczz.getText().toString().equals(itemRecord.item.label)&&(tv_zczzfale.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_zczzfalemoney.setText(itemRecord.value);

                        }

                        //给固定资产赋值
                        else if(tv_gdzc.getText().toString().equals(itemRecord.item.label)&&(tv_gdzctrue.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_gdzctruemoney.setText(itemRecord.value);

                        }else if(tv_gdzc.getText().toString().equals(itemRecord.item.label)&&(tv_gdzcfale.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_gdzcfalemoney.setText(itemRecord.value);

                        }

                        //给上交税金赋值
                        else if(tv_sjsj.getText().toString().equals(itemRecord.item.label)&&(tv_sjsjctrue.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_sjsjtruemoney.setText(itemRecord.value);

                        }else if(tv_sjsj.getText().toString().equals(itemRecord.item.label)&&(tv_sjsjfale.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_sjsjfalemoney.setText(itemRecord.value);

                        }

                        //给利润总额赋值
                        else if(tv_lrze.getText().toString().equals(itemRecord.item.label)&&(tv_lrzectrue.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_lrzetruemoney.setText(itemRecord.value);

                        }else if(tv_lrze.getText().toString().equals(itemRecord.item.label)&&(tv_lrzefale.getText().toString().replace("：","").equals(itemRecord.period))){
                            et_lrzefalemoney.setText(itemRecord.value);

                        }
                    }
                }
            }
        });

    }

    /**
     * Dispatches by view id. The four lower area rows open only when the level above shows a name,
     * because their request uses that level's id as the parent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                // Plays the same back animation pair used after a successful save.
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;

            case R.id.tv_right:
                save();  //保存企业信息
                break;

            case R.id.et_companyname:  //输入框获取焦点可编辑
                et_companyname.setCursorVisible(true);
                break;

            case R.id.rl_provience:
                initProvince();
                break;

            case R.id.rl_city:
                if(TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择省份!");
                }else initCity();
                break;

            case R.id.rl_county:
                if(TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择城市!");
                }else initCountry();
                break;

            case R.id.rl_town:
                if(TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择区县!");
                }else initTown();
                break;

            case R.id.rl_village:
                if(TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择乡镇!");
                }else initVillage();
                break;

            case R.id.rl_rate:  //选择评级类型
                rateStar();
                break;

            case R.id.rl_nature:  //选择企业类型
                companyNature();
                break;

            case R.id.rl_start:  //注册日期选择
                // Writes the picked date into tv_start, which triggers the future-date check added
                // in initListener.
                DateDialogUtils.getDateDialog(this,tv_start);
                break;

            case R.id.rl_year:  //年度选择
                selectYear();
                break;
        }
    }

    /**
     * Fetches the business nature dictionary on every tap and shows its values in a popup. Only
     * the chosen text is kept, in tv_nature, and requestSave sends it as a label.
     */
    private void companyNature() {

        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("type","businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                JobTypeBean retModel = (JobTypeBean) json;

                if (retModel.status) {
                    jobName.clear();

                    jobType.clear();  //显示类型
                    jobType.addAll(retModel.data);

                    for (JobTypeBean.DataBean dict : jobType) {
                        jobName.add(dict.value);
                    }

                    // An empty dictionary shows a toast instead of an empty popup.
                    if(jobName.size()==0||jobName==null){
                        ToastUtils.show(EditFirmsActivity.this,"暂无相关企业类型数据!");
                    }else showNatureType(jobName.toArray(new String[jobName.size()]));

                }
            }
        });
    }

    /**
     * 显示企业类型弹出框
     * @param arr
     */
    private void showNatureType(String[] arr) {

        PopupUtils.getInstance().getData(this, "企业类型", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                tv_nature.setText(s);
            }
        });
    }

    /**
     * Follows the same flow as companyNature, for the rating dictionary. The chosen text goes to
     * tv_rate, which save requires.
     */
    private void rateStar() {

        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("type","Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                JobTypeBean retModel = (JobTypeBean) json;

                if (retModel.status) {
                    jobName.clear();

                    jobType.clear();  //显示类型
                    jobType.addAll(retModel.data);

                    for (JobTypeBean.DataBean dict : jobType) {
                        jobName.add(dict.value);
                    }

                    if(jobName.size()==0||jobName==null){
                        ToastUtils.show(EditFirmsActivity.this,"暂无相关评级类型数据!");
                    }else showStarType(jobName.toArray(new String[jobName.size()]));

                }
            }
        });

    }

    /**
     * 显示评级数据arr
     * @param arr
     */
    private void showStarType(String[] arr) {

        PopupUtils.getInstance().getData(this, "评级类型", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                tv_rate.setText(s);
            }
        });
    }

    /**
     * 年选择
     */
    private void selectYear() {
        // Uses the same date dialog as the registration date. tv_year holds whatever text the
        // dialog writes and is sent as expiryDate; unlike tv_start, it has no watcher.
        DateDialogUtils.getDateDialog(this,tv_year);

    }

    /**
     * 获取省级标准地址库地区列表
     */
    private void initProvince() {
        // The province list is requested under the fixed root pid CHINA. Unlike the lower levels,
        // this list goes to the popup even when it is empty.
        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                ProvinceBean retModel = (ProvinceBean) json;

                if (retModel.status) {
                    provinceName.clear();

                    province.clear();
                    province.addAll(retModel.data);

                    for (ProvinceBean.DataBean area : province) {
                        provinceName.add(area.name);
                    }

                    // The names array is built in the same order as province, so the popup index
                    // maps back to the right bean.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 选择省份
     *
     * @param arr 省级地区名称数组
     */
    private void showProvinceData(String[] arr) {
        PopupUtils.getInstance().getData(this, "省份", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // The id is stored before setText because the province watcher fires on setText.
                // It then clears only the lower levels and keeps this new id.
                provinceid = province.get(i).id;
                tv_provience.setText(s);  //设置到界面
            }
        });
    }

    /**
     * 获取城市
     */
    private void initCity() {
        // Requests the children of the current provinceid, which is either the parsed or default
        // value or the last province picked.
        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("pid",provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                ProvinceBean retModel = (ProvinceBean) json;

                if (retModel.status) {
                    cityName.clear();

                    city.clear();
                    city.addAll(retModel.data);

                    for (ProvinceBean.DataBean area : city) {
                        cityName.add(area.name);
                    }

                    // An empty child list shows a toast and leaves the current city unchanged.
                    if(cityName.size()==0||cityName==null){
                        ToastUtils.show(EditFirmsActivity.this,"暂无相关城市数据!");
                    }else showCityData(cityName.toArray(new String[cityName.size()]));
                }
            }
        });
    }

    /**
     * 选择城市
     *
     * @param arr 城市名称数组
     */
    private void showCityData(String[] arr) {
        PopupUtils.getInstance().getData(this, "城市", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // As with provinces, the id is set first and then the text, whose watcher resets
                // county, town and village.
                cityid = city.get(i).id;
                tv_city.setText(s);
            }
        });
    }

    /**
     * 获取区县
     */
    private void initCountry() {
        // Requests the counties under cityid; the row opens only when a city name is shown.
        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("pid",cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                ProvinceBean retModel = (ProvinceBean) json;

                if (retModel.status) {
                    countryName.clear();

                    country.clear();
                    country.addAll(retModel.data);

                    for (ProvinceBean.DataBean area : country) {
                        countryName.add(area.name);
                    }

                    if(countryName.size()==0||countryName==null){
                        ToastUtils.show(EditFirmsActivity.this,"暂无相关区县数据!");
                    }else showCountryData(countryName.toArray(new String[countryName.size()]));
                }
            }
        });

    }

    /**
     * 选择区县
     *
     * @param arr 区县名称数组
     */
    private void showCountryData(String[] arr) {
        PopupUtils.getInstance().getData(this, "区县", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // Setting the county text clears town and village through its watcher.
                countryid = country.get(i).id;
                tv_county.setText(s);  //设置到界面
            }
        });
    }

    /**
     * 获取乡镇
     */
    private void initTown() {
        // Requests the towns under countryid.
        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("pid",countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                ProvinceBean retModel = (ProvinceBean) json;

                if (retModel.status) {
                    townName.clear();

                    town.clear();
                    town.addAll(retModel.data);

                    for (ProvinceBean.DataBean area : town) {
                        townName.add(area.name);
                    }

                    if(townName.size()==0||townName==null){
                        ToastUtils.show(EditFirmsActivity.this,"暂无相关乡镇数据!");
                    }else showTownData(townName.toArray(new String[townName.size()]));
                }
            }
        });

    }

    /**
     * 选择乡镇
     *
     * @param arr 乡镇名称数组
     */
    private void showTownData(String[] arr) {
        PopupUtils.getInstance().getData(this, "乡镇", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // Setting the town text clears the village through its watcher.
                townid = town.get(i).id;
                tv_town.setText(s);  //设置到界面
            }
        });
    }

    /**
     * 获取村庄
     */
    private void initVillage() {
        // Requests the villages under townid.
        LoadingUtils.show(this,"数据加载中，请稍候……");

        Map<String,String> map = new HashMap<>();
        map.put("pid",townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                ProvinceBean retModel = (ProvinceBean) json;

                if (retModel.status) {
                    villageName.clear();

                    village.clear();
                    village.addAll(retModel.data);

                    for (ProvinceBean.DataBean area : village) {
                        villageName.add(area.name);
                    }

                    if(villageName.size()==0||villageName==null){
                        ToastUtils.show(EditFirmsActivity.this,"暂无相关村庄数据!");
                    }else showVillageData(villageName.toArray(new String[villageName.size()]));
                }
            }
        });

    }

    /**
     * 选择村庄
     *
     * @param arr 村庄名称数组
     */
    private void showVillageData(String[] arr) {
        PopupUtils.getInstance().getData(this, "村庄", arr, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // Village has no watcher, so picking one only sets its id and name.
                villageid = village.get(i).id;
                tv_village.setText(s);  //设置到界面
            }
        });
    }

    /**
     * 保存信息
     */
    private void save() {

        // Required fields are checked in this order, and the first failure shows a toast and
        // stops: province, city and county names, then company name, address and rating.
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if(TextUtils.isEmpty(province)){
            ToastUtils.show(this,"请先选择省份!");
            return;
        }
        if(TextUtils.isEmpty(city)){
            ToastUtils.show(this,"请先选择城市!");
            return;
        }
        if(TextUtils.isEmpty(county)){
            ToastUtils.show(this,"请先选择区县!");
            return;
        }

        String companyName = et_companyname.getText().toString().trim();
        if(TextUtils.isEmpty(companyName)){
            ToastUtils.show(this,"企业全称不能为空!");
            return;
        }
        String address = et_address.getText().toString().trim();
        if(TextUtils.isEmpty(address)){
            ToastUtils.show(this,"详细地址不能为空!");
            return;
        }
        String rate = tv_rate.getText().toString().trim();
        if(TextUtils.isEmpty(rate)){
            ToastUtils.show(this,"评级情况不能为空!");
            return;
        }

        // Every other field is optional here and is sent even when empty.
        String easyname = et_easyname.getText().toString().trim();
        String nature = tv_nature.getText().toString().trim();
        String brand = et_brand.getText().toString().trim();
        String zgnum = et_zgnum.getText().toString().trim();
        String jsnum = et_jsnum.getText().toString().trim();

        String year = tv_year.getText().toString().trim();
        String start = tv_start.getText().toString().trim();
        String postcode = et_postcode.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String phone = et_phonenumber.getText().toString().trim();
        // Phone is optional, but a non-empty value must match either the mobile pattern or the
        // landline pattern.
        if (!TextUtils.isEmpty(phone) && !RegexUtils.MatchPhoneNumber(phone)&& !RegexUtils.MatchTel(phone)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        String website = et_website.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        String license = et_license.getText().toString().trim();
        // Unlike the phone, this check runs even when the license field is empty; the text must
        // satisfy one of the two license patterns.
        if(!RegexUtils.MatchLicense(license)&&!RegexUtils.isLicense15(license)){
            ToastUtils.show(this, "营业执照号格式不正确！");
            return;
        }

        //资产总值
        String zczztruemoney = et_zczztruemoney.getText().toString().trim();  //拼接金额使用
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

        // The introduction is free text and is sent as introduct.
        String content = et_content.getText().toString().trim();

        // Picks the deepest chosen level among village, town and county. If all three ids are
        // empty, districtIds keeps its earlier value, either the intent's area id or one taken on
        // an earlier save attempt.
        if(!TextUtils.isEmpty(villageid)){
            districtIds = villageid;
        }else if(!TextUtils.isEmpty(townid)){
            districtIds = townid;
        }else if(!TextUtils.isEmpty(countryid)){
            districtIds = countryid;
        }

        // Only a completely empty area id is rejected; its length is not checked again.
        if(TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this,"所选地区id为空!");
            return;
        }

        // Area names are joined with no separator, so empty town or village names add nothing to
        // the text.
        String remarks = province + city + county + tv_town.getText().toString().trim()
                + tv_village.getText().toString().trim();

        //自定义请求方法（地区id，地区名称，企业名称，简称……）
        requestSave(districtIds,remarks,companyName,easyname,address,rate,nature,brand,zgnum,jsnum,postcode,name,
                phone,website,money,start,wechat,license,year,zczztruemoney,zczzfalemoney,gdzctruemoney,
                gdzcfalemoney,sjsjtruemoney,sjsjfalemoney,lrzetruemoney,lrzefalemoney,content);

    }

    /**
     * 保存（提交）企业信息
     */
    private void requestSave(String districtId, String remarks,
                             String companyName, String easyname, String address, String rate, String nature, String brand,
                             String zgnum, String jsnum, String postcode, String name,String phone,String website, String money,
                             String start, String wechat, String license,String year,
                             String zczztruemoney,String zczzfalemoney,String gdzctruemoney,String gdzcfalemoney,
                             String sjsjtruemoney,String sjsjfalemoney,String lrzetruemoney,String lrzefalemoney,
                             String content) {

        //资产总值
        if(!TextUtils.isEmpty(zczzid)&&!TextUtils.isEmpty(zczztruemoney)){
            // Each metric adds an actual entry of the form (Y-1)年实际#id=amount, followed by a
            // comma, only when both its dictionary id and amount are present. Otherwise the
            // fragment is reset to empty, so an earlier attempt leaves nothing behind.
            zczztrue = yyyy - 1 + "年实际#" + zczzid + "=" + zczztruemoney + ",";  //实际
        }else zczztrue = "";

        if(!TextUtils.isEmpty(zczzid)&&!TextUtils.isEmpty(zczzfalemoney)){
            // The forecast entry uses the current year Y with 年预计 and follows the same presence
            // rule.
            zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzfalemoney + ",";  //预计
        }else zczzfale = "";

        //固定资产
        if(!TextUtils.isEmpty(gdzcid)&&!TextUtils.isEmpty(gdzctruemoney)){
            gdzctrue = yyyy - 1 + "年实际#" + gdzcid + "=" + gdzctruemoney + ",";
        }else gdzctrue = "";

        if(!TextUtils.isEmpty(gdzcid)&&!TextUtils.isEmpty(gdzcfalemoney)){
            gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcfalemoney + ",";
        }else gdzcfale = "";

        //上交税金
        if(!TextUtils.isEmpty(sjsjid)&&!TextUtils.isEmpty(sjsjtruemoney)){
            sjsjtrue = yyyy - 1 + "年实际#" + sjsjid + "=" + sjsjtruemoney + ",";
        }else sjsjtrue = "";

        if(!TextUtils.isEmpty(sjsjid)&&!TextUtils.isEmpty(sjsjfalemoney)){
            sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjfalemoney + ",";
        }else sjsjfale = "";

        //利润总额
        if(!TextUtils.isEmpty(lrzeid)&&!TextUtils.isEmpty(lrzetruemoney)){
            lrzetrue = yyyy - 1 + "年实际#" + lrzeid + "=" +lrzetruemoney + ",";
        }else lrzetrue = "";

        if(!TextUtils.isEmpty(lrzeid)&&!TextUtils.isEmpty(lrzefalemoney)){
            lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzefalemoney + ",";
        }else lrzefale = "";

        // The order is fixed: asset total, fixed assets, taxes, then profit, with actual before
        // forecast in each. For example, with year Y and only a fixed-asset actual of 12.5 and a
        // profit forecast of 3 filled in, the result is (Y-1)年实际#gdzcid=12.5,Y年预计#lrzeid=3, once
        // the trailing comma is removed.
        String remarks1 = zczztrue + zczzfale + gdzctrue + gdzcfale + sjsjtrue + sjsjfale + lrzetrue + lrzefale;

        //没有金额的项不拼接，拼接后去掉末尾的英文逗号
        if(!TextUtils.isEmpty(remarks1)&&remarks1.endsWith(",")){  //末尾为逗号
            // Only the final comma is removed; the separators between entries stay. When nothing
            // was filled in, the empty string is sent as it is.
            remarks1 = remarks1.substring(0,remarks1.length()-1);
        }

        Map<String,String> map = new HashMap<>();
        // companyId and userId come unchanged from the intent, while the area id is the one chosen
        // in save.
        map.put("id",companyId);
        map.put("area.id", districtId);  //地区id编号
        map.put("area.remarks",remarks);  //地区，省市区乡镇村直接拼接描述
        map.put("userInfo.id",userId);
        map.put("enterpriseName",companyName);
        map.put("abbreviation",easyname);
        map.put("address",address);
        // Rating and nature are sent as their display labels, not as dictionary ids.
        map.put("rating.label",rate);
        map.put("businessnature.label",nature);
        map.put("brand",brand);
        map.put("staffNum",zgnum);
        map.put("technicalNumber",jsnum);
        map.put("zipCode",postcode);
        map.put("legalPerson",name);
        map.put("phone",phone);
        map.put("website",website);
        map.put("registeredCapital",money);
        map.put("registeredDate",start);
        map.put("wechatNumber",wechat);
        map.put("businessLicenseNo",license);
        map.put("expiryDate",year);
        map.put("remarks",remarks1);  //拼接的各项金额
        map.put("introduct",content);
        // The company type is read from the application object at save time.
        map.put("companyType",((MyApplication)getApplication()).getSort());

        LoadingUtils.show(this,"数据保存中，请稍候……");

        // The save goes to a different path from the initCompany query, with companyId naming the
        // record.
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                SaveBean retModel = (SaveBean) json;

                // On success the application gets a save mark and the screen closes with the back
                // animation.
                if (retModel.status) {

                    ((MyApplication)getApplication()).setSaveMark("成功");

                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);

                }else{
                    // On failure the server's message is shown and the form stays open with every
                    // entry kept.
                    ToastUtils.show(EditFirmsActivity.this,retModel.message);
                }
            }
        });
    }
}
