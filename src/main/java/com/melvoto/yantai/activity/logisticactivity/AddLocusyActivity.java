/*
 * Lets the user pick an arrival region as a five-level cascade (province, city, county, town,
 * village) and save it with a departure region as a logistics route. Each row's click handler
 * checks that the parent level has text. It then fetches that level's children from the subTree
 * endpoint, using the parent's stored id as pid, and shows them in a popup list. Picking an entry
 * stores its id and sets the row text, and text watchers on each level wipe the text and id of
 * every deeper level. Saving takes the deepest selected id among village, town and county and
 * posts it with ids passed in by the launching intent.
 */
package com.melvoto.yantai.activity.logisticactivity;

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
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路线管理中
 * 添加路线的到达地信息
 */

public class AddLocusyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private TextView tv_centertitle;

    private TextView tv_right;

    /**
     * Each level pairs a TextView showing the chosen name with the RelativeLayout row that opens
     * its picker. The TextView's text also serves as the "this level is chosen" check used in
     * onClick and save.
     */
    private TextView tv_provience;//到达省
    private RelativeLayout rl_provience;

    private TextView tv_city;//到达市
    private RelativeLayout rl_city;

    private TextView tv_county;//到达区县
    private RelativeLayout rl_county;

    private TextView tv_town;//到达乡镇
    private RelativeLayout rl_town;

    private TextView tv_village;//到达村庄
    private RelativeLayout rl_village;


    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_provience = (TextView) findViewById(R.id.tv_provience);//到达省
        rl_provience = (RelativeLayout) findViewById(R.id.rl_provience);

        tv_city = (TextView) findViewById(R.id.tv_city);//到达市
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);

        tv_county = (TextView) findViewById(R.id.tv_county);//到达区县
        rl_county = (RelativeLayout) findViewById(R.id.rl_county);

        tv_town = (TextView) findViewById(R.id.tv_town);//到达乡镇
        rl_town = (RelativeLayout) findViewById(R.id.rl_town);

        tv_village = (TextView) findViewById(R.id.tv_village);//到达村庄
        rl_village = (RelativeLayout) findViewById(R.id.rl_village);


        tv_centertitle.setText("到达地信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

    }

    @Override
    public void initListener() {
        // One listener handles every click; onClick tells the views apart by id.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);


        // A new province means the deeper ids were fetched under the old parent and no longer
        // apply, so this watcher clears the text and id of city, county, town and village.
        // provinceid itself is left as set by the picker.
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

        // Same rule one level down: a new city clears county, town and village but keeps cityid.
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

        // Village has no watcher because no level below it depends on it.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {

                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Departure region id from the launching intent, sent unchanged as fromAddressAreaid.id in
     * save.
     */
    private String fromDistrictIds;

    /**
     * User id from the launching intent, sent as userInfo.id in save.
     */
    private String userId;

    @Override
    protected void initData() {

        fromDistrictIds = getIntent().getStringExtra("fromDistrictIds");//出发地的id

        userId = getIntent().getStringExtra("userId");//用户id
    }

    /**
     * A row below province opens its picker only when the parent row shows text. This means each
     * fetch uses the id stored when that parent was picked in this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing uses the same transition pair as a successful save.
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right://保存
                save();
                break;

            case R.id.rl_provience://省份
                initProvince();
                break;

            case R.id.rl_city://城市
                String province = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(province)) {
                    ToastUtils.show(AddLocusyActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;

            case R.id.rl_county://区县
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.show(AddLocusyActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;

            case R.id.rl_town://乡镇
                String country = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(country)) {
                    ToastUtils.show(AddLocusyActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }

                break;

            case R.id.rl_village://村庄
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)) {
                    ToastUtils.show(AddLocusyActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
        }
    }


    /*--------------------------------------地区联动----------------------------------------*/
    private List<ProvinceBean.DataBean> province = new ArrayList<>();//省份
    /**
     * Kept index-aligned with the bean list above it: the popup reports a position in these names,
     * and onSelected uses it to read the bean at the same index for its id.
     */
    private List<String> provinceName = new ArrayList<>();

    private List<ProvinceBean.DataBean> city = new ArrayList<>();//城市
    private List<String> cityName = new ArrayList<>();

    private List<ProvinceBean.DataBean> country = new ArrayList<>();//区县
    private List<String> countryName = new ArrayList<>();

    private List<ProvinceBean.DataBean> town = new ArrayList<>();//乡镇
    private List<String> townName = new ArrayList<>();

    private List<ProvinceBean.DataBean> village = new ArrayList<>();//村庄
    private List<String> villageName = new ArrayList<>();

    /**
     * Province and city start with preset ids while the lower levels start empty. initCity can
     * only run after a province pick, which replaces provinceid. initCountry can only run after a
     * city pick, which replaces cityid.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";


    /**
     * Id sent as toAddressAreaid.id. save assigns it from the deepest non-empty level id, and it
     * keeps its value between save calls.
     */
    private String districtIds = "";//地区的id

    //省份
    private void initProvince() {
        // The root of the tree is requested with pid CHINA. The same endpoint serves every lower
        // level, with the parent's id as pid.
        LoadingUtils.show(AddLocusyActivity.this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                // On a false status nothing is shown. Unlike the lower levels, an empty province
                // list is still passed to the popup.
                if (provinceBean.status) {
                    // Both lists are cleared before refilling so that reopening the picker neither
                    // appends duplicates nor shifts positions out of line.
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);

                    for (ProvinceBean.DataBean result : province) {
                        String name = result.name;
                        provinceName.add(name);
                    }


                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }

            }
        });
    }

    //展示省份
    private void showProvinceData(String[] listData) {
        PopupUtils.getInstance().getData(AddLocusyActivity.this, "省份", listData, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectResult) {
                // No watcher ever clears provinceid, so it stays set until another province is
                // picked.
                provinceid = province.get(position).id;
                tv_provience.setText(selectResult);
            }
        });
    }


    //城市
    private void initCity() {
        LoadingUtils.show(AddLocusyActivity.this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // provinceid comes from the last province pick, because onClick requires province text
        // before calling this.
        map.put("pid", provinceid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean cityBean = (ProvinceBean) object;
                if (cityBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(cityBean.data);

                    for (ProvinceBean.DataBean result : city) {
                        String name = result.name;
                        cityName.add(name);
                    }

                    // An empty child list gets a toast and no popup. For example, a province whose
                    // response has no cities leaves the city row blank and unchanged.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddLocusyActivity.this, "暂无相关城市数据!");
                        return;
                    }

                    showCityData(cityName.toArray(new String[cityName.size()]));
                }
            }
        });
    }

    //展示城市
    private void showCityData(String[] listData) {
        PopupUtils.getInstance().getData(AddLocusyActivity.this, "城市", listData, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectResult) {
                // Setting the city text fires the city watcher, which clears county, town and
                // village so they must be picked again under this city.
                cityid = city.get(position).id;
                tv_city.setText(selectResult);
            }
        });

    }

    //区县
    private void initCountry() {
        LoadingUtils.show(AddLocusyActivity.this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // pid is the cityid stored by showCityData when the city text was set.
        map.put("pid", cityid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean countryBean = (ProvinceBean) object;
                if (countryBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(countryBean.data);
                    for (ProvinceBean.DataBean result : country) {
                        String name = result.name;
                        countryName.add(name);
                    }

                    // Same empty-list rule as the city level: toast and return before any popup.
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddLocusyActivity.this, "暂无相关区县数据!");
                        return;
                    }

                    showCountryData(countryName.toArray(new String[countryName.size()]));
                }
            }
        });
    }

    //展示区县
    private void showCountryData(String[] listData) {
        PopupUtils.getInstance().getData(AddLocusyActivity.this, "区县", listData, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectResult) {
                countryid = country.get(position).id;
                tv_county.setText(selectResult);
            }
        });
    }


    //乡镇
    private void initTown() {
        LoadingUtils.show(AddLocusyActivity.this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // pid is the county id that showCountryData stored in countryid.
        map.put("pid", countryid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean townBean = (ProvinceBean) object;
                if (townBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(townBean.data);

                    for (ProvinceBean.DataBean result : town) {
                        String name = result.name;
                        townName.add(name);
                    }

                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddLocusyActivity.this, "暂无相关乡镇数据!");
                        return;
                    }

                    showTownData(townName.toArray(new String[townName.size()]));
                }
            }
        });
    }

    //展示乡镇
    private void showTownData(String[] listData) {
        PopupUtils.getInstance().getData(AddLocusyActivity.this, "乡镇", listData, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectResult) {
                // Setting the town text makes its watcher clear the village text and villageid.
                townid = town.get(position).id;
                tv_town.setText(selectResult);
            }
        });
    }


    //村庄
    private void initVillage() {
        LoadingUtils.show(AddLocusyActivity.this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // pid is the townid stored by showTownData; onClick requires town text before calling
        // this.
        map.put("pid", townid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean villageBean = (ProvinceBean) object;
                if (villageBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(villageBean.data);

                    for (ProvinceBean.DataBean result : village) {
                        String name = result.name;
                        villageName.add(name);
                    }

                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddLocusyActivity.this, "暂无相关村庄数据!");
                        return;
                    }
                    showVillageData(villageName.toArray(new String[villageName.size()]));
                }
            }
        });
    }

    //展示村庄
    private void showVillageData(String[] listData) {
        PopupUtils.getInstance().getData(AddLocusyActivity.this, "村庄", listData, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectResult) {
                // Village is the deepest level, so when set, this id takes priority over every
                // other level in save.
                villageid = village.get(position).id;
                tv_village.setText(selectResult);
            }
        });

    }


    //保存
    private void save() {
        // Province, city and county must all be chosen before anything is sent; town and village
        // are optional.
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();

        if (TextUtils.isEmpty(provience)) {//省份判空
            ToastUtils.show(AddLocusyActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)) {//城市判空
            ToastUtils.show(AddLocusyActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(county)) {//区县判空
            ToastUtils.show(AddLocusyActivity.this, "请先选择区县!");
            return;
        }
        // The deepest chosen level wins. For example, villageid "" and townid "t1" give
        // districtIds "t1". With both empty, the county id is used. If all three are empty,
        // districtIds keeps its previous value.
        if (!TextUtils.isEmpty(villageid)) {//村庄不为空
            districtIds = villageid;
        } else {//村庄为空
            if (!TextUtils.isEmpty(townid)) {//乡镇不为空
                districtIds = townid;
            } else {//乡镇为空
                if (!TextUtils.isEmpty(countryid)) {//区县不为空
                    districtIds = countryid;
                }
            }
        }

        // Stops the request when no level id has ever been assigned, since an empty arrival id
        // would be sent otherwise.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddLocusyActivity.this, "所选地区id为空!");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("itemId"));//修改时的流向id
        map.put("userInfo.id", userId);//用户id
        map.put("fromAddressAreaid.id", fromDistrictIds);//出发地id
        map.put("toAddressAreaid.id", districtIds);//到达地id

        // The loading dialog is shown only after validation, so a rejected save does not show it.
        LoadingUtils.show(AddLocusyActivity.this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/logisticsRoute/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean saveBean = (SaveBean) object;
                // On success, the application-wide save mark is set to the success string before
                // this screen closes with the back transition.
                if(saveBean.status){
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else{
                    // A server-supplied message is shown when present; an empty or missing one
                    // falls back to a generic save-failed toast.
                    if(TextUtils.isEmpty(saveBean.message)){
                        ToastUtils.show(AddLocusyActivity.this,"保存失败!");
                    }else{
                        ToastUtils.show(AddLocusyActivity.this,saveBean.message);
                    }
                }
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addlocus;
    }
}
