/*
 * Edits a person's basic record: a five-level region picker (province, city, county, town,
 * village), name, sex, ID card number, address and phone. The form is prefilled from Intent
 * extras. Each region level is loaded from the same "f/gxtapp/subTree" endpoint, keyed by the id
 * of the level above, and shown in a popup. The id-per-level strings are the state that ties
 * picking, clearing and saving together. Text watchers wipe every lower level when a higher one
 * changes, and save() validates the fields, then posts the deepest chosen region id with the other
 * fields to "a/userInfo/save".
 */
package com.melvoto.yantai.activity.productactivity;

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

public class EditProductBaseActivity extends BaseActivity implements View.OnClickListener {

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
    /**
     * Each bean list is paired with a name list built from it in the same order, so a popup
     * position indexes straight into the bean list to fetch the selected id.
     */
    private List<ProvinceBean.DataBean>  province=new ArrayList<>();
    private List<String>  provinceName=new ArrayList<>();
    private List<ProvinceBean.DataBean>  city=new ArrayList<>();
    private List<String>  cityName=new ArrayList<>();
    private List<ProvinceBean.DataBean>  country=new ArrayList<>();
    private List<String>  countryName=new ArrayList<>();
    private List<ProvinceBean.DataBean>  town=new ArrayList<>();
    private List<String>  townName=new ArrayList<>();
    private List<ProvinceBean.DataBean>  village=new ArrayList<>();
    private List<String>  villageName=new ArrayList<>();
    /**
     * The chosen entry's text is sent unchanged as the "sex" parameter on save.
     */
    private String[] sex={"男","女"};
    /**
     * Default parent ids; they are used as the "pid" for the city and county lookups when no
     * districtIds extra overrides them.
     */
    private String provinceid="37";
    private String cityid="3706";
    private String countryid="";
    private String townid="";
    private String villageid="";
    /**
     * Starts as the region id from the Intent; save() overwrites it with the deepest non-empty
     * region id before sending.
     */
    private String districtIds="";
    /**
     * Sent as the "id" parameter of the save request.
     */
    private String userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopbase;
    }


    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        //省
        tv_provience = (TextView) findViewById(R.id.tv_provience);
        rl_provience = (RelativeLayout) findViewById(R.id.rl_provience);
        //市
        tv_city = (TextView) findViewById(R.id.tv_city);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        //区县
        tv_county = (TextView) findViewById(R.id.tv_county);
        rl_county = (RelativeLayout) findViewById(R.id.rl_county);
        //乡镇
        tv_town = (TextView) findViewById(R.id.tv_town);
        rl_town = (RelativeLayout) findViewById(R.id.rl_town);
        //村庄
        tv_village = (TextView) findViewById(R.id.tv_village);
        rl_village = (RelativeLayout) findViewById(R.id.rl_village);
        //名字
        et_name = (EditText) findViewById(R.id.et_name);
        //性别
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        //身份证号
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        //详细地址
        et_address = (EditText) findViewById(R.id.et_address);
        //手机号
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);

        IdCardInputUtils.getIdCard(this,et_idcard);

        // The cursor stays hidden until the name field is tapped (see the et_name case in
        // onClick).
        et_name.setCursorVisible(false);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        userId = getIntent().getStringExtra("userId");

        districtIds = getIntent().getStringExtra("districtIds");

        // Region ids nest by prefix, two characters per level, so the parent ids are recovered
        // from one id by length. For example, "123456789012" (12 chars, so the first branch) gives
        // provinceid "12", cityid "1234", countryid "123456", townid "12345678" and villageid the
        // whole string. Lengths 9, 7, 5, 3 and 1 fall to the toast and leave the defaults.
        if (!TextUtils.isEmpty(districtIds)) {

            if(districtIds.length() >= 10){

                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds.substring(0,8);
                villageid = districtIds;

            }else if(districtIds.length() == 8){

                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds;


            }else if(districtIds.length() == 6){

                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds;

            }else if(districtIds.length() == 4){
                provinceid = districtIds.substring(0,2);
                cityid = districtIds;
            }else if(districtIds.length() == 2){
                provinceid = districtIds;
            }else{
                ToastUtils.show(this,"地区id异常!");
            }
        }

        // The displayed region names come from separate extras. Nothing here checks that they
        // match the ids derived from districtIds.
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
        String idcard = getIntent().getStringExtra("idCard");
        et_idcard.setText(idcard);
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
        iv_back.setOnClickListener(this);
        et_name.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_sex.setOnClickListener(this);

        // Choosing a new province invalidates everything below it, so all lower texts and ids are
        // cleared. Each setText("") here also fires the lower fields' own watchers, which only
        // clear again, so the cascade ends empty. provinceid is not touched, which is why
        // showProvinceData can set it before the text.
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

        // Same cascade one level down: a new city clears county, town and village but keeps
        // cityid, which showCityData has just set.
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

        // A county change keeps countryid and clears only town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });

        // Only the village depends on the town, so only it is cleared.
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
        // Each lower region row opens only when the row above has text. The guard reads the
        // displayed text, not the stored id.
        switch (v.getId()){
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // A prefilled province name satisfies this check even though provinceid may still
                // be a default or a prefix taken from districtIds.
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
            case R.id.tv_right:
                save();

                break;
        }
    }

    //获取省数据
    private void initProvince() {
        // The province list is the root of the tree and is requested with the fixed parent key
        // "CHINA".
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> params=new HashMap<>();
        params.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean= (ProvinceBean) response;
                // When status is false, no popup opens and no message is shown.
                if(provinceBean.status){
                    // Both lists are cleared before refilling so names and beans stay
                    // index-aligned when the popup is opened again.
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean:province){
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String names[]) {
        PopupUtils.getInstance().getData(this, "省份", names, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // position is valid for province because provinceName was built from this same
                // list in the same order.
                provinceid = province.get(position).id;

                tv_provience.setText(name);
            }
        });
    }

    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> params=new HashMap<>();
        // provinceid is whatever was last picked, derived from districtIds, or the default.
        params.put("pid",provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean= (ProvinceBean) response;
                if(provinceBean.status){
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean:city){
                        cityName.add(dataBean.name);
                    }

                    // An empty child list gets a toast instead of an empty popup. The same pattern
                    // repeats for county, town and village.
                    if (cityName.size() != 0 && cityName != null) {

                        showCityData(cityName.toArray(new String[cityName.size()]));

                    } else {
                        ToastUtils.show(EditProductBaseActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    private void showCityData(String names[]) {
        PopupUtils.getInstance().getData(this, "城市", names, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The city watcher does not clear cityid, so the id set here survives the setText
                // on the next line.
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> params=new HashMap<>();
        // cityid feeds the county lookup. After a province change it is empty until a city is
        // picked, but the rl_county guard requires city text first.
        params.put("pid",cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean= (ProvinceBean) response;
                if(provinceBean.status){
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean:country){
                        countryName.add(dataBean.name);
                    }

                    if (countryName.size() != 0 && countryName != null) {

                        showCountryData(countryName.toArray(new String[countryName.size()]));

                    } else {
                        ToastUtils.show(EditProductBaseActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    private void showCountryData(String names[]) {
        PopupUtils.getInstance().getData(this, "区县", names, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // countryid becomes the parent key for the town lookup and a candidate region id
                // in save().
                countryid = country.get(position).id;
                tv_county.setText(name);
            }
        });
    }

    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> params=new HashMap<>();
        // countryid is the parent for towns. If the county text came from extras and districtIds
        // was shorter than six characters, this id is still empty.
        params.put("pid",countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean= (ProvinceBean) response;
                if(provinceBean.status){
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean:town){
                        townName.add(dataBean.name);
                    }

                    if (townName.size() != 0 && townName != null) {

                        showTownData(townName.toArray(new String[townName.size()]));

                    } else {
                        ToastUtils.show(EditProductBaseActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }
    private void showTownData(String names[]) {
        PopupUtils.getInstance().getData(this, "乡镇", names, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // townid is used as the save region id when no village is chosen.
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });
    }

    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> params=new HashMap<>();
        // Villages are fetched under townid, the deepest parent key.
        params.put("pid",townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean= (ProvinceBean) response;
                if(provinceBean.status){
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean:village){
                        villageName.add(dataBean.name);
                    }

                    if (villageName.size() != 0 && villageName != null) {

                        showVillageData(villageName.toArray(new String[villageName.size()]));

                    } else {
                        ToastUtils.show(EditProductBaseActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    private void showVillageData(String names[]) {
        PopupUtils.getInstance().getData(this, "村庄", names, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // villageid has the highest priority when save() picks the region id.
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    private void selectSex() {
        // Uses the fixed two-entry sex array rather than a server list.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_sex.setText(name);
            }
        });
    }

    /**
     * Validation runs top to bottom and stops at the first failure with its own toast. Province,
     * city and county text are required; town and village are optional.
     */
    private void save() {

        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();

        if (TextUtils.isEmpty(province)) {
           ToastUtils.show(this,"请先选择省份!");
            return;
        }

        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(this,"请先选择城市!");
            return;
        }

        if (TextUtils.isEmpty(county)) {
            ToastUtils.show(this,"请先选择区县!");
            return;
        }

        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this,"请输入个人姓名!");
            return;
        }

        String sex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(this,"请先选择性别!");
            return;
        }

        String idCard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(this,"请输入个人身份证号!");
            return;
        }
        // The ID number must be non-empty and also pass RegexUtils.MatchIdCard.
        if (!RegexUtils.MatchIdCard(idCard)) {
            ToastUtils.show(this,"身份证号格式不正确！");
            return;
        }

        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this,"请输入个人详细地址!");
            return;
        }

        String phone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this,"请输入个人联系电话!");
            return;
        }

        // The number is rejected only when it fails both the mobile and the landline pattern, so
        // matching either is enough.
        if (!RegexUtils.MatchPhoneNumber(phone) && !RegexUtils.MatchTel(phone)) {
            ToastUtils.show(this,"联系电话格式不正确！");
            return;
        }

        // The deepest non-empty id wins. For example, villageid "" and townid "12345678" give
        // districtIds "12345678". Province and city ids are never used here. If all three are
        // empty, the Intent's districtIds value is kept.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        // districtIds may still be null or empty when it came from a missing extra and no county
        // or lower id was chosen. TextUtils.isEmpty covers both cases.
        if(TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this,"所选地区id为空!");
            return;
        }

        requestSave(districtIds, name,sex ,idCard, address, phone);

    }

    /**
     * Sends every field as string parameters together with userId and the fixed type "process". It
     * is called only after save() has validated each value.
     */
    private void requestSave(String districtIds, String name,String sex,String idCard, String address,String phone) {
        Map<String,String> params=new HashMap<>();
        params.put("area.id",districtIds);
        params.put("id",userId);
        params.put("type","process");
        params.put("name",name);
        params.put("sex",sex);
        params.put("idCard",idCard);
        params.put("address",address);
        params.put("mobile",phone);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // On success, the application-wide save mark is set before finish(), presumably
                // for whichever screen checks it. The activity then closes with the same animation
                // as the back button.
                SaveBean provinceBean= (SaveBean) response;
                if(provinceBean.status){
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    // A failure without a server message falls back to the duplicate-ID-card text.
                    // Otherwise the server's message is shown.
                    if(TextUtils.isEmpty(provinceBean.message)){
                        ToastUtils.show(EditProductBaseActivity.this, "身份证号已添加!");
                    }else {
                        ToastUtils.show(EditProductBaseActivity.this, provinceBean.message);
                    }

                }
            }
        });
    }

}
