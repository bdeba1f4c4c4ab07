/*
 * Shows and edits a person's basic profile: a five-level region (province, city, county, town,
 * village), name, sex, ID card number, address, phone, QQ, WeChat, education, postcode and email,
 * all prefilled from the hosting activity's intent extras. Each region level is picked from a
 * popup list fetched from "f/gxtapp/subTree", using the parent level's id as pid, and the chosen
 * bean's id is kept in that level's id field. Education choices come from the "a/gxtapp/dictType"
 * dictionary instead. Text watchers on the region labels reset the labels and ids of every lower
 * level when a higher level changes. Saving validates the fields in a fixed order, picks the
 * deepest selected region id and posts the form to "a/userInfo/save".
 */
package com.melvoto.yantai.homemasifragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every tap on a bound view goes through onClick. Each network callback refills a bean list and
 * its parallel name list, and the popup callbacks later read those lists by index.
 */
public class BaseMessageTabFragment extends BaseFragment implements View.OnClickListener{
    private Button bt_save;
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
    private EditText et_qq;
    private EditText et_wechat;
    private RelativeLayout rl_edu;
    private TextView tv_edu;
    private EditText et_postcode;
    private EditText et_email;
    private String userId;
    private String userType;
    /**
     * Holds the province beans from the last response. provinceName is filled from this list in
     * the same order, so a popup position finds the matching bean. The same pairing holds for
     * city, country, town, village and jobType with their name lists.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<ProvinceBean.DataBean>();
    private List<String> provinceName = new ArrayList<String>();
    private List<ProvinceBean.DataBean> city = new ArrayList<ProvinceBean.DataBean>();
    private List<String> cityName = new ArrayList<String>();
    private List<ProvinceBean.DataBean> country = new ArrayList<ProvinceBean.DataBean>();
    private List<String> countryName = new ArrayList<String>();
    private List<ProvinceBean.DataBean> town = new ArrayList<ProvinceBean.DataBean>();
    private List<String> townName = new ArrayList<String>();
    private List<ProvinceBean.DataBean> village = new ArrayList<ProvinceBean.DataBean>();
    private List<String> villageName = new ArrayList<String>();
    private List<JobTypeBean.DataBean> jobType = new ArrayList<JobTypeBean.DataBean>();
    private List<String> jobName = new ArrayList<String>();
    /**
     * Fixed choices for the sex popup. The chosen label itself is what requestSave sends as "sex".
     */
    private String[] sex = new String[]{"男", "女"};
    /**
     * Ids of the selected region at each level, with empty meaning not chosen. They are set from
     * districtIds in initView or by the popups, and cleared by the text watchers when a higher
     * level changes.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Region code from the intent. Its length tells how deep it reaches, and each parent level's
     * id is a prefix of it. save() replaces it with the deepest selected id before sending.
     */
    private String districtIds = "";

