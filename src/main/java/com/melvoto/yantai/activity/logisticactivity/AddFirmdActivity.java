/*
 * Collects a logistics company's profile in one long form and submits it to the server. The region
 * is picked in five levels, from province down to village. Each level fetches its child list from
 * a subtree endpoint using the id picked at the level above. Rating, nature and asset ids come
 * from a dictionary endpoint. Text watchers on each region label clear every level below it, so
 * the ids stay consistent with the visible names. On a successful save, the screen records a mark
 * on the application and replaces itself with AddLogistActivity, passing the same userId along.
 */
package com.melvoto.yantai.activity.logisticactivity;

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
import com.melvoto.yantai.application.MyApplication;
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
 * Acts as its own click listener for every tappable row. onClick routes each view id to a picker,
 * a date dialog, or save().
 */
public class AddFirmdActivity extends BaseActivity implements View.OnClickListener {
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
    /**
     * Read from the launching intent in initView. It is sent as userInfo.id on save and forwarded
     * to the next screen by openActivity.
     */
    private String userId;

    /**
     * Each region level keeps two parallel lists: the beans and their display names. A popup index
     * chosen from the names array is used directly as an index into the bean list to read the id.
     * The two lists must therefore be filled in the same order and from the same response.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();//省份
    private List<String> provinceName = new ArrayList<>();//省份
    private List<ProvinceBean.DataBean> city = new ArrayList<>();//城市
    private List<String> cityName = new ArrayList<>();//城市
    private List<ProvinceBean.DataBean> country = new ArrayList<>();//区县
    private List<String> countryName = new ArrayList<>();//区县
    private List<ProvinceBean.DataBean> town = new ArrayList<>();//乡镇
    private List<String> townName = new ArrayList<>();//乡镇
    private List<ProvinceBean.DataBean> village = new ArrayList<>();//村庄
    private List<String> villageName = new ArrayList<>();//村庄

    /**
     * Shared by both the rating picker and the nature picker. Each request clears and refills
     * these lists before showing its popup.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();//企业性质、评级
    private List<String> jobName = new ArrayList<>();//企业性质、评级
    /**
     * Holds the asset-category dictionary loaded once in initData. It is only scanned to find the
     * four asset ids below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();//资产

    /**
     * Default ids used as the pid for the next level down until a popup selection replaces them.
     * Nothing in this class resets provinceid, while the text watchers reset cityid and every id
     * below it.
     */
    private String provinceid = "37";//省份id
    private String cityid = "3706";//城市id
    private String countryid = "";//区县id
    private String townid = "";//乡镇id
    private String villageid = "";//村庄id
    /**
     * Filled in save() with the deepest non-empty id among village, town and county. It is a
     * field, so a value from an earlier save attempt persists if none of the three is set later.
     */
    private String districtIds = "";//区域id

