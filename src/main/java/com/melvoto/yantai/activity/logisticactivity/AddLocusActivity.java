/*
 * Guides the user through a five-level place picker (province, city, county, town, village) and
 * passes the deepest chosen place id to the next screen. Each row click checks that the level
 * above has text, then asks the "f/gxtapp/subTree" endpoint for the children of the parent id and
 * shows their names in a popup. Picking an entry stores its id and sets the row's text, and text
 * watchers then clear every level below it. Save requires province, city and county, picks the
 * most specific non-empty id, and starts AddLocusyActivity with that id, the user id and the
 * incoming item id.
 */
package com.melvoto.yantai.activity.logisticactivity;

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
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择出发地（省、市、区县、乡镇、村庄），保存后进入下一步
 */
public class AddLocusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references are filled in initView and must be bound before initListener runs, since the
     * listeners are attached to these same objects.
     */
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

    /**
     * Each level keeps two parallel lists, the full beans and their names built in the same order,
     * so a popup position can index straight back into the bean list to recover the id.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>(); //全部的省份
    private List<String> provinceName = new ArrayList<>();//省份名字集合

    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();

    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();

    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();

    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();

    /**
     * These ids are the parent keys for the next level's request, so each one must hold the id of
     * the currently shown text at its level. Selecting a row overwrites its id, and the watchers
     * clear the ids below it.
     */
    private String provinceid = "37";//默认山东
    private String cityid = "3706";//默认烟台
    private String countryid = "";
    private String townid = "";
    private String villageid = "";

    /**
     * fromDistrictIds 出发地信息
     */
    private String districtIds = "";

    /**
     * Received from the launching intent and forwarded unchanged to the next screen on save.
     */
    private String userId;

    /**
     * Binds the views, sets the title and save label, and passes the save button to
     * UiUtils.setInvisibleViews.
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

        tv_centertitle.setText("出发地信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
    }

    /**
     * Every clickable row and button routes to onClick. The watchers keep lower levels consistent
     * with any change above them.
     */
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);

        // Changing the province clears the city, county, town and village text and their ids, so a
        // later request cannot use a child id that belongs to the old province.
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

        // Clearing tv_city from the province watcher also fires this watcher, so the cascade
        // reaches the lowest level either way. Clearing the city resets county, town and village.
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

        // Changing the county resets town and village, so save cannot pick a town or village id
        // from another county.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // Changing the town resets only the village, the one level below it.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Only the user id is read here. The item id is read from the intent later, at save time.
     */
    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Each lower level is blocked with a toast until the level above shows text, so the parent id
     * used for the request has been set by a selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                // The exit animation is applied right after finish so going back uses the pre_in
                // and pre_out transition.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right://保存
                save();
                break;
            // The province list always starts from the fixed root pid "CHINA", so it needs no
            // precondition.
            case R.id.rl_provience://点击省,数据加载
                initProvince();
                break;
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
        }
    }

    /**
     * 加载省份数据
     */
    private void initProvince() {
        // The loading dialog is shown before the request starts. The same pattern repeats for
        // every level.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        // Sends pid to the subTree endpoint and parses the reply as ProvinceBean. The reply for
        // every level has the same shape, with id and name per entry.
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                // When status is false nothing happens and no popup appears. Otherwise both lists
                // are cleared before refilling, so repeated clicks do not append duplicates.
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    // Unlike the lower levels, the province names are passed to the popup without
                    // an empty-list check.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 弹出省份选择框.
     */
    private void showProvinceData(String[] array) {
        // The position given to onSelected is used as an index into the province bean list, which
        // works because the names array was built from that list in the same order.
        PopupUtils.getInstance().getData(this, "省份", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // The id is stored before setText, so when the watcher fires the new provinceid is
                // already in place and only the lower levels are reset.
                provinceid = province.get(position).id;
                tv_provience.setText(item);
            }
        });
    }

    /**
     * 加载城市数据
     */
    private void initCity() {
        // The city request uses provinceid as pid, so it reflects the most recent province
        // selection.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty result shows a toast and returns before any popup opens, leaving
                    // the current city selection as it was.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddLocusActivity.this, "暂无相关城市数据!");
                        return;
                    }
                    showCityData(cityName.toArray(new String[cityName.size()]));
                }
            }
        });
    }

    /**
     * 弹出城市选择框
     */
    private void showCityData(String[] array) {
        // The city popup maps the selected position back into the city list to get cityid, then
        // sets the text, which triggers the clearing of county, town and village.
        PopupUtils.getInstance().getData(this, "城市", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                cityid = city.get(position).id;
                tv_city.setText(item);
            }
        });
    }

    /**
     * 加载区县数据
     */
    private void initCountry() {
        // Fetches the counties under cityid. For example, once a city with id "3706" is selected,
        // pid is "3706" and the reply lists its counties.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddLocusActivity.this, "暂无相关区县数据!");
                        return;
                    }
                    showCountryData(countryName.toArray(new String[countryName.size()]));
                }
            }
        });
    }

    /**
     * 弹出区县选择框
     */
    private void showCountryData(String[] array) {
        // Selecting a county sets countryid, then sets the text, which clears town and village.
        PopupUtils.getInstance().getData(this, "区县", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                countryid = country.get(position).id;
                tv_county.setText(item);
            }
        });
    }

    /**
     * 加载乡镇数据
     */
    private void initTown() {
        // Fetches the towns under countryid, which the rl_county text guard ensures was set by a
        // county selection.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddLocusActivity.this, "暂无相关乡镇数据!");
                        return;
                    }
                    showTownData(townName.toArray(new String[townName.size()]));
                }
            }
        });
    }

    /**
     * 弹出乡镇选择框
     */
    private void showTownData(String[] array) {
        // Selecting a town sets townid, then sets the text, which clears only the village.
        PopupUtils.getInstance().getData(this, "乡镇", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                townid = town.get(position).id;
                tv_town.setText(item);
            }
        });
    }

    /**
     * 加载村庄数据
     */
    private void initVillage() {
        // Fetches the villages under townid. An empty reply shows a toast, and since town and
        // village are optional, save still works with the town id.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddLocusActivity.this, "暂无相关村庄数据!");
                        return;
                    }
                    showVillageData(villageName.toArray(new String[villageName.size()]));
                }
            }
        });
    }

    /**
     * 弹出村庄选择框
     */
    private void showVillageData(String[] array) {
        // Village is the lowest level. Selecting it sets villageid and changes no other state.
        PopupUtils.getInstance().getData(this, "村庄", array, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                villageid = village.get(position).id;
                tv_village.setText(item);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // Only province, city and county are required. Town and village are optional refinements.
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

        // 取所选的最细一级地区id
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Falls back to a toast if no level id is set even though the county text is present. For
        // example, village "" and town "T1" give districtIds "T1", while all three empty reaches
        // this check.
        if(TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }

        // The chosen id is sent as "fromDistrictIds". This screen is finished after starting the
        // next one, so going back does not return here.
        Intent intent = new Intent(this, AddLocusyActivity.class);
        intent.putExtra("fromDistrictIds", districtIds);
        intent.putExtra("userId", userId);
        // itemId is passed straight through from this activity's own launching intent without
        // being stored in a field.
        intent.putExtra("itemId", getIntent().getStringExtra("itemId"));
        startActivity(intent);
        finish();
    }

    /**
     * Supplies the layout that the base class inflates before initView looks up these view ids.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addlocus;
    }

}
