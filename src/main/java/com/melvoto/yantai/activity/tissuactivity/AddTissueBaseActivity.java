/*
 * Collects a person's basic information and posts it to the server, then moves on to the next
 * screen. The information is a five-level area chain, name, sex, ID card, address, phone, and
 * optional contact details and degree. Each area level is loaded on demand from the same subTree
 * endpoint, using the id chosen at the level above as the pid parameter, and the results are
 * offered in a popup list. Text watchers on the area labels clear every lower level whenever a
 * higher one changes, so labels and ids stay paired. save validates the form, picks the most
 * specific chosen area id and passes everything to requestSave, which forwards the server-returned
 * id to AddFirmsActivity.
 */
package com.melvoto.yantai.activity.tissuactivity;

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
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One screen drives the whole flow through a single click listener. Area lookups, popups and the
 * save request all run from onClick and the network callbacks.
 */
public class AddTissueBaseActivity extends BaseActivity implements View.OnClickListener {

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
    private EditText et_qq;
    private EditText et_wechat;
    private EditText et_postcode;
    private EditText et_email;
    /**
     * Filled only from a successful save response and then passed on as an intent extra; it is
     * empty until then.
     */
    private String userId;
    /**
     * Each area level keeps a pair of parallel lists: the beans returned by the server and their
     * names in the same order. The popup shows the names, and the selected position indexes the
     * bean list to get the id, so both lists are always cleared and rebuilt together.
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
     * These lists are reused for degree entries loaded by edu(), despite their names.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * The labels offered by the sex popup; the chosen label itself is sent as the sex value.
     */
    private String[] sex = {"男", "女"};
    /**
     * The selected id for each area level, sent as pid when loading the next level. provinceid and
     * cityid start with preset values. countryid, townid and villageid start empty and are filled
     * only by a popup selection.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * The area id actually submitted. It is a field, so it keeps its last value between save
     * attempts.
     */
    private String districtIds = "";
    private RelativeLayout rl_edu;
    private TextView tv_edu;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base;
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
        tv_edu = (TextView) findViewById(R.id.tv_edu);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_edu = (RelativeLayout) findViewById(R.id.rl_edu);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        et_email = (EditText) findViewById(R.id.et_email);
        IdCardInputUtils.getIdCard(this, et_idcard);
        // The name field shows no cursor until it is tapped; the et_name click case turns it back
        // on.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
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
        rl_edu.setOnClickListener(this);

