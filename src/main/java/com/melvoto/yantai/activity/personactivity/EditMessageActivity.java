/*
 * Shows a form for creating or editing a labour posting and saves it to the server through
 * OkgoUtils. initView fills every field from Intent extras and splits the incoming districtIds
 * into per-level region ids. The five region levels are chosen top-down: each level is a popup fed
 * by an f/gxtapp/subTree request keyed on the parent's id. The id fields and the parallel
 * bean/name lists are shared between the loaders, the popup callbacks, the text watchers and
 * save(). save() validates the form in a fixed order, picks the deepest chosen region id and
 * passes everything to requestSave, which posts it and closes the screen on success.
 */
package com.melvoto.yantai.activity.personactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***************************************Using help******************************************************
 *      1:首先获取各种数据，设置相应的显示样式
 *      2:点击返回键，关闭页面
 *      3:点击保存按钮，将数据保存至服务器
 *      4:选择时间，不能选择当前时间之前的
 *******************************************************************************************************
 */

public class EditMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views are looked up once in initView and must be bound before initListener registers
     * listeners on them.
     */
    private ImageView iv_back;//返回键
    private TextView tv_centertitle, tv_right;//标题信息
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village;//省，市，区县，乡镇，村
    private TextView tv_sex;//性别
    private TextView tv_jobtype;//工种
    private TextView tv_zhusu;//住宿
    private TextView tv_start, tv_end;//开始时间，结束时间
    private EditText et_name, et_address, et_phonenumber, et_num, et_money, et_content;//联系人，所在地，联系电话，需求数量，日常薪资，其他需求
    /**
     * Each row is the tap target that opens the picker or date dialog for the matching TextView.
     */
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex, rl_jobtype, rl_zhusu, rl_start, rl_end;//相应内容的对点击控件
    /**
     * Their checked state is set in initView from the isFoods extra and read back into a
     * comma-joined string in save().
     */
    private CheckBox cb_breakfast, cb_lanch, cb_dinner;

    /**
     * The popup returns only a position, so each bean list and its name list must stay parallel:
     * same length, same order, rebuilt together on every response.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();//省份数据资源
    private List<String> provinceName = new ArrayList<>();//省份名称数据资源

    private List<ProvinceBean.DataBean> city = new ArrayList<>();//城市数据资源
    private List<String> cityName = new ArrayList<>();//城市名称数据资源

    private List<ProvinceBean.DataBean> country = new ArrayList<>();//区县数据资源
    private List<String> countryName = new ArrayList<>();//区县名称数据资源

    private List<ProvinceBean.DataBean> town = new ArrayList<>();//乡镇数据资源
    private List<String> townName = new ArrayList<>();//乡镇名称数据资源

    private List<ProvinceBean.DataBean> village = new ArrayList<>();//村数据资源
    private List<String> villageName = new ArrayList<>();//村名称数据资源

    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();//工人类型数据资源
    private List<String> jobName = new ArrayList<>();//工人类型名称资源

    /**
     * The chosen text is written to tv_sex and sent as is; no id or index is kept.
     */
    private String[] sex = {"男", "女"};//性别选择
    private String[] accommodation = {"有住宿", "无住宿"};//住宿选择
    /**
     * Each entry ends with a comma so that save() can append the checked meals and drop only the
     * final character; the names match the tokens initView looks for when splitting isFoods.
     */
    private String[] foods = {"早饭,", "午饭,", "晚饭,"};//伙食选择

    /**
     * Each level id starts empty and is set either from a districtIds prefix in initView or by
     * that level's popup; a watcher on the level above resets it to "" when the parent text
     * changes.
     */
    private String provinceid = "";//省份id
    private String cityid = "";//城市id
    private String countryid = "";//区县id
    private String townid = "";//乡镇id
    private String villageid = "";//村id
    /**
     * Used in both directions: it holds the incoming Intent value, and save() overwrites it with
     * the deepest chosen level id before sending it as area.id.
     */
    private String districtIds = "";//地区ids
    /**
     * Sent unchanged as the id parameter of the save request, as taken from the Intent; it may be
     * null if the extra is absent.
     */
    private String id = "";//信息id
    /**
     * Read in save() and mapped to the posted type value, so it must be present in the Intent
     * before Save is tapped.
     */
    private String type;//信息类型

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_editmessage;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

        rl_provience = (RelativeLayout) findViewById(R.id.rl_provience);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_county = (RelativeLayout) findViewById(R.id.rl_county);
        rl_town = (RelativeLayout) findViewById(R.id.rl_town);
        rl_village = (RelativeLayout) findViewById(R.id.rl_village);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_jobtype = (RelativeLayout) findViewById(R.id.rl_jobtype);
        rl_zhusu = (RelativeLayout) findViewById(R.id.rl_zhusu);
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        rl_end = (RelativeLayout) findViewById(R.id.rl_end);

        tv_provience = (TextView) findViewById(R.id.tv_provience);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_county = (TextView) findViewById(R.id.tv_county);
        tv_town = (TextView) findViewById(R.id.tv_town);
        tv_village = (TextView) findViewById(R.id.tv_village);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_jobtype = (TextView) findViewById(R.id.tv_jobtype);
        tv_zhusu = (TextView) findViewById(R.id.tv_zhusu);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);

        et_name = (EditText) findViewById(R.id.et_name);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_num = (EditText) findViewById(R.id.et_num);
        et_money = (EditText) findViewById(R.id.et_money);
        et_content = (EditText) findViewById(R.id.et_content);

        cb_breakfast = (CheckBox) findViewById(R.id.cb_breakfast);
        cb_lanch = (CheckBox) findViewById(R.id.cb_lanch);
        cb_dinner = (CheckBox) findViewById(R.id.cb_dinner);

        /***************Setting data*****************/
        tv_centertitle.setText("发布信息");
        tv_right.setText("保存");
        // The cursor stays hidden until the name field is tapped; onClick then turns it on.
        et_name.setCursorVisible(false);
        // Both helpers are passed the EditTexts and shape what can be typed into the salary and
        // count fields; save() still re-checks both values.
        MoneyInputUtils.getMoney(et_money);
        IntegerInputUtils.getInteger(et_num);

        /**************get data ******************************/

        districtIds = getIntent().getStringExtra("districtIds");//地区ids

        // The region id is read as nested prefixes: its first 2 characters are the province, 4 the
        // city, 6 the county, 8 the town. For "123456789012" this gives province "12", city
        // "1234", county "123456", town "12345678", and the full string as village. Any length
        // from 10 up counts as village level. Lengths other than 6, 8 or 10+ only show a toast and
        // leave every id empty. A null or empty extra skips parsing entirely.
        if (!TextUtils.isEmpty(districtIds)) {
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
            } else {
                ToastUtils.show(EditMessageActivity.this, "地区id异常!");
            }
        }
        id = getIntent().getStringExtra("id");//信息id
        type = getIntent().getStringExtra("type");//标识
        String proviencetext = getIntent().getStringExtra("province");//省份名称
        // These prefill setText calls happen before the text watchers exist. If they ran after
        // initListener, the province and city watchers would wipe the lower levels just loaded.
        tv_provience.setText(proviencetext);
        String citytext = getIntent().getStringExtra("city");//城市名称
        tv_city.setText(citytext);
        String countytext = getIntent().getStringExtra("county");//区县名称
        tv_county.setText(countytext);
        String towntext = getIntent().getStringExtra("town");//乡镇名称
        tv_town.setText(towntext);
        String villagetext = getIntent().getStringExtra("village");//村名称
        tv_village.setText(villagetext);
        String name = getIntent().getStringExtra("userName");//用户名称
        et_name.setText(name);
        String sextext = getIntent().getStringExtra("sex");//性别
        tv_sex.setText(sextext);
        String address = getIntent().getStringExtra("address");//详细地址
        et_address.setText(address);
        String number = getIntent().getStringExtra("mobile");//手机号
        et_phonenumber.setText(number);
        String worktext = getIntent().getStringExtra("jobType");//工作类型
        tv_jobtype.setText(worktext);
        String num = getIntent().getStringExtra("num");//人员数量
        et_num.setText(num);
        String money = getIntent().getStringExtra("money");//薪资
        et_money.setText(money);
        String zhusu = getIntent().getStringExtra("isRoom");//住宿
        tv_zhusu.setText(zhusu);
        String starttime = getIntent().getStringExtra("startTime");//开始时间
        tv_start.setText(starttime);
        String endtime = getIntent().getStringExtra("endTime");//结束时间
        tv_end.setText(endtime);
        String content = getIntent().getStringExtra("remarks");//其他需求
        et_content.setText(content);
        // This local shadows the foods field for the rest of the method.
        String foods = getIntent().getStringExtra("isFoods");//伙食内容
        // Splits a comma-joined meal list and ticks each matching box. For "早饭,晚饭" the breakfast
        // and dinner boxes end up checked. Tokens that match none of the three names are ignored,
        // and a null or empty value leaves all boxes unchecked.
        if (!TextUtils.isEmpty(foods)) {
            String[] ss = foods.split(",");
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].equals("早饭")) {
                    cb_breakfast.setChecked(true);
                } else if (ss[i].equals("午饭")) {
                    cb_lanch.setChecked(true);
                } else if (ss[i].equals("晚饭")) {
                    cb_dinner.setChecked(true);
                }
            }
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_name.setOnClickListener(this);

        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_jobtype.setOnClickListener(this);
        rl_zhusu.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        rl_end.setOnClickListener(this);

        //清除下级数据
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
        //    时间选择器
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_end.setText("");
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    long startmillsecond = DateUtils.getMillisecond(tv_start.getText().toString().trim());
                    long nowmillsecond = DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"));
                    if (startmillsecond < nowmillsecond) {
                        tv_start.setText("");
                        ToastUtils.show(EditMessageActivity.this, "开始时间不能小于当前时间!");
                    }
                }
            }
        });
        // Rejects an end date earlier than the start date; an equal date passes. Clearing tv_end
        // re-enters with empty text and does nothing further.
        tv_end.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_end.getText().toString().trim())) {
                    long endmillsecond = DateUtils.getMillisecond(tv_end.getText().toString().trim());
                    long startmillsecond = DateUtils.getMillisecond(tv_start.getText().toString().trim());
                    if (endmillsecond < startmillsecond) {
                        tv_end.setText("");
                        ToastUtils.show(EditMessageActivity.this, "结束时间不能小于开始时间!");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                // The same exit animation is used after a successful save in requestSave.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right://保存数据
                save();
                break;
            case R.id.rl_provience://省份
                initProvince();
                break;
            case R.id.rl_city://城市
                if (!TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    initCity();
                } else {
                    ToastUtils.show(EditMessageActivity.this, "请先选择省份!");
                }
                break;
            case R.id.rl_county://区县
                if (!TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    initCountry();
                } else {
                    ToastUtils.show(EditMessageActivity.this, "请先选择城市!");
                }
                break;
            case R.id.rl_town://乡镇
                if (!TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    initTown();
                } else {
                    ToastUtils.show(EditMessageActivity.this, "请先选择区县!");
                }
                break;
            case R.id.rl_village://村
                if (!TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    initVillage();
                } else {
                    ToastUtils.show(EditMessageActivity.this, "请先选择乡镇!");
                }
                break;
            case R.id.rl_sex://性别
                selectSex();
                break;
            case R.id.rl_jobtype://工种
                jobType();
                break;
            case R.id.rl_zhusu://住宿
                selectAccommodation();
                break;
            case R.id.rl_start://开始时间
                DateDialogUtils.getDateDialog(EditMessageActivity.this, tv_start);
                break;
            case R.id.rl_end://结束时间
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    DateDialogUtils.getDateDialog(EditMessageActivity.this, tv_end);
                } else {
                    ToastUtils.show(EditMessageActivity.this, "请先选择开始时间!");
                }
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
        }
    }

    /**
     * 初始化省份数据
     */

    private void initProvince() {
        LoadingUtils.show(EditMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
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
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 显示省份选择器
     *
     * @param province
     */
    private void showProvinceData(String[] province) {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "省份", province, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The id is stored first. The setText that follows fires the province watcher,
                // which clears the city, county, town and village selections but never provinceid.
                provinceid = EditMessageActivity.this.province.get(position).id;//省份id
                tv_provience.setText(data);//省份名称
            }
        });
    }

    /**
     * 初始化城市数据
     */

    private void initCity() {
        LoadingUtils.show(EditMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // Only the size test matters here, because cityName is a final-looking field
                    // initialised at declaration and has just been dereferenced.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditMessageActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 显示城市选择器
     *
     * @param city
     */
    private void showCityData(String[] city) {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "城市", city, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // Setting tv_city fires its watcher, which resets county, town and village but
                // leaves cityid as just assigned.
                cityid = EditMessageActivity.this.city.get(position).id;//城市id
                tv_city.setText(data);//城市名称
            }
        });
    }

    /**
     * 初始化区县数据
     */

    private void initCountry() {
        LoadingUtils.show(EditMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditMessageActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 显示区县选择器
     *
     * @param country
     */
    private void showCountryData(String[] country) {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "区县", country, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // Choosing a county resets town and village through the county watcher.
                countryid = EditMessageActivity.this.country.get(position).id;//区县id
                tv_county.setText(data);//区县名称
            }
        });
    }

    /**
     * 初始化乡镇数据
     */

    private void initTown() {
        LoadingUtils.show(EditMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditMessageActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 显示乡镇选择器
     *
     * @param town
     */
    private void showTownData(String[] town) {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "乡镇", town, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // Choosing a town resets only the village selection through the town watcher.
                townid = EditMessageActivity.this.town.get(position).id;//乡镇id
                tv_town.setText(data);//乡镇名称
            }
        });
    }

    /**
     * 初始化村数据
     */

    private void initVillage() {
        LoadingUtils.show(EditMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditMessageActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 显示村选择器
     *
     * @param village
     */
    private void showVillageData(String[] village) {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "村庄", village, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                villageid = EditMessageActivity.this.village.get(position).id;//村庄id
                tv_village.setText(data);//村庄名称
            }
        });
    }


    /**
     * 选择性别
     */
    private void selectSex() {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_sex.setText(data);
            }
        });
    }

    /**
     * 选择工作类型
     */

    private void jobType() {
        LoadingUtils.show(EditMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "manpower_type");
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
                        ToastUtils.show(EditMessageActivity.this, "暂无相关工作类型数据!");
                    } else {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showJobType(String[] jobarray) {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "工作类型", jobarray, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_jobtype.setText(data);
            }
        });
    }


    /**
     * 选择住宿类型
     */

    private void selectAccommodation() {
        PopupUtils.getInstance().getData(EditMessageActivity.this, "住宿类型", accommodation, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_zhusu.setText(data);
            }
        });
    }

    /**
     * 保存数据
     */

    private void save() {
        //省，市，区县判断
        String proviencename = tv_provience.getText().toString().trim();
        String cityname = tv_city.getText().toString().trim();
        String countyname = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(proviencename)) {
            ToastUtils.show(EditMessageActivity.this, "请先选择省份!");
            return;
        } else if (TextUtils.isEmpty(cityname)) {
            ToastUtils.show(EditMessageActivity.this, "请先选择城市!");
            return;
        } else if (TextUtils.isEmpty(countyname)) {
            ToastUtils.show(EditMessageActivity.this, "请先选择区县!");
            return;
        } else {
            //姓名，性别，地址，手机号，工作类型，数量，薪资，住宿，伙食，开始、结束时间，备注
            String name = et_name.getText().toString().trim();//姓名
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(EditMessageActivity.this, "请输入姓名！");
                return;
            }

            String sexname = tv_sex.getText().toString().trim();//性别
            if (TextUtils.isEmpty(sexname)) {
                ToastUtils.show(EditMessageActivity.this, "请选择性别！");
                return;
            }

            String address = et_address.getText().toString().trim();//详细地址
            if (TextUtils.isEmpty(address)) {
                ToastUtils.show(EditMessageActivity.this, "请输入详细地址！");
                return;
            }

            String phonenumber = et_phonenumber.getText().toString().trim();//手机号
            if (TextUtils.isEmpty(phonenumber)) {
                ToastUtils.show(EditMessageActivity.this, "请输入手机号！");
                return;
            } else {
                // The number is accepted if either the mobile or the landline pattern from
                // RegexUtils matches, and rejected only when both fail.
                if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
                    ToastUtils.show(EditMessageActivity.this, "联系电话格式不正确！");
                    return;
                }
            }
            String jobtype = tv_jobtype.getText().toString().trim();//工作类型
            if (TextUtils.isEmpty(jobtype)) {
                ToastUtils.show(EditMessageActivity.this, "请选择工作类型！");
                return;
            }
            String number = et_num.getText().toString().trim();//数量
            if (TextUtils.isEmpty(number)) {
                ToastUtils.show(EditMessageActivity.this, "请输入人员数量！");
                return;
            } else if (!RegexUtils.MatchInteger(number)) {

                ToastUtils.show(EditMessageActivity.this, "人员数量只能是正整数!");
                return;
            }
            String money = et_money.getText().toString().trim();//薪资
            if (TextUtils.isEmpty(money)) {
                ToastUtils.show(EditMessageActivity.this, "请输入日常薪资！");
                return;
            } else if (money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")) {
                ToastUtils.show(EditMessageActivity.this, "日常薪资不符合实际!");
                return;
            }

            String zhusu = tv_zhusu.getText().toString().trim();//住宿
            if (TextUtils.isEmpty(zhusu)) {
                ToastUtils.show(EditMessageActivity.this, "请选择住宿！");
                return;
            }
            String starttime = tv_start.getText().toString().trim();//开始时间
            if (TextUtils.isEmpty(starttime)) {
                ToastUtils.show(EditMessageActivity.this, "请选择开始时间！");
                return;
            }
            String endtime = tv_end.getText().toString().trim();//结束时间
            if (TextUtils.isEmpty(endtime)) {
                ToastUtils.show(EditMessageActivity.this, "请选择结束时间！");
                return;
            }
            // Joins the checked meals in breakfast, lunch, dinner order, each with a trailing
            // comma, and then drops the last character. For breakfast and dinner: "早饭,晚饭," becomes
            // "早饭,晚饭", the same format initView splits. With nothing checked, mark stays "".
            StringBuilder stringBuilder = new StringBuilder();
            if (cb_breakfast.isChecked()) {
                stringBuilder.append(foods[0]);
            }
            if (cb_lanch.isChecked()) {
                stringBuilder.append(foods[1]);
            }
            if (cb_dinner.isChecked()) {
                stringBuilder.append(foods[2]);
            }
            String s = stringBuilder.toString().trim();
            String mark = "";
            if (!TextUtils.isEmpty(s)) {
                mark = s.substring(0, s.length() - 1);
            }

            String content = et_content.getText().toString().trim();//备注
            //获取地区id
            if (!TextUtils.isEmpty(villageid)) {
                districtIds = villageid;
            } else if (!TextUtils.isEmpty(townid)) {
                districtIds = townid;
            } else if (!TextUtils.isEmpty(countryid)) {
                districtIds = countryid;
            }
            if (TextUtils.isEmpty(districtIds)) {
                ToastUtils.show(EditMessageActivity.this, "所选地区id为空!");
                return;
            }

            // Sent as "longitude,latitude", read from the application object at the moment Save is
            // pressed.
            String zuobiao = ((MyApplication) getApplication()).getLongitude() + "," + ((MyApplication) getApplication()).getLatitude();//当前坐标
            String infortype = "";
            // Only the two known type values are passed through; any other value sends an empty
            // type.
            if (type.equals("用工")) {
                infortype = "用工";
            } else if (type.equals("找工")) {
                infortype = "找工";
            }

            requestSave(id, districtIds, infortype, name, sexname, address, phonenumber, jobtype, number, money, zuobiao, zhusu, mark, content, starttime, endtime);
        }
    }

    /**
     * 请求保存
     */
    private void requestSave(String id, String districtId, String type, String name, String sex, String address, String mobile, String jobType, String num, String amount, String zuobiao, String zhusu, String foods, String content, String starttime, String endtime) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);//信息id
        map.put("area.id", districtId);//地区ids
        map.put("type", type);//信息类型
        map.put("userName", name);//姓名
        map.put("sex", sex);//性别
        map.put("address", address);//地址
        map.put("mobile", mobile);//手机号
        map.put("useType", jobType);//工种
        map.put("useNum", num);//数量
        map.put("amout", amount);//薪资
        map.put("coordinates", zuobiao);//坐标
        map.put("isRoom", zhusu);//是否住宿(有住宿/无住宿)
        map.put("isFoods", foods);//伙食(早饭/午饭/晚饭)
        map.put("remarks", content);//备注
        map.put("startDate", starttime);//工作开始日期
        map.put("endDate", endtime);//工作结束日期
        LoadingUtils.show(EditMessageActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("f/labor/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean bean = (LoginBean) response;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditMessageActivity.this, bean.message);
                }
            }
        });
    }

}
