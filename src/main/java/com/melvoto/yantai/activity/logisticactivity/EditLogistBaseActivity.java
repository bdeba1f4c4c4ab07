/*
 * Edits a logistics provider's basic record: region, name, sex, ID card number, address and phone.
 * initView fills the form and the region ids from Intent extras. Each region picker then asks
 * "f/gxtapp/subTree" for the children of the level above, passing that level's stored id as "pid",
 * and writes back the chosen name and id. Text watchers on the region labels clear every lower
 * label and id when a higher one changes. save validates the form, picks the deepest region id and
 * passes it to requestSave, which posts to "a/userInfo/save" and closes the screen on success.
 */
package com.melvoto.yantai.activity.logisticactivity;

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

/**
 * 编辑物流商基础信息实现类
 */
public class EditLogistBaseActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_address;
    private EditText et_idcard;
    private EditText et_name;
    private EditText et_phonenumber;
    private ImageView iv_back;
    private RelativeLayout rl_city;
    private RelativeLayout rl_county;
    private RelativeLayout rl_provience;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_town;
    private RelativeLayout rl_village;
    private TextView tv_centertitle;
    private TextView tv_city;
    private TextView tv_county;
    private TextView tv_provience;
    private TextView tv_right;
    private TextView tv_sex;
    private TextView tv_town;
    private TextView tv_village;
    /**
     * Record id sent as "id" by requestSave; it is read from the "userId" extra in initView.
     */
    private String userId;
    //省
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    /**
     * Names shown in the province popup, kept in the same order as the province list so a popup
     * index picks the matching DataBean and its id. The city, county, town and village pairs below
     * follow the same rule.
     */
    private List<String> provinceName = new ArrayList<>();

    //市
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();

    //区
    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();

    //乡镇
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    //村庄
    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();

    /**
     * Options for the sex popup; the chosen string itself is sent as "sex", not its index.
     */
    private String[] sex = {"男", "女"};


    /**
     * Each id is used as the "pid" of the next level's request. These values stand until initView
     * or a picker replaces them; countryid, townid and villageid start empty.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Holds the region id from the Intent. save overwrites it with the deepest chosen id, and
     * otherwise sends it unchanged.
     */
    private String districtIds = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopbase;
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
        et_name = findViewById(R.id.et_name);
        tv_sex = findViewById(R.id.tv_sex);
        rl_sex = findViewById(R.id.rl_sex);
        et_idcard = findViewById(R.id.et_idcard);
        et_address = findViewById(R.id.et_address);
        et_phonenumber = findViewById(R.id.et_phonenumber);

        IdCardInputUtils.getIdCard(this, et_idcard);
        // The cursor stays hidden until the name field is tapped; onClick turns it back on.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        userId = getIntent().getStringExtra("userId");

        //初始赋值地区id
        districtIds = getIntent().getStringExtra("districtIds");
        // The region id is split by length into prefixes, each level adding two characters. For
        // example, "12345678" (length 8) gives province "12", city "1234", county "123456" and
        // town "12345678", and leaves villageid empty. Any length of 10 or more is taken as a
        // village id. Other lengths, such as 3, 5, 7 or 9, fall through to the error toast and
        // keep the field defaults.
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


        //初赋值
        String province = getIntent().getStringExtra("province");
        // The region watchers added in initListener clear the lower ids whenever a label changes.
        // The ids parsed above are therefore kept only if these labels are filled before those
        // watchers are attached.
        tv_provience.setText(province);

        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);

        String countyy = getIntent().getStringExtra("county");
        tv_county.setText(countyy);

        String town = getIntent().getStringExtra("town");
        tv_town.setText(town);

        String village = getIntent().getStringExtra("village");
        tv_village.setText(village);

        String name = getIntent().getStringExtra("name");
        et_name.setText(name);

        String sex = getIntent().getStringExtra("sex");
        tv_sex.setText(sex);

        String idCard = getIntent().getStringExtra("idCard");
        et_idcard.setText(idCard);

        String address = getIntent().getStringExtra("address");
        et_address.setText(address);

        String mobile = getIntent().getStringExtra("mobile");
        et_phonenumber.setText(mobile);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initListener() {
        // The back, name and save views and every picker row share this activity's onClick, which
        // dispatches on view id.
        iv_back.setOnClickListener(this);
        et_name.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_sex.setOnClickListener(this);

        //上级地区改变时清空下级地区及其id
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Runs after any change to the province label, including a new pick. Only the
                // lower levels are cleared. showProvinceData writes provinceid before the label,
                // so the new id is kept while city, county, town and village must be chosen again.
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
        // Same cascade one level down: a city change clears county, town and village, and keeps
        // the cityid just set by showCityData.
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
        // A county change clears town and village, and keeps the countryid set by showCountryData.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A town change clears only the village. The village label has no watcher because nothing
        // lies below it.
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
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_name:
                // Shows the cursor that initView hid, so it appears only after the user taps the
                // name field.
                et_name.setCursorVisible(true);
                break;
            case R.id.tv_right:
                //保存
                save();
                break;
            case R.id.rl_provience:
                //选择省
                initProvince();
                break;
            // Each lower picker opens only when the parent label has text. It then queries with
            // the parent's id field as "pid".
            case R.id.rl_city:
                //选择市
                if (!TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    initCity();
                } else {
                    ToastUtils.show(this, "请先选择省份!");
                }
                break;
            case R.id.rl_county:
                //选择区
                if (!TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    initCountry();
                } else {
                    ToastUtils.show(this, "请先选择城市!");
                }

                break;
            case R.id.rl_town:
                //选择镇
                if (!TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    initTown();
                } else {
                    ToastUtils.show(this, "请先选择区县!");
                }
                break;
            case R.id.rl_village:
                //选择村
                if (!TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    initVillage();
                } else {
                    ToastUtils.show(this, "请先选择乡镇!");
                }
                break;
            case R.id.rl_sex:
                //选择性别
                selectSex();
                break;
        }
    }

    /**
     * 选择省份
     */
    private void initProvince() {
        // Shows a loading indicator, then asks for the top level with the fixed parent "CHINA".
        LoadingUtils.show(EditLogistBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean info = (ProvinceBean) response;
                // Only a response whose status is true refreshes the lists; otherwise nothing is
                // shown. Both lists are cleared first, so a repeated pick does not append to the
                // previous results.
                if (info.status) {
                    provinceName.clear();

                    province.clear();
                    province.addAll(info.data);
                    for (ProvinceBean.DataBean name : province) {
                        provinceName.add(name.name);
                    }
                    // Unlike the lower levels, the province list is shown even when it is empty.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] province) {
        // what is the row index in the array built from provinceName, which lines up with the
        // province field list. The parameter shadows that field, hence the qualified access. The
        // id is stored before setText, so the province watcher clears only the lower levels.
        PopupUtils.getInstance().getData(this, "省份", province, new PopItemListener() {
            @Override
            public void onSelected(int what, String name) {
                provinceid = EditLogistBaseActivity.this.province.get(what).id;
                tv_provience.setText(name);
            }
        });
    }

    /**
     * 选择城市
     */
    private void initCity() {
        LoadingUtils.show(EditLogistBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Asks for the children of the stored province id. Before any pick on this screen, that is
        // the id parsed from the Intent or the default.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean info = (ProvinceBean) response;
                if (info.status) {
                    cityName.clear();

                    city.clear();
                    city.addAll(info.data);
                    for (ProvinceBean.DataBean name : city) {
                        cityName.add(name.name);
                    }
                    // An empty result shows a toast instead of an empty popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditLogistBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }

                }
            }
        });
    }

    private void showCityData(String[] city) {
        PopupUtils.getInstance().getData(this, "城市", city, new PopItemListener() {
            @Override
            public void onSelected(int what, String name) {
                cityid = EditLogistBaseActivity.this.city.get(what).id;
                tv_city.setText(name);
            }
        });
    }

    /**
     * 选择区县
     */
    private void initCountry() {
        LoadingUtils.show(EditLogistBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses cityid, which a city pick sets to the new id and a province change clears to empty.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean info = (ProvinceBean) response;
                if (info.status) {
                    countryName.clear();

                    country.clear();
                    country.addAll(info.data);
                    for (ProvinceBean.DataBean name : country) {
                        countryName.add(name.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditLogistBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }

                }
            }
        });
    }

    private void showCountryData(String[] country) {
        PopupUtils.getInstance().getData(this, "区县", country, new PopItemListener() {
            @Override
            public void onSelected(int what, String name) {
                countryid = EditLogistBaseActivity.this.country.get(what).id;
                tv_county.setText(name);
            }
        });
    }

    /**
     * 选择乡镇
     */
    private void initTown() {
        LoadingUtils.show(EditLogistBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses countryid, which is set by a county pick and cleared by any province or city
        // change.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean info = (ProvinceBean) response;
                if (info.status) {
                    townName.clear();

                    town.clear();
                    town.addAll(info.data);
                    for (ProvinceBean.DataBean name : town) {
                        townName.add(name.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditLogistBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }

                }
            }
        });
    }

    private void showTownData(String[] town) {
        PopupUtils.getInstance().getData(this, "乡镇", town, new PopItemListener() {
            @Override
            public void onSelected(int what, String name) {
                townid = EditLogistBaseActivity.this.town.get(what).id;
                tv_town.setText(name);
            }
        });
    }


    /**
     * 选择村庄
     */
    private void initVillage() {
        LoadingUtils.show(EditLogistBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses townid, which is set by a town pick and cleared by any higher-level change.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean info = (ProvinceBean) response;
                if (info.status) {
                    villageName.clear();

                    village.clear();
                    village.addAll(info.data);
                    for (ProvinceBean.DataBean name : village) {
                        villageName.add(name.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditLogistBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }

                }
            }
        });
    }

    private void showVillageData(String[] village) {
        PopupUtils.getInstance().getData(this, "村庄", village, new PopItemListener() {
            @Override
            public void onSelected(int what, String name) {
                villageid = EditLogistBaseActivity.this.village.get(what).id;
                tv_village.setText(name);
            }
        });
    }


    /**
     * 选择性别
     */
    private void selectSex() {
        // Uses the fixed sex array, so no request or loading indicator is needed. Only the label
        // changes, and save reads it back.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int what, String name) {
                tv_sex.setText(name);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // Checks run in screen order and stop at the first failure, each with its own toast. The
        // order is: province, city and county labels, name, sex, ID card (present, then format),
        // address, then phone. Town and village are optional.
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();

        if (TextUtils.isEmpty(provience)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请先选择省份!");
            return;
        }

        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请先选择城市!");
            return;
        }

        if (TextUtils.isEmpty(county)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请先选择区县!");
            return;
        }

        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请输入个人姓名!");
            return;
        }

        String sex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请先选择性别!");
            return;
        }

        String idcard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请输入个人身份证号!");
            return;
        }
        if (!RegexUtils.MatchIdCard(idcard)) {
            ToastUtils.show(EditLogistBaseActivity.this, "身份证号格式不正确！");
            return;
        }

        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请输入个人详细地址!");
            return;
        }

        String mobile = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(EditLogistBaseActivity.this, "请输入个人联系电话!");
            return;
        }

        // The number is rejected only if neither RegexUtils.MatchPhoneNumber nor
        // RegexUtils.MatchTel accepts it; passing either check is enough.
        if (!(RegexUtils.MatchPhoneNumber(mobile)) && !(RegexUtils.MatchTel(mobile))) {
            ToastUtils.show(EditLogistBaseActivity.this, "联系电话格式不正确！");
            return;
        }

        // The deepest non-empty id wins: village, then town, then county. For example, with townid
        // "12345678" and villageid empty, "12345678" is sent. If all three are empty, districtIds
        // keeps the value it got from the Intent.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }


        // Reached only when no county, town or village id is set and the Intent gave no region id
        // either.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(EditLogistBaseActivity.this, "所选地区id为空!");
            return;
        }

        requestSave(districtIds, name, sex, idcard, address, mobile);
    }

    private void requestSave(String id, String name, String sex, String idcard, String address, String mobile) {
        Map<String, String> params = new HashMap<>();
        // id is the region id chosen in save, while "id" is the record id from the Intent. "type"
        // is always "logistics" here.
        params.put("area.id", id);
        params.put("id", userId);
        params.put("type", "logistics");
        params.put("name", name);
        params.put("sex", sex);
        params.put("idCard", idcard);
        params.put("address", address);
        params.put("mobile", mobile);
        // The loading indicator is shown before the request; the response callback below either
        // finishes the screen or shows a toast.
        LoadingUtils.show(EditLogistBaseActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean info = (SaveBean) response;
                // On success, the string "成功" is stored on MyApplication through setSaveMark. The
                // screen then closes with the same animation as the back button.
                if (info.status) {
                    MyApplication application = (MyApplication) getApplication();
                    application.setSaveMark("成功");
                    EditLogistBaseActivity.this.finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // A failed save with an empty message is reported as an ID card number that
                    // was already added. Otherwise the server's message is shown as is.
                    if (TextUtils.isEmpty(info.message)) {
                        ToastUtils.show(EditLogistBaseActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(EditLogistBaseActivity.this, info.message);
                    }
                }
            }
        });
    }
}