        // A new province label invalidates everything below it, so the city, county, town and
        // village labels and their ids are cleared. provinceid is not touched here because
        // showProvinceData assigns it before setting the label. Each cleared label also fires its
        // own watcher, which repeats the clearing for the levels below.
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
        // The same cascade one level down: a new city clears the county, town and village labels
        // and ids, but keeps cityid, which showCityData has just set.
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
        // A new county clears only the town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village; the village label has no watcher because nothing
        // depends on it.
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
        // Each area row opens only when the level above already has a label. Otherwise a toast
        // names the missing level and no request is sent.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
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
                // The check reads the label text, not the id. It relies on the watchers clearing
                // labels and ids together, so that a non-empty label implies a usable pid.
                String trim = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(trim)){
                    ToastUtils.show(this,"请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.rl_county:
                String s = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(s)){
                    ToastUtils.show(this,"请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.rl_town:
                String s1 = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(s1)){
                    ToastUtils.show(this,"请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.rl_village:
                String s2 = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(s2)){
                    ToastUtils.show(this,"请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.rl_edu:
                edu();
                break;
        }
    }

    /**
     * Loads degree options from the dictionary endpoint with type degree_type and shows them in a
     * popup. If the response status is false, nothing is shown.
     */
    private void edu() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "degree_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                JobTypeBean bean = (JobTypeBean) result;
                if (bean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean datum : jobType) {
                        jobName.add(datum.value);
                    }
                    // An empty result produces a toast instead of an empty popup.
                    if (jobName.size()==0||jobName==null){
                        ToastUtils.show(AddTissueBaseActivity.this,"暂无相关学历类型数据!");
                    }else {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }

                }
            }
        });
    }

    /**
     * Only the label is kept. The degree is later sent by its text as degree.label, with no id.
     */
    private void showJobType(String[] data) {
        PopupUtils.getInstance().getData(this, "学历", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_edu.setText(data);
            }
        });
    }

    /**
     * 获取省份数据
     */
    private void initProvince() {
        // The top level is requested with the fixed pid CHINA. Unlike the lower levels, the result
        // goes to the popup without an empty-list check.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                ProvinceBean bean = (ProvinceBean) result;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean datum : province) {
                        provinceName.add(datum.name);
                    }
                    // The name list is converted to an array in the same order as province, so
                    // popup positions line up with bean indexes.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The id is set before the label. The province watcher that fires on setText then
                // clears only the lower levels and leaves this new id intact.
                provinceid = province.get(position).id;
                tv_provience.setText(data);

            }
        });
    }

    /**
     * Requests cities with the current provinceid as pid and replaces both city lists with the
     * response.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                ProvinceBean bean = (ProvinceBean) result;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean datum : city) {
                        cityName.add(datum.name);
                    }
                    // An empty result shows a toast instead of opening an empty popup; the same
                    // pattern repeats for every lower level.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddTissueBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] data) {
        PopupUtils.getInstance().getData(this, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The id is assigned before setText for the same reason as the province: the city
                // watcher then clears only the county and below.
                cityid = city.get(position).id;
                tv_city.setText(data);
            }
        });
    }

    /**
     * Requests counties using cityid, which the city popup set or which still holds its preset
     * value.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                ProvinceBean bean = (ProvinceBean) result;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean datum : country) {
                        countryName.add(datum.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddTissueBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] data) {
        PopupUtils.getInstance().getData(this, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // countryid is the lowest level that save requires, because the county label must
                // be non-empty to submit.
                countryid = country.get(position).id;
                tv_county.setText(data);
            }
        });
    }

    /**
     * Requests towns under the chosen county; towns are optional when saving.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                ProvinceBean bean = (ProvinceBean) result;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean datum : town) {
                        townName.add(datum.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddTissueBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The position chosen in the popup indexes town to get the id that initVillage will use as
     * pid.
     */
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
     * Requests villages under the chosen town; a village is the most specific level that can be
     * submitted.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                ProvinceBean bean = (ProvinceBean) result;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean datum : village) {
                        villageName.add(datum.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddTissueBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] data) {
        PopupUtils.getInstance().getData(this, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // When set, villageid takes priority over townid and countryid in save.
                villageid = village.get(position).id;
                tv_village.setText(data);
            }
        });
    }

    /**
     * Uses the fixed two-entry array, so no network request or loading dialog is involved.
     */
    private void selectSex() {
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                tv_sex.setText(data);
            }
        });
    }

    /**
     * Validation stops at the first failing field and shows a toast. The order is province, city,
     * county, name, sex, ID card presence and format, address, phone presence and format, then
     * email format. Town, village, QQ, WeChat, postcode and degree are optional.
     */
    private void save() {
        String provienceData = tv_provience.getText().toString().trim();
        String cityData = tv_city.getText().toString().trim();
        String countryData = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provienceData)) {
            ToastUtils.show(AddTissueBaseActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(cityData)) {
            ToastUtils.show(AddTissueBaseActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(countryData)) {
            ToastUtils.show(AddTissueBaseActivity.this, "请先选择区县!");
            return;
        }
        String userName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }
        String userSex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(userSex)) {
            ToastUtils.show(AddTissueBaseActivity.this, "请先选择性别!");
            return;
        }
        String idCard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }
        if (!RegexUtils.MatchIdCard(idCard)) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }
        String userAddress = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(userAddress)) {
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        String userPhone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // A phone number passes if it matches either of the two patterns; the toast appears only
        // when both fail.
        if (!RegexUtils.MatchPhoneNumber(userPhone)) {
            if (!RegexUtils.MatchTel(userPhone)) {
                ToastUtils.show(this, "联系电话格式不正确！");
                return;
            }
        }

        String userQq = et_qq.getText().toString().trim();
        String userWechat = et_wechat.getText().toString().trim();
        String userPost = et_postcode.getText().toString().trim();
        String userEmail = et_email.getText().toString().trim();
        String userDegree = tv_edu.getText().toString().trim();
        // Email is optional. An empty value skips the format check and is sent as an empty string.
        if (!TextUtils.isEmpty(userEmail)) {
            if (!RegexUtils.MatchEmail(userEmail)) {
                ToastUtils.show(this, "电子邮箱格式不正确！");
                return;
            }
        }
        // The most specific chosen level wins: village, then town, then county. Example: with
        // county and town chosen but no village, villageid is empty, townid is not, so districtIds
        // becomes townid. Province and city ids are not submitted. If all three are empty, the
        // field keeps whatever it held before.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        // A missing area id blocks the request with a toast.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, userName, userSex, idCard, userAddress, userPhone, userQq, userWechat,
                userPost, userEmail, userDegree);
    }

    /**
     * Maps the form values to the server's parameter names. The type value comes from the
     * application's getSort rather than from the form.
     */
    private void requestSave(String districtIds, String userName, String userSex, String idCard, String userAddress,
                             String userPhone, String userQq, String userWechat, String userPost,
                             String userEmail, String userDegree) {
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtIds);
        params.put("type", ((MyApplication) getApplication()).getSort());
        params.put("name", userName);
        params.put("sex", userSex);
        params.put("idCard", idCard);
        params.put("address", userAddress);
        params.put("mobile", userPhone);
        params.put("qqNum", userQq);
        params.put("weixinNum", userWechat);
        params.put("zipCode", userPost);
        params.put("email", userEmail);
        params.put("degree.label", userDegree);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                SaveBean bean = (SaveBean) result;
                // On success, the server's message field carries the new record's id. It is stored
                // in userId and handed to the next screen.
                if (bean.status) {
                    userId = bean.message;
                    openActivity(AddFirmsActivity.class);
                }else {
                    // A failure without a message is reported as the ID card already being
                    // registered; otherwise the server's own message is shown.
                    if (TextUtils.isEmpty(bean.message)){
                        ToastUtils.show(AddTissueBaseActivity.this,"身份证号已添加!");
                    }else {
                        ToastUtils.show(AddTissueBaseActivity.this, bean.message);
                    }
                }
            }
        });
    }

    /**
     * Passes userId as the userId extra, starts the target, then finishes this screen so back
     * navigation does not return to the submitted form. The forward animation pair is applied
     * after finish.
     */
    private void openActivity(Class<? extends Activity> basedataClass) {
        Intent intent = new Intent(AddTissueBaseActivity.this, basedataClass);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

}
