/*
 * Android screen that collects a person's basic details, posts them to the server, and on success
 * opens AddFirmyActivity. The address is picked through five cascading popups (province, city,
 * county, town, village). Each popup is filled from the same "f/gxtapp/subTree" request, with the
 * parent level's id sent as "pid". Each level keeps a bean list and a parallel name list, plus one
 * id field. Text watchers clear every lower level whenever a higher one changes, and click
 * handlers refuse to open a level until its parent has text. save() validates the form, picks the
 * deepest chosen region id and hands everything to requestSave().
 */
package com.melvoto.yantai.activity.productactivity;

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
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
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
 * @Description 新增基础信息
 */
public class AddProductBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header back arrow, title and right-hand action; tv_right is the save trigger handled in
     * onClick.
     */
    private ImageView      iv_back;
    private TextView       tv_centertitle, tv_right;
    private TextView       tv_provience, tv_city, tv_county, tv_town, tv_village, tv_sex;
    private EditText       et_name, et_idcard, et_address, et_phonenumber;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex;

    /**
     * Province beans from the last subTree reply; index-aligned with provinceName, so a popup
     * index picks the matching bean id.
     */
    private List<ProvinceBean.DataBean> province     = new ArrayList<>();

    /**
     * Display names built from province in the same order; this array feeds the province popup.
     */
    private List<String>                provinceName = new ArrayList<>();

    /**
     * City beans for the chosen province, replaced on each city load.
     */
    private List<ProvinceBean.DataBean> city         = new ArrayList<>();

    private List<String>                cityName     = new ArrayList<>();

    /**
     * County beans (the "country" names mean county here), replaced on each county load.
     */
    private List<ProvinceBean.DataBean> country      = new ArrayList<>();

    private List<String>                countryName  = new ArrayList<>();

    /**
     * Town beans for the chosen county, index-aligned with townName.
     */
    private List<ProvinceBean.DataBean> town         = new ArrayList<>();

    private List<String>                townName     = new ArrayList<>();

    /**
     * Village beans for the chosen town, index-aligned with villageName.
     */
    private List<ProvinceBean.DataBean> village      = new ArrayList<>();

    private List<String>                villageName  = new ArrayList<>();

    /**
     * Options shown in the sex popup; the chosen label text itself is sent as "sex".
     */
    private String                      sex[]        = {"男", "女"};

    /**
     * Ids of the currently chosen region at each level; each popup selection overwrites one, and
     * the watchers reset lower ones to "".
     */
    private String provinceid = "37", cityid = "3706", countryid = "", townid = "", villageid = "";

    /**
     * Region id sent as "area.id", set in save() from the deepest non-empty level id.
     */
    private String districtIds = "";

    /**
     * Id returned by a successful save (the reply's message), forwarded to the next screen as the
     * "userId" extra.
     */
    private String userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopbase;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        // Binds every widget that the listeners and save() read; must run before initListener.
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
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        // Hands the ID-card field to IdCardInputUtils so that field gets that utility's input
        // setup.
        IdCardInputUtils.getIdCard(this, et_idcard);
        // Name cursor stays hidden until the field is tapped; the et_name case in onClick turns it
        // back on.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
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
        // Changing the province invalidates everything below it, so city, county, town and village
        // text and ids are blanked. Blanking tv_city also fires the city watcher, which blanks the
        // same lower levels again without harm.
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
        // A new city blanks county, town and village but keeps provinceid.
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
        // A new county blanks town and village, so save() cannot send a town or village from the
        // old county.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town blanks only the village.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id; each region row below province first checks that its parent
        // level has text, so a child list is never fetched with an unset pid.
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes the screen with the backward transition animation.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            // City needs a province; an empty or whitespace-only province text shows a toast
            // instead of loading.
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddProductBaseActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddProductBaseActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddProductBaseActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddProductBaseActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.tv_right:
                save();
                break;
            // First tap on the name field reveals the cursor hidden in initView.
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
        }
    }

    /**
     * @Descrption 获取省份信息
     */
    private void initProvince() {
        // Shows a loading indicator before the request; the popup opens from the response
        // callback.
        LoadingUtils.show(AddProductBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // "CHINA" is the root pid, so this request returns the top level of the tree.
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                // Only a reply with status true refreshes the lists; otherwise the old lists and
                // the UI stay as they were.
                if (bean.status) {
                    // Both lists are cleared before refilling, so repeated taps do not pile up
                    // duplicates and indexes stay aligned.
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean s : province) {
                        provinceName.add(s.name);
                    }
                    // Unlike the lower levels, there is no empty-list toast here; an empty array
                    // goes straight to the popup.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * @Description 显示省份数据pop
     */
    private void showProvinceData(String[] provinces) {
        PopupUtils.getInstance().getData(AddProductBaseActivity.this, "省份", provinces, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                // The id is stored before setText because the province watcher clears only the
                // lower ids, never provinceid. Example: picking index 2 stores province.get(2).id,
                // then the text change blanks the city, county, town and village ids.
                provinceid = province.get(index).id;
                tv_provience.setText(name);
            }
        });
    }

    /**
     * @Descrption 获取城市信息
     */
    private void initCity() {
        LoadingUtils.show(AddProductBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses the id saved by showProvinceData; the click guard ensures a province was chosen
        // first.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean s : city) {
                        cityName.add(s.name);
                    }
                    // An empty city list ends with a toast and no popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddProductBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    /**
     * @Description 显示城市数据pop
     */
    private void showCityData(String[] citys) {
        PopupUtils.getInstance().getData(AddProductBaseActivity.this, "城市", citys, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                // Sets cityid, then the city text change clears countryid, townid and villageid
                // through the city watcher.
                cityid = city.get(index).id;
                tv_city.setText(name);
            }
        });
    }

    /**
     * @Descrption 获取区县信息
     */
    private void initCountry() {
        LoadingUtils.show(AddProductBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Loads the counties under the chosen city.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean s : country) {
                        countryName.add(s.name);
                    }
                    // No counties under this city gives a toast and no popup.
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddProductBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    /**
     * @Description 显示区县数据pop
     */
    private void showCountryData(String[] countries) {
        PopupUtils.getInstance().getData(AddProductBaseActivity.this, "区县", countries, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                // Stored county id; save() falls back to it when no town or village is chosen.
                countryid = country.get(index).id;
                tv_county.setText(name);
            }
        });
    }

    /**
     * @Descrption 获取乡镇信息
     */
    private void initTown() {
        LoadingUtils.show(AddProductBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Loads the towns under the chosen county.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean s : town) {
                        townName.add(s.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddProductBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    /**
     * @Description 显示乡镇数据pop
     */
    private void showTownData(String[] towns) {
        PopupUtils.getInstance().getData(AddProductBaseActivity.this, "乡镇", towns, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                // Stored town id; it outranks the county id in save() and is cleared if the county
                // changes.
                townid = town.get(index).id;
                tv_town.setText(name);
            }
        });
    }

    /**
     * @Descrption 获取村庄信息
     */
    private void initVillage() {
        LoadingUtils.show(AddProductBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Loads the villages under the chosen town; this is the deepest level.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean s : village) {
                        villageName.add(s.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddProductBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    /**
     * @Description 显示村庄数据pop
     */
    private void showVillageData(String[] villages) {
        PopupUtils.getInstance().getData(AddProductBaseActivity.this, "村庄", villages, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                // Deepest id; when set, save() sends it in preference to town and county.
                villageid = village.get(index).id;
                tv_village.setText(name);
            }
        });
    }

    /**
     * @Description 显示性别数据pop
     */
    private void selectSex() {
        // Uses the fixed local sex array, so no request or loading indicator is needed.
        PopupUtils.getInstance().getData(AddProductBaseActivity.this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int index, String name) {
                tv_sex.setText(name);
            }
        });
    }

    /**
     * Validates the fields in order, toasting and returning at the first failure. Province, city
     * and county are required; town and village are optional.
     */
    private void save() {
        String provienceData = tv_provience.getText().toString().trim();
        String cityData      = tv_city.getText().toString().trim();
        String countryData   = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provienceData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(cityData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(countryData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请先选择区县!");
            return;
        }
        String nameData = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(nameData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请输入个人姓名!");
            return;
        }
        String sexData = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sexData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请先选择性别!");
            return;
        }
        String idcardData = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcardData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请输入个人身份证号!");
            return;
        }
        // A non-empty ID number must also pass RegexUtils.MatchIdCard.
        if (!RegexUtils.MatchIdCard(idcardData)) {
            ToastUtils.show(AddProductBaseActivity.this, "身份证号格式不正确！");
            return;
        }
        String addressData = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(addressData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请输入个人详细地址!");
            return;
        }
        String phoneData = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneData)) {
            ToastUtils.show(AddProductBaseActivity.this, "请输入个人联系电话!");
            return;
        }
        // The phone is rejected only when it fails both checks, so a number matching either
        // MatchPhoneNumber or MatchTel passes.
        if (!RegexUtils.MatchPhoneNumber(phoneData) && !RegexUtils.MatchTel(phoneData)) {
            ToastUtils.show(AddProductBaseActivity.this, "联系电话格式不正确！");
            return;
        }
        // Picks the most specific chosen region: village, then town, then county. Example: county
        // and town chosen with no village gives districtIds = townid. If all three are empty,
        // districtIds keeps its previous value (initially "") and the check below stops the save.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddProductBaseActivity.this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, nameData, sexData, idcardData, addressData, phoneData);
    }

    /**
     * Builds the save request from the validated values, with "type" fixed to "process", and posts
     * it to "a/userInfo/save".
     */
    private void requestSave(String areaId, String name, String sex, String idcard, String address, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("area.id", areaId);
        params.put("type", "process");
        params.put("name", name);
        params.put("sex", sex);
        params.put("idCard", idcard);
        params.put("address", address);
        params.put("mobile", phone);
        LoadingUtils.show(AddProductBaseActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success the server's message is taken as the new user id and the flow moves
                // to the next screen.
                if (bean.status) {
                    userId = bean.message;
                    openActivity(AddFirmyActivity.class);
                } else {
                    // On failure with no message, the fallback text says the ID number was already
                    // added; otherwise the server's message is shown.
                    if (TextUtils.isEmpty(bean.message)) {
                        ToastUtils.show(AddProductBaseActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(AddProductBaseActivity.this, bean.message);
                    }
                }
            }
        });
    }

    /**
     * Starts cls with the "userId" extra, then finishes this screen so back does not return to the
     * submitted form.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent i = new Intent(AddProductBaseActivity.this, cls);
        i.putExtra("userId", userId);
        startActivity(i);
        finish();
        // Forward transition animation, the counterpart of the pre_in/pre_out pair used by the
        // back arrow.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
