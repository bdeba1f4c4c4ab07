/*
 * Edits a technician record. initView fills the form from intent extras and splits the passed
 * region code into per-level ids. initListener wires the clicks and the text watchers, and onClick
 * drives the choosers. Each region level follows one pattern: fetch the children of the parent id
 * from f/gxtapp/subTree, cache beans and names in parallel lists, show a popup, then store the
 * chosen bean's id and put its name in the TextView. Watchers on the region TextViews clear every
 * lower level's text and id. save validates the form, picks the deepest set region id and hands
 * everything to requestSave, which closes the screen on success.
 */
package com.melvoto.yantai.activity.firsttabactivity;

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
 * Description:技术人员编辑
 */
public class EditTepersonActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_sex, tv_type;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex, rl_type;
    private EditText et_name, et_age, et_phonenumber, et_skill, et_qq, et_wechat, et_content;
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village;
    /**
     * Each region level keeps a bean list and a name list filled in the same order, so a popup
     * index also picks the matching bean.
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
     * Question-type dictionary entries and their display values. Only the value text reaches
     * tv_type; no id is stored.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Fixed choices for the sex popup. The selected string itself is what gets sent.
     */
    private String sex[] = {"男", "女"};
    /**
     * Region ids per level, empty when unset. A watcher resets every lower id when a higher level
     * changes, and save uses the deepest non-empty one.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Starts as the code passed in the intent and is overwritten by save with the deepest chosen
     * id. If no county, town or village id is set, it keeps its earlier value.
     */
    private String districtIds = "";
    /**
     * Record id and owner id from the intent, sent back unchanged by requestSave as id and
     * user.id.
     */
    private String id;
    private String userId;


    /**
     * The edit screen uses the add-technician layout, filled in by initView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addteperson;
    }

    /**
     * Nothing is loaded up front. Every list is fetched on demand when its row is tapped.
     */
    @Override
    protected void initData() {
    }

    /**
     * Binds the views, fills them from intent extras and derives the region ids from districtIds.
     * The region names are set here before initListener attaches the watchers; otherwise each
     * setText would clear the lower-level ids just derived.
     */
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
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        et_age = (EditText) findViewById(R.id.et_age);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_skill = (EditText) findViewById(R.id.et_skill);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        // The cursor stays hidden until the name field is tapped, and onClick turns it back on.
        et_name.setCursorVisible(false);
        IntegerInputUtils.getInteger(et_age);
        // districtIds encodes the hierarchy as prefixes: two digits per level for province, city,
        // county and town, with the rest for the village. For a made-up code 1234567890 this
        // yields 12, 1234, 123456, 12345678 and the whole code as villageid. An 8-digit code stops
        // at townid and a 6-digit one at countryid.
        districtIds = getIntent().getStringExtra("districtIds");
        if (!TextUtils.isEmpty(districtIds)) {
            // Any length of 10 or more counts as a village code, so only the first eight
            // characters define the town. Lengths 7, 9 and below 6 reach the toast and leave every
            // id empty. A null or empty extra skips the block without a toast.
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
                ToastUtils.show(this, "地区id异常!");
            }
        }
        // A missing extra gives null, and TextView.setText(null) shows an empty field.
        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userId");
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        String sexQType = getIntent().getStringExtra("sex");
        tv_sex.setText(sexQType);
        String age = getIntent().getStringExtra("age");
        et_age.setText(age);
        String qType = getIntent().getStringExtra("qType");
        tv_type.setText(qType);
        String mobile = getIntent().getStringExtra("mobile");
        et_phonenumber.setText(mobile);
        String skill = getIntent().getStringExtra("skill");
        et_skill.setText(skill);
        String qq = getIntent().getStringExtra("qq");
        et_qq.setText(qq);
        String weixin = getIntent().getStringExtra("weixin");
        et_wechat.setText(weixin);
        String content = getIntent().getStringExtra("content");
        et_content.setText(content);
        // The displayed names stand for the ids derived above. The lower rows only check that the
        // parent text is non-empty, not that its id is set.
        String provience = getIntent().getStringExtra("provinceName");
        tv_provience.setText(provience);
        String city = getIntent().getStringExtra("cityName");
        tv_city.setText(city);
        String county = getIntent().getStringExtra("countyName");
        tv_county.setText(county);
        String town = getIntent().getStringExtra("townName");
        tv_town.setText(town);
        String village = getIntent().getStringExtra("villageName");
        tv_village.setText(village);
    }


    /**
     * Must run after initView, as noted there. Every click target routes to onClick on this
     * activity.
     */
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
        rl_type.setOnClickListener(this);
        //上级地区改变时清空下级地区
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Clearing tv_city also fires its own watcher, so the reset cascades, although
                // this watcher already clears all lower levels itself.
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
    }

    /**
     * A lower region row opens only after its parent row has text. Each tap fetches its list from
     * the server again instead of reusing the cached one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The transition runs after finish so the closing screen animates with the back
                // animation.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_name:
                // Restores the cursor hidden in initView.
                et_name.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                String provience = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(provience)) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                String county = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(county)) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.rl_type:
                type();
                break;
        }
    }


    /**
     * 初始化省数据
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The top level uses the literal parent id CHINA. Lower levels pass the id stored for the
        // level above.
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                // On a false status nothing is shown, and the cached lists keep their old
                // contents.
                if (provinceBean.status) {
                    provinceName.clear();
                    // Both lists are cleared before refilling so their indexes stay aligned with
                    // the popup.
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    // Unlike the lower levels, an empty province list still opens the popup, with
                    // no options.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] options) {
        PopupUtils.getInstance().getData(this, "省份", options, new PopItemListener() {
            @Override
            public void onSelected(int options, String str) {
                // options is the popup index and indexes province, because provinceName was built
                // from it in order. Setting the text afterwards fires the watcher that clears city
                // and below; the provinceid just set is kept.
                provinceid = province.get(options).id;
                tv_provience.setText(str);
            }
        });
    }

    /**
     * 初始化城市数据
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // provinceid comes either from districtIds in initView or from the province popup.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    // An empty child list shows a toast instead of an empty popup.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(EditTepersonActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    private void showCityData(String[] options) {
        PopupUtils.getInstance().getData(this, "城市", options, new PopItemListener() {
            @Override
            public void onSelected(int options, String str) {
                // Uses the same index mapping as the province popup. The text change then clears
                // county, town and village.
                cityid = city.get(options).id;
                tv_city.setText(str);
            }
        });

    }

    /**
     * 初始化区县数据
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // cityid is empty after any province change until a city is picked; the tv_city check in
        // onClick blocks this call in that case.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(EditTepersonActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    private void showCountryData(String[] options) {
        PopupUtils.getInstance().getData(this, "区县", options, new PopItemListener() {
            @Override
            public void onSelected(int options, String str) {
                // The text change clears town and village.
                countryid = country.get(options).id;
                tv_county.setText(str);
            }
        });

    }

    /**
     * 初始化乡镇数据
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Town and village are optional for saving, so this chooser can be skipped.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(EditTepersonActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    private void showTownData(String[] options) {
        PopupUtils.getInstance().getData(this, "乡镇", options, new PopItemListener() {
            @Override
            public void onSelected(int options, String str) {
                // The text change clears only the village.
                townid = town.get(options).id;
                tv_town.setText(str);
            }
        });

    }


    /**
     * 初始化村庄数据
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // townid is the parent for the deepest level.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(EditTepersonActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    private void showVillageData(String[] options) {
        PopupUtils.getInstance().getData(this, "村庄", options, new PopItemListener() {
            @Override
            public void onSelected(int options, String str) {
                // Village is the deepest level, and no watcher is attached to tv_village.
                villageid = village.get(options).id;
                tv_village.setText(str);
            }
        });

    }


    private void selectSex() {
        // No request is made. The chosen string is shown and later sent as is.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int options, String str) {
                tv_sex.setText(str);
            }
        });
    }

    /**
     * 问题类型
     */
    private void type() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Loads the question_type dictionary from a/gxtapp/dictType. Each entry's value field is
        // its display text.
        params.put("type", "question_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditTepersonActivity.this, "暂无相关类型数据!");
                    }

                }
            }
        });


    }

    private void showType(String[] options) {

        PopupUtils.getInstance().getData(this, "问题类型", options, new PopItemListener() {
            @Override
            public void onSelected(int options, String str) {
                // Only the text is kept, so save sends the display value as questionType. A value
                // prefilled from the qType extra is sent unchanged if it is not picked again.
                tv_type.setText(str);
            }
        });
    }

    /**
     * 保存数据
     */
    private void save() {
        // Checks run in a fixed order and stop at the first failure with a toast: province, city,
        // county, name, sex, age, question type, phone presence and format, then skill. QQ,
        // WeChat, remarks, town and village may be empty.
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provience)) {
            ToastUtils.show(this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(county)) {
            ToastUtils.show(this, "请先选择区县!");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }
        String sex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(this, "请先选择性别!");
            return;
        }
        String age = et_age.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            ToastUtils.show(this, "请输入个人年龄!");
            return;
        }
        String type = tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show(this, "问题类型不能为空!");
            return;
        }
        String number = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // The number is accepted if either RegexUtils check matches. It is rejected only when both
        // fail.
        if (!RegexUtils.MatchPhoneNumber(number) && !RegexUtils.MatchTel(number)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        String skill = et_skill.getText().toString().trim();
        if (TextUtils.isEmpty(skill)) {
            ToastUtils.show(this, "擅长领域不能为空!");
            return;
        }
        String qq = et_qq.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        //地区id
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // This catches the case where no level was ever set and the intent carried no region code.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, name, sex, age, type, number, skill, qq, wechat, content);
    }


    /**
     * 保存数据
     */
    private void requestSave(String districtIds, String name, String sex, String age, String type,
                             String mobile, String skill, String qq, String weixin, String content) {
        // Coordinates are sent as longitude then latitude, joined by a comma and read from the
        // application object at save time, e.g. 121.4,37.5.
        String location = ((MyApplication) getApplication()).getLongitude() + ","
                + ((MyApplication) getApplication()).getLatitude();
        Map<String, String> params = new HashMap<>();
        // id and userId are the intent values. If those extras were absent, they go into the
        // HashMap as null values.
        params.put("id", id);
        params.put("user.id", userId);
        params.put("name", name);
        params.put("sex", sex);
        params.put("age", age);
        params.put("questionType", type);
        // Holds the single deepest region id, not the whole chain; the server gets the hierarchy
        // from its prefixes.
        params.put("area.id", districtIds);
        params.put("coordinates", location);
        params.put("mobile", mobile);
        params.put("field", skill);
        params.put("qqNum", qq);
        params.put("weixinNum", weixin);
        params.put("remarks", content);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/technology/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                // On success the screen closes with the back animation. On failure the server
                // message is toasted and the form stays filled, so it can be submitted again.
                if (saveBean.status) {
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditTepersonActivity.this, saveBean.message);
                }
            }
        });
    }


}
