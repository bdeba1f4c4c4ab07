/*
 * Android screen that records a logistics person's basic details and a home region picked one
 * level at a time. Tapping a region row fetches that level's children from "f/gxtapp/subTree",
 * using the stored id of the level above as "pid", and shows them in a popup; picking one stores
 * the entry's id and writes its name to the label. Text watchers on the region labels clear every
 * lower level whenever a higher one changes, so levels are effectively chosen from the top down.
 * save validates the form, chooses the most specific region id held, and posts everything to
 * "a/userInfo/save"; on success the returned message is forwarded as "userId" to AddFirmdActivity
 * and this screen closes.
 */
package com.melvoto.yantai.activity.logisticactivity;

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
 * The activity is its own click listener, so every view registered in initListener is routed
 * through the single switch in onClick.
 */
public class AddLogistBaseActivity extends BaseActivity
        implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_centertitle;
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
    private EditText et_idcard;
    private EditText et_address;
    private EditText et_phonenumber;
    private RelativeLayout rl_sex;

    /**
     * Each level keeps two lists that are rebuilt together in the same order: the DataBean entries
     * and their names. The popup reports a position in the name array, and that same position is
     * used to read the id from the bean list.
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
     * Options for selectSex; the chosen string itself, not its index, is what requestSave later
     * sends as "sex".
     */
    private String[] sex = {"男", "女"};
    /**
     * These start with preset values; picking a province overwrites provinceid, and setting its
     * label fires the province watcher, which blanks cityid.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    /**
     * An empty id means that level has no current pick. The watchers reset these to "" and save
     * relies on that when choosing which region to send.
     */
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Region id sent with the save request, set in save from the deepest level that has a
     * non-empty id.
     */
    private String districtIds = "";
    /**
     * Id taken from the message field of a successful save response and passed on to the next
     * screen.
     */
    private String userId;

    /**
     * Binds the views, hides the name field's cursor until the field is tapped (see onClick), sets
     * the title and the right-hand save label, and passes tv_right to UiUtils.setInvisibleViews.
     */
    @Override
    public void initView(){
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
        et_name.setCursorVisible(false);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
    }

    @Override
    public void initListener(){
        iv_back.setOnClickListener(this);
        et_name.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_sex.setOnClickListener(this);

        // A new province invalidates everything below it. The four lower labels and their ids are
        // cleared so no stale city, county, town or village id can reach save. Clearing tv_city
        // here also fires the city watcher, which repeats the lower clears.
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
        // Same cascade one level down: a new city clears the county, town and village labels and
        // ids.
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
        // A new county clears the town and village labels and ids.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village label and id.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Nothing is loaded up front; each level's region data is fetched when its row is tapped.
     */
    @Override
    protected void initData(){

    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_shopbase;
    }

    @Override
    public void onClick(View v){
        // Each region row below province opens its list only if the label of the level above is
        // filled. For example, tapping the county row while the city label is empty shows a toast
        // and sends no request.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                // Called right after finish so that the given transition animations apply to this
                // closing screen.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                if(TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择省份!");
                }else{
                    initCity();
                }
                break;
            case R.id.rl_county:
                if(TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择城市!");
                }else{
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if(TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择区县!");
                }else{
                    initTown();
                }
                break;
            case R.id.rl_village:
                if(TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this, "请先选择乡镇!");
                }else{
                    initVillage();
                }
                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.tv_right:
                save();
                break;
            // The name field gets its cursor back when tapped, undoing the hiding done in
            // initView.
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
        }
    }

    /**
     * 获取省份信息
     */
    private void initProvince(){
        // Fetches the top level. It shows a loading dialog and requests the children of the fixed
        // root key "CHINA". When the response status is true, the province lists are rebuilt and
        // the popup opens; when it is false, nothing further happens here.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params,
                ProvinceBean.class, new OkGoListener(){
                    @Override
                    public void onResponse(Object object){
                        ProvinceBean bean = (ProvinceBean)object;
                        if(bean.status){
                            provinceName.clear();
                            province.clear();
                            province.addAll(bean.data);
                            for(ProvinceBean.DataBean data : province){
                                provinceName.add(data.name);
                            }
                            // The name array is handed to the popup as it is; this level has no
                            // empty-list check, unlike the levels below.
                            showProvinceData(provinceName
                                    .toArray(new String[provinceName.size()]));
                        }
                    }
                });
    }

    private void showProvinceData(String[] data){
        PopupUtils.getInstance().getData(this, "省份", data, new PopItemListener(){
            @Override
            public void onSelected(int position, String name){
                // The position indexes province, which was filled in the same order as
                // provinceName, so that entry carries the picked id. The following setText fires
                // the watcher that clears all lower levels.
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    private void initCity(){
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses the stored province id as the parent. The click guard means a province label, and
        // therefore a picked provinceid, exists before this runs.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params,
                ProvinceBean.class, new OkGoListener(){
                    @Override
                    public void onResponse(Object object){
                        ProvinceBean bean = (ProvinceBean)object;
                        if(bean.status){
                            cityName.clear();
                            city.clear();
                            city.addAll(bean.data);
                            for(ProvinceBean.DataBean data : city){
                                cityName.add(data.name);
                            }
                            // An empty child list shows a "no city data" toast instead of opening
                            // the popup. The county, town and village levels follow the same rule.
                            if((cityName != null) && (cityName.size() != 0)){
                                showCityData(cityName
                                    .toArray(new String[cityName.size()]));
                            }else{
                                ToastUtils.show(AddLogistBaseActivity.this, "暂无相关城市数据!");
                            }
                        }
                    }
                });
    }

    /**
     * 显示城市选择内容
     */
    private void showCityData(String[] data){
        // The city position maps to the same index in city. Setting the label then clears county,
        // town and village through the city watcher.
        PopupUtils.getInstance().getData(this, "城市", data, new PopItemListener(){
            @Override
            public void onSelected(int position, String name){
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    private void initCountry(){
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // A city label, required by the click guard, exists only after showCityData has stored
        // cityid, so the parent here is the picked city.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params,
                ProvinceBean.class, new OkGoListener(){
                    @Override
                    public void onResponse(Object object){
                        ProvinceBean bean = (ProvinceBean)object;
                        if(bean.status){
                            countryName.clear();
                            country.clear();
                            country.addAll(bean.data);
                            for(ProvinceBean.DataBean data : country){
                                countryName.add(data.name);
                            }
                            if((countryName != null) && (countryName.size() != 0)){
                                showCountryData(countryName
                                    .toArray(new String[countryName.size()]));
                            }else{
                                ToastUtils.show(AddLogistBaseActivity.this, "暂无相关区县数据!");
                            }
                        }
                    }
                });
    }

    /**
     * 显示区划选择内容
     */
    private void showCountryData(String[] data){
        PopupUtils.getInstance().getData(this, "区县", data, new PopItemListener(){
            @Override
            public void onSelected(int position, String name){
                countryid = country.get(position).id;
                tv_county.setText(name);
            }
        });
    }

    private void initTown(){
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Parent is the picked county's id; a county label can only be set together with
        // countryid.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params,
                ProvinceBean.class, new OkGoListener(){
                    @Override
                    public void onResponse(Object object){
                        ProvinceBean bean = (ProvinceBean)object;
                        if(bean.status){
                            townName.clear();
                            town.clear();
                            town.addAll(bean.data);
                            for(ProvinceBean.DataBean data : town){
                                townName.add(data.name);
                            }
                            if((townName != null) && (townName.size() != 0)){
                                showTownData(townName
                                    .toArray(new String[townName.size()]));
                            }else{
                                ToastUtils.show(AddLogistBaseActivity.this, "暂无相关乡镇数据!");
                            }
                        }
                    }
                });
    }

    /**
     * 显示乡镇选择内容
     */
    private void showTownData(String[] data){
        PopupUtils.getInstance().getData(this, "乡镇", data, new PopItemListener(){
            @Override
            public void onSelected(int position, String name){
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });
    }

    private void initVillage(){
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Parent is the picked town's id; the click guard requires a town label, which is set
        // together with townid.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params,
                ProvinceBean.class, new OkGoListener(){
                    @Override
                    public void onResponse(Object object){
                        ProvinceBean bean = (ProvinceBean)object;
                        if(bean.status){
                            villageName.clear();
                            village.clear();
                            village.addAll(bean.data);
                            for(ProvinceBean.DataBean data : village){
                                villageName.add(data.name);
                            }
                            if((villageName != null) && (villageName.size() != 0)){
                                showVillageData(villageName
                                    .toArray(new String[villageName.size()]));
                            }else{
                                ToastUtils.show(AddLogistBaseActivity.this, "暂无相关村庄数据!");
                            }
                        }
                    }
                });
    }

    /**
     * 显示村庄选择内容
     */
    private void showVillageData(String[] data){
        PopupUtils.getInstance().getData(this, "村庄", data, new PopItemListener(){
            @Override
            public void onSelected(int position, String name){
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    /**
     * 性别
     */
    private void selectSex(){
        // The sex choice does not depend on the region chain; save reads back only the label text.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener(){
            @Override
            public void onSelected(int position, String name){
                tv_sex.setText(name);
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is
     * province, city and county labels, then name, sex, ID number (present and accepted by
     * RegexUtils.MatchIdCard), address and phone. Town and village are optional.
     */
    private void save(){
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if(TextUtils.isEmpty(province)){
            ToastUtils.show(this, "请先选择省份!");
            return;
        }
        if(TextUtils.isEmpty(city)){
            ToastUtils.show(this, "请先选择城市!");
            return;
        }
        if(TextUtils.isEmpty(county)){
            ToastUtils.show(this, "请先选择区县!");
            return;
        }
        String name = et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }
        String sex = tv_sex.getText().toString().trim();
        if(TextUtils.isEmpty(sex)){
            ToastUtils.show(this, "请先选择性别!");
            return;
        }
        String idCard = et_idcard.getText().toString().trim();
        if(TextUtils.isEmpty(idCard)){
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }
        if(!RegexUtils.MatchIdCard(idCard)){
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if(TextUtils.isEmpty(address)){
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        String phone = et_phonenumber.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // The phone passes if either MatchPhoneNumber or MatchTel accepts it, so this one field
        // accepts both kinds of number.
        if(!(RegexUtils.MatchPhoneNumber(phone) || RegexUtils.MatchTel(phone))){
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        // Sends the most specific region picked: the village id if set, otherwise the town id,
        // otherwise the county id. For example, with a county and town picked and no village,
        // districtIds becomes townid.
        if(!TextUtils.isEmpty(villageid)){
            districtIds = villageid;
        }else if(!TextUtils.isEmpty(townid)){
            districtIds = townid;
        }else if(!TextUtils.isEmpty(countryid)){
            districtIds = countryid;
        }
        // Stops with a toast when no region id was found.
        if(TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, name, sex, idCard, address, phone);
    }

    /**
     * Builds the form map. The region goes under the key "area.id", and "type" is fixed to
     * "logistics" for this screen.
     */
    private void requestSave(String districtid, String username, String sex, String idcard,
                             String address, String mobile){
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtid);
        params.put("type", "logistics");
        params.put("name", username);
        params.put("sex", sex);
        params.put("idCard", idcard);
        params.put("address", address);
        params.put("mobile", mobile);

        LoadingUtils.show(this, "数据保存中，请稍候……");
        // The save goes through the same OkgoUtils.getData helper as the region lookups, with
        // SaveBean as the response type.
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class,
                new OkGoListener(){
                    @Override
                    public void onResponse(Object object){
                        SaveBean bean = (SaveBean)object;
                        if(bean.status){
                            // On success the server's message field is taken as the new record's
                            // id. It must be stored before openActivity, which copies userId into
                            // the intent.
                            userId = bean.message;
                            openActivity(AddFirmdActivity.class);
                        }else{
                            // On failure, a blank message falls back to a fixed notice that this
                            // ID number was already added; otherwise the server's message is shown
                            // as it is.
                            if(TextUtils.isEmpty(bean.message)){
                                ToastUtils.show(AddLogistBaseActivity.this, "身份证号已添加!");
                            }else{
                                ToastUtils.show(AddLogistBaseActivity.this, bean.message);
                            }
                        }
                    }
                });
    }

    /**
     * Starts the given screen with userId as the "userId" extra and finishes this one, so going
     * back does not return to the submitted form.
     */
    private void openActivity(Class<? extends Activity> activity){
        Intent intent = new Intent(this, activity);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
