/*
 * Collects the details of an agriculture-related company and posts them to
 * a/gxtapp/adcompany/save. The region is picked one level at a time: each row fetches the children
 * of the level above from f/gxtapp/subTree, shows their names in a popup and stores the chosen id.
 * Text watchers clear every lower level whenever a higher one changes. Rating and business nature
 * come from a/gxtapp/dictType, as do four metric ids that initData loads to tag the financial
 * figures. save validates the form and picks the deepest region id, requestSave encodes the
 * figures into remarks, and success opens PlantMessageActivity with the same userId.
 */
package com.melvoto.yantai.activity.plantactivity;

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
 * 添加涉农企业
 */

public class AddPlantFirmActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle,tv_right,tv_provience,tv_city,tv_county,tv_town,tv_village,tv_rate,tv_nature,tv_year,tv_start,
            tv_zczztrue,tv_zczzfale,tv_gdzctrue,tv_gdzcfale,tv_sjsjctrue,tv_sjsjfale,tv_lrzectrue,tv_lrzefale;

    /**
     * Tappable rows that open pickers or dialogs. All of them are routed through onClick by view
     * id.
     */
    private RelativeLayout rl_provience,rl_city,rl_county,rl_town,rl_village,rl_rate,rl_nature,rl_year,rl_start;

    private EditText et_companyname,et_easyname,et_address,et_brand,et_zgnum,et_jsnum,et_postcode,et_name,et_phonenumber,
            et_website,et_money,et_wechat,et_license,et_zczztruemoney,et_zczzfalemoney,et_gdzctruemoney,et_gdzcfalemoney
            ,et_sjsjtruemoney,et_sjsjfalemoney,et_lrzetruemoney,et_lrzefalemoney,et_content;

    /**
     * Read from the launching Intent. It is sent as userInfo.id when saving and passed on to
     * PlantMessageActivity.
     */
    private String userId;

    /**
     * Each bean list is paired with a name list in the same order. A popup returns the index of
     * the chosen name, and that same index reads the id from the bean list, so both lists must
     * always be cleared and refilled together from one response.
     */
    private List<ProvinceBean.DataBean> province =new ArrayList<>();
    private List<String> provinceName=new ArrayList<>();
    private List<ProvinceBean.DataBean> city =new ArrayList<>();
    private List<String> cityName=new ArrayList<>();
    private List<ProvinceBean.DataBean> country =new ArrayList<>();
    private List<String> countryName=new ArrayList<>();
    private List<ProvinceBean.DataBean> town =new ArrayList<>();
    private List<String> townName=new ArrayList<>();
    private List<ProvinceBean.DataBean> village =new ArrayList<>();
    private List<String> villageName=new ArrayList<>();

    /**
     * Shared by the rating and business-nature lookups. Each request clears and refills both
     * lists, and their popups use only the selected text, so whichever response arrives last
     * decides what the list holds.
     */
    private List<JobTypeBean.DataBean> jobType=new ArrayList<>();
    private List<String> jobName=new ArrayList<>();

    /**
     * Entries of the company item dictionary, scanned once in initData for the four financial
     * metric ids.
     */
    private List<JobTypeBean.DataBean> item=new ArrayList<>();

    /**
     * Preset region ids, used as pid until a popup pick replaces them. As soon as the province
     * text changes, the province watcher empties cityid.
     */
    private String provinceid="37";
    private String cityid="3706";
    /**
     * County, town and village ids stay empty until their popup sets them. save uses the deepest
     * one that is non-empty.
     */
    private String countryid="";
    private String townid = "";
    private String villageid = "";
    /**
     * Region id sent as area.id. save assigns it from the village, town or county id.
     */
    private String districtIds="";

    /**
     * Remark fragments, rebuilt on every requestSave call. An empty string means that figure is
     * left out of remarks.
     */
    private String zczztrue="",zczzfale="",gdzctrue="",gdzcfale="",sjsjtrue="",sjsjfale="",lrzetrue="",lrzefale="";
    /**
     * Dictionary ids for total assets, fixed assets, taxes paid and total profit. Each stays null
     * until initData's response matches it. While an id is null, both figures for that metric are
     * dropped, because TextUtils.isEmpty treats null as empty.
     */
    private String zczzid,gdzcid,sjsjid,lrzeid;
    /**
     * Current year, parsed in initView. Captions and remarks use yyyy-1 for actual figures and
     * yyyy for forecast figures.
     */
    private int yyyy;


    /**
     * Fetches the company item dictionary once at start, so that requestSave can tag figures with
     * metric ids. If status is false, nothing is stored and all four ids stay null.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "com_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                JobTypeBean jobTypeBean = (JobTypeBean) bean;
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean datas : item) {
                        // The tests run in a fixed order: total assets, fixed assets, taxes paid,
                        // total profit. An entry therefore sets at most one id. If a later entry
                        // contains the same word, it overwrites the id an earlier entry set.
                        if(datas.value.contains("资产总值")){
                            zczzid=datas.id;
                        }else if(datas.value.contains("固定资产")){
                            gdzcid=datas.id;
                        }else if(datas.value.contains("上交税金")){
                            sjsjid=datas.id;
                        }else if(datas.value.contains("利润总额")){
                            lrzeid=datas.id;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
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
        et_website=(EditText) findViewById(R.id.et_website);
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
        // The company name cursor starts hidden. It is shown only after the field is tapped (see
        // the et_companyname case in onClick).
        et_companyname.setCursorVisible(false);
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
        
         // Integer.parseInt throws NumberFormatException unless the returned text is all digits,
         // so the year pattern passed here must stay a plain number format.
         yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));

        // Java evaluates yyyy - 1 before the string concatenation, so with yyyy = N the caption
        // reads (N-1)年实际：. The forecast captions use the unparsed year string, which is N.
        tv_zczztrue.setText(yyyy - 1 + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText(yyyy - 1 + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText(yyyy - 1 + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText(yyyy - 1 + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // getStringExtra returns null when the Intent has no such extra. userId then stays null
        // and goes into the save map as null.
        userId=getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        // Every clickable view shares this activity as its listener. onClick tells them apart by
        // id.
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

        // A new province empties city, county, town and village, together with their ids, so an id
        // picked under the old province cannot be submitted. provinceid is not touched, because
        // the popup has just set it.
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");
                cityid="";
                tv_county.setText("");
                countryid="";
                tv_town.setText("");
                townid="";
                tv_village.setText("");
                villageid="";
            }
        });

        // The same cascade one level down: a new city clears county, town and village. Together
        // with the province watcher, this keeps every stored id a child of the level above it.
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_county.setText("");
                countryid="";
                tv_town.setText("");
                townid="";
                tv_village.setText("");
                villageid="";
            }
        });

        // A new county clears town and village. Their ids fall back to empty, so save then uses
        // countryid.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid="";
                tv_village.setText("");
                villageid="";
            }
        });

        // A new town clears only the village and its id.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid="";
            }
        });

        // Rejects a registration date later than today by comparing the millisecond values of the
        // chosen date and today's yyyy-MM-dd string. Clearing the text fires this watcher again,
        // and the isEmpty check ends that second pass. A date equal to today passes, because the
        // test is strictly greater-than.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())){
                    if (DateUtils.getMillisecond(tv_start.getText().toString().trim())>DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))){
                        tv_start.setText("");
                        ToastUtils.show(AddPlantFirmActivity.this,"注册日期不能大于当前日期!");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each lower region row needs text in the level above before it loads anything. The pid
        // sent by the matching init method therefore comes from a completed pick. The province row
        // has no such guard.
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the form without saving and plays the reverse transition.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择省份!");
                }else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择城市!");
                }else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择区县!");
                }else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择乡镇!");
                }else {
                    initVillage();
                }
                break;
            case R.id.rl_start:
                // The registration date and the year row use the same date dialog, each writing
                // into its own TextView. The registration date is then checked by its text
                // watcher.
                DateDialogUtils.getDateDialog(this, tv_start);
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
     * Reloads the business nature dictionary on every tap and shows its values in a popup. The
     * choice is kept only as text in tv_nature and is sent as businessnature.label. An empty list
     * gives a toast instead of a popup, and a false status shows nothing.
     */
    private void companyNature() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                JobTypeBean jobTypeBean = (JobTypeBean) bean;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean datas : jobType) {
                        jobName.add(datas.value);
                    }

                    if (jobName.size()==0||jobName==null){
                        ToastUtils.show(AddPlantFirmActivity.this, "暂无相关企业类型数据!");
                    }else {
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    }
                }

            }
        });
    }

    private  void showNatureType(String[] ss) {
        // Only the chosen text s is used; the index i is ignored, so this popup does not depend on
        // jobType's order.
        PopupUtils.getInstance().getData(this, "企业类型", ss, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                tv_nature.setText(s);
            }
        });
    }

    /**
     * 评级情况
     **/
    private void rateStar() {
        // Same flow as companyNature, but for the rating dictionary. Rating is the only one of the
        // two that save requires.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                JobTypeBean jobTypeBean = (JobTypeBean) bean;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean datas : jobType) {
                        jobName.add(datas.value);
                    }
                    if (jobName.size()==0||jobName==null){
                        ToastUtils.show(AddPlantFirmActivity.this, "暂无相关评级类型数据!");
                    }else {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showStarType(String[] ss) {
        // Writes the chosen rating label into tv_rate. save reads it back and sends it as
        // rating.label.
        PopupUtils.getInstance().getData(this, "评级类型", ss, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                tv_rate.setText(s);
            }
        });
    }
    
    private void selectYear() {
        // Whatever text the date dialog writes into tv_year is sent unchanged as expiryDate.
        DateDialogUtils.getDateDialog(this, tv_year);
    }

    /**
     * Requests the top-level regions with pid CHINA. Unlike the lower levels, there is no
     * empty-list check, so the names are passed to the popup whatever their count.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> provinceMap = new HashMap<>();
        provinceMap.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", provinceMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean proBean = (ProvinceBean) bean;
                if (proBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(proBean.data);
                    for (ProvinceBean.DataBean datas : province) {
                        provinceName.add(datas.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] ss) {
        PopupUtils.getInstance().getData(this, "省份", ss, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // Index i maps into province, which holds the same order as the names just shown.
                // provinceid is set before setText, and the watcher that setText fires clears only
                // the lower levels.
                provinceid=province.get(i).id;
                tv_provience.setText(s);
            }
        });
    }

    /**
     * Asks for the children of provinceid. For example, after a province pick the watcher has
     * emptied cityid, and this request then lists the new province's cities. The response replaces
     * city and cityName together.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> cityMap = new HashMap<>();
        cityMap.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", cityMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean proBean = (ProvinceBean) bean;
                if (proBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(proBean.data);
                    for (ProvinceBean.DataBean datas : city) {
                        cityName.add(datas.name);
                    }

                    // An empty child list gives a toast and leaves the city row blank, so the
                    // county row stays locked by its guard in onClick.
                    if (cityName.size()==0||cityName==null){
                        ToastUtils.show(AddPlantFirmActivity.this, "暂无相关城市数据!");
                    }else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] ss) {
        PopupUtils.getInstance().getData(this, "城市", ss, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // Setting the city text triggers the city watcher, which clears county, town and
                // village below the new choice.
                cityid=city.get(i).id;
                tv_city.setText(s);
            }
        });
    }

    /**
     * Same pattern one level down, keyed by cityid. The county list is refilled from this response
     * only.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> countryMap = new HashMap<>();
        countryMap.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", countryMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean proBean = (ProvinceBean) bean;
                if (proBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(proBean.data);
                    for (ProvinceBean.DataBean datas : country) {
                        countryName.add(datas.name);
                    }

                    if (countryName.size()==0||countryName==null){
                        ToastUtils.show(AddPlantFirmActivity.this, "暂无相关区县数据!");
                    }else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] ss) {
        PopupUtils.getInstance().getData(this, "区县", ss, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // countryid is what save falls back to when neither a town nor a village is
                // chosen.
                countryid=country.get(i).id;
                tv_county.setText(s);
            }
        });
    }

    /**
     * Lists the towns under countryid. The town row is optional for saving, so this runs only when
     * the user taps it.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> countryMap = new HashMap<>();
        countryMap.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", countryMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean proBean = (ProvinceBean) bean;
                if (proBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(proBean.data);
                    for (ProvinceBean.DataBean datas : town) {
                        townName.add(datas.name);
                    }

                    if (townName.size()==0||townName==null){
                        ToastUtils.show(AddPlantFirmActivity.this, "暂无相关乡镇数据!");
                    }else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] ss) {
        PopupUtils.getInstance().getData(this, "乡镇", ss, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // Picking a town makes townid the submitted region unless a village is chosen
                // after it.
                townid=town.get(i).id;
                tv_town.setText(s);
            }
        });
    }

    /**
     * Lists the villages under townid, the deepest level this form offers.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> countryMap = new HashMap<>();
        countryMap.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", countryMap, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                ProvinceBean proBean = (ProvinceBean) bean;
                if (proBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(proBean.data);
                    for (ProvinceBean.DataBean datas : village) {
                        villageName.add(datas.name);
                    }

                    if (villageName.size()==0||villageName==null){
                        ToastUtils.show(AddPlantFirmActivity.this, "暂无相关村庄数据!");
                    }else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] ss) {
        PopupUtils.getInstance().getData(this, "村庄", ss, new PopItemListener() {
            @Override
            public void onSelected(int i, String s) {
                // villageid takes priority over every other region id in save.
                villageid=village.get(i).id;
                tv_village.setText(s);
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops with a toast at the first failure. The order is:
     * province, city and county names, company name, address, rating, phone format when a phone is
     * given, and then the license number.
     */
    private void save() {
        String provience=tv_provience.getText().toString().trim();
        String cityStr=tv_city.getText().toString().trim();
        String countryStr=tv_county.getText().toString().trim();

        if (TextUtils.isEmpty(provience)){
            ToastUtils.show(this, "请先选择省份!");
            return;
        }else if (TextUtils.isEmpty(cityStr)){
            ToastUtils.show(this, "请先选择城市!");
            return;
        }else if (TextUtils.isEmpty(countryStr)){
            ToastUtils.show(this, "请先选择区县!");
            return;
        }

        String name=et_companyname.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtils.show(this, "企业全称不能为空!");
            return;
        }

        String address=et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)){
            ToastUtils.show(this, "详细地址不能为空!");
            return;
        }

        String rate = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(rate)){
            ToastUtils.show(this, "评级情况不能为空!");
            return;
        }
        
        String easyName=et_easyname.getText().toString().trim();
        String nature=tv_nature.getText().toString().trim();
        String brand=et_brand.getText().toString().trim();
        String zgnum=et_zgnum.getText().toString().trim();
        String jsnum=et_jsnum.getText().toString().trim();
        String nianzhong=tv_year.getText().toString().trim();
        String startTime=tv_start.getText().toString().trim();
        String postCode=et_postcode.getText().toString().trim();
        String firstName=et_name.getText().toString().trim();
        String phone=et_phonenumber.getText().toString().trim();
        // Phone is optional, but a non-empty value must match one of the two RegexUtils patterns.
        if (!TextUtils.isEmpty(phone)) {
            if (!(RegexUtils.MatchPhoneNumber(phone) || RegexUtils.MatchTel(phone))) {
                ToastUtils.show(AddPlantFirmActivity.this, "联系电话格式不正确！");
                return;
            }
        }

        String website=et_website.getText().toString().trim();
        String registerMoney=et_money.getText().toString().trim();
        String qqwx=et_wechat.getText().toString().trim();
        String zhizhao=et_license.getText().toString().trim();
        // Unlike the phone, the license number has no emptiness check. It is always tested against
        // MatchLicense and isLicense15, and saving goes on only if one of them matches.
        if (!(RegexUtils.MatchLicense(zhizhao) || RegexUtils.isLicense15(zhizhao))) {
            ToastUtils.show(AddPlantFirmActivity.this, "营业执照号格式不正确！");
            return;
        }

        String zStrue=et_zczztruemoney.getText().toString().trim();
        String zCfalse=et_zczzfalemoney.getText().toString().trim();
        String gdStrue=et_gdzctruemoney.getText().toString().trim();
        String gdCfalse=et_gdzcfalemoney.getText().toString().trim();
        String sjStrue=et_sjsjtruemoney.getText().toString().trim();
        String sjCfalse=et_sjsjfalemoney.getText().toString().trim();
        String lrStrue=et_lrzetruemoney.getText().toString().trim();
        String lrCfalse=et_lrzefalemoney.getText().toString().trim();
        String introduce=et_content.getText().toString().trim();


        // Picks the deepest selected region: village first, then town, then county. For example,
        // with a county and a town chosen and the village left blank, districtIds becomes townid.
        // Province and city ids are never used here.
        if (!TextUtils.isEmpty(villageid)){
            districtIds=villageid;
        }else if (!TextUtils.isEmpty(townid)){
            districtIds=townid;
        }else if (!TextUtils.isEmpty(countryid)){
            districtIds=countryid;
        }

        // Guards the case where none of the three ids is set and districtIds holds no earlier
        // value.
        if (TextUtils.isEmpty(districtIds)){
            ToastUtils.show(AddPlantFirmActivity.this, "所选地区id为空!");
            return;
        }

        // Region names are joined with no separator and sent as area.remarks. With town and
        // village blank, a province A, city B and county C give ABC.
        String parent_ids=provience+cityStr+countryStr+tv_town.getText().toString().trim()+tv_village.getText().toString().trim();
        
        requestSave(districtIds,parent_ids,name,easyName,address,rate,nature,brand,zgnum,jsnum,postCode,firstName,phone,website,registerMoney,
                startTime,qqwx,zhizhao,nianzhong,zStrue,zCfalse,gdStrue,gdCfalse,sjStrue,sjCfalse,lrStrue,lrCfalse,introduce);
    }

    /**
     * Encodes up to eight figures into one remarks string, each as year caption + # + metric id +
     * = + value. A figure is included only when its metric id was loaded and its field is
     * non-empty. For example, with zczzid 7, an actual total of 100 and yyyy N, the first fragment
     * is (N-1)年实际#7=100 followed by a comma.
     */
    private void requestSave(String districtIds,String parent_ids,String name,String easyName,String address,String rate,String nature,String brand,
                             String zgnum,String jsnum,String postCode,String firstName,String phone,String website,String registerMoney,
                             String startTime,String qqwx,String zhizhao,String nianzhong,String zStrue,String zCfalse,String gdStrue,String gdCfalse,
                             String sjStrue,String sjCfalse,String lrStrue,String lrCfalse,String introduce) {

        if (TextUtils.isEmpty(zczzid)||TextUtils.isEmpty(zStrue)){
            zczztrue="";
        }else {
            zczztrue=yyyy-1+"年实际#"+zczzid+"="+zStrue+",";
        }
        if (TextUtils.isEmpty(zczzid)||TextUtils.isEmpty(zCfalse)){
            zczzfale="";
        }else {
            zczzfale=yyyy+"年预计#"+zczzid+"="+zCfalse+",";
        }

        if (TextUtils.isEmpty(gdzcid)||TextUtils.isEmpty(gdStrue)){
            gdzctrue="";
        }else {
            gdzctrue=yyyy-1+"年实际#"+gdzcid+"="+gdStrue+",";
        }
        if (TextUtils.isEmpty(gdzcid)||TextUtils.isEmpty(gdCfalse)){
            gdzcfale="";
        }else {
            gdzcfale=yyyy+"年预计#"+gdzcid+"="+gdCfalse+",";
        }

        if (TextUtils.isEmpty(sjsjid)||TextUtils.isEmpty(sjStrue)){
            sjsjtrue="";
        }else {
            sjsjtrue=yyyy-1+"年实际#"+sjsjid+"="+sjStrue+",";
        }
        if (TextUtils.isEmpty(sjsjid)||TextUtils.isEmpty(sjCfalse)){
            sjsjfale="";
        }else {
            sjsjfale=yyyy+"年预计#"+sjsjid+"="+sjCfalse+",";
        }

        if (TextUtils.isEmpty(lrzeid)||TextUtils.isEmpty(lrStrue)){
            lrzetrue="";
        }else {
            lrzetrue=yyyy-1+"年实际#"+lrzeid+"="+lrStrue+",";
        }
        if (TextUtils.isEmpty(lrzeid)||TextUtils.isEmpty(lrCfalse)){
            lrzefale="";
        }else {
            // The profit forecast is the last fragment and the only one written without a trailing
            // comma.
            lrzefale=yyyy+"年预计#"+lrzeid+"="+lrCfalse;
        }

        // Any trailing comma, left when the profit forecast is absent, is removed. For example, if
        // only the first fragment is present, ...#7=100, becomes ...#7=100. If every fragment is
        // empty, remarks stays an empty string.
        String remarks=zczztrue+zczzfale+gdzctrue+gdzcfale+sjsjtrue+sjsjfale+lrzetrue+lrzefale;
        if (!TextUtils.isEmpty(remarks)&&remarks.endsWith(",")){
            remarks=remarks.substring(0,remarks.length()-1);
        }

        // The keys are the server's parameter names, including dotted ones for the nested area,
        // user, rating and nature values. Optional fields left blank are sent as empty strings.
        Map<String, String> map = new HashMap<>();
        map.put("area.id",districtIds);
        map.put("area.remarks",parent_ids);

        map.put("userInfo.id",userId);
        map.put("enterpriseName",name);
        map.put("abbreviation", easyName);
        map.put("address", address);
        map.put("rating.label",rate);
        map.put("businessnature.label",nature);
        map.put("brand", brand);
        map.put("staffNum",zgnum);
        map.put("technicalNumber", jsnum);

        map.put("zipCode", postCode);
        map.put("legalPerson",firstName);
        map.put("phone", phone);
        map.put("website", website);
        map.put("registeredCapital",registerMoney);

        map.put("registeredDate",startTime);
        map.put("wechatNumber",qqwx);
        map.put("businessLicenseNo", zhizhao);
        map.put("expiryDate", nianzhong);
        map.put("remarks", remarks);

        map.put("introduct",introduce);
        // companyType is fixed to plantBase for every company saved from this screen.
        map.put("companyType", "plantBase");
        // The saving indicator appears only after all local checks pass, just before the request
        // is sent.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object bean) {
                SaveBean saveBean = (SaveBean) bean;
                // On success the form is replaced by PlantMessageActivity. On failure the server's
                // message is shown in a toast and the form keeps its input for another try.
                if (saveBean.status) {
                    openActivity(PlantMessageActivity.class);
                } else {
                    ToastUtils.show(AddPlantFirmActivity.this, saveBean.message);
                }
            }
        });
    }

    /**
     * Starts the target with the same userId, then finishes this screen so Back does not return to
     * the submitted form, and plays the forward transition.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("userId",userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
