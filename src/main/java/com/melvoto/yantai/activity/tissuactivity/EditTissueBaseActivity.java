/*
 * Edits a person's basic profile inside an organisation and submits it to the server. initView
 * fills every field from intent extras and splits the incoming region code into one code per level
 * (province, city, county, town, village). Each region row fetches the children of the level above
 * from the subTree endpoint and shows them in a popup. The pick stores that child's id and text,
 * and text watchers then clear every lower level. save() validates the form, keeps the most
 * specific region id chosen and hands everything to requestSave, which posts it and closes the
 * screen on success.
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
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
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
 * 组织修改
 */

public class EditTissueBaseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle,tv_right;
    /**
     * Each region level pairs a TextView holding the chosen name with a RelativeLayout row that
     * opens that level's picker. onClick and save() test the text, not the stored id, to decide
     * whether a level has been chosen.
     */
    private TextView tv_provience;//省
    private RelativeLayout rl_provience;//省
    private TextView tv_city;//市
    private RelativeLayout rl_city;//市
    private TextView tv_county;//区县
    private RelativeLayout rl_county;//区县
    private TextView tv_town;//乡镇
    private RelativeLayout rl_town;//乡镇
    private TextView tv_village;//村庄
    private RelativeLayout rl_village;//村庄

    /**
     * The name field starts with its cursor hidden; a tap on it turns the cursor on in onClick.
     */
    private EditText et_name;//姓名
    private TextView tv_sex;//性别
    private EditText et_idcard;//身份证号码
    private RelativeLayout rl_sex;//性别
    private EditText et_address;//地址
    private EditText et_phonenumber;//手机号
    private EditText et_qq;//qq
    private EditText et_wechat;//微信
    private RelativeLayout rl_edu;//学历
    private TextView tv_edu;//学历
    private EditText et_postcode;//zip code 邮编
    private EditText et_email;//邮箱

    /**
     * Identifier of the record being edited, read from the "userId" extra and sent as "id" in
     * requestSave.
     */
    private String userId;

    /**
     * Each bean list and its name list are cleared and refilled together in the same order. A
     * popup position can therefore index straight into the bean list to fetch the matching id.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();
    private List<ProvinceBean.DataBean> country= new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();
    /**
     * Despite their names, these two lists hold the education dictionary entries loaded by edu().
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Options for the sex popup; the chosen string itself is what gets submitted.
     */
    private String[] sex = {"男", "女"};

    /**
     * Each id holds the code of the region selected at its level and is sent as "pid" when loading
     * the next level down; an empty string means nothing is chosen. The province and city values
     * are only defaults, kept when the districtIds extra does not replace them.
     */
    private String  provinceid = "37";
    private String  cityid = "3706";
    private String  countryid = "";
    private String  townid = "";
    private String villageid="";
    /**
     * Holds the incoming most specific region code, and is overwritten in save() with the deepest
     * id chosen before submission.
     */
    private String districtIds = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base;
    }

    /**
     * Nothing to preload: the form is filled from intent extras in initView and the pick lists are
     * fetched on demand.
     */
    @Override
    protected void initData() {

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
        et_name = (EditText) findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_edu = (TextView) findViewById(R.id.tv_edu);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_edu = (RelativeLayout) findViewById(R.id.rl_edu);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        et_email = (EditText) findViewById(R.id.et_email);

        IdCardInputUtils.getIdCard(this, et_idcard);
        // The cursor stays hidden until the user taps the name field (see the et_name case in
        // onClick).
        et_name.setCursorVisible(false);

        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");

        // The caller passes the current profile as string extras; a missing extra reads as null.
        userId = getIntent().getStringExtra("userId");
        districtIds = getIntent().getStringExtra("districtIds");
        // The region code is treated as nested prefixes, two characters per level. For example
        // "1122334455" gives province "11", city "1122", county "112233", town "11223344" and
        // village "1122334455".
        if(!TextUtils.isEmpty(districtIds)){
            // Ten characters or more count as a village code, and the whole string is kept as
            // villageid.
            if(districtIds.length()>=10){
                provinceid=districtIds.substring(0,2);
                cityid=districtIds.substring(0,4);
                countryid=districtIds.substring(0,6);
                townid=districtIds.substring(0,8);
                villageid=districtIds;
            }else if (districtIds.length() ==8){
                provinceid=districtIds.substring(0,2);
                cityid=districtIds.substring(0,4);
                countryid=districtIds.substring(0,6);
                townid=districtIds;
            }else if (districtIds.length() == 6){
                provinceid=districtIds.substring(0,2);
                cityid=districtIds.substring(0,4);
                countryid=districtIds;
            }else if (districtIds.length() == 4){
                provinceid=districtIds.substring(0,2);
                cityid=districtIds;
            }else if (districtIds.length() ==2){
                provinceid=districtIds;
            }else{
                ToastUtils.show(this,"地区id异常!");
            }
        }

        // Setting a null extra leaves the view empty. These setText calls run before the watchers
        // in initListener are attached, so they do not wipe the ids parsed above.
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
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        String sex = getIntent().getStringExtra("sex");
        tv_sex.setText(sex);
        String idCard = getIntent().getStringExtra("idCard");
        et_idcard.setText(idCard);
        String address = getIntent().getStringExtra("address");
        et_address.setText(address);
        String mobile = getIntent().getStringExtra("mobile");
        et_phonenumber.setText(mobile);
        String weixinNum = getIntent().getStringExtra("weixinNum");
        et_wechat.setText(weixinNum);
        String qqNum = getIntent().getStringExtra("qqNum");
        et_qq.setText(qqNum);
        String degree = getIntent().getStringExtra("degree");
        tv_edu.setText(degree);
        String zipCode = getIntent().getStringExtra("zipCode");
        et_postcode.setText(zipCode);
        String email = getIntent().getStringExtra("email");
        et_email.setText(email);


    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_name.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_edu.setOnClickListener(this);

        // Any change to the province text empties city, county, town and village, both their text
        // and their ids. This keeps a lower choice from surviving under a different parent.
        // Selecting a province also fires this, even if it is the same one.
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

        // A new city clears county, town and village. Clearing the county text here in turn fires
        // the county watcher.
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

        // A new town clears only the village below it.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });

    }

    /**
     * Every region row below province refuses to open until the level above has text. The child
     * query then always has a parent to send as pid.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience: //省
                initProvince();
                break;
            case R.id.rl_city://市
                String provience = tv_provience.getText().toString().trim();
                if(TextUtils.isEmpty(provience)){
                    ToastUtils.show(EditTissueBaseActivity.this,"请先选择省份!");
                }else{
                    initCity();
                }
                break;
            case R.id.rl_county://区县
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)){
                    ToastUtils.show(EditTissueBaseActivity.this,"请先选择城市!");
                }else{
                    initCountry();
                }
                break;
            case R.id.rl_town: //乡镇
                String county = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(county)){
                    ToastUtils.show(EditTissueBaseActivity.this,"请先选择区县!");
                }else{
                    initTown();
                }
                break;
            case R.id.rl_village://村庄
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)){
                    ToastUtils.show(EditTissueBaseActivity.this,"请先选择乡镇!");
                }else{
                    initVillage();
                }
                break;
            case R.id.rl_sex: //性别
                selectSex();
                break;
            case R.id.rl_edu:  //学历
                edu();
                break;
            // The save button is the title bar's right-hand text view, labelled in initView.
            case R.id.tv_right: //保存
                save();
                break;
            case R.id.et_name: //姓名
                et_name.setCursorVisible(true);
                break;
        }
    }

    //学历
    private void edu() {
        // The education options come from a dictionary lookup with type "degree_type"; each
        // entry's value becomes one popup item.
        LoadingUtils.show(EditTissueBaseActivity.this,"数据加载中，请稍候……");
        Map<String, String> eduparams = new HashMap<>();
        eduparams.put("type","degree_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType",
                eduparams,
                JobTypeBean.class,
                new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobtypeBean = (JobTypeBean) response;
                // When status is false the callback does nothing: the lists are left as they were
                // and no popup or toast appears.
                if(jobtypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobtypeBean.data);
                    for(JobTypeBean.DataBean jobTypeBean:jobType){
                        jobName.add(jobTypeBean.value);
                    }

                    if(jobName.size()!=0 && jobName!=null){
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }else{
                        ToastUtils.show(EditTissueBaseActivity.this,"暂无相关学历类型数据!");
                    }
                }
            }
        });
    }

    //显示学历数据
    private void showJobType(String[] projects) {
        // Only the chosen label is kept, in tv_edu; requestSave sends it as "degree.label" and no
        // dictionary id is stored.
        PopupUtils.getInstance().getData(EditTissueBaseActivity.this, "学历", projects, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_edu.setText(item);
            }
        });
    }


    //省
    private void initProvince() {
        // The province list is the subtree of the root pid "CHINA". Unlike the lower levels, an
        // empty list still opens a popup rather than showing a toast.
        LoadingUtils.show(EditTissueBaseActivity.this,"数据加载中，请稍候……");
        Map<String, String> provinceParams = new HashMap<>();
        provinceParams.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                provinceParams,
                ProvinceBean.class,
                new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if(provinceBean.status){
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for(ProvinceBean.DataBean provinceBeanData: province){
                        provinceName.add(provinceBeanData.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }
    //显示省数据
    private void showProvinceData(String[] projects) {
        PopupUtils.getInstance().getData(EditTissueBaseActivity.this, "省份", projects, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // position indexes the province bean list, which was filled in the same order as
                // the name array shown. The id is stored before setText so the watcher's clearing
                // works on the new selection.
                provinceid = province.get(position).id;
                tv_provience.setText(item);
            }
        });
    }

    //市
    private void initCity() {
        LoadingUtils.show(EditTissueBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> cityParams = new HashMap<>();
        // Cities are the children of the current provinceid. After initView this is either the
        // parsed prefix or the default.
        cityParams.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                cityParams,
                ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        ProvinceBean cityBean = (ProvinceBean) response;
                        if (cityBean.status) {
                            cityName.clear();
                            city.clear();
                            city.addAll(cityBean.data);
                            for (ProvinceBean.DataBean cityBeanData : city) {
                                cityName.add(cityBeanData.name);
                            }

                            // An empty child list shows a "no city data" toast instead of an empty
                            // popup.
                            if(cityName.size()!=0 && cityName!=null){
                                showCityData(cityName.toArray(new String[cityName.size()]));
                            }else{
                                ToastUtils.show(EditTissueBaseActivity.this,"暂无相关城市数据!");
                            }
                        }
                    }
                });
    }

    //显示市数据
    private void showCityData(String[] cities) {
        PopupUtils.getInstance().getData(EditTissueBaseActivity.this, "城市", cities, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // The city id is stored before setText, which triggers the city watcher to clear
                // the county and lower levels.
                cityid = city.get(position).id;
                tv_city.setText(item);
            }
        });
    }

    //区县
    private void initCountry() {
        LoadingUtils.show(EditTissueBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> countryParams = new HashMap<>();
        // Counties are the children of cityid; this matches the city code shown, because picking a
        // city stores its id.
        countryParams.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                countryParams,
                ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        ProvinceBean countryBean = (ProvinceBean) response;
                        if (countryBean.status) {
                            countryName.clear();
                            country.clear();
                            country.addAll(countryBean.data);
                            for (ProvinceBean.DataBean countryBeanData : country) {
                                countryName.add(countryBeanData.name);
                            }

                            if(countryName.size()!=0 && countryName!=null){
                                showCountryData(countryName.toArray(new String[countryName.size()]));
                            }else{
                                ToastUtils.show(EditTissueBaseActivity.this,"暂无相关区县数据!");
                            }
                        }
                    }
                });
    }
    //显示区县数据
    private void showCountryData(String[] countrys) {
        PopupUtils.getInstance().getData(EditTissueBaseActivity.this, "区县", countrys, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // The county id is set first; the following setText then clears town and village
                // through the county watcher.
                countryid = country.get(position).id;
                tv_county.setText(item);
            }
        });
    }


    //乡镇
    private void initTown() {
        LoadingUtils.show(EditTissueBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> townParams = new HashMap<>();
        // Towns are requested with the county id as pid; the county row must already have text for
        // this to run.
        townParams.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                townParams,
                ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        ProvinceBean townBean = (ProvinceBean) response;
                        if (townBean.status) {
                            townName.clear();
                            town.clear();
                            town.addAll(townBean.data);
                            for (ProvinceBean.DataBean townBeanData : town) {
                                townName.add(townBeanData.name);
                            }

                            if(townName.size()!=0 && townName!=null){
                                showTownData(townName.toArray(new String[townName.size()]));
                            }else{
                                ToastUtils.show(EditTissueBaseActivity.this,"暂无相关乡镇数据!");
                            }

                        }
                    }
                });
    }

    //乡镇选择
    private void showTownData(String[] towns) {
        PopupUtils.getInstance().getData(EditTissueBaseActivity.this, "乡镇", towns, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // Choosing a town stores its id; setText then empties the village below through
                // the town watcher.
                townid = town.get(position).id;
                tv_town.setText(item);
            }
        });
    }

    //村庄
    private void initVillage() {
        LoadingUtils.show(EditTissueBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> villageParams = new HashMap<>();
        // Villages are the children of townid, the deepest level this screen offers.
        villageParams.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                villageParams,
                ProvinceBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        ProvinceBean villageBean = (ProvinceBean) response;
                        if (villageBean.status) {
                            villageName.clear();
                            village.clear();
                            village.addAll(villageBean.data);
                            for (ProvinceBean.DataBean villageBeanData : village) {
                                villageName.add(villageBeanData.name);
                            }

                            if(villageName.size()!=0 && villageName!=null){
                                showVillageData(villageName.toArray(new String[villageName.size()]));
                            }else{
                                ToastUtils.show(EditTissueBaseActivity.this,"暂无相关村庄数据!");
                            }
                        }
                    }
                });
    }
    //村庄选择
    private void showVillageData(String[] villages) {
        PopupUtils.getInstance().getData(EditTissueBaseActivity.this, "村庄", villages, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // The village is the last level, so no watcher clears anything after this pick.
                villageid = village.get(position).id;
                tv_village.setText(item);
            }
        });
    }

    //选择性别
    private void selectSex() {
        // The sex picker uses the fixed two-item array, so no network call or loading dialog is
        // involved.
        PopupUtils.getInstance().getData(EditTissueBaseActivity.this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_sex.setText(item);
            }
        });
    }



    //保存
    private void save() {
        // Checks run in form order and stop at the first failure with a toast. Province, city,
        // county, name, sex, ID card, address and phone are required; town and village are not.
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if(TextUtils.isEmpty(province)){
            ToastUtils.show(EditTissueBaseActivity.this,"请先选择省份!");
            return;
        }
        if(TextUtils.isEmpty(city)){
            ToastUtils.show(EditTissueBaseActivity.this,"请先选择城市!");
            return;
        }
        if(TextUtils.isEmpty(county)){
            ToastUtils.show(EditTissueBaseActivity.this,"请先选择区县!");
            return;
        }

        String name = et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(EditTissueBaseActivity.this,"请输入个人姓名!");
            return;
        }
        String sex = tv_sex.getText().toString().trim();
        if(TextUtils.isEmpty(sex)){
            ToastUtils.show(EditTissueBaseActivity.this,"请先选择性别!");
            return;
        }
        String id_card = et_idcard.getText().toString().trim();
        if(TextUtils.isEmpty(id_card)){
            ToastUtils.show(EditTissueBaseActivity.this,"请输入个人身份证号!");
            return;
        }
        // An ID card number must be present and pass RegexUtils.MatchIdCard before the address is
        // even read.
        if(!RegexUtils.MatchIdCard(id_card)){
            ToastUtils.show(EditTissueBaseActivity.this,"身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if(TextUtils.isEmpty(address)){
            ToastUtils.show(EditTissueBaseActivity.this,"请输入个人详细地址!");
            return;
        }
        String mobile = et_phonenumber.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            ToastUtils.show(EditTissueBaseActivity.this,"请输入个人联系电话!");
            return;
        }
        // A phone number is accepted if it matches either the mobile pattern or the landline
        // pattern.
        if(!RegexUtils.MatchPhoneNumber(mobile) && !RegexUtils.MatchTel(mobile)){
            ToastUtils.show(EditTissueBaseActivity.this,"联系电话格式不正确！");
            return;
        }
        // QQ, WeChat, postcode and education are optional and are sent as they are, even when
        // empty.
        String qqNum = et_qq.getText().toString().trim();
        String weixinNum = et_wechat.getText().toString().trim();
        String zipCode = et_postcode.getText().toString().trim();
        String email = et_email.getText().toString().trim();

        String degree = tv_edu.getText().toString().trim();
        // E-mail is optional, but a non-empty value must pass MatchEmail.
        if(!TextUtils.isEmpty(email) && !RegexUtils.MatchEmail(email)){
            ToastUtils.show(EditTissueBaseActivity.this,"电子邮箱格式不正确！");
            return;
        }

        // Keeps the deepest non-empty id among village, town and county. For example, with
        // villageid "" and townid "11223344", districtIds becomes "11223344". If all three are
        // empty it keeps the value it already held.
        if(!TextUtils.isEmpty(villageid)){
            districtIds = villageid;
        }else if(!TextUtils.isEmpty(townid)){
            districtIds = townid;
        }else if(!TextUtils.isEmpty(countryid)){
            districtIds = countryid;
        }

        // Guards the case where no level yielded an id and no incoming code was present.
        if(TextUtils.isEmpty(districtIds)){
            ToastUtils.show(EditTissueBaseActivity.this,"所选地区id为空!");
            return;
        }

        // Validated values are passed in the order requestSave declares them.
        requestSave(districtIds,name,sex,id_card,address,mobile,qqNum,weixinNum,zipCode,email,degree);

    }

    /**
     * Builds the form parameters with the server's field names, including dotted keys for the
     * nested area and degree fields, and posts them to the save endpoint.
     */
    private void requestSave(String districtIds, String name, String sex, String id_card, String address, String mobile, String qqNum, String weixinNum, String zipCode, String email, String degree) {
        Map<String , String> params = new HashMap<>();
        params.put("area.id",districtIds);
        params.put("id",userId);
        // The record type comes from the application object's getSort() and is sent with every
        // save.
        params.put("type",((MyApplication)getApplication()).getSort());
        params.put("name",name);
        params.put("sex",sex);
        params.put("idCard",id_card);
        params.put("address",address);
        params.put("mobile",mobile);
        params.put("qqNum",qqNum);
        params.put("weixinNum",weixinNum);
        params.put("zipCode",zipCode);
        params.put("email",email);
        params.put("degree.label",degree);

        LoadingUtils.show(EditTissueBaseActivity.this,"数据保存中，请稍候……");
        // The save request goes through the same getData helper as the lookups, with the result
        // parsed as SaveBean.
        OkgoUtils.getInstance().getData("a/userInfo/save",
                params,
                SaveBean.class,
                new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        SaveBean saveBean = (SaveBean) response;
                        // On success, a "成功" mark is recorded on the application object before the
                        // screen closes with the same transition as the back button.
                        if(saveBean.status){
                            ((MyApplication) getApplication()).setSaveMark("成功");
                            finish();
                            overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                        }else {
                            // A failure with no server message falls back to the "ID card already
                            // added" toast; otherwise the server's message is shown.
                            if (TextUtils.isEmpty(saveBean.message)){
                                ToastUtils.show(EditTissueBaseActivity.this, "身份证号已添加!");
                            } else{
                                ToastUtils.show(EditTissueBaseActivity.this, saveBean.message);
                            }

                        }
                    }
                });
    }
}
