/*
 * Lets an agent edit a personal profile: initView fills the form from intent extras and derives
 * the ids of each region level from the district code, and initListener wires the clicks and the
 * text watchers. The region rows form a cascade (province, city, county, town, village): each row
 * loads the children of the level above from the subTree endpoint and shows them in a popup, and
 * each selection clears every deeper level. save checks the fields in order, picks the deepest
 * region id known and passes everything to requestSave, which posts it and closes the screen when
 * the server reports success.
 */
package com.melvoto.yantai.activity.agentactivity;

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
 * 编辑代理人个人信息
 */

public class EditAgentMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title bar views: back arrow, centre title and the right-hand "保存" text that triggers save.
     */
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    /**
     * Each tv_ field shows the chosen region name and is what save and the click guards read; the
     * matching rl_ row is the tap target that opens that level's picker.
     */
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
     * The cursor stays hidden until the field is tapped; see initView and onClick.
     */
    private EditText et_name;
    private TextView tv_sex;
    private RelativeLayout rl_sex;
    private EditText et_idcard;
    private EditText et_address;
    private EditText et_phonenumber;
    private EditText et_qq;
    private EditText et_wechat;

    // 省市县镇村的集合
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    /**
     * Parallel to the province list: names are added in the same order as the beans, so a popup
     * index i also indexes the bean list; the same holds for each name/bean pair below.
     */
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
     * Fixed options offered by selectSex; the chosen string itself is what gets posted as "sex".
     */
    private String[] sex = {"男", "女"};
    /**
     * Region ids of the current selection, filled either from districtIds in initView or from a
     * popup pick, and reset to "" by the text watchers when a higher level changes.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Starts as the district code passed in the intent; save overwrites it with the deepest
     * selected id, and keeps the intent value when no county, town or village id is set.
     */
    private String districtIds = "";
    /**
     * Posted as "id" so the server updates this record.
     */
    private String itemId;
    /**
     * Optional; requestSave adds it only when it is non-empty.
     */
    private String type;


    /**
     * 获取布局layout
     */
    @Override
    protected int getLayoutResId() {
        // The layout must contain every view id looked up in initView.
        return R.layout.activity_basemessage;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        //标题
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

        et_qq = findViewById(R.id.et_qq);
        et_wechat = findViewById(R.id.et_wechat);

        // 身份证输入方式
        IdCardInputUtils.getIdCard(this, et_idcard);

        // The name field opens with no cursor; onClick turns it on at the first tap.
        et_name.setCursorVisible(false);

        //标题
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Each profile field arrives as a string extra; a missing extra gives null, which setText
        // shows as empty.
        itemId = getIntent().getStringExtra("itemId");
        type = getIntent().getStringExtra("type");
        districtIds = getIntent().getStringExtra("districtIds");
        // Each level's id is a prefix of the district code, taken two digits per level. For
        // example, "1234567890" gives province "12", city "1234", county "123456", town
        // "12345678", and the whole code as the village id.
        if (!TextUtils.isEmpty(districtIds)) {
            // Any code of 10 or more characters is treated as a village code.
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
                // Lengths such as 3, 5, 7 or 9 leave every id empty, so the pickers have no parent
                // id until the user picks again from the province level.
                ToastUtils.show(this, "地区id异常!");
            }
        }

        // 个人基本信息赋值
        String province = getIntent().getStringExtra("province");
        tv_provience.setText(province);
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        String county = getIntent().getStringExtra("county");
        tv_county.setText(county);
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
        String qqNum = getIntent().getStringExtra("qqNum");
        // An empty QQ or WeChat extra (null or "") is shown as an empty field rather than passed
        // to setText as is.
        if (TextUtils.isEmpty(qqNum)) {
            et_qq.setText("");
        } else {
            et_qq.setText(qqNum);
        }
        String weixinNum = getIntent().getStringExtra("weixinNum");
        if (TextUtils.isEmpty(weixinNum)) {
            et_wechat.setText("");
        } else {
            et_wechat.setText(weixinNum);
        }
    }

    /**
     * 点击事件监听
     */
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

        // 当省变化时，city,county,town,village变为空
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // The ids are cleared as well as the text, because save prefers the deepest
                // non-empty id; a stale town or village id would otherwise point outside the newly
                // chosen province.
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

        // 当市变化时，county,town,village变为空
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Clearing tv_county here also fires the county watcher below, so the clearing
                // cascades through every lower level.
                tv_county.setText("");
                countryid = "";
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // 当县变化时，town,village变为空
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // 当town变化时，村变为空
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Region rows open only when the level above has a name shown; otherwise a toast is shown
        // and the picker is not loaded.
        switch (view.getId()) {
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                // 保存
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // Checks the displayed name, not provinceid, so a name filled from the intent
                // passes even when the district code could not be parsed.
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
            case R.id.rl_sex:
                selectSex();
                break;
        }
    }

    /**
     * 获取省份
     */
    private void initProvince() {
        // The root of the region tree is requested with pid "CHINA"; the lower levels pass the
        // parent's id instead.
        LoadingUtils.show(EditAgentMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                // When status is false, no popup opens and no message is shown.
                if (provinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean data : province) {
                        provinceName.add(data.name);
                    }
                    // The name list is converted to an array because the popup takes a String
                    // array.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] provinceText) {
        PopupUtils.getInstance().getData(this, "省份", provinceText, new PopItemListener() {
            @Override
            public void onSelected(int i, String data) {
                // Index i matches the bean list because both lists were filled in the same order.
                // Setting the text afterwards fires the province watcher, which clears all lower
                // levels.
                provinceid = province.get(i).id;
                tv_provience.setText(data);
            }
        });
    }

    private void initCity() {
        LoadingUtils.show(EditAgentMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses the stored province id, which comes either from the popup or from the district code
        // parsed in initView.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean cityBean = (ProvinceBean) response;
                if (cityBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(cityBean.data);
                    for (ProvinceBean.DataBean data : city) {
                        cityName.add(data.name);
                    }
                    // An empty child list shows a "no data" toast and opens no popup; the same
                    // happens at the county, town and village levels.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditAgentMessageActivity.this, "暂无相关城市数据!");
                        return;
                    }
                    showCityData(cityName.toArray(new String[cityName.size()]));
                }
            }
        });
    }

    private void showCityData(String[] cityText) {
        PopupUtils.getInstance().getData(this, "城市", cityText, new PopItemListener() {
            @Override
            public void onSelected(int i, String data) {
                // Storing the id and then setting the text clears the county, town and village
                // entries through the city watcher.
                cityid = city.get(i).id;
                tv_city.setText(data);
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(EditAgentMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Children of the selected city are fetched; an empty cityid is sent as is.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean countBean = (ProvinceBean) response;
                if (countBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(countBean.data);
                    // 集合数据加载
                    for (ProvinceBean.DataBean data : country) {
                        countryName.add(data.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditAgentMessageActivity.this, "暂无相关区县数据!");
                        return;
                    }
                    showCountryData(countryName.toArray(new String[countryName.size()]));
                }
            }
        });
    }

    private void showCountryData(String[] countryText) {
        PopupUtils.getInstance().getData(this, "区县", countryText, new PopItemListener() {
            @Override
            public void onSelected(int i, String data) {
                // The list is named country but holds county entries; the id is stored in
                // countryid, which save prefers over the city and province ids.
                countryid = country.get(i).id;
                tv_county.setText(data);
            }
        });
    }

    private void initTown() {
        LoadingUtils.show(EditAgentMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The towns under the selected county are requested with countryid as the parent.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean townBean = (ProvinceBean) response;
                if (townBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(townBean.data);
                    // 集合数据加载
                    for (ProvinceBean.DataBean data : town) {
                        townName.add(data.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditAgentMessageActivity.this, "暂无相关乡镇数据!");
                        return;
                    }
                    showTownData(townName.toArray(new String[townName.size()]));
                }
            }
        });
    }

    private void showTownData(String[] townText) {
        PopupUtils.getInstance().getData(this, "乡镇", townText, new PopItemListener() {
            @Override
            public void onSelected(int i, String data) {
                // Setting the town text clears the village name and villageid through the town
                // watcher.
                townid = town.get(i).id;
                tv_town.setText(data);
            }
        });
    }

    private void initVillage() {
        LoadingUtils.show(EditAgentMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The villages under the selected town are requested; the town row must show a name before
        // this runs.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean showVillageBean = (ProvinceBean) response;
                if (showVillageBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(showVillageBean.data);
                    for (ProvinceBean.DataBean data : village) {
                        villageName.add(data.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditAgentMessageActivity.this, "暂无相关村庄数据!");
                        return;
                    }
                    showVillageData(villageName.toArray(new String[villageName.size()]));
                }
            }
        });
    }

    private void showVillageData(String[] villageText) {
        PopupUtils.getInstance().getData(this, "村庄", villageText, new PopItemListener() {
            @Override
            public void onSelected(int i, String data) {
                // Village is the deepest level, so no watcher clears anything after this pick.
                villageid = village.get(i).id;
                tv_village.setText(data);
            }
        });
    }

    /**
     * Fixed two-item popup with no network call; the picked text is what gets saved.
     */
    private void selectSex() {
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int i, String data) {
                tv_sex.setText(data);
            }
        });
    }

    /**
     * Fields are checked in this order and the first failure shows a toast and stops. Province,
     * city and county names are required, while town and village are optional.
     */
    private void save() {
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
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
        String idcard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }
        // The format is checked only after the empty check, so an empty field gets the "please
        // enter" message rather than the format message.
        if (!RegexUtils.MatchIdCard(idcard)) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        String phonenumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // A number is accepted if it matches either the mobile pattern or the landline pattern.
        if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        // QQ and WeChat are optional and are sent even when empty.
        String qqnumber = et_qq.getText().toString().trim();
        String wxnumber = et_wechat.getText().toString().trim();

        // The deepest non-empty id wins. For example, with villageid "" and townid "12345678", the
        // town code is sent. If none of the three is set (say, the intent gave the 4-digit code
        // "1234"), districtIds keeps the intent value.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // This fails only when the intent gave no district code and no county or deeper level was
        // picked.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, name, sex, idcard, address, phonenumber, qqnumber, wxnumber);
    }

    private void requestSave(String districtid, String name, String sex, String idcard, String address, String phonenumber, String qqnumber, String wxnumber) {
        Map<String, String> parms = new HashMap<>();
        // The single deepest region id is sent as area.id.
        parms.put("area.id", districtid);
        parms.put("id", itemId);
        // "type" is left out of the request when it is empty or null.
        if (!TextUtils.isEmpty(type)) {
            parms.put("type", type);
        }
        parms.put("name", name);
        parms.put("sex", sex);
        parms.put("idCard", idcard);
        parms.put("address", address);
        parms.put("mobile", phonenumber);
        parms.put("qqNum", qqnumber);
        parms.put("weixinNum", wxnumber);
        // The loading indicator is shown just before the request is sent.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", parms, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // An empty error message from the server is shown as the duplicate ID card
                    // notice; any other message is shown as it is.
                    if (TextUtils.isEmpty(saveBean.message)) {
                        ToastUtils.show(EditAgentMessageActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(EditAgentMessageActivity.this, saveBean.message);
                    }
                }
            }
        });
    }
}
