/*
 * Lets a user edit a plant-base person record. The record has a five-level region chain (province,
 * city, county, town, village) plus name, sex, ID card number, address and phone, all prefilled
 * from the launching Intent. Each region level is picked from a popup whose options come from the
 * subTree endpoint, queried with the parent level's id, so a level opens only once the level above
 * it has text. The current id of every level lives in shared string fields, and text watchers
 * clear the text and ids of the lower levels whenever a higher level changes. Saving validates the
 * fields, takes the deepest chosen id as the area id and posts everything to the userInfo save
 * endpoint, closing the screen on success.
 */
package com.melvoto.yantai.activity.plantactivity;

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
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPlantBaseActivity extends BaseActivity implements View.OnClickListener {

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

    private EditText et_name;
    private TextView tv_sex;
    private RelativeLayout rl_sex;
    private EditText et_idcard;
    private EditText et_address;
    private EditText et_phonenumber;

    private String userId;
    /**
     * Each level keeps two lists in the same order: the fetched beans and their names. The popup
     * shows the names and reports a position, and that position indexes the bean list, so both
     * lists must be rebuilt together.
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
     * Fixed options for the sex popup (male, female). The chosen text itself is what gets saved.
     */
    private String[] sex = {"男", "女"};

    /**
     * Current region ids, one per level. Province and city start with fixed defaults, so the city
     * and county lists can be fetched even when no districtIds arrive. The lower levels start
     * empty. Each id is overwritten by the prefill in initView or by a popup selection.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Id received from the Intent. save() replaces it with the deepest non-empty county, town or
     * village id; otherwise the received value is sent unchanged.
     */
    private String districtIds = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopbase;
    }

    @Override
    protected void initData() {

    }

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

        et_name = (EditText) findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);

        IdCardInputUtils.getIdCard(this, et_idcard);
        // The name field hides its cursor until it is tapped, and the click handler turns the
        // cursor back on.
        et_name.setCursorVisible(false);

        // The title reads "basic information" and the right-hand text reads "save"; tapping that
        // text runs save().
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // userId is sent back as the record id when saving.
        userId = getIntent().getStringExtra("userId");
        districtIds = getIntent().getStringExtra("districtIds");
        // Each level's id is a prefix of the next one, two characters per level from province to
        // town, and the village takes the full string. For example "1234567890" gives province
        // "12", city "1234", county "123456", town "12345678" and village "1234567890". An
        // 8-character id fills the levels down to town only. Any length of 10 or more is treated
        // as a village id. Lengths such as 3, 5, 7 or 9 reach the else branch, which shows a
        // region-id error toast and leaves the defaults in place.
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
                ToastUtils.show(EditPlantBaseActivity.this, "地区id异常!");
            }
        }

        // Prefill the visible values from the Intent. If the watchers from initListener were
        // already attached, these setText calls would clear the lower ids derived above. The
        // derived ids therefore depend on the fields being filled before the watchers exist.
        String provience = getIntent().getStringExtra("province");
        tv_provience.setText(provience);
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        String country = getIntent().getStringExtra("county");
        tv_county.setText(country);
        String town = getIntent().getStringExtra("town");
        tv_town.setText(town);
        String village = getIntent().getStringExtra("village");
        tv_village.setText(village);

        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        String sex = getIntent().getStringExtra("sex");
        tv_sex.setText(sex);
        String idcard = getIntent().getStringExtra("idCard");
        et_idcard.setText(idcard);
        String address = getIntent().getStringExtra("address");
        et_address.setText(address);
        String phonenumber = getIntent().getStringExtra("mobile");
        et_phonenumber.setText(phonenumber);

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(EditPlantBaseActivity.this);
        // The name field is registered for clicks only so that its cursor can be re-enabled.
        et_name.setOnClickListener(EditPlantBaseActivity.this);
        tv_right.setOnClickListener(EditPlantBaseActivity.this);
        rl_provience.setOnClickListener(EditPlantBaseActivity.this);
        rl_city.setOnClickListener(EditPlantBaseActivity.this);
        rl_county.setOnClickListener(EditPlantBaseActivity.this);
        rl_town.setOnClickListener(EditPlantBaseActivity.this);
        rl_village.setOnClickListener(EditPlantBaseActivity.this);
        rl_sex.setOnClickListener(EditPlantBaseActivity.this);

        // Changing a level clears every level below it, both the shown text and the stored id, so
        // a child id from an earlier parent is not kept. Clearing tv_city here also fires the city
        // watcher, which clears the same lower levels again. The id of the changed level itself is
        // set by the selection callback, not here.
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
        // The village has no watcher because no level sits below it.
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Closing uses the same custom exit animation as a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // A region row opens only when the level above it has non-blank text, because its
                // list is fetched with that level's id as the parent. Otherwise a toast asks the
                // user to choose the parent first. The province row has no such check because it
                // always queries the fixed root.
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
            case R.id.rl_sex:
                selectSex();
                break;

        }
    }

    /**
     * Fetches the top-level regions by asking subTree for the children of the root key "CHINA",
     * with a loading indicator shown while waiting. The picker opens only when the response status
     * is true. A false status leaves the old lists untouched and shows no popup.
     */
    private void initProvince() {//省份
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        // All five levels use this same endpoint and the ProvinceBean response type; only the pid
        // parameter differs.
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                ProvinceBean provinceBean = (ProvinceBean) t;
                if (provinceBean.status) {
                    // Both lists are cleared before refilling so that positions in this response
                    // line up with this response's beans.
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : province) {
                        provinceName.add(p.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(EditPlantBaseActivity.this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // The id is stored before setText. The province watcher clears only the lower
                // levels, so it leaves this new id in place. Selecting a province therefore resets
                // city, county, town and village.
                provinceid = province.get(position).id;
                tv_provience.setText(value);
            }
        });
    }

    /**
     * Same request as initProvince, with the current provinceid as the parent. An empty result
     * shows a "no city data" toast instead of an empty popup.
     */
    private void initCity() {//城市
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                ProvinceBean provinceBean = (ProvinceBean) t;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : city) {
                        cityName.add(p.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditPlantBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] data) {
        PopupUtils.getInstance().getData(EditPlantBaseActivity.this, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // Storing cityid before the text change matters: the city watcher then clears
                // county, town and village but keeps this id.
                cityid = city.get(position).id;
                tv_city.setText(value);
            }
        });
    }

    /**
     * Lists counties under cityid. That value is either the prefilled or default id or the last
     * city picked.
     */
    private void initCountry() {//区县
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                ProvinceBean provinceBean = (ProvinceBean) t;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : country) {
                        countryName.add(p.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditPlantBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] data) {
        PopupUtils.getInstance().getData(EditPlantBaseActivity.this, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                countryid = country.get(position).id;
                tv_county.setText(value);
            }
        });
    }

    /**
     * Lists towns under countryid. The row check looks only at the county text, so the parent sent
     * is whatever countryid holds at that moment.
     */
    private void initTown() {//乡镇
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                ProvinceBean provinceBean = (ProvinceBean) t;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : town) {
                        townName.add(p.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditPlantBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] data) {
        PopupUtils.getInstance().getData(EditPlantBaseActivity.this, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                townid = town.get(position).id;
                tv_town.setText(value);
            }
        });
    }

    /**
     * Lists villages under townid, following the same fetch, rebuild and popup pattern as the
     * levels above.
     */
    private void initVillage() {//村庄
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                ProvinceBean provinceBean = (ProvinceBean) t;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : village) {
                        villageName.add(p.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditPlantBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] data) {
        PopupUtils.getInstance().getData(EditPlantBaseActivity.this, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // Village selection sets only its own id and text. No watcher is attached to
                // tv_village, so nothing else is reset.
                villageid = village.get(position).id;
                tv_village.setText(value);
            }
        });
    }

    /**
     * Sex comes from the fixed local array, so no request is made.
     */
    private void selectSex() {//性别
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_sex.setText(value);
            }
        });
    }

    /**
     * Validates in on-screen order and stops at the first failure, with a toast naming that field.
     * Province, city and county text are required; town and village are optional.
     */
    private void save() {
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
        String nameText = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(nameText)) {
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }
        String sexText = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sexText)) {
            ToastUtils.show(this, "请先选择性别!");
            return;
        }
        String idcardText = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcardText)) {
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }
        // The ID card must be non-empty and must match RegexUtils.MatchIdCard before the address
        // is checked.
        boolean isIdCard = RegexUtils.MatchIdCard(idcardText);
        if (!isIdCard) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }
        String addressText = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(addressText)) {
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        String phonenumberText = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumberText)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // The phone passes if it matches either the mobile pattern or the landline pattern. It is
        // rejected only when both fail.
        boolean ismobilePhoneNumber = RegexUtils.MatchPhoneNumber(phonenumberText);
        boolean isPhoneNumber = RegexUtils.MatchTel(phonenumberText);
        if (!ismobilePhoneNumber && !isPhoneNumber) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }

        // The most specific chosen level wins: with villageid empty and townid "12345678", the
        // town id is sent. Province and city ids are never used here. Without a county, town or
        // village id, the value received from the Intent is kept. If that value is also empty, the
        // save is refused.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, nameText, sexText, idcardText, addressText, phonenumberText);
    }

    /**
     * Posts the record as form fields. area.id carries the chosen region, id carries the userId
     * from the Intent, and type carries the fixed value plantBase.
     */
    private void requestSave(String id, String name, String sex, String idCard, String address, String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("area.id", id);
        map.put("id", userId);
        map.put("type", "plantBase");
        map.put("name", name);
        map.put("sex", sex);
        map.put("idCard", idCard);
        map.put("address", address);
        map.put("mobile", mobile);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                SaveBean saveBean = (SaveBean) t;
                // On success, the application's save mark is set to the success string, and then
                // the screen closes with the back animation.
                if (saveBean.status) {
                    MyApplication app = (MyApplication) getApplication();
                    app.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // A failed save shows the server message. When that message is empty, it falls
                    // back to a fixed toast saying the ID card number has already been added.
                    if (TextUtils.isEmpty(saveBean.message)) {
                        ToastUtils.show(EditPlantBaseActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(EditPlantBaseActivity.this, saveBean.message);
                    }
                }
            }
        });
    }

}
