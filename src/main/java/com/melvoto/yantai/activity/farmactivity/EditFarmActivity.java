/*
 * Edits an existing farm record: initView fills the form from intent extras and splits the
 * incoming district id into one prefix id per level, from province down to village. Each location
 * row opens a picker that fetches the children of the parent level's id from the same subTree
 * endpoint, keeps them in a bean list and a name list, and shows the names in a popup. Text
 * watchers on the location labels clear every lower level's label and id whenever a higher level
 * changes. A parent's id must therefore be set before its child list is requested. save validates
 * the form in a fixed order, picks the most specific chosen id and posts everything to the save
 * endpoint, finishing the screen on success.
 */
package com.melvoto.yantai.activity.farmactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditFarmActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private RelativeLayout rl_provience;
    private RelativeLayout rl_city;
    private RelativeLayout rl_county;
    private RelativeLayout rl_town;
    private RelativeLayout rl_village;
    private TextView tv_provience;
    private TextView tv_city;
    private TextView tv_county;
    private TextView tv_town;
    private TextView tv_village;
    private EditText et_farmName;
    private EditText et_people;
    private EditText et_name;
    private EditText et_phonenumber;
    private EditText et_qq;
    private EditText et_wechat;
    private EditText et_depart;
    private EditText et_no;
    private EditText et_area;
    private EditText et_kg;
    private EditText et_money;
    private EditText et_content;


    /**
     * Each level keeps two lists built together from the same response, so index i of the name
     * list shown in the popup is index i of the bean list; the popup's position is used to read
     * the id back from the bean list.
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
     * These ids are the pid values sent when a lower level is requested. provinceid and cityid
     * start at fixed values, so the city and county pickers have a parent even when no districtIds
     * extra arrives.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";

    /**
     * Id of the record being edited, sent as "id" so the save request targets this record.
     */
    private String itemId;
    /**
     * Starts as the district id passed in and is overwritten in save by the most specific chosen
     * id. If no village, town or county id is set at that point, the passed-in value is what gets
     * sent.
     */
    private String districtIds = "";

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
        et_farmName = (EditText) findViewById(R.id.et_farmName);
        et_people = (EditText) findViewById(R.id.et_people);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_depart = (EditText) findViewById(R.id.et_depart);
        et_no = (EditText) findViewById(R.id.et_no);
        et_area = (EditText) findViewById(R.id.et_area);
        et_kg = (EditText) findViewById(R.id.et_kg);
        et_money = (EditText) findViewById(R.id.et_money);
        et_content = (EditText) findViewById(R.id.et_content);

        //整数输入过滤
        IntegerInputUtils.getInteger(et_people);
        // The two filters differ: the worker count takes the integer filter, while scale, output
        // and income take the money-style filter.
        MoneyInputUtils.getMoney(et_area);
        MoneyInputUtils.getMoney(et_kg);
        MoneyInputUtils.getMoney(et_money);

        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");

        UiUtils.setInvisibleViews(tv_right);
        // Must be read here because requestSave sends it without re-reading the intent.
        itemId = getIntent().getStringExtra("itemId");

        //按地区id的长度拆分出省、市、区县、乡镇、村庄的id
        districtIds = getIntent().getStringExtra("districtIds");
        // Each level's id is a prefix of the full id, with two characters per level. For a
        // ten-character id AABBCCDDEE this gives province AA, city AABB, county AABBCC, town
        // AABBCCDD and village AABBCCDDEE. Ids longer than ten are also treated as village ids.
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
            } else if (districtIds.length() == 4) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds;
            } else if (districtIds.length() == 2) {
                provinceid = districtIds;
            } else {
                ToastUtils.show(this, "地区id异常!");
            }
        }

        // Labels are filled from separate name extras, not looked up from the ids, so a label and
        // its id agree only if the caller passed matching values. A missing extra leaves the view
        // empty.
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

        String farmName = getIntent().getStringExtra("farmName");
        et_farmName.setText(farmName);

        String workerNum = getIntent().getStringExtra("workerNum");
        et_people.setText(workerNum);

        String contacts = getIntent().getStringExtra("contacts");
        et_name.setText(contacts);

        String telephone = getIntent().getStringExtra("telephone");
        et_phonenumber.setText(telephone);

        String qqNum = getIntent().getStringExtra("qqNum");
        et_qq.setText(qqNum);

        String weChat = getIntent().getStringExtra("weChat");
        et_wechat.setText(weChat);

        String register = getIntent().getStringExtra("register");
        et_depart.setText(register);

        // Several extra keys differ from the request field names they end up in: "no" becomes
        // registrationNo, "output" becomes totalOutput and "income" becomes saleIncome.
        String registrationNo = getIntent().getStringExtra("no");
        et_no.setText(registrationNo);

        String scale = getIntent().getStringExtra("scale");
        et_area.setText(scale);

        String totalOutput = getIntent().getStringExtra("output");
        et_kg.setText(totalOutput);

        String saleIncome = getIntent().getStringExtra("income");
        et_money.setText(saleIncome);

        String remarks = getIntent().getStringExtra("remarks");
        et_content.setText(remarks);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);