    /**
     * Binds the views, applies input limits to the ID card and QQ fields, hides the save button
     * and the name cursor, then prefills every field from the activity's intent. Returns the
     * inflated root view.
     */
    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_basemessage);
        bt_save = view.findViewById(R.id.bt_save);
        tv_provience = view.findViewById(R.id.tv_provience);
        rl_provience = view.findViewById(R.id.rl_provience);
        tv_city = view.findViewById(R.id.tv_city);
        rl_city = view.findViewById(R.id.rl_city);
        tv_county = view.findViewById(R.id.tv_county);
        rl_county = view.findViewById(R.id.rl_county);
        tv_town = view.findViewById(R.id.tv_town);
        rl_town = view.findViewById(R.id.rl_town);
        tv_village = view.findViewById(R.id.tv_village);
        rl_village = view.findViewById(R.id.rl_village);
        et_name = view.findViewById(R.id.et_name);
        tv_sex = view.findViewById(R.id.tv_sex);
        rl_sex = view.findViewById(R.id.rl_sex);
        et_idcard =  view.findViewById(R.id.et_idcard);
        et_address =  view.findViewById(R.id.et_address);
        et_phonenumber =  view.findViewById(R.id.et_phonenumber);
        et_qq = view.findViewById(R.id.et_qq);
        et_wechat =  view.findViewById(R.id.et_wechat);
        rl_edu =  view.findViewById(R.id.rl_edu);
        tv_edu =  view.findViewById(R.id.tv_edu);
        et_postcode =  view.findViewById(R.id.et_postcode);
        et_email =  view.findViewById(R.id.et_email);

        //身份证输入限制
        IdCardInputUtils.getIdCard(context, et_idcard);
        //输入限制——仅允许输入数字
        IntegerInputUtils.getInteger(et_qq);

        //刚开始隐藏保存按钮
        UiUtils.setInvisibleViews(bt_save);

        //设置EditText光标不显示
        et_name.setCursorVisible(false);

        //获取前一页传过来的用户的id和type
        userType = getActivity().getIntent().getStringExtra("userType");
        // userId and userType are sent unchanged as "id" and "type" by requestSave. getStringExtra
        // gives null when an extra is missing.
        userId = getActivity().getIntent().getStringExtra("userId");
        //获取前一页传过来的地区ids
        districtIds = getActivity().getIntent().getStringExtra("districtIds");
        // Splits the region code into one id per level by prefix length: 2 characters for
        // province, 4 for city, 6 for county, 8 for town, and the whole code for village. Example:
        // "123456789012" (12 chars) gives "12", "1234", "123456", "12345678", and the full code as
        // villageid. A length other than 2, 4, 6, 8 or at least 10 only shows a toast and leaves
        // the ids as they were. An empty or null code skips the split entirely.
        if(!TextUtils.isEmpty(districtIds)){
            if(districtIds.length()>=10){
                //精确到村
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds.substring(0,8);
                villageid = districtIds;
            }else if(districtIds.length()==8){
                //精确到镇
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds;
            }else if(districtIds.length()==6){
                //精确到县
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds;
            }else if(districtIds.length()==4){
                //精确到市
                provinceid = districtIds.substring(0,2);
                cityid = districtIds;
            }else if(districtIds.length()==2){
                //精确到省
                provinceid = districtIds;
            }else{
                ToastUtils.show(context, "地区id异常!");
            }
        }
        // Region names come from separate extras and are only displayed; they are not matched
        // against the ids derived above. These setText calls have to run before the watchers from
        // initListener are attached. Otherwise each one would clear the lower levels' labels and
        // the ids just derived.
        String province = getActivity().getIntent().getStringExtra("province");
        tv_provience.setText(province);
        String city = getActivity().getIntent().getStringExtra("city");
        tv_city.setText(city);
        String county = getActivity().getIntent().getStringExtra("county");
        tv_county.setText(county);
        String town = getActivity().getIntent().getStringExtra("town");
        tv_town.setText(town);
        String village = getActivity().getIntent().getStringExtra("village");
        tv_village.setText(village);
        //获取传过来的用户名字
        String name = getActivity().getIntent().getStringExtra("name");
        et_name.setText(name);
        //获取传过来的性别
        String sex = getActivity().getIntent().getStringExtra("sex");
        tv_sex.setText(sex);
        //获取身份证号
        String idCard = getActivity().getIntent().getStringExtra("idCard");
        et_idcard.setText(idCard);
        //获取详细地址
        String address = getActivity().getIntent().getStringExtra("address");
        et_address.setText(address);
        //获取手机号
        String mobile = getActivity().getIntent().getStringExtra("mobile");
        et_phonenumber.setText(mobile);
        //获取QQ号
        String qqNum = getActivity().getIntent().getStringExtra("qqNum");
        et_qq.setText(qqNum);
        //获取微信号
        String weixinNum = getActivity().getIntent().getStringExtra("weixinNum");
        et_wechat.setText(weixinNum);
        //获取学历
        String degree = getActivity().getIntent().getStringExtra("degree");
        tv_edu.setText(degree);
        //获取邮政编码
        String zipCode = getActivity().getIntent().getStringExtra("zipCode");
        et_postcode.setText(zipCode);
        //获取电子邮件
        String email = getActivity().getIntent().getStringExtra("email");
        et_email.setText(email);

        return view;
    }

    /**
     * Registers this fragment as the click handler for the save button, the name field and every
     * selector row, then attaches the cascading region watchers.
     */
    @Override
    protected void initListener() {
        //保存按钮点击事件监听
        bt_save.setOnClickListener(this);
        //EditText点击事件监听
        et_name.setOnClickListener(this);
        //省布局点击事件监听
        rl_provience.setOnClickListener(this);
        //城市布局点击事件监听
        rl_city.setOnClickListener(this);
        //县区布局点击事件监听
        rl_county.setOnClickListener(this);
        //乡镇布局点击事件监听
        rl_town.setOnClickListener(this);
        //村庄布局点击事件监听
        rl_village.setOnClickListener(this);
        //性别布局点击事件监听
        rl_sex.setOnClickListener(this);
        //学历布局点击事件监听
        rl_edu.setOnClickListener(this);

        //省内容变化监听
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A new province makes every lower level invalid, so the labels and ids of city,
                // county, town and village are all reset. Without this, save() could pick a child
                // id left over from an earlier province.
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

        //城市内容变化监听
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Same cascade one level down: county, town and village are reset when the city
                // changes.
                tv_county.setText("");
                countryid = "";

                tv_town.setText("");
                townid = "";

                tv_village.setText("");
                villageid = "";
            }
        });

        //县区内容变化监听
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A county change resets town and village.
                tv_town.setText("");
                townid = "";

                tv_village.setText("");
                villageid = "";
            }
        });

        //乡镇内容变化监听
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // A town change resets only the village.
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Dispatches by view id. Each region row below province opens its list only when the parent
     * label has text, because its request uses the parent's id as pid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_save:
                //保存
                save();
                break;
            case R.id.et_name:
                //显示光标
                et_name.setCursorVisible(true);
                break;
            case R.id.rl_provience:
                //选择省份
                initProvince();
                break;
            case R.id.rl_city:
                //选择城市
                if(TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(context, "请先选择省份!");
                }else{
                    initCity();
                }
                break;
            case R.id.rl_county:
                //选择县区
                if(TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(context, "请先选择城市!");
                }else{
                    initCountry();
                }
                break;
            case R.id.rl_edu:
                //选择学历
                edu();
                break;

            case R.id.rl_sex:
                //选择性别
                selectSex();
                break;
            case R.id.rl_town:
                //选择乡镇
                if(TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(context, "请先选择区县!");
                }else{
                    initTown();
                }
                break;
            case R.id.rl_village:
                //选择村庄
                if(TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(context, "请先选择乡镇!");
                }else{
                    initVillage();
                }
                break;
        }
    }

    //学历
    private void edu() {
        // Requests the "degree_type" dictionary. On a true status, each entry's value becomes a
        // popup choice. An empty result shows a toast instead of a popup.
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<String,String>();
        map.put("type", "degree_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if(bean.status){
                    // Both lists are cleared before refilling, so repeated taps don't pile up
                    // duplicate entries and the indexes stay aligned.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for(JobTypeBean.DataBean data : jobType){
                        jobName.add(data.value);
                    }
                    if(jobName.size()!=0 && jobName!=null) {
                        //显示学历PopupWindow
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }else{
                        ToastUtils.show(context, "暂无相关学历类型数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示学历PopupWindow
     * @param data
     */
    private void showJobType(String[] data) {
        PopupUtils.getInstance().getData(context, "学历", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Only the chosen label is kept, and requestSave sends it as "degree.label"; the
                // dictionary bean at that position is not stored.
                tv_edu.setText(name);
            }
        });
    }

    //省份
    private void initProvince() {
        // The top level is always requested with the fixed pid "CHINA". Unlike the lower levels,
        // an empty result is still handed to the popup without the empty-data toast.
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<String,String>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if(bean.status){
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for(ProvinceBean.DataBean data : province){
                        provinceName.add(data.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * 显示省份数据
     * @param data
     */
    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(context, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // position indexes province, which was filled in the same order as provinceName.
                // Setting the label fires the province watcher, which resets the lower levels.
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    //城市
    private void initCity() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<String,String>();
        // pid is the province id, set either by the province popup or from districtIds in
        // initView.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if(bean.status){
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for(ProvinceBean.DataBean data : city){
                        cityName.add(data.name);
                    }
                    // An empty city list shows a toast instead of opening an empty popup. The same
                    // pattern is used at the county, town and village levels.
                    if(cityName.size()!=0 && cityName!=null) {
                        //显示城市数据
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }else{
                        ToastUtils.show(context, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示城市数据
     * @param data
     */
    private void showCityData(String[] data) {
        PopupUtils.getInstance().getData(context, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Takes the city id from the bean at the same position. The city watcher then
                // resets county, town and village.
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    //县区
    private void initCountry() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<String,String>();
        // Counties are requested with cityid as parent. The province watcher empties both cityid
        // and the city label, so a new city must be chosen before this row works again.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if(bean.status){
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for(ProvinceBean.DataBean data : country){
                        countryName.add(data.name);
                    }
                    if(countryName.size()!=0 && countryName!=null) {
                        //显示县区数据
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }else{
                        ToastUtils.show(context, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示县区数据
     * @param data
     */
    private void showCountryData(String[] data) {
        PopupUtils.getInstance().getData(context, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Stores the county id. This is the shallowest id that save() accepts on its own.
                countryid = country.get(position).id;
                tv_county.setText(name);
            }
        });
    }

    //乡镇
    private void initTown() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<String,String>();
        // Towns are requested under the selected county id.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if(bean.status){
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for(ProvinceBean.DataBean data : town){
                        townName.add(data.name);
                    }
                    if(townName.size()!=0 && townName!=null) {
                        //显示乡镇数据
                        showTownData(townName.toArray(new String[townName.size()]));
                    }else{
                        ToastUtils.show(context, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示乡镇数据
     * @param data
     */
    private void showTownData(String[] data) {
        PopupUtils.getInstance().getData(context, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Stores the town id. The town watcher then clears any village choice.
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });
    }

    //村庄
    private void initVillage() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String,String> map = new HashMap<String,String>();
        // Villages are requested under the selected town id.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if(bean.status){
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for(ProvinceBean.DataBean data : village){
                        villageName.add(data.name);
                    }
                    if(villageName.size()!=0 && villageName!=null) {
                        //显示村庄数据
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }else{
                        ToastUtils.show(context, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示村庄数据
     * @param data
     */
    private void showVillageData(String[] data) {
        PopupUtils.getInstance().getData(context, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Stores the village id. When set, save() uses it in preference to every other
                // level.
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    //性别
    private void selectSex() {
        // Uses the fixed sex array, so no request or loading dialog is involved.
        PopupUtils.getInstance().getData(context, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_sex.setText(name);
            }
        });
    }

    //保存数据
    private void save() {
        // Validates in a fixed order and stops at the first failure with a toast. The order is:
        // region down to county, name, sex, ID card (non-empty and RegexUtils.MatchIdCard),
        // address, phone, education, and then email only when filled in. Town and village are
        // optional here.
        String provinceText = tv_provience.getText().toString().trim();
        String cityText = tv_city.getText().toString().trim();
        String countryText = tv_county.getText().toString().trim();
        if(TextUtils.isEmpty(provinceText)){
            ToastUtils.show(context, "请先选择省份!");
            return;
        }else if(TextUtils.isEmpty(cityText)){
            ToastUtils.show(context, "请先选择城市!");
            return;
        }else if(TextUtils.isEmpty(countryText)){
            ToastUtils.show(context, "请先选择区县!");
            return;
        }
        String name = et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(context, "请输入个人姓名!");
            return;
        }
        String sex = tv_sex.getText().toString().trim();
        if(TextUtils.isEmpty(sex)){
            ToastUtils.show(context, "请先选择性别!");
            return;
        }
        String idCard = et_idcard.getText().toString().trim();
        if(TextUtils.isEmpty(idCard)){
            ToastUtils.show(context, "请输入个人身份证号!");
            return;
        }else if(!RegexUtils.MatchIdCard(idCard)){
            ToastUtils.show(context, "身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if(TextUtils.isEmpty(address)){
            ToastUtils.show(context, "请输入个人详细地址!");
            return;
        }
        String mobile = et_phonenumber.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            ToastUtils.show(context, "请输入个人联系电话!");
            return;
        }else if(!RegexUtils.MatchPhoneNumber(mobile) && !RegexUtils.MatchTel(mobile)){
            ToastUtils.show(context, "联系电话格式不正确！");
            return;
        }
        // QQ, WeChat and postcode are optional and sent as typed, including as empty strings.
        String qqNum = et_qq.getText().toString().trim();
        String weixinNum = et_wechat.getText().toString().trim();
        String zipCode = et_postcode.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String degree = tv_edu.getText().toString().trim();
        // Email is checked only after education is present, and only when it is non-empty. An
        // empty email is sent as an empty string.
        if(TextUtils.isEmpty(degree)){
            ToastUtils.show(context, "请点击选择学历!");
            return;
        }else if(!TextUtils.isEmpty(email)){
            if(!RegexUtils.MatchEmail(email)){
                ToastUtils.show(context, "电子邮箱格式不正确！");
                return;
            }
        }

        //全部校验完成后开始传值
        if(!TextUtils.isEmpty(villageid)){
            districtIds = villageid;
        }else if(!TextUtils.isEmpty(townid)){
            districtIds = townid;
        }else if(!TextUtils.isEmpty(countryid)){
            districtIds = countryid;
        }

        // Stops without a request when no region id is available from either the popups or the
        // intent.
        if(TextUtils.isEmpty(districtIds)){
            ToastUtils.show(context, "所选地区id为空!");
            return;
        }

        //保存数据
        requestSave(districtIds,name,sex,idCard,address,mobile,qqNum,weixinNum,zipCode,email,degree);
    }

    /**
     * 保存数据
     * @param districtIds
     * @param name
     * @param sex
     * @param idCard
     * @param address
     * @param mobile
     * @param qqNum
     * @param weixinNum
     * @param zipCode
     * @param email
     * @param degree
     */
    private void requestSave(String districtIds, String name, String sex, String idCard, String address, String mobile, String qqNum, String weixinNum, String zipCode, String email, String degree) {
        // Builds the form with the server's field names, including the dotted "area.id" and
        // "degree.label" keys. userId and userType come from the intent read in initView.
        Map<String,String> map = new HashMap<String,String>();
        map.put("id",userId);
        map.put("area.id",districtIds);
        map.put("type",userType);
        map.put("name",name);
        map.put("sex",sex);
        map.put("idCard",idCard);
        map.put("address",address);
        map.put("mobile",mobile);
        map.put("qqNum",qqNum);
        map.put("weixinNum",weixinNum);
        map.put("zipCode",zipCode);
        map.put("email",email);
        map.put("degree.label",degree);
        // The loading dialog is shown just before the request is sent through OkgoUtils.getData.
        LoadingUtils.show(context, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // A true status means the save succeeded. A false status with an empty message is
                // reported as an already-registered ID card; any other failure shows the server's
                // own message.
                if(bean.status){
                    ToastUtils.show(context, "数据保存成功!");
                }else if(TextUtils.isEmpty(bean.message)){
                    ToastUtils.show(context, "身份证号已添加!");
                }else{
                    ToastUtils.show(context, bean.message);
                }
            }
        });
    }
}
