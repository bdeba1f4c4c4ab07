/*
 * Collects a grower's basic profile (region, name, sex, ID card, address, phone, contacts,
 * education), validates it and posts it to the server, then moves on to AddGrowersMessageActivity.
 * The region is chosen as a five-level cascade: each rl_* row fetches the children of the parent
 * level's id from f/gxtapp/subTree and shows them in a PopupUtils list. The picked id goes into a
 * field and the picked name into a TextView, whose text watcher clears every lower level. save()
 * validates the form and sends the deepest chosen region id through requestSave(). The server's
 * returned id is then forwarded by openActivity(), which also closes this screen.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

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
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for all of its own rows, so onClick dispatches on the view id rather
 * than using separate listeners.
 */
public class AddGrowersBaseMessageActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_provience, tv_city, tv_county, tv_town, tv_village;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex, rl_edu;
    private TextView tv_sex, tv_edu;
    private EditText et_name;//基础信息
    private EditText et_idcard;
    private EditText et_address;
    private EditText et_phonenumber;
    private EditText et_qq;
    private EditText et_wechat;
    private EditText et_postcode;
    private EditText et_email;


    /**
     * Each level keeps a bean list and a name list built from it in the same order, so the popup's
     * selected position can index straight back into the bean list to fetch the id.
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
     * Education dictionary entries from a/gxtapp/dictType; jobName holds their value strings in
     * the same order for the popup.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();//获取学历
    private List<String> jobName = new ArrayList<>();


    /**
     * Read from the "userType" intent extra and sent as the "type" field; requestSave only moves
     * on to the next screen when it equals "farmer".
     */
    private String userType;//农户的类型
    /**
     * Read from the "admin" intent extra and only passed through as the "mark" extra to the next
     * activity.
     */
    private String mark;//农户的责任人


    /**
     * Empty until a save succeeds, then holds the server's returned message; save() uses it to
     * decide between posting again and just opening the next screen.
     */
    private String id1;

    /**
     * Fixed popup choices for sex; the chosen string itself is what gets saved, not an index.
     */
    private String[] sex = new String[]{"男", "女"};


    /**
     * Starting parent ids for the city and county requests; each picker overwrites its own id when
     * the user selects an entry, and the text watchers reset the lower ones to "".
     */
    private String provinceid = "37";//省份id
    private String cityid = "3706";//城市id
    /**
     * County, town and village ids stay "" until picked and are cleared again whenever a higher
     * level changes; save() relies on "" meaning "not chosen".
     */
    private String countryid = "";//区县id

    private String townid = "";//乡镇的id
    private String villageid = "";//村庄的id

    /**
     * Filled by save() with the most specific chosen region id; as a field it keeps its last value
     * between save attempts.
     */
    private String districtIds = "";//最终区域id



    @Override
    protected int getLayoutResId() {
        // Supplies the layout that BaseActivity inflates, so every findViewById in initView
        // depends on ids in activity_base.
        return R.layout.activity_base;
    }

    @Override
    protected void initData() {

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
        et_qq = findViewById(R.id.et_qq);
        et_wechat = findViewById(R.id.et_wechat);
        rl_edu = findViewById(R.id.rl_edu);
        tv_edu = findViewById(R.id.tv_edu);
        et_postcode = findViewById(R.id.et_postcode);
        et_email = findViewById(R.id.et_email);

        // Restricts the ID card field's input via IdCardInputUtils; save() still checks the full
        // format with RegexUtils afterwards.
        IdCardInputUtils.getIdCard(this, et_idcard);//限制输入身份证号
        IntegerInputUtils.getInteger(et_qq);//限制输入数字

        // The name field starts without a visible cursor; onClick turns it on when the field is
        // tapped.
        et_name.setCursorVisible(false);

        tv_centertitle.setText("基础信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Both extras may be null if the caller omits them; userType is later compared with
        // equals() in the save callback.
        userType = getIntent().getStringExtra("userType");
        mark = getIntent().getStringExtra("admin");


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


        // Cascade reset: whenever the province text is set, every lower level's text and id is
        // blanked. A new province therefore cannot keep a city or village from the old one. This
        // fires even when the same province is picked again, since each onSelected sets the text.
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Setting tv_city here also triggers the city watcher below, which repeats the
                // lower clears; the result is the same either way.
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
        // Same reset one level down: a new city clears county, town and village but keeps the
        // province.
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
        // A new county clears town and village only.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village; the village itself has no watcher since nothing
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
        // Each lower-level row checks that the level above has displayed text before fetching. For
        // example, tapping the town row with an empty county shows a toast and makes no request.
        switch (view.getId()) {
            case R.id.iv_back:
                // Closes with the "pre" animations; forward navigation in openActivity uses the
                // "next" pair instead.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // Checks the displayed province name rather than provinceid, because the text is
                // what the watchers clear together with the ids.
                String provienc = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(provienc)) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }

                break;
            case R.id.rl_county:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }

                break;
            case R.id.rl_town:
                String county = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(county)) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }

                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.rl_edu:
                edu();
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    //选择学历
    private void edu() {

        // Shows the loading dialog before the request; nothing in this method hides it, so that is
        // left to the request helper or the dialog itself.
        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("type", "degree_type");
        // Requests the "degree_type" dictionary; the response is parsed into JobTypeBean and
        // nothing is done when status is false.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", urlMap, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    // Clears both lists before refilling, so repeated taps replace the options
                    // rather than appending duplicates.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean item : jobType) {
                        jobName.add(item.value);
                    }

                    // An empty dictionary gives a toast instead of an empty popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AddGrowersBaseMessageActivity.this, "暂无相关学历类型数据!");
                    } else {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showJobType(String[] msg) {
        PopupUtils.getInstance().getData(this, "学历", msg, new PopItemListener() {
            @Override
            public void onSelected(int position, String message) {
                // Only the displayed text is stored; save() later reads education straight from
                // tv_edu.
                tv_edu.setText(message);
            }
        });
    }

    //获取省份
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The province list is the children of the root node "CHINA"; each deeper level repeats
        // this request with the previous level's id as pid.
        map.put("pid", "CHINA");


        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();

                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean item : province) {
                        provinceName.add(item.name);
                    }

                    // Unlike the other levels, there is no empty-result toast here, so an empty
                    // list goes straight to the popup.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] msg) {
        PopupUtils.getInstance().getData(this, "省份", msg, new PopItemListener() {
            @Override
            public void onSelected(int position, String message) {
                // The id is assigned before setText so that the province watcher, which fires
                // during setText, clears only the lower ids and not this one.
                provinceid = province.get(position).id;
                tv_provience.setText(message);
            }
        });
    }


    //获取城市
    private void initCity() {

        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> map = new HashMap<>();
        // Uses the id picked in the province popup; the click handler has already ensured a
        // province name is shown.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean item : city) {
                        cityName.add(item.name);
                    }

                    // No cities under the chosen province gives a toast, and the city stays blank.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddGrowersBaseMessageActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }


                }
            }
        });

    }

    private void showCityData(String[] msg) {
        PopupUtils.getInstance().getData(this, "城市", msg, new PopItemListener() {
            @Override
            public void onSelected(int position, String message) {
                // Position comes from the popup built from cityName, which was filled from city in
                // the same order, so the index picks the matching bean.
                cityid = city.get(position).id;
                tv_city.setText(message);

            }
        });
    }


    //获取区县
    private void initCountry() {

        LoadingUtils.show(this, "数据加载中，请稍候……");


        Map<String, String> map = new HashMap<>();
        // Children of the chosen city become the county options.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean item : country) {
                        countryName.add(item.name);
                    }

                    // Same empty-result handling as the city level, with a county-specific
                    // message.
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddGrowersBaseMessageActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] msg) {
        PopupUtils.getInstance().getData(this, "区县", msg, new PopItemListener() {
            @Override
            public void onSelected(int position, String message) {
                // Written to countryid; save() falls back to this id when neither town nor village
                // was picked.
                countryid = country.get(position).id;
                tv_county.setText(message);
            }
        });
    }


    //获取乡镇
    private void initTown() {

        LoadingUtils.show(this, "数据加载中，请稍候……");


        Map<String, String> map = new HashMap<>();
        // Children of the chosen county become the town options.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {

                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean item : town) {
                        townName.add(item.name);
                    }


                    // An empty town list gives a toast; the user can still save with just the
                    // county, since only province, city and county are required.
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddGrowersBaseMessageActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }


                }
            }
        });

    }

    private void showTownData(String[] msg) {
        PopupUtils.getInstance().getData(this, "乡镇", msg, new PopItemListener() {
            @Override
            public void onSelected(int position, String message) {
                // Set before the text so that the town watcher clears only the village.
                townid = town.get(position).id;
                tv_town.setText(message);
            }
        });
    }

    //获取村庄
    private void initVillage() {

        LoadingUtils.show(this, "数据加载中，请稍候……");


        Map<String, String> map = new HashMap<>();
        // Children of the chosen town become the village options.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean item : village) {
                        villageName.add(item.name);
                    }

                    // No villages under the town gives a toast, and save() will then use the town
                    // id.
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddGrowersBaseMessageActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] msg) {
        PopupUtils.getInstance().getData(this, "村庄", msg, new PopItemListener() {
            @Override
            public void onSelected(int position, String message) {
                // The deepest level; save() prefers this id over all others.
                villageid = village.get(position).id;
                tv_village.setText(message);
            }
        });
    }


    //选择性别
    private void selectSex() {
        // Uses the fixed local array, so no network request or loading dialog is involved.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String message) {
                tv_sex.setText(message);
            }
        });
    }


    //保存数据
    private void save() {

        // Only the first three region names are checked for emptiness; town and village are
        // optional.
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String country = tv_county.getText().toString().trim();
        String name = "";
        String sex = "";
        String idCard = "";
        String address = "";//个人详细地址
        String phoneNumber = "";
        String qq = "";
        String wechat = "";
        String edu = "";
        String postCode = "";
        String email = "";


        // Validation runs top to bottom and stops at the first problem with a toast, so the user
        // only sees one message at a time. The required fields are province, city, county, name,
        // sex, ID card, address, phone and education.
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show(this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(country)) {
            ToastUtils.show(this, "请先选择区县!");
            return;
        }


        name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }
        sex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(this, "请先选择性别!");
            return;
        }

        idCard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }
        // A non-empty ID card must still pass RegexUtils.MatchIdCard; the input filter alone is
        // not relied on.
        if (!RegexUtils.MatchIdCard(idCard)) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }

        address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        phoneNumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // A phone number is accepted if it matches either the mobile pattern or the landline
        // pattern; it is rejected only when both fail.
        if (!RegexUtils.MatchPhoneNumber(phoneNumber) && !RegexUtils.MatchTel(phoneNumber)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        // QQ, WeChat, postcode and email are optional and may be sent as empty strings.
        qq = et_qq.getText().toString().trim();
        wechat = et_wechat.getText().toString().trim();
        postCode = et_postcode.getText().toString().trim();
        email = et_email.getText().toString().trim();

        edu = tv_edu.getText().toString().trim();
        if (TextUtils.isEmpty(edu)) {
            ToastUtils.show(this, "学历不能为空!");
            return;
        }
        // Email is format-checked only when something was entered.
        if (!TextUtils.isEmpty(email)) {
            if (!RegexUtils.MatchEmail(email)) {
                ToastUtils.show(this, "电子邮箱格式不正确！");
                return;
            }
        }

        // Picks the most specific non-empty region id. For example, with county and town chosen
        // but no village, villageid is "", so townid is sent. Province and city ids are never used
        // here, so at least a county id must exist.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Guards the case where a county name is shown but no id was recorded, for example if the
        // picker returned an empty id.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        // With no id from an earlier save, the form is posted. Once a save has returned an id,
        // saving again skips the request and just opens the next screen with that id.
        if (TextUtils.isEmpty(id1)) {
            requestSave(districtIds, name, sex, idCard, address, phoneNumber, qq, wechat, postCode, email, edu);
        } else {
            openActivity(AddGrowersMessageActivity.class);
        }


    }

    //保存数据
    private void requestSave(String districtIds, String name, String sex, String identity, String homeSite,
                             String phoneNumber, String qq, String wechat, String postCode, String email, String educationBackground) {

        Map<String, String> map = new HashMap<>();
        // The keys, such as "area.id" and "degree.label", are the server's form field names; the
        // education label text is sent rather than a dictionary code.
        map.put("area.id", districtIds);
        // userType comes from the intent and may be null if the extra was absent.
        map.put("type", userType);
        map.put("name", name);
        map.put("sex", sex);
        map.put("idCard", identity);
        map.put("address", homeSite);
        map.put("mobile", phoneNumber);
        map.put("qqNum", qq);
        map.put("weixinNum", wechat);
        map.put("zipCode", postCode);
        map.put("email", email);
        map.put("degree.label", educationBackground);

        LoadingUtils.show(this, "数据保存中，请稍候……");

        // The request and callback go through OkgoUtils, and the response is parsed into SaveBean;
        // this method only handles the parsed result.
        OkgoUtils.getInstance().getData("a/userInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;

                if (saveBean.status) {//成功
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    // On success the server's message field carries the new record's id, which
                    // openActivity forwards.
                    id1 = saveBean.message;

                    // Only farmers go on to AddGrowersMessageActivity; for any other type this
                    // screen stays open after a successful save.
                    if (userType.equals("farmer")) {
                        openActivity(AddGrowersMessageActivity.class);
                    }


                } else {//失败
                    // On failure an empty server message is shown as the duplicate-ID-card toast;
                    // any other message is shown as sent.
                    if (TextUtils.isEmpty(saveBean.message)) {
                        ToastUtils.show(AddGrowersBaseMessageActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(AddGrowersBaseMessageActivity.this, saveBean.message);
                    }
                }
            }
        });
    }


    private void openActivity(Class<? extends Activity> targetActivity) {
        Intent intent = new Intent(AddGrowersBaseMessageActivity.this, targetActivity);
        // The same id goes out under both "message" and "userId", and the type is always "farmer"
        // whatever userType was.
        intent.putExtra("message", id1);//保存数据成功后返回的id
        intent.putExtra("userId", id1);
        intent.putExtra("userType", "farmer");
        intent.putExtra("mark", mark);//农户责任人


        startActivity(intent);

        // Finishes this screen after starting the next one, so back navigation does not return to
        // this form.
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