    /**
     * The current year as an integer, set in initView. Labels and remarks use yyyy - 1 for the
     * actual figure and yyyy for the forecast.
     */
    private int yyyy;
    /**
     * Ids of the four asset categories, found by substring match in initData. Any id left null
     * makes requestSave drop both of that category's figures from remarks.
     */
    private String zczzid;//资产总值id
    private String gdzcid;//固定资产id
    private String sjsjid;//上交税金id
    private String lrzeid;//利润总额id
    /**
     * Overwritten by requestSave on every save with either an encoded remark fragment or an empty
     * string. Their initial values are never read before that.
     */
    private String zczztrue = "";//资产总值实际
    private String zczzfale = "";//资产总值预计
    private String gdzctrue = "";//固定资产实际
    private String gdzcfale = "";//固定资产预计
    private String sjsjtrue = "";//上交税金实际
    private String sjsjfale = "";//上交税金预计
    private String lrzetrue = "";//利润总额实际
    private String lrzefale = "";//利润总额预计

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addcompanymessage;
    }

    /**
     * Binds every view and installs the numeric and money input filters. It then writes year-based
     * labels and reads userId from the intent. BaseActivity is presumed to call this before
     * initListener.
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
        et_lrzetruemoney = (EditText) findViewById(R.id.et_lrzetruemoney);
        tv_lrzefale = (TextView) findViewById(R.id.tv_lrzefale);
        et_lrzefalemoney = (EditText) findViewById(R.id.et_lrzefalemoney);
        et_content = (EditText) findViewById(R.id.et_content);

        // The right-hand title text is set to the save label and passed to
        // UiUtils.setInvisibleViews. Its click is still wired to save() in initListener.
        tv_centertitle.setText("企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // The cursor stays hidden until the field is tapped; the et_companyname branch of onClick
        // turns it back on.
        et_companyname.setCursorVisible(false);//隐藏光标
        // Staff and technician counts go through the integer-input helper. The registered capital
        // and all eight asset amounts use the money-input helper.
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
        //获取年
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        // With the current year as N, each actual label reads N-1 and each forecast label reads N.
        // This matches the year prefixes that requestSave builds into remarks.
        tv_zczztrue.setText(yyyy - 1 + "年实际：");
        tv_zczzfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gdzctrue.setText(yyyy - 1 + "年实际：");
        tv_gdzcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_sjsjctrue.setText(yyyy - 1 + "年实际：");
        tv_sjsjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_lrzectrue.setText(yyyy - 1 + "年实际：");
        tv_lrzefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // Can be null if the caller did not put a userId extra. It is then stored as-is in the
        // request map and the forwarding intent.
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Wires the clicks and installs the cascade watchers on the region labels. It also adds the
     * guard that rejects future registration dates.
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
        //监听输入内容变化
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Clearing the city text here fires the city watcher too, which in turn clears
                // county, town and village. The explicit resets below therefore repeat what the
                // cascade already does. Only the ids from city down are cleared; provinceid keeps
                // the new selection.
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
        // A new city invalidates county, town and village together with their ids. cityid itself
        // is left untouched because showCityData sets it just before changing this text.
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
        // A new county invalidates the town and village and their ids. Clearing the town text also
        // triggers the town watcher below.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town invalidates only the village level.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
        // Rejects a registration date later than today by comparing millisecond values from
        // DateUtils. For example, picking tomorrow's date empties the label and shows a toast.
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //判断注册日期是否大于当前日期
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim()) &&
                        DateUtils.getMillisecond(tv_start.getText().toString().trim()) >
                                DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                    // Emptying the label re-fires this watcher, but the isEmpty check stops it
                    // from recursing.
                    tv_start.setText("");
                    ToastUtils.show(AddFirmdActivity.this, "注册日期不能大于当前日期!");
                }
            }
        });
    }

    /**
     * Fetches the asset-category dictionary once when the screen opens. Four category ids are
     * needed to encode the asset figures into remarks at save time.
     */
    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "com_item_type");
        // The four ids are only assigned if this response arrives with status true. If the user
        // saves before that or after a failure, requestSave leaves all asset figures out of
        // remarks.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    item.clear();
                    item.addAll(bean.data);
                    // Matching uses contains on the dictionary value, so the first matching branch
                    // wins for each entry. A later entry matching the same category overwrites the
                    // earlier id.
                    for (JobTypeBean.DataBean dataBean : item) {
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
    }

    /**
     * Each region row past the province checks that the level above already has a name before
     * loading its list. This keeps every subtree request keyed by a chosen parent id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Applies the back transition after finish so closing the screen animates the same
                // way as going back elsewhere.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                //保存
                save();
                break;
            case R.id.rl_provience:
                //省份
                initProvince();
                break;
            // The guards in the region cases test the label text, not the id. They rely on the
            // watchers keeping both in step.
            case R.id.rl_city:
                //城市
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.rl_county:
                //区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.rl_town:
                //乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.rl_village:
                //村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            // Restores the cursor that initView hid.
            case R.id.et_companyname:
                et_companyname.setCursorVisible(true);//显示光标
                break;
            // Opens the date dialog bound to tv_start. The watcher installed in initListener then
            // validates the chosen date.
            case R.id.rl_start:
                //注册开始日期
                DateDialogUtils.getDateDialog(this, tv_start);
                break;
            case R.id.rl_rate:
                //评级情况
                rateStar();
                break;
            case R.id.rl_nature:
                //企业性质
                companyNature();
                break;
            case R.id.rl_year:
                //有效年限
                selectYear();
                break;
        }
    }

    /**
     * 企业性质
     */
    private void companyNature() {
        // Loads the business-nature dictionary each time the row is tapped. The popup opens only
        // from the response, so a failed request shows nothing.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "businessNature_Type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean result = (JobTypeBean) o;
                if (result.status) {
                    // The lists are cleared before refilling, so a previous rating load does not
                    // mix into the nature choices.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(result.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showNatureType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddFirmdActivity.this, "暂无相关企业类型数据!");
                    }
                }
            }
        });
    }

    /**
     * Only the chosen name is kept; the dictionary id at the same position is not used. The name
     * is sent as businessnature.label.
     */
    private void showNatureType(String[] arr) {
        PopupUtils.getInstance().getData(AddFirmdActivity.this, "企业类型", arr, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_nature.setText(name);
            }
        });
    }

    /**
     * 评级情况
     */
    private void rateStar() {
        // Same flow as companyNature but with the rating dictionary type. It reuses and clears the
        // same shared lists.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "Rating_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean result = (JobTypeBean) o;
                if (result.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(result.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showStarType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddFirmdActivity.this, "暂无相关评级类型数据!");
                    }
                }
            }
        });
    }

    /**
     * The chosen label is sent as rating.label, and save() requires it to be non-empty.
     */
    private void showStarType(String[] arr) {
        PopupUtils.getInstance().getData(AddFirmdActivity.this, "评级类型", arr, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_rate.setText(name);
            }
        });
    }

    /**
     * 有效年限
     */
    private void selectYear() {
        // The expiry row reuses the generic date dialog. Unlike tv_start, this label has no
        // future-date check.
        DateDialogUtils.getDateDialog(this, tv_year);
    }

    /**
     * Always requests the top level of the tree. Unlike the lower levels, it opens the popup
     * without first checking whether the list is empty.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // CHINA is the pid the subtree endpoint is given for the root level. Each lower level
        // passes the id chosen one level up instead.
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    // The array is built from provinceName, and the popup position maps back into
                    // province, which was filled from the same response.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 省份
     */
    private void showProvinceData(String[] arr) {
        // Storing provinceid before setting the text matters. The province watcher fired by
        // setText clears only the lower ids, so the new provinceid survives.
        PopupUtils.getInstance().getData(AddFirmdActivity.this, "省份", arr, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    /**
     * Queries children of provinceid. The empty check shows a toast instead of an empty popup when
     * the province has no cities.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(AddFirmdActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    /**
     * 城市
     */
    private void showCityData(String[] arr) {
        PopupUtils.getInstance().getData(AddFirmdActivity.this, "城市", arr, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The id is set before the text, so the city watcher fired next clears only county
                // and below.
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    /**
     * Queries children of cityid, which is set by the city popup just before rl_county becomes
     * usable.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(AddFirmdActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    /**
     * 区县
     */
    private void showCountryData(String[] arr) {
        PopupUtils.getInstance().getData(AddFirmdActivity.this, "区县", arr, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The same set-id-then-text order as the levels above. The county watcher then
                // clears town and village.
                countryid = country.get(position).id;
                tv_county.setText(name);
            }
        });
    }

    /**
     * Queries children of countryid. A county with no towns produces a toast, leaving townid
     * empty.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(AddFirmdActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    /**
     * 乡镇
     */
    private void showTownData(String[] arr) {
        PopupUtils.getInstance().getData(AddFirmdActivity.this, "乡镇", arr, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });
    }

    /**
     * Queries children of townid. This is the deepest level loaded.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(AddFirmdActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    /**
     * 村庄
     */
    private void showVillageData(String[] arr) {
        PopupUtils.getInstance().getData(AddFirmdActivity.this, "村庄", arr, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // A selected village becomes the districtIds sent on save, taking precedence over
                // town and county.
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // Validates the required fields in order and returns on the first failure with a toast. It
        // then resolves the deepest region id and hands every value to requestSave.
        String sheng = tv_provience.getText().toString().trim();
        String shi = tv_city.getText().toString().trim();
        String xian = tv_county.getText().toString().trim();
        //省份
        if (TextUtils.isEmpty(sheng)) {
            ToastUtils.show(this, "请先选择省份!");
            return;
        }
        //市
        if (TextUtils.isEmpty(shi)) {
            ToastUtils.show(this, "请先选择城市!");
            return;
        }
        //县
        if (TextUtils.isEmpty(xian)) {
            ToastUtils.show(this, "请先选择区县!");
            return;
        }
        //企业全称
        String enterpriseName = et_companyname.getText().toString().trim();
        // Only province, city, county, company name, address and rating are required. The
        // remaining text fields are read as-is and may be empty.
        if (TextUtils.isEmpty(enterpriseName)) {
            ToastUtils.show(this, "企业全称不能为空!");
            return;
        }
        //详细地址
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "详细地址不能为空!");
            return;
        }
        //评级
        String rating = tv_rate.getText().toString().trim();
        if (TextUtils.isEmpty(rating)) {
            ToastUtils.show(this, "评级情况不能为空!");
            return;
        }
        //企业简称
        String abbreviation = et_easyname.getText().toString().trim();
        //企业性质
        String businessNature = tv_nature.getText().toString().trim();
        //品牌
        String brand = et_brand.getText().toString().trim();
        //职工人数
        String staffNum = et_zgnum.getText().toString().trim();
        //技术人数
        String technicalNumber = et_jsnum.getText().toString().trim();
        //有效年限
        String expiryDate = tv_year.getText().toString().trim();
        //注册开始时间
        String registeredDate = tv_start.getText().toString().trim();
        //邮编
        String zipCode = et_postcode.getText().toString().trim();
        //法人
        String legalPerson = et_name.getText().toString().trim();
        //联系电话
        String phone = et_phonenumber.getText().toString().trim();
        //验证固话或者手机号
        if (!TextUtils.isEmpty(phone)) {
            // A non-empty phone must match either the mobile or the landline pattern. An empty
            // phone skips the check entirely.
            if (!RegexUtils.MatchPhoneNumber(phone) && !RegexUtils.MatchTel(phone)) {
                ToastUtils.show(this, "联系电话格式不正确！");
                return;
            }
        }
        //网址
        String website = et_website.getText().toString().trim();
        //注册资本
        String registeredCapital = et_money.getText().toString().trim();
        //微信号
        String wechatNumber = et_wechat.getText().toString().trim();
        //营业执照号
        String businessLicenseNo = et_license.getText().toString().trim();
        //验证合理性
        if (!RegexUtils.MatchLicense(businessLicenseNo) && !RegexUtils.isLicense15(businessLicenseNo)) {
            // The license field has no empty guard around its two pattern checks. Whether a blank
            // license passes depends on RegexUtils.MatchLicense and isLicense15.
            ToastUtils.show(this, "营业执照号格式不正确！");
            return;
        }
        //资产总值实际
        String zczztrue = et_zczztruemoney.getText().toString().trim();
        //资产总值预计
        String zczzfale = et_zczzfalemoney.getText().toString().trim();
        //固定资产实际
        String gdzctrue = et_gdzctruemoney.getText().toString().trim();
        //固定资产预计
        String gdzcfale = et_gdzcfalemoney.getText().toString().trim();
        //上交税金实际
        String sjsjtrue = et_sjsjtruemoney.getText().toString().trim();
        //上交税金预计
        String sjsjfale = et_sjsjfalemoney.getText().toString().trim();
        //利润总额实际
        String lrzetrue = et_lrzetruemoney.getText().toString().trim();
        //利润总额预计
        String lrzefale = et_lrzefalemoney.getText().toString().trim();
        //其它情况
        String content = et_content.getText().toString().trim();

        // Picks the most specific chosen level. For example, with a county and a town chosen but
        // no village, districtIds becomes townid.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        // The county label is already required above, so this toast shows only when all three ids
        // are empty yet districtIds kept no earlier value.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }

        // Concatenates the visible names with no separators, top level first; the town and village
        // parts may be empty. The result is sent as area.remarks.
        String name = sheng + shi + xian + tv_town.getText().toString().trim() + tv_village.getText().toString().trim();

        requestSave(districtIds, name, enterpriseName, abbreviation, address, rating, businessNature, brand, staffNum, technicalNumber, zipCode, legalPerson,
                phone, website, registeredCapital, registeredDate, wechatNumber, businessLicenseNo, expiryDate, zczztrue, zczzfale, gdzctrue,
                gdzcfale, sjsjtrue, sjsjfale, lrzetrue, lrzefale, content);
    }

    /**
     * The eight asset parameters shadow the same-named fields. Plain names here refer to the raw
     * inputs, and this.-prefixed names refer to the encoded fragments stored on the object.
     */
    private void requestSave(String districtId, String name, String enterpriseName, String abbreviation, String address, String rating,
                             String businessNature, String brand, String staffNum, String technicalNumber, String zipCode, String legalPerson,
                             String phone, String website, String registeredCapital, String registeredDate, String wechatNumber, String businessLicenseNo,
                             String expiryDate, String zczztrue, String zczzfale, String gdzctrue, String gdzcfale, String sjsjtrue,
                             String sjsjfale, String lrzetrue, String lrzefale, String content) {

        // A figure is encoded only when both its category id and its input are present. Otherwise
        // its fragment is reset to an empty string so nothing stale from a previous attempt
        // remains.
        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczztrue)) {
            // Fragment layout: the year, an actual or forecast tag, a hash, the category id, an
            // equals sign, the amount and a trailing comma. For example, the previous year, id a1
            // and amount 100 give that year followed by 年实际#a1=100,.
            this.zczztrue = yyyy - 1 + "年实际#" + zczzid + "=" + zczztrue + ",";
        } else {
            this.zczztrue = "";
        }

        if (!TextUtils.isEmpty(zczzid) && !TextUtils.isEmpty(zczzfale)) {
            this.zczzfale = yyyy + "年预计#" + zczzid + "=" + zczzfale + ",";
        } else {
            this.zczzfale = "";
        }

        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzctrue)) {
            this.gdzctrue = yyyy - 1 + "年实际#" + gdzcid + "=" + gdzctrue + ",";
        } else {
            this.gdzctrue = "";
        }

        if (!TextUtils.isEmpty(gdzcid) && !TextUtils.isEmpty(gdzcfale)) {
            this.gdzcfale = yyyy + "年预计#" + gdzcid + "=" + gdzcfale + ",";
        } else {
            this.gdzcfale = "";
        }

        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjtrue)) {
            this.sjsjtrue = yyyy - 1 + "年实际#" + sjsjid + "=" + sjsjtrue + ",";
        } else {
            this.sjsjtrue = "";
        }

        if (!TextUtils.isEmpty(sjsjid) && !TextUtils.isEmpty(sjsjfale)) {
            this.sjsjfale = yyyy + "年预计#" + sjsjid + "=" + sjsjfale + ",";
        } else {
            this.sjsjfale = "";
        }

        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzetrue)) {
            this.lrzetrue = yyyy - 1 + "年实际#" + lrzeid + "=" + lrzetrue + ",";
        } else {
            this.lrzetrue = "";
        }

        if (!TextUtils.isEmpty(lrzeid) && !TextUtils.isEmpty(lrzefale)) {
            this.lrzefale = yyyy + "年预计#" + lrzeid + "=" + lrzefale + ",";
        } else {
            this.lrzefale = "";
        }

        // Fragments are joined in a fixed order: asset total, fixed assets, tax paid, then total
        // profit, each with the actual figure before the forecast. Every fragment ends with a
        // comma.
        String remarks = this.zczztrue + this.zczzfale + this.gdzctrue + this.gdzcfale + this.sjsjtrue + this.sjsjfale + this.lrzetrue + this.lrzefale;
        // Removes the final comma left by the last non-empty fragment. For example, "x=1,y=2,"
        // becomes "x=1,y=2". An all-empty remarks string is sent as empty.
        if (!TextUtils.isEmpty(remarks) && remarks.endsWith(",")) {
            remarks = remarks.substring(0, remarks.length() - 1);
        }

        // Keys use dotted names such as area.id and rating.label, which the endpoint receives as
        // plain form parameters through OkgoUtils.getData.
        Map<String, String> map = new HashMap<>();
        map.put("area.id", districtId);
        map.put("area.remarks", name);
        map.put("userInfo.id", userId);
        map.put("enterpriseName", enterpriseName);
        map.put("abbreviation", abbreviation);
        map.put("address", address);
        map.put("rating.label", rating);
        map.put("businessnature.label", businessNature);
        map.put("brand", brand);
        map.put("staffNum", staffNum);
        map.put("technicalNumber", technicalNumber);
        map.put("zipCode", zipCode);
        map.put("legalPerson", legalPerson);
        map.put("phone", phone);
        map.put("website", website);
        map.put("registeredCapital", registeredCapital);
        map.put("registeredDate", registeredDate);
        map.put("wechatNumber", wechatNumber);
        map.put("businessLicenseNo", businessLicenseNo);
        map.put("expiryDate", expiryDate);
        // Carries the encoded asset fragments built above, while introduct carries the free-text
        // notes field.
        map.put("remarks", remarks);
        map.put("introduct", content);
        //物流
        map.put("companyType", "logistics");
        // Shows a saving indicator before the request. The save call goes through the same getData
        // helper used by the dictionary loads.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adcompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // On success, the application-level save mark is set before leaving, where other
                // screens can read it. On failure, the server's message is toasted and the form
                // stays open for correction.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    openActivity(AddLogistActivity.class);
                } else {
                    ToastUtils.show(AddFirmdActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * 打开新界面
     */
    private void openActivity(Class<? extends Activity> activityClass) {
        // Forwards userId so the next screen works for the same user.
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("userId", userId);
        startActivity(intent);
        // Finishing here removes the form from the back stack, so back from the next screen does
        // not return to the submitted form.
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
