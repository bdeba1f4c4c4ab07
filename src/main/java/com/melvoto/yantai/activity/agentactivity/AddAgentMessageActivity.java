/*
 * Collects an agent's basic profile: a five-level region picked through chained popups, plus name,
 * sex, ID card, address, phone and optional QQ and WeChat, then saves it and moves on to
 * AddPracticeActivity. Each region level is fetched from the same subTree endpoint with the parent
 * level's id as pid, stored as a bean list with a name list in the same order, and offered in a
 * popup whose chosen index maps back to the bean. Text watchers on the region TextViews clear the
 * text and id of every lower level whenever a higher level changes, so a lower id never outlives
 * the parent it was loaded under. save validates the form, picks the deepest chosen region id, and
 * calls the server only while no record id has been received.
 */
package com.melvoto.yantai.activity.agentactivity;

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
 * Serves as the click listener for every view registered in initListener; the region lists and
 * chosen ids are shared state between the loaders, the popups and save.
 */
public class AddAgentMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle, tv_right;
    private EditText et_name, et_idcard, et_address, et_phonenumber, et_qq, et_wechat;
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village, tv_sex;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex;
    /**
     * Each level keeps the fetched beans and a name list filled in one loop, so the index picked
     * from the names popup is used directly as an index into the bean list.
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
     * Popup options for sex; the chosen text itself is what save sends.
     */
    private String[] sex = {"男", "女"};
    /**
     * Chosen region ids, each used as the pid when loading the next level down; an empty string
     * means that level is not chosen. The starting province and city values are replaced once a
     * province is picked, because the pick sets provinceid and the province watcher clears cityid.
     */
    private String provinceid = "37", cityid = "3706", countryid = "", townid = "", villageid = "";
    /**
     * districtIds receives the deepest chosen region id in save; id1 is the record id returned by
     * a successful save and is forwarded as the "message" extra.
     */
    private String districtIds = "", id1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_basemessage;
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
        // 添加身份证输入监听
        IdCardInputUtils.getIdCard(this, et_idcard);
        // The cursor stays hidden until the name field is tapped; the et_name case in onClick
        // turns it back on.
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
        // A new province invalidates every lower level, so city, county, town and village texts
        // and ids are all reset here rather than relying on the city watcher to carry the clearing
        // down.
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
        // Same cascade one level lower: a new city resets county, town and village.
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
        // A new county resets town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town resets only the village, the deepest level.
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
                // Plays the reverse transition animation after closing the screen.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // A level can only be opened once its parent text is set, because its loader uses
                // the parent's id as pid; the text and id are set together in each popup callback
                // and cleared together by the watchers.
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
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    // 初始化省份
    private void initProvince() {
        // The loading dialog is shown before each request.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The top level is requested with the fixed pid CHINA; every lower level passes the chosen
        // parent id instead.
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                // With a false status nothing is shown and the lists from the previous load stay
                // as they were.
                if (bean.status) {
                    // Both lists are cleared before refilling so repeated taps don't append
                    // duplicates and names stay aligned with beans.
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean item : province) {
                        provinceName.add(item.name);
                    }
                    // Unlike the lower levels, no empty-list check precedes this popup.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    // 省份pop
    private void showProvinceData(final String[] name) {
        PopupUtils.getInstance().getData(this, "省份", name, new PopItemListener() {
            @Override
            public void onSelected(int id, String name) {
                // id is the position in the names array, which matches the province list order;
                // setting the text afterwards fires the watcher that clears city and below.
                provinceid = province.get(id).id;
                tv_provience.setText(name);
            }
        });
    }

    // 初始化市级
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Cities are requested under the chosen province id.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    // An empty result shows a toast instead of an empty popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddAgentMessageActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    // 城市pop(市级)
    private void showCityData(final String[] name) {
        PopupUtils.getInstance().getData(this, "城市", name, new PopItemListener() {
            @Override
            public void onSelected(int id, String name) {
                // Storing cityid and then setting the text triggers the city watcher, which clears
                // county, town and village.
                cityid = city.get(id).id;
                tv_city.setText(name);
            }
        });
    }

    // 初始化区县级
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Counties are requested under the chosen city id.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    // With no counties there is no way to satisfy the county check in save.
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddAgentMessageActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    // 区县pop
    private void showCountryData(final String[] name) {
        PopupUtils.getInstance().getData(this, "区县", name, new PopItemListener() {
            @Override
            public void onSelected(int id, String name) {
                // Picking a county resets town and village through the county watcher.
                countryid = country.get(id).id;
                tv_county.setText(name);
            }
        });
    }

    // 初始化乡镇级
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Towns are requested under the chosen county id.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    // When a county has no towns the user stops here, and save falls back to
                    // countryid.
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddAgentMessageActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    // 乡镇pop
    private void showTownData(final String[] name) {
        PopupUtils.getInstance().getData(this, "乡镇", name, new PopItemListener() {
            @Override
            public void onSelected(int id, String name) {
                // Picking a town resets the village through the town watcher.
                townid = town.get(id).id;
                tv_town.setText(name);
            }
        });
    }

    // 初始化村庄级
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Villages are requested under the chosen town id.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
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
                    // When a town has no villages, save falls back to townid.
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddAgentMessageActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    // 村庄pop(最小区域)
    private void showVillageData(final String[] name) {
        PopupUtils.getInstance().getData(this, "村庄", name, new PopItemListener() {
            @Override
            public void onSelected(int id, String name) {
                // Village is the deepest level; no watcher is attached to its text.
                villageid = village.get(id).id;
                tv_village.setText(name);
            }
        });
    }

    // 性别pop
    private void selectSex() {
        // Only the chosen text is stored; there is no sex id.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int id, String name) {
                tv_sex.setText(name);
            }
        });
    }

    /**
     * Validates fields in screen order and stops at the first failure with a single toast.
     * Province, city, county, name, sex, ID card, address and phone are required; QQ and WeChat
     * may be left empty. Town and village are optional.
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
        } else if (!RegexUtils.MatchIdCard(idcard)) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        String phone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        } else if (!RegexUtils.MatchPhoneNumber(phone) && !RegexUtils.MatchTel(phone)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        String qq = et_qq.getText().toString().trim();
        String wechat = et_wechat.getText().toString().trim();
        // Chooses the deepest chosen level: with village empty and town set, districtIds becomes
        // townid. Province and city ids are never used here. If all three are empty, districtIds
        // keeps its previous value, which starts empty and is caught by the check below.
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
        // With no record id yet the form goes to the server; once a save has returned an id, save
        // opens the next screen without another request.
        if (TextUtils.isEmpty(id1)) {
            requestSave(districtIds, name, sex, idcard, address, phone, qq, wechat);
        } else {
        openActivity(AddPracticeActivity.class);
        }
    }

    /**
     * Sends the form fields under the server's parameter names; region is sent as area.id.
     */
    private void requestSave(String districtIds, String name, String sex, String idcard,
                             String address, String phone, String qq, String wechat) {
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtIds);
        // id is sent empty and type fixed to agent on every request.
        params.put("id", "");
        params.put("type", "agent");
        params.put("name", name);
        params.put("sex", sex);
        params.put("idCard", idcard);
        params.put("address", address);
        params.put("mobile", phone);
        params.put("qqNum", qq);
        params.put("weixinNum", wechat);
        // The loading dialog is shown before the save request.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        // The save goes through the same getData helper as the region lookups, with the response
        // parsed as SaveBean.
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                if (bean.status) {
                    // On success the server's message field is taken as the new record id, stored
                    // in id1 and forwarded to AddPracticeActivity.
                    id1 = bean.message;
                    openActivity(AddPracticeActivity.class);
                } else {
                    // A failure with an empty message is reported as the ID card already being
                    // added; otherwise the server's own message is shown.
                    if (TextUtils.isEmpty(bean.message)) {
                        ToastUtils.show(AddAgentMessageActivity.this,"身份证号已添加!");
                    } else {
                        ToastUtils.show(AddAgentMessageActivity.this, bean.message);
                    }
                }
            }
        });
    }

    /**
     * Both callers reach this only after id1 has been set, so the extra carries the saved record
     * id.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this,activity);
        intent.putExtra("message",id1);
        startActivity(intent);
        // Finishing here removes the form from the back stack, so returning from the next screen
        // does not land on it.
        finish();
        // Uses the forward transition, the counterpart of the back animation in onClick.
        overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }
}
