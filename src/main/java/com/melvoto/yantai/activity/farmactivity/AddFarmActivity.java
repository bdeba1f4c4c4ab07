/*
 * Collects a new family farm's region and details and submits them to the server. Region choice is
 * a five-level cascade: each picker row fetches the children of the parent level's id from the
 * same subTree endpoint, fills a bean list and a matching name list, and shows a popup whose
 * chosen index is mapped back into the bean list to set that level's id. Text watchers on each
 * level's TextView clear the text and id of every level below it, so changing a higher level
 * forces the lower ones to be picked again. Saving validates the form, takes the deepest chosen
 * region id, posts all fields, and on success opens the land list with the returned farm id and
 * closes this screen.
 */
package com.melvoto.yantai.activity.farmactivity;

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
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增家庭农场功能
 */
public class AddFarmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;//返回
    private TextView tv_centertitle;//标题
    private TextView tv_right;//右上角

    /**
     * Each level has a TextView showing the chosen name, which the click checks and save read, and
     * a RelativeLayout row that opens that level's picker.
     */
    private TextView tv_provience;//省
    private RelativeLayout rl_provience;//选择省
    private TextView tv_city;//市
    private RelativeLayout rl_city;//选择市

    private TextView tv_county;//区县
    private RelativeLayout rl_county;//选择区县
    private TextView tv_town;//乡镇
    private RelativeLayout rl_town;//选择乡镇
    private TextView tv_village;//村庄
    private RelativeLayout rl_village;//选择村庄

    private EditText et_farmName;//农场名称
    private EditText et_people;//务工人数
    private EditText et_name;//联系人
    private EditText et_phonenumber;//联系电话
    private EditText et_qq;//qq号码
    private EditText et_wechat;//微信
    private EditText et_depart;//工商局注册
    private EditText et_no;//注册编号
    private EditText et_area;//面积
    private EditText et_kg;//年总产量
    private EditText et_money;//年度收入
    private EditText et_content;//备注

    /**
     * Each bean list and its name list are refilled together in one loop, so index i in a popup's
     * name array is entry i in the bean list; onSelected relies on this to look up the id.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();//省
    private List<String> provinceName = new ArrayList<>();//省名称集合
    private List<ProvinceBean.DataBean> city = new ArrayList<>();//市
    private List<String> cityName = new ArrayList<>();//市名称集合
    private List<ProvinceBean.DataBean> country = new ArrayList<>();//区县
    private List<String> countryName = new ArrayList<>();//区县名称集合
    private List<ProvinceBean.DataBean> town = new ArrayList<>();//乡镇
    private List<String> townName = new ArrayList<>();//乡镇名称集合
    private List<ProvinceBean.DataBean> village = new ArrayList<>();//村庄
    private List<String> villageName = new ArrayList<>();//村庄名称集合

    /**
     * Starting ids sent as pid by the city and county lookups until a popup pick replaces them or
     * a higher-level watcher clears them; the three lower levels start empty and get ids only from
     * picks.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Filled by save with the deepest non-empty region id just before the request is built.
     */
    private String districtIds = "";
    /**
     * Set from the save response's message and passed to the next screen as the farmId extra.
     */
    private String farmId;//农场id

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addfarm;
    }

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

        et_farmName = findViewById(R.id.et_farmName);
        et_people = findViewById(R.id.et_people);
        et_name = findViewById(R.id.et_name);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        et_qq = findViewById(R.id.et_qq);
        et_wechat = findViewById(R.id.et_wechat);
        et_depart = findViewById(R.id.et_depart);
        et_no = findViewById(R.id.et_no);
        et_area = findViewById(R.id.et_area);
        et_kg = findViewById(R.id.et_kg);
        et_money = findViewById(R.id.et_money);
        et_content = findViewById(R.id.et_content);

        // The worker count goes through the integer input helper and the area, yearly output and
        // income fields through the money helper, so their input rules live in those helpers.
        IntegerInputUtils.getInteger(et_people);
        MoneyInputUtils.getMoney(et_area);
        MoneyInputUtils.getMoney(et_kg);
        MoneyInputUtils.getMoney(et_money);

        // Title and right-hand label; the right-hand label is the save button handled in onClick.
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
    }

    @Override
    public void initListener() {
        // A single onClick serves the back arrow, the save label and all five picker rows,
        // switching on the view id.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);

        //省
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A new province makes every lower choice invalid; clearing tv_city's text also
                // fires the city watcher below, which repeats the clearing for county and lower
                // levels.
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

        //市
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Clears county, town and village but not cityid itself, which showCityData sets
                // before changing the text, so the new id survives this watcher.
                tv_county.setText("");
                countryid = "";

                tv_town.setText("");
                townid = "";

                tv_village.setText("");
                villageid = "";
            }
        });

        //区县
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A new county empties town and village so the lower pickers fetch children of the
                // new county.
                tv_town.setText("");
                townid = "";

                tv_village.setText("");
                villageid = "";
            }
        });

        //乡镇
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Only the village depends on the town, so just that level is cleared.
                tv_village.setText("");
                villageid = "";
            }
        });

    }

    /**
     * Nothing is loaded up front; each level's data is requested when its row is tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //返回
            case R.id.iv_back:
                // Closes the screen and plays the backward transition; the animation call follows
                // finish.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;

            //保存
            case R.id.tv_right:
                save();
                break;

            //选择省
            case R.id.rl_provience:
                // The province picker has no precondition and can be opened at any time.
                initProvince();
                break;

            //选择城市
            case R.id.rl_city:
                // Each lower picker checks its parent's displayed text, not its id; when empty it
                // shows which level is missing and returns without a request.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddFarmActivity.this, "请先选择省份!");
                    return;
                }
                initCity();
                break;

            //选择区县
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddFarmActivity.this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;

            //选择乡镇
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddFarmActivity.this, "请先选择区县!");
                    return;
                }
                initTown();
                break;

            //选择村庄
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddFarmActivity.this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
        }
    }

    /**
     * 初始化省数据
     */
    private void initProvince() {
        // The loading indicator is shown before the request; the root lookup sends pid CHINA to
        // the same endpoint every lower level uses.
        LoadingUtils.show(AddFarmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean result = (ProvinceBean) o;
                // On a false status nothing is shown; on success both lists are cleared and
                // rebuilt, so reopening the picker does not append duplicates.
                if (result.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(result.data);
                    for (ProvinceBean.DataBean bean : province) {
                        provinceName.add(bean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 显示省
     */
    private void showProvinceData(String[] strings) {
        PopupUtils.getInstance().getData(this, "省份", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String selected) {
                // The id is stored before the text changes; the province watcher that then fires
                // clears only lower levels and leaves provinceid intact.
                provinceid = province.get(position).id;
                tv_provience.setText(selected);
            }
        });
    }

    /**
     * 初始化城市数据
     */
    private void initCity() {
        LoadingUtils.show(AddFarmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Sends provinceid, which holds its starting value until a province is picked.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean result = (ProvinceBean) o;
                if (result.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(result.data);
                    for (ProvinceBean.DataBean bean : city) {
                        cityName.add(bean.name);
                    }
                    // A lookup that returns no cities shows a toast instead of an empty popup.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(AddFarmActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示市
     */
    private void showCityData(String[] strings) {
        PopupUtils.getInstance().getData(this, "城市", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String selected) {
                // Same ordering as the province popup: id first, then text, so the city watcher
                // only resets the levels below.
                cityid = city.get(position).id;
                tv_city.setText(selected);
            }
        });
    }

    /**
     * 初始化区县数据
     */
    private void initCountry() {
        LoadingUtils.show(AddFarmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Children of cityid; picking a new province clears cityid, so a city must be chosen again
        // first.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean result = (ProvinceBean) o;
                if (result.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(result.data);
                    for (ProvinceBean.DataBean bean : country) {
                        countryName.add(bean.name);
                    }
                    // Empty county results show a toast and open no popup.
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(AddFarmActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示区县
     */
    private void showCountryData(String[] strings) {
        PopupUtils.getInstance().getData(this, "区县", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String selected) {
                // Stores the county id before the text so the county watcher keeps it while
                // clearing town and village.
                countryid = country.get(position).id;
                tv_county.setText(selected);
            }
        });
    }

    /**
     * 初始化乡镇数据
     */
    private void initTown() {
        LoadingUtils.show(AddFarmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Town lookup keyed by the chosen county id.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean result = (ProvinceBean) o;
                if (result.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(result.data);
                    for (ProvinceBean.DataBean bean : town) {
                        townName.add(bean.name);
                    }
                    // No towns returned means a toast and no popup, leaving townid empty.
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(AddFarmActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示乡镇
     */
    private void showTownData(String[] strings) {
        PopupUtils.getInstance().getData(this, "乡镇", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String selected) {
                // Id first, then text, so the town watcher clears only the village.
                townid = town.get(position).id;
                tv_town.setText(selected);
            }
        });
    }

    /**
     * 初始化村庄数据
     */
    private void initVillage() {
        LoadingUtils.show(AddFarmActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Village lookup keyed by the chosen town id.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean result = (ProvinceBean) o;
                if (result.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(result.data);
                    for (ProvinceBean.DataBean bean : village) {
                        villageName.add(bean.name);
                    }
                    // No villages returned means a toast and no popup, leaving villageid empty.
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(AddFarmActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示村庄
     */
    private void showVillageData(String[] strings) {
        PopupUtils.getInstance().getData(this, "村庄", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String selected) {
                // Village is the lowest level and has no watcher, so setting its text resets
                // nothing.
                villageid = village.get(position).id;
                tv_village.setText(selected);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // Region checks use the displayed names in the order province, city, county; town and
        // village are optional.
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String qu = tv_county.getText().toString().trim();

        if (TextUtils.isEmpty(provience)) {
            ToastUtils.show(AddFarmActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(AddFarmActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(qu)) {
            ToastUtils.show(AddFarmActivity.this, "请先选择区县!");
            return;
        }

        // Checks stop at the first empty required field, showing one toast for it and sending
        // nothing.
        String farmName = et_farmName.getText().toString().trim();
        if (TextUtils.isEmpty(farmName)) {
            ToastUtils.show(AddFarmActivity.this, "请输入农场名称!");
            return;
        }
        String people = et_people.getText().toString().trim();
        if (TextUtils.isEmpty(people)) {
            ToastUtils.show(AddFarmActivity.this, "请输入务工人数!");
            return;
        }

        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(AddFarmActivity.this, "请输入联系人!");
            return;
        }

        String phone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(AddFarmActivity.this, "请输入联系电话!");
            return;
        }

        // The number passes if either the mobile matcher or the landline matcher accepts it; both
        // must reject it for the toast.
        if (!(RegexUtils.MatchPhoneNumber(phone) || RegexUtils.MatchTel(phone))) {
            ToastUtils.show(AddFarmActivity.this, "联系电话格式不正确！");
            return;
        }

        // QQ, WeChat, registration office, registration number and remarks are optional and are
        // sent as empty strings when blank.
        String qq = et_qq.getText().toString().trim();

        String weChat = et_wechat.getText().toString().trim();

        String depart = et_depart.getText().toString().trim();

        String no = et_no.getText().toString().trim();

        // Area, yearly output and yearly income are required; their format comes from the input
        // helpers set in initView.
        String area = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            ToastUtils.show(AddFarmActivity.this, "请输入种植规模!");
            return;
        }

        String kg = et_kg.getText().toString().trim();
        if (TextUtils.isEmpty(kg)) {
            ToastUtils.show(AddFarmActivity.this, "请输入年总产量!");
            return;
        }

        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(AddFarmActivity.this, "请输入年度销售收入!");
            return;
        }

        // Remarks are optional like the contact extras.
        String content = et_content.getText().toString().trim();

        // Picks the deepest chosen level: with a county and a town picked but no village, townid
        // is sent; with only a county, countryid is sent.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        // Stops the save when the chosen levels produced no id.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddFarmActivity.this, "所选地区id为空!");
            return;
        }

        // All values are passed trimmed; requestSave only maps them to request keys.
        requestSave(districtIds, farmName, people, name, phone, qq, weChat, depart, no, area, kg, money, content);
    }

    /**
     * 保存
     */
    private void requestSave(String districtIds, String farmName, String people, String name,
                             String phone, String qq, String weChat, String depart,
                             String no, String area, String kg, String money, String content) {
        // Keys are the server's parameter names; area.id carries the single region id chosen in
        // save.
        Map<String, String> map = new HashMap<>();
        map.put("area.id", districtIds);
        map.put("farmName", farmName);
        map.put("workerNum", people);
        map.put("contacts", name);
        map.put("telephone", phone);
        map.put("qqNum", qq);
        map.put("weChat", weChat);
        map.put("register", depart);
        map.put("registrationNo", no);
        map.put("scale", area);
        map.put("totalOutput", kg);
        map.put("saleIncome", money);
        map.put("remarks", content);
        // The loading indicator is shown only after the map is built, right before the request.
        LoadingUtils.show(AddFarmActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/familyFarm/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean result = (SaveBean) o;
                // On success the response message holds the new farm's id, stored before
                // openActivity reads it.
                if (result.status) {
                    farmId = result.message;
                    openActivity(LandListActivity.class);
                } else {
                    // When a failure comes with no message, a fixed text is shown; otherwise the
                    // server's message is shown.
                    if (TextUtils.isEmpty(result.message)) {
                        ToastUtils.show(AddFarmActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(AddFarmActivity.this, result.message);
                    }
                }
            }
        });
    }

    /**
     * 页面跳转
     *
     * @param clazz
     */
    private void openActivity(Class<? extends Activity> clazz) {
        // Passes the farmId field as an extra, so it must be set before this call, as requestSave
        // does.
        Intent intent = new Intent(AddFarmActivity.this, clazz);
        intent.putExtra("farmId", farmId);
        startActivity(intent);
        // Finishing after startActivity removes this form from the back stack, so going back from
        // the land list does not return here.
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

}
