/*
 * Edits an existing company's record: the form is prefilled from the launching Intent's extras,
 * filled further by two server reads, and sent back as one save request. initView fills the views
 * and splits the incoming area id into per-level region ids. initListener wires the clicks and
 * adds text watchers so that changing a higher region clears the names and ids of every level
 * below it. initData looks up the dictionary ids of four financial items and loads the stored
 * yearly figures into the eight money fields. The region pickers each fetch the children of the
 * parent level's id; save validates the form and picks the deepest id, then requestSave encodes
 * the figures into one remarks string and posts everything.
 */
package com.melvoto.yantai.activity.fruitshopactivity;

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
 * The activity is its own click listener, so one onClick switch on the view id serves the back
 * arrow, the save label, the company-name field and all nine picker rows.
 */
public class EditFirmActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village,
            rl_rate, rl_nature, rl_start, rl_year;
    private ImageView iv_back;
    private TextView tv_centertitle, tv_right;
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village,
            tv_rate, tv_nature, tv_start, tv_year;
    private TextView tv_zczztrue, tv_zczzfale, tv_zczz;
    private TextView tv_gdzctrue, tv_gdzcfale, tv_gdzc;
    private TextView tv_sjsjctrue, tv_sjsjfale, tv_sjsj;
    private TextView tv_lrzectrue, tv_lrzefale, tv_lrze;
    private EditText et_companyname, et_easyname, et_address,
            et_brand, et_zgnum, et_jsnum, et_postcode, et_name, et_phonenumber, et_website,
            et_money, et_wechat, et_license, et_content,
            et_zczztruemoney, et_zczzfalemoney,
            et_gdzctruemoney, et_gdzcfalemoney,
            et_sjsjtruemoney, et_sjsjfalemoney,
            et_lrzetruemoney, et_lrzefalemoney;
    /**
     * Current year as an int, set once in initView. It builds both the on-screen period labels and
     * the period prefixes written by requestSave, and it is not re-read if the year changes while
     * the screen stays open.
     */
    private int yyyy;
    /**
     * userInfoId comes from the "itemId" extra and keys both the leadingForm read and the save.
     * companyId comes from the "companyId" extra and is sent as the record id.
     */
    private String userInfoId,companyId;
    /**
     * Each region level keeps a bean list and a parallel name list built from it in the same
     * order. The picker returns a position into the name array, and that position indexes the bean
     * list to get the id, so the two lists must stay aligned.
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
     * Shared by the company-type and rating pickers. Each response clears both lists before
     * refilling them, so they always hold whichever dictionary loaded last.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Dictionary entries of type com_item_type, used only in initData to find the four financial
     * item ids.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Stored financial rows returned by leadingForm; initCompany copies their values into the
     * matching money fields.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();
    /**
     * Region ids, with an empty string meaning unset. In the scheme used by initView, each level's
     * id starts with its parent's id, two characters longer per level.
     */
    private String provinceid = "", cityid = "", countryid = "", townid = "", villageid = "", districtIds = "";
    /**
     * The eight string fields receive encoded remark fragments from requestSave, and their names
     * are shadowed there by parameters. The four *id fields stay null until initData finds the
     * matching dictionary entry; requestSave skips any figure whose id is still empty.
     */
    private String zczztrue = "", zczzfale = "", gdzctrue = "", gdzcfale = "", sjsjtrue = "", sjsjfale = "", lrzetrue = "", lrzefale = "",
            zczzid,
            gdzcid,
            sjsjid,
            lrzeid;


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


        // The header reads "企业信息" and the right-hand action reads "保存"; tapping that action runs
        // save.
        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The cursor starts hidden and is only shown once the field is tapped; see the
        // et_companyname case in onClick.
        et_companyname.setCursorVisible(false);
        // The two headcount fields get integer input handling, and the capital field plus the
        // eight yearly figures get money input handling.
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

        // For a current year Y, the "actual" labels read "(Y-1)年实际：" and the "forecast" labels
        // read "Y年预计：". initCompany strips the full-width colon and compares the rest with the
        // server's period, and requestSave writes the same texts without the colon, so these three
        // places must agree.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_zczztrue.setText(yyyy-1+"年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_gdzctrue.setText(yyyy-1+"年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_sjsjctrue.setText(yyyy-1+"年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_lrzectrue.setText(yyyy-1+"年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy")+"年预计：");

        // Intent extras that are absent come back null. A null userInfoId is still sent to both
        // requests.
        userInfoId = getIntent().getStringExtra("itemId");
        companyId = getIntent().getStringExtra("companyId");

        districtIds = getIntent().getStringExtra("companyAreaId");
        // The id length tells how deep the stored area is. A 10-or-more-character id such as
        // 1234567890 gives province 12, city 1234, county 123456, town 12345678 and village the
        // whole string. Shorter even lengths stop at their own level.
        if (!TextUtils.isEmpty(districtIds)){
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
                // Lengths 1, 3, 5, 7 and 9 match no level, so they leave every region id empty and
                // only show this toast.
                ToastUtils.show(this, "地区id异常!");
            }
        }

        // Region names come straight from the extras and are shown whether or not matching ids
        // were derived above.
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
        // A stored capital of exactly "0" is shown as an empty field, and an empty field is then
        // saved as an empty string rather than 0.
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
        // The click registrations follow; the text watchers registered after them keep the region
        // levels consistent.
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
        // Any change to the province text clears the name and id of city, county, town and
        // village. Clearing tv_city also fires its own watcher, which repeats part of the same
        // clearing.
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
        // Any city change clears the county, town and village; the province and its id are left as
        // they are.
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
        // Any county change clears the town and village, leaving the province, the city and their
        // ids untouched.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                    tv_town.setText("");
                    townid = "";
                    tv_village.setText("");
                    villageid = "";
            }
        });
        // Only the village depends on the town, so a town change clears just that one name and its
        // id.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                    tv_village.setText("");
                    villageid = "";
            }
        });
        // Rejects a registration date later than today. Clearing the text fires this watcher
        // again, but the empty-text check ends that second pass without another toast.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())){
                    // Both sides go through the same conversion, so today's date becomes a
                    // yyyy-MM-dd string first. Today itself is therefore accepted and only later
                    // days are cleared.
                    if (DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                        tv_start.setText("");
                        ToastUtils.show(EditFirmActivity.this, "注册日期不能大于当前日期!");
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The loading indicator covers both this dictionary request and initCompany, which starts
        // right after it without waiting.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type","com_item_type");
        // Looks up the dictionary entries for the four financial items, keyed by the server's type
        // com_item_type.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                JobTypeBean jobTypeBean= (JobTypeBean) data;
                if (jobTypeBean.status){
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    // Each entry is matched by substring, and the first matching branch wins. An
                    // entry containing two of the phrases sets only the earlier id, and a later
                    // entry with the same phrase overwrites the id.
                    for (JobTypeBean.DataBean bean : item) {
                        if (bean.value.contains("资产总值")){
                            zczzid = bean.id;
                        }else if (bean.value.contains("固定资产")){
                            gdzcid = bean.id;
                        }else if (bean.value.contains("上交税金")){
                            sjsjid = bean.id;
                        }else if (bean.value.contains("利润总额")){
                            lrzeid = bean.id;
                        }
                    }
                }
            }
        });

        // Runs in parallel with the dictionary request, because its matching uses on-screen labels
        // rather than the looked-up ids.
        initCompany();

    }

    /**
     * Reads the company's stored financial rows for userInfoId and places each value into the one
     * money field whose item label and period label equal the row's.
     */
    private void initCompany() {
        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id",userInfoId);
        OkgosUtils.getInstance().getData("a/gxtapp/companyInfo/leadingForm", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                EditCompanyBean editCompanyBean= (EditCompanyBean) data;
                if (editCompanyBean.status){
                    company.clear();
                    company.addAll(editCompanyBean.data);
                    for (EditCompanyBean.DataBean bean : company) {
                        // A row matches when its item label equals the section title (such as
                        // tv_zczz) and its period equals the period label minus the colon. For
                        // current year Y, a total-assets row with period "(Y-1)年实际" fills
                        // et_zczztruemoney. The else-if chain fills at most one field per row, and
                        // rows from other years match nothing.
                        if (tv_zczz.getText().toString().equals(bean.item.label) && tv_zczztrue.getText().toString().replace("：","").equals(bean.period)){
                            et_zczztruemoney.setText(bean.value);
                        }else if (tv_zczz.getText().toString().equals(bean.item.label) && tv_zczzfale.getText().toString().replace("：","").equals(bean.period)){
                            et_zczzfalemoney.setText(bean.value);
                        }else if (tv_gdzc.getText().toString().equals(bean.item.label) && tv_gdzctrue.getText().toString().replace("：","").equals(bean.period)){
                            et_gdzctruemoney.setText(bean.value);
                        }else if (tv_gdzc.getText().toString().equals(bean.item.label) && tv_gdzcfale.getText().toString().replace("：","").equals(bean.period)){
                            et_gdzcfalemoney.setText(bean.value);
                        }else if (tv_sjsj.getText().toString().equals(bean.item.label) && tv_sjsjctrue.getText().toString().replace("：","").equals(bean.period)){
                            et_sjsjtruemoney.setText(bean.value);
                        }else if (tv_sjsj.getText().toString().equals(bean.item.label) && tv_sjsjfale.getText().toString().replace("：","").equals(bean.period)){
                            et_sjsjfalemoney.setText(bean.value);
                        }else if (tv_lrze.getText().toString().equals(bean.item.label) && tv_lrzectrue.getText().toString().replace("：","").equals(bean.period)){
                            et_lrzetruemoney.setText(bean.value);
                        }else if (tv_lrze.getText().toString().equals(bean.item.label) && tv_lrzefale.getText().toString().replace("：","").equals(bean.period)){
                            et_lrzefalemoney.setText(bean.value);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back: //返回
                finish();
                // Runs right after finish so that the pre_in and pre_out animations replace the
                // default exit transition.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right: //保存
                save();
                break;
            // Reveals the cursor that initView hid, on the first tap into the company name.
            case R.id.et_companyname: //企业全称光标
               et_companyname.setCursorVisible(true);
                break;
            case R.id.rl_provience: //省份
                initProvince();
                break;
            case R.id.rl_city: //城市
                // The gate checks the parent's displayed name, not its id. The request that
                // follows sends the parent id field as pid.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.rl_county: //区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.rl_town: //乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.rl_village: //村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            case R.id.rl_nature: //企业类型
                companyNature();
                break;
            case R.id.rl_rate: //评级情况
                rateStar();
                break;
            case R.id.rl_start: //注册日期
                // The chosen date is written into tv_start, whose watcher then rejects future
                // dates.
                DateDialogUtils.getDateDialog(this,tv_start);
                break;
            // Uses the same date dialog on tv_year. No future-date check is attached to this
            // field.
            case R.id.rl_year: //选择日期
                selectYear();
                break;
        }
    }


    /**
     * 企业性质类型
     */
    private void companyNature() {
        // Fetches the businessNature_Type dictionary and opens a picker of its values. An empty
        // result shows a toast instead of an empty picker.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type","businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                JobTypeBean jobTypeBean= (JobTypeBean) data;
                if (jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean bean : jobType) {
                        jobName.add(bean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditFirmActivity.this, "暂无相关企业类型数据!");
                    } else {
                        // The name list is copied into a new array sized to it, so the popup gets
                        // exactly the loaded values.
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showNatureType(String[] jobName) {
        // Only the chosen text is kept, with no id. save later sends this text as
        // businessnature.label.
        PopupUtils.getInstance().getData(this, "企业类型", jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_nature.setText(text);
            }
        });
    }

    /**
     * 评级情况
     */
    private void rateStar() {
        // Same flow as companyNature, using the Rating_type dictionary and reusing the shared
        // jobType and jobName lists.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type","Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                JobTypeBean jobTypeBean= (JobTypeBean) data;
                if (jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean bean : jobType) {
                        jobName.add(bean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditFirmActivity.this, "暂无相关评级类型数据!");
                    } else {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showStarType(String[] jobName) {
        PopupUtils.getInstance().getData(this, "评级类型", jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The chosen text becomes rating.label on save, and save refuses to continue while
                // it is empty.
                tv_rate.setText(text);
            }
        });
    }

    /**
     * 选择日期
     */
    private void selectYear() {
        // Fills tv_year with a full date from the shared dialog. save sends it unchanged as
        // expiryDate.
        DateDialogUtils.getDateDialog(this,tv_year);
    }
    /**
     * 省级数据
     */
    private void initProvince() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // "CHINA" is the root pid, so the province list does not depend on any earlier selection.
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : province) {
                        provinceName.add(bean.name);
                    }
                    // Unlike the deeper levels, there is no empty-result toast here, so an empty
                    // response still opens the picker with no items.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] provinceName) {
        PopupUtils.getInstance().getData(this, "省份", provinceName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Setting the text fires the province watcher, which clears the lower levels'
                // names and ids but never provinceid itself.
                provinceid = province.get(position).id;
                tv_provience.setText(text);
            }
        });
    }

    /**
     * 市级数据
     */
    private void initCity() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Children are requested by the current provinceid. That id comes from initView's prefix
        // split or from a picker selection, and is "" if neither set it.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : city) {
                        cityName.add(bean.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditFirmActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] cityName) {
        PopupUtils.getInstance().getData(this, "城市", cityName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // cityid is set before the text changes; the city watcher then clears the county,
                // town and village ids.
                cityid = city.get(position).id;
                tv_city.setText(text);
            }
        });

    }

    /**
     * 区级数据
     */
    private void initCountry() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The county list is requested by cityid, which a new province choice resets to "".
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : country) {
                        countryName.add(bean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditFirmActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] countryName) {
        PopupUtils.getInstance().getData(this, "区县", countryName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Setting tv_county fires its watcher, which clears the town and the village below
                // it.
                countryid = country.get(position).id;
                tv_county.setText(text);
            }
        });
    }

    /**
     * 镇级数据
     */
    private void initTown() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The town list is requested by countryid, the county level's id.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : town) {
                        townName.add(bean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditFirmActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] townName) {
        PopupUtils.getInstance().getData(this, "乡镇", townName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Picking a town clears only the village, through the town watcher.
                townid = town.get(position).id;
                tv_town.setText(text);
            }
        });
    }

    /**
     * 村级数据
     */
    private void initVillage() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The village list is requested by townid. Villages are the deepest level and have no
        // watcher of their own.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : village) {
                        villageName.add(bean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditFirmActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] villageName) {
        PopupUtils.getInstance().getData(this, "村庄", villageName, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The village id becomes the first choice for districtIds in save.
                villageid = village.get(position).id;
                tv_village.setText(text);
            }
        });
    }

    /**
     * 获取提交所有内容
     */
    private void save() {
        // Checks the form in display order and stops at the first failure with a toast. Province,
        // city, county, company name, address and rating are required; town and village are
        // optional.
        String provienceText = tv_provience.getText().toString().trim();
        String cityText = tv_city.getText().toString().trim();
        String countryText = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provienceText)){
            ToastUtils.show(this,"请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(cityText)){
            ToastUtils.show(this,"请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(countryText)){
            ToastUtils.show(this,"请先选择区县!");
            return;
        }
        String townText = tv_town.getText().toString().trim();
        String villageText = tv_village.getText().toString().trim();
        String enterprisename = et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(enterprisename)) {
            ToastUtils.show(this, "企业全称不能为空!");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "详细地址不能为空!");
            return;
        }
        String star = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(star)){
            ToastUtils.show(this,"评级情况不能为空!");
            return;
        }
        String abbreviation = et_easyname.getText().toString().trim();
        String businessnature = tv_nature.getText().toString().trim();
        String brand = et_brand.getText().toString().trim();
        String staffNum = et_zgnum.getText().toString().trim();
        String technicalNumber = et_jsnum.getText().toString().trim();
        String rateYear = tv_year.getText().toString().trim();
        String startTime = tv_start.getText().toString().trim();
        String postcode = et_postcode.getText().toString().trim();
        String legalPerson = et_name.getText().toString().trim();
        String phoneNumber = et_phonenumber.getText().toString().trim();
        // The phone is optional, but if given it must pass either the mobile or the landline
        // matcher.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (RegexUtils.MatchPhoneNumber(phoneNumber) || RegexUtils.MatchTel(phoneNumber)) {

            } else {
                ToastUtils.show(this, "联系电话格式不正确！");
                return;
            }
        }
        String websit = et_website.getText().toString().trim();
        String registeredcapital = et_money.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        String zizhiNumber = et_license.getText().toString().trim();
        // The license number is checked against both formats with no emptiness check, so an empty
        // value passes only if one of the matchers accepts it.
        if (!RegexUtils.MatchLicense(zizhiNumber) && !RegexUtils.isLicense15(zizhiNumber)) {
            ToastUtils.show(this, "营业执照号格式不正确！");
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
        // The deepest selected id wins: village, then town, then county. If all three are empty,
        // districtIds keeps the value from initView, which may be the incoming companyAreaId or
        // whatever an earlier save left there.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)){
            districtIds = countryid;
        }
        // An empty result is possible only when no county, town or village id was set and no
        // usable companyAreaId was passed in.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        // The region names are joined with no separator. Names A, B and C with no town or village
        // give "ABC".
        String areaName = provienceText + cityText + countryText + townText + villageText;
        requestSave(districtIds,areaName, enterprisename, abbreviation, address, star, businessnature, brand, staffNum, technicalNumber, postcode, legalPerson,
                phoneNumber, websit, registeredcapital, startTime, wechat, zizhiNumber, rateYear, zczztrue, zczzfale, gdzctrue, gdzcfale, sjsjtrue, sjsjfale,
                lrzetrue, lrzefale, content);
    }

    /**
     * 请求保存数据
     */
    private void requestSave(String districtIds, String areaName, String enterprisename, String abbreviation, String address, String star, String businessnature,
                             String brand, String staffNum, String technicalNumber, String postcode, String legalPerson,
                             String phoneNumber, String websit, String registeredcapital, String startTime, String wechat,
                             String zizhiNumber, String rateYear, String zczztrue, String zczzfale, String gdzctrue,
                             String gdzcfale, String sjsjtrue, String sjsjfale, String lrzetrue, String lrzefale,
                             String content) {

        // Each figure is encoded as "<period>#<item id>=<amount>," and kept only when both its id
        // and its amount are non-empty. For current year Y, item id k1 and amount 100, the actual
        // total-assets entry is "(Y-1)年实际#k1=100,".
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczztrue)) {
            this.zczztrue = ""+(yyyy-1)+"年实际"+"#"+zczzid+"="+zczztrue+",";
        } else {
            this.zczztrue = "";
        }
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzfale)) {
            this.zczzfale = ""+yyyy+"年预计"+"#"+zczzid+"="+zczzfale+",";
        } else {
            this.zczzfale = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzctrue)) {
            this.gdzctrue = ""+(yyyy-1)+"年实际"+"#"+gdzcid+"="+gdzctrue+",";
        } else {
            this.gdzctrue = "";
        }
        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcfale)) {
            this.gdzcfale = ""+yyyy+"年预计"+"#"+gdzcid+"="+gdzcfale+",";
        } else {
            this.gdzcfale = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjtrue)) {
            this.sjsjtrue = ""+(yyyy-1)+"年实际"+"#"+sjsjid+"="+sjsjtrue+",";
        } else {
            this.sjsjtrue = "";
        }
        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjfale)) {
            this.sjsjfale = ""+yyyy+"年预计"+"#"+sjsjid+"="+sjsjfale+",";
        } else {
            this.sjsjfale = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzetrue)) {
            this.lrzetrue = ""+(yyyy-1)+"年实际"+"#"+lrzeid+"="+lrzetrue+",";
        } else {
            this.lrzetrue = "";
        }
        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzefale)) {
            // The last fragment carries no trailing comma; the trim below removes the comma left
            // behind when this one is empty.
            this.lrzefale = ""+yyyy+"年预计"+"#"+lrzeid+"="+lrzefale;
        } else {
            this.lrzefale = "";
        }
        // Fragments join in a fixed order. If only two are filled, the result might read
        // "…#k1=100,…#k2=50,", and the trim drops the final comma; if none are filled, remarks is
        // sent as "".
        String value = this.zczztrue + this.zczzfale + this.gdzctrue + this.gdzcfale + this.sjsjtrue + this.sjsjfale + this.lrzetrue + this.lrzefale;
        if (!TextUtils.isEmpty(value)){
            if (value.endsWith(",")){
                value = value.substring(0,value.length()-1);
            }
        }
        // Keys mirror the server's form-field names; companyId, as the record id, targets this
        // company's record.
        Map<String, String> map = new HashMap<>();
        map.put("id",companyId);
        //地区
        map.put("area.id", districtIds);
        map.put("area.remarks", areaName);
        //请求参数
        map.put("userInfo.id", userInfoId);
        map.put("enterpriseName", enterprisename);
        map.put("abbreviation", abbreviation);
        map.put("address", address);
        // The rating and company type are sent as their label texts, not as dictionary ids.
        map.put("rating.label", star);
        map.put("businessnature.label", businessnature);
        map.put("brand", brand);
        map.put("staffNum", staffNum);
        map.put("technicalNumber", technicalNumber);
        map.put("zipCode", postcode);
        map.put("legalPerson", legalPerson);
        map.put("phone", phoneNumber);
        map.put("website", websit);
        map.put("registeredCapital", registeredcapital);
        map.put("registeredDate", startTime);
        map.put("wechatNumber", wechat);
        map.put("businessLicenseNo", zizhiNumber);
        map.put("expiryDate", rateYear);
        map.put("remarks", value);
        map.put("introduct", content);
        // The company type is fixed to monopolyShop for every save from this screen.
        map.put("companyType", "monopolyShop");
        LoadingUtils.show(this,"数据保存中，请稍候……");
        // Posts the form through the same client used for the dictionary and region lookups.
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object data) {
                SaveBean saveBean = (SaveBean) data;
                // On success the application-wide save mark is set to "成功" before the activity
                // closes; on failure the server's message is shown and the form stays open.
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditFirmActivity.this, saveBean.message);
                }
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        // The layout is activity_addcompanymessage; every view id looked up in initView must exist
        // in it.
        return R.layout.activity_addcompanymessage;
    }
}
