/*
 * Collects a person's basic record for a plant base. The user picks a region chain of province,
 * city, county, town and village from popups filled by the server, then enters name, sex, ID
 * number, address and phone, and saves. Each region level is fetched on demand from the same
 * subTree endpoint, with the parent level's id as pid. The chosen id is stored in a field and the
 * chosen name shown in a TextView, and text watchers clear every lower level when a higher one
 * changes. save() validates the form and picks the most specific region id, requestSave() submits
 * it, and on success the returned id goes to AddPlantFirmActivity.
 */
package com.melvoto.yantai.activity.plantactivity;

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
 * Screen flow: initView and initListener wire the views, onClick routes taps, each initX loads a
 * region level, showX lets the user pick from it, and save/requestSave finish the form.
 */
public class AddPlantBaseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_provience,tv_city, tv_county, tv_town, tv_village, tv_sex;
    private EditText et_name, et_address, et_phonenumber, et_idcard;
    private RelativeLayout rl_provience,rl_city, rl_county, rl_town, rl_village, rl_sex;

    /**
     * Each level keeps two parallel lists, the beans and their names, filled in the same order.
     * The popup reports a position in the names list, and that position is used to look up the id
     * in the beans list, so the two must stay aligned.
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
     * Popup choices for sex. The picked string itself is sent as the sex parameter on save.
     */
    private String[] sex = new String[]{"男", "女"};

    /**
     * These ids are the pid for the next lookup. They hold defaults before any pick, but the
     * province watcher blanks cityid as soon as the province text changes.
     */
    private String provinceid = "37";//山东ID
    private String cityid = "3706";//烟台ID
    /**
     * Empty means that level has not been picked. The watchers reset an id to "" whenever a higher
     * level changes.
     */
    private String countryid = "";
    private String townid = "";
    private String villageid = "";

    /**
     * Set in save() from the deepest picked level and sent as area.id. It is only assigned when
     * one of the three ids is non-empty, and it is never cleared afterwards.
     */
    private String districtIds = "";//地区ID

    /**
     * Filled from the save response's message on success and passed on as the "userId" extra.
     */
    private String userId;

    @Override
    protected int getLayoutResId() {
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

        // The ID-card field gets its input handling from IdCardInputUtils. The name field starts
        // with its cursor hidden, and a tap on it in onClick shows the cursor again.
        IdCardInputUtils.getIdCard(AddPlantBaseActivity.this,et_idcard);
        et_name.setCursorVisible(false);

        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        // The right-hand title text acts as the save button, and its click is routed to save() in
        // onClick.
        UiUtils.setInvisibleViews(tv_right);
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

        // The watchers cascade down the chain. Changing the province blanks the city text and ids,
        // which fires the city watcher in turn. After any higher level changes, no stale lower id
        // can survive and be submitted.
        tv_provience.addTextChangedListener(new MyTextWatcher(){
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
        // City change: clears county, town and village, but not cityid itself. showCityData sets
        // cityid before the text, so the new id is kept.
        tv_city.addTextChangedListener(new MyTextWatcher(){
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
        tv_county.addTextChangedListener(new MyTextWatcher(){
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // The town is the last level with a watcher. The village is a leaf, so changing it has
        // nothing below to clear.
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
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_provience://选择省份
                initProvince();
                break;
            case R.id.rl_city://选择地市
                // Each level can only be opened once its parent's text is non-empty. This keeps
                // the pid sent to the server from being an unpicked, empty id.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddPlantBaseActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county://选择区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddPlantBaseActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town://选择乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddPlantBaseActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village://选择村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddPlantBaseActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_sex://选择性别
                selectSex();
                break;
        }
    }

    /**
     * Loads the top level, using the fixed parent key CHINA. Unlike the lower levels, it opens the
     * popup without checking whether the list came back empty.
     */
    private void initProvince() {
        LoadingUtils.show(AddPlantBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        // The response is cast to ProvinceBean. Nothing happens unless status is true, so on
        // failure the lists keep their previous contents.
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean mProvinceBean = (ProvinceBean) response;
                if (mProvinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(mProvinceBean.data);
                    // Rebuilds the names in the same order as province, so popup index N maps to
                    // province.get(N).
                    for (ProvinceBean.DataBean tb : province) {
                        provinceName.add(tb.name);
                    }
                    // The popup receives an array copy of the names. The selection callback reads
                    // from the province list, not from this array.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));//展示地区信息
                }
            }
        });
    }

    /**
     * The id is stored before setText. setText fires the province watcher, which clears only the
     * lower levels, so provinceid survives.
     */
    private void showProvinceData(final String[] stringArray) {
        PopupUtils.getInstance().getData(AddPlantBaseActivity.this, "省份", stringArray, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                // position indexes the list loaded by the last initProvince call. For example,
                // picking the third entry stores province.get(2).id.
                provinceid = province.get(position).id;
                tv_provience.setText(s);
            }
        });
    }

    /**
     * Loads the cities under the current provinceid. An empty result shows a toast instead of an
     * empty popup.
     */
    private void initCity() {
        LoadingUtils.show(AddPlantBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The parent id chosen at the level above. It is an empty string if that level's id was
        // cleared and not picked again.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean mCityBean = (ProvinceBean) response;
                if (mCityBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(mCityBean.data);
                    for (ProvinceBean.DataBean tb : city) {
                        cityName.add(tb.name);
                    }
                    // cityName is a final-style field that is never set to null, so only the size
                    // check can trigger. A zero-length list means the server has no children under
                    // this province.
                    if (cityName == null || cityName.size() == 0) {
                        ToastUtils.show(AddPlantBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));//展示地区信息
                    }
                }
            }
        });
    }

    /**
     * Stores the picked city id, then shows the name. Showing the name clears the county, town and
     * village through the city watcher.
     */
    private void showCityData(final String[] stringArray) {
        PopupUtils.getInstance().getData(AddPlantBaseActivity.this, "城市", stringArray, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                cityid = city.get(position).id;
                tv_city.setText(s);
            }
        });
    }

    /**
     * Same pattern as initCity, one level down: the pid is cityid, and the results fill country
     * and countryName.
     */
    private void initCountry() {
        LoadingUtils.show(AddPlantBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean mCountryBean = (ProvinceBean) response;
                if (mCountryBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(mCountryBean.data);
                    for (ProvinceBean.DataBean tb : country) {
                        countryName.add(tb.name);
                    }
                    if (countryName == null || countryName.size() == 0) {
                        ToastUtils.show(AddPlantBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));//展示地区信息
                    }
                }
            }
        });
    }

    /**
     * The county popup writes countryid before the text. The county watcher then clears only the
     * town and village.
     */
    private void showCountryData(final String[] stringArray) {
        PopupUtils.getInstance().getData(AddPlantBaseActivity.this, "区县", stringArray, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                countryid = country.get(position).id;
                tv_county.setText(s);
            }
        });
    }

    /**
     * Loads the towns under the picked county, using countryid as pid.
     */
    private void initTown() {
        LoadingUtils.show(AddPlantBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean mTownBean = (ProvinceBean) response;
                if (mTownBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(mTownBean.data);
                    for (ProvinceBean.DataBean tb : town) {
                        townName.add(tb.name);
                    }
                    if (townName == null || townName.size() == 0) {
                        ToastUtils.show(AddPlantBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));//展示地区信息
                    }
                }
            }
        });
    }

    /**
     * Picking a town sets townid, and the town watcher then clears the village text and villageid.
     */
    private void showTownData(final String[] stringArray) {
        PopupUtils.getInstance().getData(AddPlantBaseActivity.this, "乡镇", stringArray, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                townid = town.get(position).id;
                tv_town.setText(s);
            }
        });
    }

    /**
     * Loads the villages under the picked town. The village is the deepest level that save() can
     * use as the area id.
     */
    private void initVillage() {
        LoadingUtils.show(AddPlantBaseActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean mVillageBean = (ProvinceBean) response;
                if (mVillageBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(mVillageBean.data);
                    for (ProvinceBean.DataBean tb : village) {
                        villageName.add(tb.name);
                    }
                    if (villageName == null || villageName.size() == 0) {
                        ToastUtils.show(AddPlantBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));//展示地区信息
                    }
                }
            }
        });
    }

    /**
     * The village pick stores villageid. No watcher reacts to the village text.
     */
    private void showVillageData(final String[] stringArray) {
        PopupUtils.getInstance().getData(AddPlantBaseActivity.this, "村庄", stringArray, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                villageid = village.get(position).id;
                tv_village.setText(s);
            }
        });
    }

    /**
     * Sex uses a local two-item array, not a server call, and only sets the text. save() reads
     * that text back.
     */
    private void selectSex() {
        PopupUtils.getInstance().getData(AddPlantBaseActivity.this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                tv_sex.setText(s);
            }
        });
    }

    /**
     * Validates the fields top to bottom and stops at the first failure with a toast. Province,
     * city and county are required, while town and village are optional.
     */
    private void save() {
        String pro = tv_provience.getText().toString().trim();
        String citytext = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        // The checks run on the displayed text. The ids are resolved separately further down.
        if (TextUtils.isEmpty(pro)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(citytext)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(county)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请先选择区县!");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请输入个人姓名!");
            return;
        }
        String sex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请先选择性别!");
            return;
        }
        String idcard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请输入个人身份证号!");
            return;
        }
        // Format check after the empty check, so a blank field gets the "please enter" message
        // rather than the format message.
        if (!RegexUtils.MatchIdCard(idcard)) {
            ToastUtils.show(AddPlantBaseActivity.this, "身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请输入个人详细地址!");
            return;
        }
        String phonenumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtils.show(AddPlantBaseActivity.this, "请输入个人联系电话!");
            return;
        }
        // The phone is rejected only if both RegexUtils checks fail, so a number that matches
        // either pattern is accepted.
        if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
            ToastUtils.show(AddPlantBaseActivity.this, "联系电话格式不正确！");
            return;
        }
        // Picks the deepest level with an id. For example, with village "" and town "T1",
        // districtIds becomes "T1". If all three are empty, districtIds keeps whatever it held
        // before.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Guards against submitting with no region id, for instance when the county text is
        // present but its id is empty.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddPlantBaseActivity.this, "所选地区id为空!");
            return;
        }
        // Submits the resolved values; the network call and its result handling are in
        // requestSave.
        requestSave(districtIds,name,sex,idcard,address,phonenumber);
    }

    /**
     * Builds the form parameters and sends them to the userInfo save endpoint, with the record
     * type fixed to plantBase.
     */
    private void requestSave(String id, String name, String sex, String idCard, String address, String mobile) {
        Map<String, String> map = new HashMap<>();
        // The most specific region id from save(), sent under the nested key area.id.
        map.put("area.id", id);
        map.put("type", "plantBase");
        map.put("name", name);
        map.put("sex", sex);
        map.put("idCard", idCard);
        map.put("address", address);
        map.put("mobile", mobile);
        LoadingUtils.show(AddPlantBaseActivity.this, "数据保存中，请稍候……");
        // The response is cast to SaveBean. The status flag decides between moving on to the next
        // screen and showing an error.
        OkgoUtils.getInstance().getData("a/userInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                if (bean.status) {
                    // On success, message carries the new user's id. openActivity reads this
                    // field, so it must be set before the call.
                    userId = bean.message;
                    openActivity(AddPlantFirmActivity.class);
                } else {
                    // An empty failure message falls back to a fixed toast saying the ID number is
                    // already added. Otherwise the server's message is shown as is.
                    if (TextUtils.isEmpty(bean.message)) {
                        ToastUtils.show(AddPlantBaseActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(AddPlantBaseActivity.this, bean.message);
                    }
                }
            }
        });
    }

    /**
     * Opens the next step with userId attached, then finishes this screen, so going back from
     * there skips this form.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(AddPlantBaseActivity.this, cls);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        // The transition override has to come after startActivity and finish for the animation to
        // apply to that change.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
