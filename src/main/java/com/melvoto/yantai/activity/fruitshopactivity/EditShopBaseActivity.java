/*
 * Edits one shop owner's basic record: the six-level region, name, sex, ID number, address and
 * phone, all prefilled from the launching intent. initView copies the intent extras into the views
 * and splits the incoming district id into per-level ids. Each region row fetches the children of
 * the level above from the same subTree endpoint and shows them in a popup. Picking an entry
 * stores its id and text, and text watchers clear every level below it. save validates the form,
 * chooses the deepest chosen region id and posts everything to the userInfo save endpoint, closing
 * the screen only on success.
 */
package com.melvoto.yantai.activity.fruitshopactivity;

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

/*
 * 修改用户基本信息
 * */
public class EditShopBaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex;
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village, tv_sex;
    private EditText et_name, et_idcard, et_address, et_phonenumber;
    /**
     * Each bean list and its parallel name list are cleared and refilled together in one loop by
     * the matching init method, so a popup position chosen from the names indexes the same entry
     * in the bean list.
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
     * The two fixed choices offered by selectSex; the chosen text itself is what gets sent as the
     * sex parameter.
     */
    private String[] sex = new String[]{"男", "女"};
    /**
     * Preset province and city ids are the parent ids for the city and county requests when the
     * intent brings no usable district id; the lower levels start empty.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Starts as the intent's district id and is overwritten in save by the deepest non-empty level
     * id; its final value is sent as area.id.
     */
    private String districtIds = "";
    /**
     * Record id from the intent, sent back unchanged as the id parameter so the server updates
     * that record.
     */
    private String itemId;


    @Override
    protected int getLayoutResId() {
        // Layout that must contain every view id looked up in initView.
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
        // The ID-number field is set up through IdCardInputUtils before its text is filled from
        // the intent.
        IdCardInputUtils.getIdCard(this, et_idcard);
        // The name field's cursor stays hidden until the field is tapped, when onClick turns it
        // on.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        //保存
        UiUtils.setInvisibleViews(tv_right);
        //个人信息id
        itemId = getIntent().getStringExtra("itemId");
        //地区id
        districtIds = getIntent().getStringExtra("districtIds");
        // The district id encodes its ancestors as prefixes, two digits per level and the rest for
        // the village; for example 3706021010 gives province 37, city 3706, county 370602, town
        // 37060210 and village 3706021010.
        if (!TextUtils.isEmpty(districtIds)) {
            // Any length of ten or more is treated as a village id, so the whole string becomes
            // villageid.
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
        //省
        String province = getIntent().getStringExtra("province");
        // Region names come from the intent as display text only; the ids used for requests are
        // the ones parsed above.
        tv_provience.setText(province);
        //市
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        //县
        String county = getIntent().getStringExtra("county");
        tv_county.setText(county);
        //镇
        String town = getIntent().getStringExtra("town");
        tv_town.setText(town);
        //村
        String village = getIntent().getStringExtra("village");
        tv_village.setText(village);
        //用户姓名
        String name = getIntent().getStringExtra("name");
        // Each personal field is filled straight from its intent extra; a missing extra leaves the
        // view empty.
        et_name.setText(name);
        //用户性别
        String sex = getIntent().getStringExtra("sex");
        tv_sex.setText(sex);
        //身份证号
        String idCard = getIntent().getStringExtra("idCard");
        et_idcard.setText(idCard);
        //详细地址
        String address = getIntent().getStringExtra("address");
        et_address.setText(address);
        //联系电话
        String mobile = getIntent().getStringExtra("mobile");
        et_phonenumber.setText(mobile);
    }

    @Override
    public void initListener() {
        // One click handler serves every listened view, dispatching on view id in onClick.
        iv_back.setOnClickListener(this);
        et_name.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        //上级地区改变时清空下级地区
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A new province invalidates everything below it, so each lower level's text and
                // id are cleared together and save cannot send a child id from the old province.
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
                // Changing the city clears county, town and village but keeps the province.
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
                // Changing the county clears only town and village.
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Changing the town clears only the village; the village row has no watcher
                // because nothing lies below it.
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each region row after the province checks that the level above shows text before
        // loading, so a child list is never requested without its parent having been chosen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Same exit animation as used after a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                //初始化省信息
                initProvince();
                break;
            case R.id.rl_city:
                // Text is trimmed first, so a row showing only spaces counts as empty.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                    return;
                }
                //初始化市信息
                initCity();
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                    return;
                }
                //初始化区县信息
                initCountry();
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                    return;
                }
                //初始化乡镇信息
                initTown();
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                    return;
                }
                //初始化村庄信息
                initVillage();
                break;
            case R.id.rl_sex:
                //性别选择
                selectSex();
                break;
            case R.id.et_name:
                // Reveals the cursor hidden in initView once the user taps the name field.
                et_name.setCursorVisible(true);
                break;
            case R.id.tv_right:
                //填入正确的信息完成保存
                save();
                break;
        }
    }

    /*
     * 获取省信息
     * */
    private void initProvince() {
        // The loading indicator is shown before the request starts, as in every other region
        // loader.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> parmas = new HashMap<>();
        // The fixed root key asks subTree for the top-level list; the lower loaders pass the
        // parent id instead.
        parmas.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parmas, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean response = (ProvinceBean) o;
                // When status is false no list is built and no popup or message is shown.
                if (response.status) {
                    // Clearing first keeps repeated taps from stacking duplicate entries from
                    // earlier responses.
                    provinceName.clear();
                    province.clear();
                    province.addAll(response.data);
                    for (ProvinceBean.DataBean bean : province) {
                        provinceName.add(bean.name);
                    }
                    //弹出对话框显示省内容
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 省内容
     */
    private void showProvinceData(String[] provinceName) {
        // The popup receives only names; the chosen position is mapped back to a bean through the
        // province list.
        PopupUtils.getInstance().getData(this, "省份", provinceName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                // The id is stored before the text is set because setting the text fires the
                // province watcher, which clears the city and lower ids but not provinceid.
                provinceid = province.get(position).id;
                tv_provience.setText(content);
            }
        });
    }

    /*
     * 根据省id获取市信息
     * */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> parmas = new HashMap<>();
        // Uses whatever provinceid currently holds: the preset, the parsed intent id or the last
        // popup choice.
        parmas.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parmas, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean response = (ProvinceBean) o;
                if (response.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(response.data);
                    for (ProvinceBean.DataBean bean : city) {
                        cityName.add(bean.name);
                    }
                    //弹出对话框选择城市
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditShopBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 城市内容
     */
    private void showCityData(String[] cityName) {
        PopupUtils.getInstance().getData(this, "城市", cityName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                // Setting tv_city next fires its watcher, which wipes the county, town and village
                // ids, so an old county id cannot survive a city change.
                cityid = city.get(position).id;
                tv_city.setText(content);
            }
        });
    }

    /*
     * 根据市id获取区县信息
     * */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> parmas = new HashMap<>();
        // Requests the counties under the current cityid.
        parmas.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parmas, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean response = (ProvinceBean) o;
                if (response.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(response.data);
                    for (ProvinceBean.DataBean bean : country) {
                        countryName.add(bean.name);
                    }
                    //弹出对话框显示区县
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditShopBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 区县内容
     */
    private void showCountryData(String[] countryName) {
        PopupUtils.getInstance().getData(this, "区县", countryName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                // Picking a county clears town and village through the county watcher after
                // countryid is stored.
                countryid = country.get(position).id;
                tv_county.setText(content);
            }
        });
    }

    /*
     * 根据区县id获取乡镇信息
     * */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> parmas = new HashMap<>();
        // Requests the towns under the current countryid.
        parmas.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parmas, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean response = (ProvinceBean) o;
                if (response.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(response.data);
                    for (ProvinceBean.DataBean bean : town) {
                        townName.add(bean.name);
                    }
                    //弹出对话框显示乡镇
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditShopBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] townName) {
        // The popup position indexes the town list, which was filled in the same order as
        // townName.
        PopupUtils.getInstance().getData(this, "乡镇", townName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                townid = town.get(position).id;
                tv_town.setText(content);
            }
        });
    }

    /*
     * 获取村庄信息
     * */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> parmas = new HashMap<>();
        // Requests the villages under the current townid.
        parmas.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", parmas, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean response = (ProvinceBean) o;
                if (response.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(response.data);
                    for (ProvinceBean.DataBean bean : village) {
                        villageName.add(bean.name);
                    }
                    //弹出对话框显示村庄
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditShopBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] villageName) {
        // The village is the deepest level, so its choice triggers no further clearing.
        PopupUtils.getInstance().getData(this, "村庄", villageName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                villageid = village.get(position).id;
                tv_village.setText(content);
            }
        });
    }

    /*
     * 选择性别
     * */
    private void selectSex() {
        // Reuses the region popup helper with the fixed sex array; only the text is kept, no id.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_sex.setText(content);
            }
        });
    }

    /*
     * 保存
     * */
    private void save() {
        // Checks run in form order and stop at the first failure, so the user sees one message at
        // a time; town and village are optional.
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
        String sexChild = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sexChild)) {
            ToastUtils.show(this, "请先选择性别!");
            return;
        }
        String idcard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }
        // The trimmed ID number must pass the regex check after the empty check.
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
        // A number is rejected only when it fails both the mobile pattern and the landline
        // pattern.
        if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        //若村庄有值则保存该级id 若村庄为空  则取用乡镇id 以此类推
        if (!TextUtils.isEmpty(villageid)) {
            // The deepest non-empty id wins; if only a county was chosen and town and village are
            // empty, countryid is sent.
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Reached empty when no level id is set and the intent gave no district id; a missing
        // extra returns null, which TextUtils.isEmpty also treats as empty.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(EditShopBaseActivity.this, "所选地区id为空!");
            return;
        }
        // Only fully validated, trimmed values reach the request.
        requestSave(districtIds, name, sexChild, idcard, address, phonenumber);
    }

    /*
     * 请求保存
     * */
    private void requestSave(String districtId, String name, String sexChild, String idcard, String address, String phonenumber) {
        Map<String, String> parmas = new HashMap<>();
        // Only the single deepest area id is sent; the server gets no separate id for each level.
        parmas.put("area.id",districtId);
        // itemId is sent as received, null if the intent had no itemId extra.
        parmas.put("id",itemId);
        // Constant record type sent with every save from this screen.
        parmas.put("type","monopolyShop");
        parmas.put("name",name);
        parmas.put("sex",sexChild);
        parmas.put("idCard",idcard);
        parmas.put("address",address);
        parmas.put("mobile",phonenumber);
        // The saving indicator is shown just before the request, as in the region loaders.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", parmas, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean response = (SaveBean) o;
                // On success a success mark is stored on the shared MyApplication instance and the
                // screen closes with the same transition as the back button.
                if(response.status){
                    MyApplication application=(MyApplication)getApplication();
                    application.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    // A failure with an empty message gets a fixed message saying the ID number
                    // has already been added; otherwise the server's message is shown as is.
                    if(TextUtils.isEmpty(response.message)){
                        ToastUtils.show(EditShopBaseActivity.this,"身份证号已添加!");
                    }else {
                        ToastUtils.show(EditShopBaseActivity.this,response.message);
                    }
                }
            }
        });

    }

}
