/*
 * Lets the user pick a five-level district (province, city, county, town, village), enter a
 * detailed address and remarks, and save them to the server for the record whose "id" came in with
 * the intent. Values passed in with the intent fill the labels, and the ids are split out of the
 * "districtIds" extra by prefix length. Tapping a level's row loads the children of the level
 * above from "f/gxtapp/subTree" and shows them in a popup. A choice stores the child's id and
 * label, and text watchers then clear every lower level. Save sends the deepest chosen id to
 * "f/labor/save" and closes the screen on success.
 */
package com.melvoto.yantai.activity.pricereportactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class AddDistrictActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village;
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village;
    private EditText et_address, et_content;
    /**
     * Record id passed in by the caller. It is sent back unchanged as the "id" save parameter and
     * is never taken from a server response.
     */
    private String id;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_district;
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
        et_address = (EditText) findViewById(R.id.et_address);
        et_content = (EditText) findViewById(R.id.et_content);

        // The right-hand title text is the save trigger: clicks on tv_right go to save() through
        // onClick.
        tv_centertitle.setText("地区");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        //获取数据
        //获取地区ids
        districtIds = getIntent().getStringExtra("districtIds");
        // Splits a prefilled district id by length, treating each level's id as a prefix of the
        // next. For example, a 10-character id "AABBCCDDEE" gives provinceid "AA", cityid "AABB",
        // countryid "AABBCC", townid "AABBCCDD" and villageid as the whole string. An 8-character
        // id stops at town, and a 6-character id stops at county.
        if (! TextUtils.isEmpty(districtIds)) {
            // Any length of 10 or more takes this branch, so a longer id still becomes villageid
            // whole.
            if (districtIds.length() >= 10) {
                provinceid = districtIds.substring(0, 2); cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6); townid = districtIds.substring(0, 8);
                villageid = districtIds;
            }else if (districtIds.length() == 8) {
                provinceid = districtIds.substring(0, 2); cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6); townid = districtIds;
            }else if (districtIds.length() == 6) {
                provinceid = districtIds.substring(0, 2); cityid = districtIds.substring(0, 4);
                countryid = districtIds;
            }else {
                // Other lengths, such as 4, 7 or 9, only show a toast. All ids keep their empty
                // defaults, while the labels below are still filled from the extras.
                ToastUtils.show(this, "地区id异常!");
            }
        }
        // Labels come from separate extras, so they match the ids parsed above only if the caller
        // passes matching values. A missing extra gives null, which a TextView shows as empty
        // text.
        id = getIntent().getStringExtra("id");
        String province = getIntent().getStringExtra("province");//省份
        tv_provience.setText(province);
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        String county = getIntent().getStringExtra("county");
        tv_county.setText(county);
        String town = getIntent().getStringExtra("town");
        tv_town.setText(town);
        String village = getIntent().getStringExtra("village");
        tv_village.setText(village);
        String address = getIntent().getStringExtra("address");
        et_address.setText(address);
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
    }

    @Override
    protected void initData() {
        // A text change on any level label clears the labels and ids of every level below it, so a
        // stale lower choice never outlives a changed parent. The ids matter because save() and
        // the child requests read them.
        tv_provience.addTextChangedListener(new MyTextWatcher(){
            @Override
            protected void onAfterTextChanged() {
                // Clearing tv_city here fires the city watcher as well, so the lower levels are
                // cleared again down the chain. The end state is the same: all four lower levels
                // are empty.
                tv_city.setText("");cityid = "";
                tv_county.setText("");countryid = "";
                tv_town.setText("");townid = "";
                tv_village.setText("");villageid = "";
            }
        });
        tv_city.addTextChangedListener(new MyTextWatcher(){
            @Override
            protected void onAfterTextChanged() {
                tv_county.setText("");countryid = "";
                tv_town.setText("");townid = "";
                tv_village.setText("");villageid = "";
            }
        });
        tv_county.addTextChangedListener(new MyTextWatcher(){
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");townid = "";
                tv_village.setText("");villageid = "";
            }
        });
        tv_town.addTextChangedListener(new MyTextWatcher(){
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");villageid = "";
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each lower row opens only if the parent label has text. The check reads the label text,
        // not the parent id, and a failed check shows a toast and returns before any request.
        switch (view.getId()) {
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                String provience = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(provience)) {
                    ToastUtils.show(this, "请先选择省份!");
                    return ;
                }
                initCity();
                break;
            case R.id.rl_county:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.show(this, "请先选择城市!");
                    return ;
                }
                initCountry();
                break;
            case R.id.rl_town:
                String countryy = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(countryy)) {
                    ToastUtils.show(this, "请先选择区县!");
                    return ;
                }
                initTown();
                break;
            case R.id.rl_village:
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)) {
                    ToastUtils.show(this, "请先选择乡镇!");
                    return ;
                }
                initVillage();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.iv_back:
                finish();
                // Back closes the screen with the custom transition and sends nothing, so unsaved
                // edits are dropped.
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
        }
    }

    /**
    * 显示所有省份
    */

    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    /**
     * Names are built from `province` in the same order, so the popup position picked from
     * provinceName indexes straight into `province` to find the id. The city, county, town and
     * village lists follow the same pairing.
     */
    private List<String> provinceName = new ArrayList<>();
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // "CHINA" is the parent key for the top level. Every lower level calls the same endpoint
        // with the chosen parent's id as "pid".
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean data = (ProvinceBean) o;
                // When status is false, no popup appears and the lists keep their earlier
                // contents.
                if (data.status) {
                    // Both lists are cleared before they are refilled, so repeated taps do not
                    // stack duplicates and positions stay aligned with names.
                    provinceName.clear();
                    province.clear();
                    province.addAll(data.data);
                    for (ProvinceBean.DataBean entity : province) {
                        provinceName.add(entity.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String entity) {
                // The id is stored before setText. The province watcher clears only lower-level
                // ids, so provinceid survives the text change it triggers.
                provinceid = province.get(position).id;
                tv_provience.setText(entity);
            }
        });
    }

    /**
    * 显示城市
    */
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();
    /**
     * Server ids of the current choice per level, where an empty string means not chosen. Each
     * holds the "pid" for the next level's request, and save() reads the lowest three.
     */
    private String provinceid = "",cityid = "",countryid = "",townid = "",villageid = "";
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses the province id from the popup or from the parsed districtIds extra.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean data = (ProvinceBean) o;
                if (data.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(data.data);
                    for (ProvinceBean.DataBean entity : city) {
                        cityName.add(entity.name);
                    }
                    // An empty child list shows a toast and no popup. The city lists stay empty
                    // until the next successful load.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddDistrictActivity.this, "暂无相关城市数据!");
                        return ;
                    }
                    showCityData(cityName.toArray(new String[cityName.size()]));
                }
            }
        });
    }

    private void showCityData(String[] data) {
        PopupUtils.getInstance().getData(this, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // Setting tv_city afterwards fires its watcher, which clears county, town and
                // village but not the cityid just stored.
                cityid = city.get(position).id;
                tv_city.setText(data);
            }
        });
    }

    /**
    * 显示区县
    */

    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Children of the chosen city. countryid names the county level here and in the rest of
        // the activity.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean data = (ProvinceBean) o;
                if (data.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(data.data);
                    for (ProvinceBean.DataBean entity : country) {
                        countryName.add(entity.name);
                    }
                    // Same empty-result handling as the city level: a toast, no popup.
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddDistrictActivity.this, "暂无相关区县数据!");
                        return ;
                    }
                    showCountryData(countryName.toArray(new String[countryName.size()]));
                }
            }
        });
    }

    private void showCountryData(String[] data) {
        PopupUtils.getInstance().getData(this, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                countryid = country.get(position).id;
                tv_county.setText(data);
            }
        });
    }

    /**
    * 显示乡镇
    */

    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Children of the chosen county, keyed by countryid.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean data = (ProvinceBean) o;
                if (data.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(data.data);
                    for (ProvinceBean.DataBean entity : town) {
                        townName.add(entity.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddDistrictActivity.this, "暂无相关乡镇数据!");
                        return ;
                    }
                    showTownData(townName.toArray(new String[townName.size()]));
                }
            }
        });
    }

    private void showTownData(String[] data) {
        PopupUtils.getInstance().getData(this, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                townid = town.get(position).id;
                tv_town.setText(data);
            }
        });
    }

    /**
    * 显示村庄
    */

    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Children of the chosen town. Village is the deepest level, so no watcher clears anything
        // below it.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean data = (ProvinceBean) o;
                if (data.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(data.data);
                    for (ProvinceBean.DataBean entity : village) {
                        villageName.add(entity.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddDistrictActivity.this, "暂无相关村庄数据!");
                        return ;
                    }
                    showVillageData(villageName.toArray(new String[villageName.size()]));
                }
            }
        });
    }

    private void showVillageData(String[] data) {
        PopupUtils.getInstance().getData(this, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The village id is the most specific value save() can send.
                villageid = village.get(position).id;
                tv_village.setText(data);
            }
        });
    }

    /**
    * 保存
    */
    private String districtIds = "";
    /**
     * Checks the inputs, picks the deepest chosen district id, and posts it with the address and
     * remarks. Town and village are optional, but province, city and county labels and the address
     * must not be empty.
     */
    private void save() {
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String countryy = tv_county.getText().toString().trim();
        // Checks run from the top level down, so only the first missing item is reported.
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show(this, "请先选择省份!");
            return ;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(this, "请先选择城市!");
            return ;
        }
        if (TextUtils.isEmpty(countryy)) {
            ToastUtils.show(this, "请先选择区县!");
            return ;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入详细地址！");
            return ;
        }
        // Remarks may be empty. The chain below takes villageid, then townid, then countryid,
        // using the first non-empty one: for example, an empty village and town "AABBCCDD" sends
        // "AABBCCDD".
        String remarks = et_content.getText().toString().trim();
        //获取地区id
        if (! TextUtils.isEmpty(villageid)) {//村庄id
            districtIds = villageid;
        } else if (! TextUtils.isEmpty(townid)){//乡镇id
            districtIds = townid;
        } else if (! TextUtils.isEmpty(countryid)) {//区县id
            districtIds = countryid;
        }
        // If all three ids are empty, districtIds keeps its earlier value from the intent extra or
        // a previous save attempt. This check fails only when that value is empty too.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return ;
        }
        Map<String, String> params = new HashMap<>();
        // "area.id" carries the single deepest id; the higher levels are not sent separately.
        params.put("id", id);
        params.put("area.id", districtIds);
        params.put("address", address);
        params.put("remarks", remarks);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("f/labor/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean data = (SaveBean) o;
                // On success the application-wide save mark is set to "成功" before the screen
                // closes. On failure the server's message is shown and the screen stays open for
                // another attempt.
                if (data.status) {
                    //保存成功以后设置Mark
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else {
                    ToastUtils.show(AddDistrictActivity.this, data.message);
                }
            }
        });
    }
}
