/*
 * Collects one person's details on a form and posts them to the server as a new record. The
 * location is picked top-down through five chained popups: province, city, county, town and
 * village. Each popup is filled by a request to the same subtree endpoint, which takes the parent
 * level's id as pid. Choosing an entry stores its id and sets its TextView, and that view's text
 * watcher then clears the text and id of every lower level. Sex comes from a fixed array and
 * question type from a dictionary request. save() checks the required fields in order, picks the
 * deepest selected area id and hands everything to requestSave, which closes the screen only when
 * the server reports success.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All clicks on the form go to the single onClick switch, keyed by view id.
 */
public class AddTepersonActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle, tv_right;
    /**
     * These TextViews show the chosen values, and save() reads and validates their text rather
     * than the stored ids.
     */
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village, tv_sex, tv_type;
    /**
     * Tapping one of these rows opens the matching popup, as long as the level above it has been
     * filled.
     */
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex, rl_type;
    // 姓名，年龄，联系电话，擅长领域，qq号、微信号、个人留言
    private EditText et_name, et_age, et_phonenumber, et_skill, et_qq, et_wechat, et_content;

    // 省份、城市、区县、乡镇、村庄的数据及名称
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    /**
     * Each name list runs parallel to the bean list above it: entry i of provinceName is the name
     * of province.get(i). That lets a popup's selected position be mapped straight back to a bean
     * id.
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
     * jobType keeps the dictionary entries, and jobName keeps their value fields in the same order
     * as popup labels.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * The chosen string is sent unchanged as the sex parameter.
     */
    private String[] sex = {"男", "女"};
    /**
     * 传递的id   CHINA,但是首次进入默认定位到烟台
     */
    private String provinceid = "37", cityid = "3706", countryid = "", townid = "", villageid = "";
    /**
     * Set in save() from the deepest non-empty area id and sent as area.id. Because it is a field,
     * it keeps its last value between save attempts.
     */
    private String districtIds = "";

    @Override
    protected int getLayoutResId() {
        // Layout inflated for this screen.
        return R.layout.activity_addteperson;
    }

    /**
     * Nothing is preloaded here; every list is fetched only when its row is tapped.
     */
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
        et_age = (EditText) findViewById(R.id.et_age);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_skill = (EditText) findViewById(R.id.et_skill);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_content = (EditText) findViewById(R.id.et_content);

        // The right-hand title text acts as the save button through the tv_right case in onClick.
        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");

        // The name field starts without a visible cursor, and the et_name click case turns it on.
        et_name.setCursorVisible(false);

        // The age field is passed through IntegerInputUtils, but save() itself only checks that
        // the age is non-empty.
        IntegerInputUtils.getInteger(et_age);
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
        rl_type.setOnClickListener(this);

        // Changing the province invalidates everything below it, so the lower texts and ids are
        // cleared together. Without this, save() could send a stale village or town id from a
        // previous province, because it prefers the deepest non-empty id.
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
        // A new city clears county, town and village, and leaves the province untouched.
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
        // A new county clears only town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village.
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
        switch (view.getId()) {
            case R.id.iv_back:
                // finish() comes first and the custom exit animation is applied right after it,
                // the same pairing used after a successful save.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // Each lower level needs its parent chosen first, because its request uses the
                // parent's id as pid. The guard tests the parent's text, which the watchers keep
                // in step with its id.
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
            case R.id.rl_type:
                type();
                break;
            // The first tap on the name field reveals the cursor that initView hid.
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Shows the loading indicator and asks for the children of the root pid "CHINA". The lists are
     * refreshed only when status is true, and no empty-list check is made here, unlike the lower
     * levels.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    // Both lists are cleared before refilling, so repeated taps do not pile up
                    // duplicate entries.
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    // Names are added in the same order as the beans, which keeps popup positions
                    // aligned with province indices.
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // The position indexes the bean list filled by the same response. For example,
                // picking the third entry stores province.get(2).id before the text change
                // triggers the cascade clear.
                provinceid = province.get(position).id;
                tv_provience.setText(text);
            }
        });
    }

    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Cities are requested as children of the currently chosen province id.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty child list produces a toast instead of an empty popup; the same
                    // pattern repeats for county, town, village and type.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddTepersonActivity.this, "暂无相关城市数据!");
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
            public void onSelected(int position, String text) {
                // Setting tv_city fires its watcher, which clears county, town and village but not
                // cityid itself.
                cityid = city.get(position).id;
                tv_city.setText(text);
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Counties are requested with the chosen city id as pid.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddTepersonActivity.this, "暂无相关区县数据!");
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
            public void onSelected(int position, String text) {
                // The county id is kept in countryid, which save() uses as its last fallback for
                // area.id.
                countryid = country.get(position).id;
                tv_county.setText(text);
            }
        });
    }

    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Towns are requested with the chosen county id as pid.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddTepersonActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] data) {
        PopupUtils.getInstance().getData(this, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Storing townid lets save() prefer it over the county id when no village is
                // chosen.
                townid = town.get(position).id;
                tv_town.setText(text);
            }
        });
    }

    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Villages are requested with the chosen town id as pid.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddTepersonActivity.this, "暂无相关村庄数据!");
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
            public void onSelected(int position, String text) {
                // The village is the deepest level, so when villageid is set it always wins in
                // save().
                villageid = village.get(position).id;
                tv_village.setText(text);
            }
        });
    }

    private void selectSex() {
        // Only the selected text is kept; the position is ignored because the array holds the
        // values themselves.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_sex.setText(text);
            }
        });
    }

    /**
     * Fetches the dictionary of type question_type from a different endpoint than the area tree,
     * and labels each entry with its value field.
     */
    private void type() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "question_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddTepersonActivity.this, "暂无相关类型数据!");
                    } else {
                        showType(jobName.toArray(new String[jobName.size()]));
                    }

                }
            }
        });
    }

    private void showType(String[] data) {
        PopupUtils.getInstance().getData(this, "问题类型", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Only the label is kept, and save() sends this text as questionType, not an id.
                tv_type.setText(text);
            }
        });
    }

    /**
     * Validates the fields in a fixed order and stops at the first failure with a toast, so the
     * user sees one problem at a time. Town, village, QQ, WeChat and remarks are optional.
     */
    private void save() {
        String provicence = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provicence)) {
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
        String age = et_age.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            ToastUtils.show(this, "请输入个人年龄!");
            return;
        }
        String questionType = tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(questionType)) {
            ToastUtils.show(this, "问题类型不能为空!");
            return;
        }
        String phoneNumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // The number is accepted if either RegexUtils.MatchPhoneNumber or RegexUtils.MatchTel
        // accepts it, and rejected only when both fail.
        if (!RegexUtils.MatchPhoneNumber(phoneNumber) && !RegexUtils.MatchTel(phoneNumber)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        String skill = et_skill.getText().toString().trim();
        if (TextUtils.isEmpty(skill)) {
            ToastUtils.show(this, "擅长领域不能为空!");
            return;
        }
        // Optional fields may be empty strings and are sent as they are.
        String qq = et_qq.getText().toString().trim();
        String weChat = et_wechat.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // The deepest non-empty id wins. For example, with county and town chosen but no village,
        // villageid is "" and townid is used. With only a county, countryid is used.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Because county text is required above, countryid is normally set by the same selection,
        // so this check catches an area whose text is present but whose id is empty.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, name, sex, age, questionType, phoneNumber, skill, qq, weChat, content);
    }

    private void requestSave(String districtIds, String name, String sex, String age, String questionType, String phoneNumber, String skill, String qq, String weChat, String content) {
        // Coordinates are sent as "longitude,latitude" taken from the application object. For
        // example, longitude 1.5 and latitude 2.5 give "1.5,2.5".
        String grade = ((MyApplication) getApplication()).getLongitude() + "," + ((MyApplication) getApplication()).getLatitude();
        Map<String, String> map = new HashMap<>();
        // The record is tied to the logged-in user through the id held by MyApplication.
        map.put("user.id", ((MyApplication) getApplication()).getCurrentUserId());
        map.put("name", name);
        map.put("sex", sex);
        map.put("age", age);
        map.put("questionType", questionType);
        // area.id carries the single deepest area id chosen in save().
        map.put("area.id", districtIds);
        map.put("coordinates", grade);
        map.put("mobile", phoneNumber);
        map.put("field", skill);
        map.put("qqNum", qq);
        map.put("weixinNum", weChat);
        map.put("remarks", content);
        // The loading indicator is shown just before the save request goes out.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/technology/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success the screen closes with the same animation as the back button. On
                // failure the server's message is shown and the form stays filled in so the user
                // can correct it and retry.
                if (bean.status) {
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(AddTepersonActivity.this, bean.message);
                }
            }
        });
    }
}