//        省份的TextView一变化，就清空市、区县、乡镇、村庄的TextView、id置空
//        市的TextView一变化，就清空区县、乡镇、村庄的TextView、id置空
//        区县的TextView一变化，就清空乡镇、村庄的TextView、id置空
//        乡镇的TextView一变化，就清空村庄的TextView、id置空
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Clearing tv_city here also fires the tv_city watcher below, which clears county,
                // town and village again. The result is the same; the chain just repeats the work.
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

        // cityid is not touched here, so a city pick that sets cityid and then the label keeps the
        // new id.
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

        // The village has no watcher because nothing sits below it.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // The layout is shared with the add-farm screen; this class changes only the title, the
        // prefilled values and the request that includes an id.
        return R.layout.activity_addfarm;
    }

    /**
     * Location data is not preloaded; each picker fetches its list only when its row is tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Each lower picker is gated on the parent label's text, not the parent's id. A label
        // prefilled from the intent therefore lets the child request go out with whatever id was
        // derived or defaulted for that level.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // The custom transition is applied after finish so the close uses the
                // pre_in/pre_out animation; save success does the same.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            // The province row has no gate because its request always starts from the fixed root
            // pid.
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                String provi = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(provi)){
                    ToastUtils.show(this,"请先选择省份!");
                }else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)){
                    ToastUtils.show(this,"请先选择城市!");
                }else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                String country = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(country)){
                    ToastUtils.show(this,"请先选择区县!");
                }else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)){
                    ToastUtils.show(this,"请先选择乡镇!");
                }else {
                    initVillage();
                }
                break;
        }
    }

    /**
     * 获取省份
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean response = (ProvinceBean) object;
                // On a false status nothing is shown and the cached lists keep their previous
                // contents.
                if (response.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(response.data);
                    for (ProvinceBean.DataBean item : province) {
                        provinceName.add(item.name);
                    }
                    // The province popup is shown even if the list came back empty; only the lower
                    // levels check for an empty result.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 显示选择省份的对话框
     */
    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemText) {
                // provinceid is set before the label, because the label change fires the province
                // watcher. That watcher clears the city, county, town and village ids but never
                // provinceid.
                provinceid = province.get(position).id;
                tv_provience.setText(itemText);
            }
        });
    }

    /**
     * 展示市级数据
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Uses whatever provinceid currently holds: a picked one, one split from districtIds, or
        // the default.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean response = (ProvinceBean) object;
                if (response.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(response.data);
                    for (ProvinceBean.DataBean item : city) {
                        cityName.add(item.name);
                    }
                    // An empty child list shows a toast instead of the popup, so the level keeps
                    // its previous label and id.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(EditFarmActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示选择城市的对话框
     */
    private void showCityData(String[] data) {
        PopupUtils.getInstance().getData(this, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemText) {
                // Setting the city label fires its watcher, which resets the county, town and
                // village choices made under the previous city.
                cityid = city.get(position).id;
                tv_city.setText(itemText);
            }
        });
    }

    /**
     * 展示区县级数据
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // An empty cityid is possible here if the city label was filled from the intent while
        // districtIds was too short to derive it. The request is still sent with that value.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean response = (ProvinceBean) object;
                if (response.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(response.data);
                    for (ProvinceBean.DataBean item : country) {
                        countryName.add(item.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(EditFarmActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示选择区县的对话框
     */
    private void showCountryData(String[] data) {
        PopupUtils.getInstance().getData(this, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemText) {
                // The field spelled country holds the county level; countryid and tv_county refer
                // to the same level.
                countryid = country.get(position).id;
                tv_county.setText(itemText);
            }
        });
    }

    /**
     * 展示乡镇级数据
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Requested with countryid as the parent, so the town list always belongs to the county
        // currently chosen or derived.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean response = (ProvinceBean) object;
                if (response.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(response.data);
                    for (ProvinceBean.DataBean item : town) {
                        townName.add(item.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(EditFarmActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示选择乡镇的对话框
     */
    private void showTownData(String[] data) {
        PopupUtils.getInstance().getData(this, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemText) {
                // Setting the town label fires the town watcher, which clears villageid. A village
                // picked before this town change is not kept.
                townid = town.get(position).id;
                tv_town.setText(itemText);
            }
        });
    }

    /**
     * 展示村庄级数据
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // After a town change the village list is fetched fresh, replacing the cached village
        // beans the old popup indexed into.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean response = (ProvinceBean) object;
                if (response.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(response.data);
                    for (ProvinceBean.DataBean item : village) {
                        villageName.add(item.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(EditFarmActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示选择村庄的对话框
     */
    private void showVillageData(String[] data) {
        PopupUtils.getInstance().getData(this, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemText) {
                // The village is the last level, so setting its label fires no watcher and no
                // other id changes.
                villageid = village.get(position).id;
                tv_village.setText(itemText);
            }
        });
    }

    /**
     * 保存农场信息
     */
    private void save() {
        // Only province, city and county labels are required; town and village may be left empty.
        String provienceName = tv_provience.getText().toString().trim();
        String cityName = tv_city.getText().toString().trim();
        String countryName = tv_county.getText().toString().trim();

        // The checks run top to bottom and stop at the first failure, so the user sees one toast
        // at a time, in form order.
        if (TextUtils.isEmpty(provienceName)) {
            ToastUtils.show(this, "请先选择省份!");
        } else {
            if (TextUtils.isEmpty(cityName)) {
                ToastUtils.show(this, "请先选择城市!");
            } else {
                if (TextUtils.isEmpty(countryName)) {
                    ToastUtils.show(this, "请先选择区县!");

                } else {
                    String farmName = et_farmName.getText().toString().trim();
                    if (TextUtils.isEmpty(farmName)) {
                        ToastUtils.show(this, "请输入农场名称!");
                    } else {
                        String peopleType = et_people.getText().toString().trim();
                        if (TextUtils.isEmpty(peopleType)) {
                            ToastUtils.show(this, "请输入务工人数!");
                        } else {
                            String name = et_name.getText().toString().trim();
                            if (TextUtils.isEmpty(name)) {
                                ToastUtils.show(this, "请输入联系人!");
                            } else {
                                String phonenumber = et_phonenumber.getText().toString().trim();
                                if (TextUtils.isEmpty(phonenumber)) {
                                    ToastUtils.show(this, "请输入联系电话!");
                                } else {
                                    // The number passes if either RegexUtils check accepts it, so
                                    // both mobile-style and landline-style numbers go through.
                                    if (RegexUtils.MatchPhoneNumber(phonenumber) || RegexUtils.MatchTel(phonenumber)) {
                                        // QQ, WeChat, registration body and registration number
                                        // are optional and are sent as empty strings when blank.
                                        String qq = et_qq.getText().toString().trim();
                                        String wechat = et_wechat.getText().toString().trim();
                                        String depart = et_depart.getText().toString().trim();
                                        String no = et_no.getText().toString().trim();
                                        String area = et_area.getText().toString().trim();
                                        // Scale, output and income are required after the phone
                                        // check, each in turn.
                                        if (TextUtils.isEmpty(area)) {
                                            ToastUtils.show(this, "请输入种植规模!");
                                        } else {
                                            String kg = et_kg.getText().toString().trim();
                                            if (TextUtils.isEmpty(kg)) {
                                                ToastUtils.show(this, "请输入年总产量!");
                                            } else {
                                                String money = et_money.getText().toString().trim();
                                                if (TextUtils.isEmpty(money)) {
                                                    ToastUtils.show(this, "请输入年度销售收入!");
                                                } else {
                                                    String content = et_content.getText().toString().trim();
                                                    //优先使用村庄id，其次乡镇id，再次区县id
                                                    if (!TextUtils.isEmpty(villageid)) {
                                                        districtIds = villageid;
                                                    } else if (!TextUtils.isEmpty(townid)) {
                                                        districtIds = townid;
                                                    } else if (!TextUtils.isEmpty(countryid)) {
                                                        districtIds = countryid;
                                                    }
                                                    // districtIds is empty only when no village, town or
                                                    // county id is set and no non-empty district id came
                                                    // in through the intent.
                                                    if (TextUtils.isEmpty(districtIds)) {
                                                        ToastUtils.show(this, "所选地区id为空!");
                                                    } else {
                                                        // The validated, trimmed values are passed in form
                                                        // order and map one-to-one onto requestSave's
                                                        // parameters.
                                                        requestSave(districtIds, farmName, peopleType, name, phonenumber, qq, wechat, depart, no, area, kg, money, content);
                                                    }
                                                }
                                            }
                                        }

                                    } else {
                                        ToastUtils.show(this, "联系电话格式不正确！");
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 请求保存农场信息
     */
    private void requestSave(String districtIds, String farmName, String workerNum, String contacts, String telephone,
                             String qqNum, String weChat, String register, String registrationNo, String scale, String totalOutput,
                             String saleIncome, String remarks) {
        // Every parameter goes into the map as a string, including empty optional ones; the
        // location is sent only as the single id under "area.id".
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("area.id", districtIds);
        map.put("farmName", farmName);
        map.put("workerNum", workerNum);
        map.put("contacts", contacts);
        map.put("telephone", telephone);
        map.put("qqNum", qqNum);
        map.put("weChat", weChat);
        map.put("register", register);
        map.put("registrationNo", registrationNo);
        map.put("scale", scale);
        map.put("totalOutput", totalOutput);
        map.put("saleIncome", saleIncome);
        map.put("remarks", remarks);
        // The loading dialog is shown before the request; the response handler below does not
        // dismiss it itself.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/familyFarm/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean response = (SaveBean) object;
                if (response.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // A failed save with no server message falls back to a fixed toast text;
                    // otherwise the server's message is shown as is.
                    if (TextUtils.isEmpty(response.message)) {
                        ToastUtils.show(EditFarmActivity.this, "身份证号已添加!");
                    } else {

                        ToastUtils.show(EditFarmActivity.this, response.message);
                    }
                }
            }
        });
    }
}
