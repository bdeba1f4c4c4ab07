/*
 * Lets the user pick a region level by level (province, city, county, township, village), then
 * saves the chosen names and the deepest chosen id to SpUtils storage. initView splits the
 * incoming districtIds into one id per level by prefix length and shows the incoming names. Each
 * row click calls the shared subTree endpoint with the parent level's id as pid, fills a pair of
 * parallel lists, and opens a PopupUtils list whose selection sets that level's id and text. Text
 * watchers on each level's TextView clear every level below it, so a changed parent leaves no
 * stale child id. save requires the top three levels and, when mark is "0", reopens
 * RegisterActivity.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：地区
 */
public class DistrictActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private RelativeLayout rl_provience;
    private RelativeLayout rl_city;
    private RelativeLayout rl_county;
    private RelativeLayout rl_town;
    private RelativeLayout rl_village;
    /**
     * Mode flag taken from the intent; save opens RegisterActivity only when it equals "0".
     */
    private String mark;
    /**
     * Each level keeps a bean list and a name list filled in the same order, so a popup position
     * picked from the names indexes the matching bean.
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
     * Selected id per level, empty when unset. Each id is sent as pid to fetch the level below it,
     * and the text watchers reset the lower ids to empty when a parent changes.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Region id from the intent. save overwrites it with the deepest non-empty level id and keeps
     * the incoming value if all of those are empty.
     */
    private String districtIds = "";
    private TextView tv_provience;
    private TextView tv_city;
    private TextView tv_county;
    private TextView tv_town;
    private TextView tv_village;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area;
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
        tv_provience = (TextView) findViewById(R.id.tv_provience);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_county = (TextView) findViewById(R.id.tv_county);
        tv_town = (TextView) findViewById(R.id.tv_town);
        tv_village = (TextView) findViewById(R.id.tv_village);
        tv_centertitle.setText("地区");
        tv_right.setText("保存");

        mark = getIntent().getStringExtra("mark");
        districtIds = getIntent().getStringExtra("districtIds");
        // Levels are read as prefixes of the id: 2 characters for province, 4 for city, 6 for
        // county, 8 for township and the whole id for village. For "1234567890" that gives "12",
        // "1234", "123456", "12345678" and "1234567890". An 8-character id stops at township and a
        // 6-character one at county. Any other length, such as 7, 9 or under 6, leaves every id
        // empty and only shows a toast.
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
        // Names come from separate extras and are shown as they are; they are not checked against
        // the ids parsed above.
        String province = getIntent().getStringExtra("province");
        tv_provience.setText(province);
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        String country = getIntent().getStringExtra("district");
        tv_county.setText(country);
        String town = getIntent().getStringExtra("townName");
        tv_town.setText(town);
        String village = getIntent().getStringExtra("villageName");
        tv_village.setText(village);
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

        // Any change to the province text, including a new popup selection, blanks the text and id
        // of every lower level. Clearing tv_city also fires its own watcher, which clears the same
        // lower levels again.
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
        // A new city invalidates county, township and village.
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
        // Changing the county leaves only province and city intact.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";

            }
        });
        // The village depends only on the township, so it is the only field cleared here.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Plays the same exit transition as onBackPressed and backActivity.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right://保存
                save();
                break;

            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // Each lower level opens only once the level above shows text. The check reads the
                // displayed text rather than the id field, so the request uses whatever the parent
                // id field holds.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
        }
    }

    //初始化省份数据
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Provinces are fetched as children of the fixed root pid "CHINA"; the lower levels pass
        // the selected parent id instead.
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                ProvinceBean json = (ProvinceBean) obj;
                // When status is false no list is shown and both lists keep their previous
                // contents.
                if (json.status) {
                    // Both lists are cleared before refilling so names and beans stay
                    // index-aligned with the latest response.
                    provinceName.clear();
                    province.clear();
                    province.addAll(json.data);
                    for (ProvinceBean.DataBean item : province) {
                        provinceName.add(item.name);
                    }
                    // Unlike the lower levels, the province list is shown even when the response
                    // has no entries.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));

                }
            }
        });
    }

    //展示省份数据
    private void showProvinceData(String[] datas) {
        PopupUtils.getInstance().getData(this, "省份", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // position comes from the name array built from province, so it indexes the same
                // entry. Setting the text then fires the watcher that clears all lower levels.
                provinceid = province.get(position).id;
                tv_provience.setText(data);
            }
        });
    }

    //初始化市数据
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                ProvinceBean json = (ProvinceBean) obj;
                if (json.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(json.data);
                    for (ProvinceBean.DataBean item : city) {
                        cityName.add(item.name);
                    }
                    // For an empty result the popup is skipped and a toast is shown; cityid and
                    // the displayed city stay as they were.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(DistrictActivity.this, "暂无相关城市数据!");
                    }

                }
            }
        });
    }

    //展示市数据
    private void showCityData(String[] datas) {
        PopupUtils.getInstance().getData(this, "城市", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                cityid = city.get(position).id;
                tv_city.setText(data);
            }
        });
    }


    //初始化区县数据
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Counties are requested with the selected city id as the parent.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                ProvinceBean json = (ProvinceBean) obj;
                if (json.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(json.data);
                    for (ProvinceBean.DataBean item : country) {
                        countryName.add(item.name);
                    }
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(DistrictActivity.this, "暂无相关区县数据!");
                    }

                }
            }
        });

    }

    //展示区县数据
    private void showCountryData(String[] datas) {
        PopupUtils.getInstance().getData(this, "区县", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                countryid = country.get(position).id;
                tv_county.setText(data);
            }
        });
    }


    //初始化乡镇数据
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Townships are requested with the selected county id as the parent.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                ProvinceBean json = (ProvinceBean) obj;
                if (json.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(json.data);
                    for (ProvinceBean.DataBean item : town) {
                        townName.add(item.name);
                    }
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(DistrictActivity.this, "暂无相关乡镇数据!");
                    }

                }
            }
        });

    }

    //展示乡镇数据
    private void showTownData(String[] datas) {
        PopupUtils.getInstance().getData(this, "乡镇", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                townid = town.get(position).id;
                tv_town.setText(data);
            }
        });
    }

    //初始化村庄数据
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Villages are requested with the selected township id as the parent.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                ProvinceBean json = (ProvinceBean) obj;
                if (json.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(json.data);
                    for (ProvinceBean.DataBean item : village) {
                        villageName.add(item.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(DistrictActivity.this, "暂无相关村庄数据!");
                    }

                }
            }
        });
    }

    //展示村庄数据
    private void showVillageData(String[] datas) {
        PopupUtils.getInstance().getData(this, "村庄", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                villageid = village.get(position).id;
                tv_village.setText(data);
            }
        });
    }

    //保存
    private void save() {
        // Reads the displayed names rather than the id fields. Only province, city and county are
        // required, so township and village may be empty.
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        String town = tv_town.getText().toString().trim();
        String village = tv_village.getText().toString().trim();
        if (TextUtils.isEmpty(province)) {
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
        // Names are joined with no separator: "A", "B", "C" with an empty township and village
        // give "ABC".
        String districtNames = province + city + county + town + village;
        // Stores the deepest selected level, checking the village id first, then township, then
        // county. With countryid "123456", townid "" and villageid "", districtIds becomes
        // "123456". Province and city ids are not used here, so if all three are empty the id from
        // the intent is kept.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Reached only when the intent supplied an empty id and no county, township or village id
        // is set.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(DistrictActivity.this, "所选地区id为空!");
            return;
        }
        // Every value goes to the "district" store, and saveMark is written as "0" on each
        // successful save.
        SpUtils.put("district", "districtIds", districtIds);
        SpUtils.put("district", "districtNames", districtNames);
        SpUtils.put("district", "provienceName", province);
        SpUtils.put("district", "cityName", city);
        SpUtils.put("district", "countyName", county);
        SpUtils.put("district", "townName", town);
        SpUtils.put("district", "villageName", village);
        SpUtils.put("district", "saveMark", "0");
        // For any other mark the data is stored but the screen stays open.
        if (mark.equals("0")) {
            backActivity(RegisterActivity.class);
        }

    }

    /**
     * Finishes directly instead of calling the superclass method, so the pre_in/pre_out transition
     * plays on the back key too.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    //返回上一界面
    private void backActivity(Class<? extends Activity> clazz) {
        // Starts a new instance of clazz, then finishes this screen. The transition is overridden
        // after finish so it applies to this exit.
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }
}
