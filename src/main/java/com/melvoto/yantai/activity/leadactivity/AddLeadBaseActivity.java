/*
 * Collects a lead person's basic record and submits it to the server. The record holds a
 * five-level region picked step by step, plus name, gender, ID number, address and phone. Each
 * region level is loaded from the same subTree endpoint, with the parent level's id as pid, and
 * shown in a popup. The chosen id is kept in a field and the chosen name goes into the matching
 * TextView. Text watchers on those TextViews clear every lower level's text and id when a higher
 * level changes, so the stored ids describe one path down the tree. save validates the form, picks
 * the deepest chosen region id and calls requestSave; on success it opens AddFirmsActivity with
 * the returned user id and closes this screen.
 */
package com.melvoto.yantai.activity.leadactivity;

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

public class AddLeadBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each level keeps two parallel lists: the beans returned by the server, and their names in
     * the same order. A popup position picked from the names array therefore indexes straight into
     * the bean list to get the matching id.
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
     * Options offered by selectSex; the chosen string itself is sent as the sex parameter, since
     * there is no separate id for gender.
     */
    private String[] sex = {"男", "女"};
    /**
     * Id of the current selection per level, each used as the pid of the next level's request. The
     * watchers reset lower levels to empty strings, and save treats an empty string as a level
     * that was not chosen. Province and city start with preset values instead of empty ones.
     */
    private String provinceid = "37", cityid = "3706", countryid = "", townid = "", villageid = "";
    /**
     * Assigned by save to the deepest non-empty id among village, town and county. It is a field,
     * so a value from an earlier save stays when none of those branches assigns it.
     */
    private String districtIds = "";//区域id
    /**
     * Filled from the save response's message and passed on to the next screen as the "userId"
     * extra.
     */
    private String userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopbase;
    }

    @Override
    protected void initData() {

    }

    private ImageView iv_back;
    private TextView tv_centertitle, tv_right;//右侧文本
    private TextView tv_provience, tv_city, tv_county, tv_town, tv_village;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village;
    private TextView tv_sex;//男女
    private RelativeLayout rl_sex;
    private EditText et_name, et_idcard, et_address, et_phonenumber;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);//标题
        tv_right = findViewById(R.id.tv_right);//右侧
        tv_provience = findViewById(R.id.tv_provience);//省
        rl_provience = findViewById(R.id.rl_provience);
        tv_city = findViewById(R.id.tv_city);//市
        rl_city = findViewById(R.id.rl_city);
        tv_county = findViewById(R.id.tv_county);//县
        rl_county = findViewById(R.id.rl_county);
        tv_town = findViewById(R.id.tv_town);//乡镇
        rl_town = findViewById(R.id.rl_town);
        tv_village = findViewById(R.id.tv_village);//村庄
        rl_village = findViewById(R.id.rl_village);
        et_name = findViewById(R.id.et_name);//姓名
        tv_sex = findViewById(R.id.tv_sex);//性别
        rl_sex = findViewById(R.id.rl_sex);
        et_idcard = findViewById(R.id.et_idcard);//身份证号
        et_address = findViewById(R.id.et_address);//详细地址
        et_phonenumber = findViewById(R.id.et_phonenumber);//联系方式

        // Hands the ID-card field to the shared helper, which sets up how that field takes input.
        IdCardInputUtils.getIdCard(this, et_idcard);

        // The cursor stays hidden until the field is tapped; the et_name case in onClick makes it
        // visible again.
        et_name.setCursorVisible(false);

        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");

        UiUtils.setInvisibleViews(tv_right);//隐藏保存按钮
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

        //省份改变，清除城市、区县、乡镇和村庄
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
        // A city change clears county, town and village along with their ids, but leaves the
        // province untouched.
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
        //区县改变，清除乡镇和村庄
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A town change clears only the village. These watchers run from the popup callbacks'
        // setText calls, after the level's own id has been stored. That keeps the new id while the
        // lower ids are reset.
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
        // Each region row first checks that the level above has text, so a request only goes out
        // with a pid that was set from a popup pick. The province row needs no check because it
        // always starts from the fixed root pid "CHINA".
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                // Called right after finish so the back animation pair applies to this closing
                // transition.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_name://姓名
                et_name.setCursorVisible(true);
                break;
            case R.id.rl_provience://省份
                initProvince();
                break;
            case R.id.rl_city://城市
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddLeadBaseActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county://区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddLeadBaseActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town://乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddLeadBaseActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village://村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddLeadBaseActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_sex://性别
                selectSex();
                break;
            case R.id.tv_right://保存
                save();
                break;
        }
    }

    //省份，直接号接口，加载弹出框数据
    private void initProvince() {
        LoadingUtils.show(AddLeadBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", "CHINA");
        // All five levels call this same endpoint and differ only in pid. The result is cast to
        // ProvinceBean because that class is passed as the target type.
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status == true) {
                    // Both lists are cleared only when status is true. A failed response leaves
                    // the previous lists and shows a message instead of a popup.
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : province) {
                        provinceName.add(bean.name);
                    }
                    // The array is built from provinceName in bean order, which keeps popup
                    // positions aligned with the province list.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                } else {
                    ToastUtils.show(AddLeadBaseActivity.this, "省份数据加载失败!");
                }
            }
        });
    }

    private void showProvinceData(String[] items) {
        PopupUtils.getInstance().getData(AddLeadBaseActivity.this, "省份", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // position indexes the array built in the same loop order as province, so it
                // points at the bean whose name was shown. The id is stored before setText, so it
                // is already set when the province watcher clears the lower levels.
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    //查询市，直接号接口，加载弹出框数据
    private void initCity() {
        LoadingUtils.show(AddLeadBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Unlike the province request, a false status here gives no message and no popup.
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status == true) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean : city) {
                        cityName.add(bean.name);
                    }
                    // An empty child list shows a "no city data" toast instead of opening an empty
                    // popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(AddLeadBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] items) {
        PopupUtils.getInstance().getData(AddLeadBaseActivity.this, "城市", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // cityid is set before setText, so the city watcher clears county, town and
                // village ids but keeps this new city id.
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    //查询区县，直接号接口，加载弹出框数据
    private void initCountry() {
        LoadingUtils.show(AddLeadBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Same flow as the city request, using the chosen city's id as pid.
                ProvinceBean countryBean = (ProvinceBean) o;
                if (countryBean.status == true) {
                    countryName.clear();
                    country.clear();
                    country.addAll(countryBean.data);
                    for (ProvinceBean.DataBean bean : country) {
                        countryName.add(bean.name);
                    }
                    // Some cities may return no counties; in that case the user sees a toast and
                    // the county stays empty, which save then rejects.
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(AddLeadBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] items) {
        PopupUtils.getInstance().getData(AddLeadBaseActivity.this, "区县", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Storing countryid first keeps it while the county watcher clears town and
                // village.
                countryid = country.get(position).id;
                tv_county.setText(name);
            }
        });
    }

    //查询乡镇，直接号接口，加载弹出框数据
    private void initTown() {
        LoadingUtils.show(AddLeadBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Same flow again, with the chosen county's id as pid.
                ProvinceBean townBean = (ProvinceBean) o;
                if (townBean.status == true) {
                    townName.clear();
                    town.clear();
                    town.addAll(townBean.data);
                    for (ProvinceBean.DataBean bean : town) {
                        townName.add(bean.name);
                    }
                    // No towns for this county shows a toast. Town is optional in save, so the
                    // form can still be submitted at county level.
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(AddLeadBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] items) {
        PopupUtils.getInstance().getData(AddLeadBaseActivity.this, "乡镇", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Storing townid first keeps it while the town watcher clears the village.
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });
    }

    //查询村庄，直接号接口，加载弹出框数据
    private void initVillage() {
        LoadingUtils.show(AddLeadBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", param, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Last level, with the chosen town's id as pid. No watcher hangs on the village
                // text, so nothing below it is cleared.
                ProvinceBean villageBean = (ProvinceBean) o;
                if (villageBean.status == true) {
                    villageName.clear();
                    village.clear();
                    village.addAll(villageBean.data);
                    for (ProvinceBean.DataBean bean : village) {
                        villageName.add(bean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(AddLeadBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Village is the deepest level; its id takes priority over town and county when save picks
     * districtIds.
     */
    private void showVillageData(String[] items) {
        PopupUtils.getInstance().getData(AddLeadBaseActivity.this, "村庄", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    //选择性别
    private void selectSex() {
        // No request is made here; the fixed sex array feeds the popup, and only the text is set.
        PopupUtils.getInstance().getData(AddLeadBaseActivity.this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_sex.setText(name);
            }
        });
    }

    /**
     * Checks run in this order: province, city, county, name, gender, ID, address, phone. The
     * first failing check shows a toast and returns, so one tap produces at most one message. Town
     * and village are optional.
     */
    private void save() {
        String pro = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(pro)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请先选择省份!");
            return;
        } else if (TextUtils.isEmpty(city)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请先选择城市!");
            return;
        } else if (TextUtils.isEmpty(county)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请先选择区县!");
            return;
        }

        String name = et_name.getText().toString().trim();//姓名
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请输入个人姓名!");
            return;
        }

        String gender = tv_sex.getText().toString().trim();//性别
        if (TextUtils.isEmpty(gender)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请先选择性别!");
            return;
        }

        String idNumber = et_idcard.getText().toString().trim();//身份证号
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请输入个人身份证号!");
            return;
        } else if (!RegexUtils.MatchIdCard(idNumber)) {
            ToastUtils.show(AddLeadBaseActivity.this, "身份证号格式不正确！");
            return;
        }

        String address = et_address.getText().toString().trim();//详细地址
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请输入个人详细地址!");
            return;
        }

        String phoneNumber = et_phonenumber.getText().toString().trim();//联系电话
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(AddLeadBaseActivity.this, "请输入个人联系电话!");
            return;
        } else if (!(RegexUtils.MatchPhoneNumber(phoneNumber) || RegexUtils.MatchTel(phoneNumber))) {
            ToastUtils.show(AddLeadBaseActivity.this, "联系电话格式不正确！");
            return;
        }

        //获取到区域ids
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        // County text is required above, but the id is checked separately because the text and the
        // id are stored in different places.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddLeadBaseActivity.this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, name, gender, idNumber, address, phoneNumber);
    }

    //保存数据，请求接口，获取用户id
    private void requestSave(String districtIds, String name, String gender, String idNumber, String address, String phoneNumber) {
        // Keys are the field names this endpoint reads. "area.id" carries the single region id
        // chosen by save.
        Map<String, String> param = new HashMap<>();
        param.put("area.id", districtIds);//区域ids
        // The record type is fixed to "leading" for every record sent from this screen.
        param.put("type", "leading");
        param.put("name", name);//姓名
        param.put("sex", gender);//性别
        param.put("idCard", idNumber);//身份证号
        param.put("address", address);//详细地址
        param.put("mobile", phoneNumber);//联系电话

        LoadingUtils.show(AddLeadBaseActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", param, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean = (SaveBean) o;
                if (saveBean.status == true) {
                    // On success the server's message field carries the new user id, not text, and
                    // it is kept for openActivity.
                    userId = saveBean.message;
                    openActivity(AddFirmsActivity.class);
                } else {
                    // A failed save shows the server's message, or a fallback toast saying the ID
                    // number has already been added when the message is empty.
                    if (!TextUtils.isEmpty(saveBean.message)) {
                        ToastUtils.show(AddLeadBaseActivity.this, saveBean.message);
                    } else {
                        ToastUtils.show(AddLeadBaseActivity.this, "身份证号已添加!");
                    }
                }
            }
        });
    }

    /**
     * Passes the userId stored just before, then finishes so this form is left off the back stack,
     * and plays the forward animation pair.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(AddLeadBaseActivity.this, activity);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
