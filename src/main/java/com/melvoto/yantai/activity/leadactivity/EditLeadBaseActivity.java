/*
 * An Android screen for editing a lead person's basic record. The record holds a five-level region
 * chain (province, city, county, town, village) plus name, sex, ID card number, address and phone.
 * initView prefills the labels and inputs from intent extras and splits the incoming district code
 * into per-level parent ids. Tapping a region row fetches the children of the parent level's
 * current id from "f/gxtapp/subTree" and shows them in a popup; picking one stores that child's id
 * and label. The text watchers set in initListener then blank every lower level. save validates
 * the form and hands the deepest chosen id to requestSave, which posts to "a/userInfo/save" and
 * closes the screen on success.
 */
package com.melvoto.yantai.activity.leadactivity;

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

public class EditLeadBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references are bound once in initView and are used by the listeners, the popups and
     * save; they are null until initView runs.
     */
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
     * Each level keeps two parallel lists, the fetched beans and their names, filled in the same
     * order. The popup reports a position in the name array, and that same index is used to read
     * the id from the bean list.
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
     * The two options offered by selectSex; the chosen label text itself is what gets sent as the
     * "sex" parameter.
     */
    private String[] sex = {"男", "女"};

    /**
     * Current id per region level, used as the "pid" when fetching the next level down. Province
     * and city start with fixed values so city and county lookups have a parent even when no
     * district code arrives; the lower levels start empty.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Holds the district code from the intent, and is later overwritten by save with the deepest
     * selected level id.
     */
    private String districtIds = "";
    /**
     * Record id from the intent, sent back as "id" when saving; it stays null if the extra is
     * missing.
     */
    private String userId;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopbase;
    }

    @Override
    protected void initData() {

    }

    /**
     * Binds views, sets the title and save label, then restores the record from intent extras. The
     * district code is split into per-level ids so each row's lookup queries the right parent.
     */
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

        // Attaches the library's ID-card input handling to the ID field. The name field's cursor
        // stays hidden until the field is tapped; onClick turns it back on.
        IdCardInputUtils.getIdCard(this, et_idcard);
        et_name.setCursorVisible(false);

        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        userId = getIntent().getStringExtra("userId");
        districtIds = getIntent().getStringExtra("districtIds");
        // The code is split by length, each level being a longer prefix. For example, an
        // 8-character code "12345678" gives province "12", city "1234", county "123456" and town
        // "12345678", and the village stays empty. Any length of 10 or more is taken as a village
        // code. Lengths 1, 3, 5, 7 and 9 only show a toast and leave the defaults untouched.
        if (!TextUtils.isEmpty(districtIds)) {
            if (districtIds.length() >= 10) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds.substring(0, 8);
                villageid = districtIds;
            } else if (districtIds.length() == 8) {
                //取出省份id
                provinceid = districtIds.substring(0, 2);
                //取出城市id
                cityid = districtIds.substring(0, 4);
                //取出区县id
                countryid = districtIds.substring(0, 6);
                townid = districtIds;
            } else if (districtIds.length() == 6) {
                //取出省份id
                provinceid = districtIds.substring(0, 2);
                //取出城市id
                cityid = districtIds.substring(0, 4);
                countryid = districtIds;
            } else if (districtIds.length() == 4) {
                //取出省份id
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds;
            } else if (districtIds.length() == 2) {
                provinceid = districtIds;
            } else {
                ToastUtils.show(this, "地区id异常!");
            }
        }

        // getStringExtra returns null for a missing extra, and TextView.setText shows null as
        // empty text, so absent fields simply appear blank.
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
        String idCard = getIntent().getStringExtra("idCard");
        et_idcard.setText(idCard);
        String address = getIntent().getStringExtra("address");
        et_address.setText(address);
        String mobile = getIntent().getStringExtra("mobile");
        et_phonenumber.setText(mobile);
    }

    /**
     * Wires every clickable row to onClick and sets up the cascade. Each region label's watcher
     * clears the text and id of all levels below it. TextView.setText always notifies watchers, so
     * even re-picking the same province name wipes the city, county, town and village.
     */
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

        // A province change invalidates the four lower levels, because their ids were children of
        // the old province.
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
        // A city change clears the county, town and village but keeps the province id.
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
        // A county change clears only the town and village.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A town change clears only the village, the last level.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    /**
     * Dispatches taps. Each region row is gated on the parent level's label being non-empty, not
     * on its id, then triggers the fetch that shows the popup. Back and a successful save finish
     * with the same pre_in/pre_out transition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                String provience = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(provience)) {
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
            case R.id.tv_right:
                save();
                break;
            // Tapping the name field reveals its cursor, which initView hid.
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
        }
    }

    /**
     * Fetches the top region level, using the constant parent "CHINA" rather than a stored id. The
     * response handler rebuilds the bean and name lists from scratch before showing the popup, so
     * stale entries from earlier fetches never shift positions. Nothing happens when status is
     * false.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> paramsProvince = new HashMap<>();
        paramsProvince.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsProvince, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * On pick, the popup position indexes into the province bean list for the id, while the label
     * comes from the popup's own selected name.
     */
    private void showProvinceData(String[] data) {
        PopupUtils.getInstance().getData(this, "省份", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectedName) {
                provinceid = province.get(position).id;
                tv_provience.setText(selectedName);
            }
        });
    }

    /**
     * Loads the cities under provinceid, which is either the default, the prefix parsed in
     * initView, or the one picked in the province popup. An empty result shows a "no city data"
     * toast instead of an empty popup.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> paramsProvince = new HashMap<>();
        paramsProvince.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsProvince, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditLeadBaseActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Stores the picked city id before setting the label. Setting the label fires the city
     * watcher, which then clears only the levels below the city.
     */
    private void showCityData(String[] data) {
        PopupUtils.getInstance().getData(this, "城市", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectedName) {
                cityid = city.get(position).id;
                tv_city.setText(selectedName);
            }
        });
    }

    /**
     * Loads counties under cityid. It follows the same clear-then-fill pattern as initCity, so the
     * index from the popup lines up with the country list.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> paramsProvince = new HashMap<>();
        paramsProvince.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsProvince, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditLeadBaseActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Sets countryid from the bean list at the chosen position, then the label; the county watcher
     * then clears the town and village.
     */
    private void showCountryData(String[] data) {
        PopupUtils.getInstance().getData(this, "区县", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectedName) {
                countryid = country.get(position).id;
                tv_county.setText(selectedName);
            }
        });
    }

    /**
     * Loads towns under countryid. If the county came from the intent without a matching code,
     * this id can be empty and the request goes out with an empty pid.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> paramsProvince = new HashMap<>();
        paramsProvince.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsProvince, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditLeadBaseActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    /**
     * Stores the town id and label; the town watcher then clears the village id and label.
     */
    private void showTownData(String[] data) {
        PopupUtils.getInstance().getData(this, "乡镇", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectedName) {
                townid = town.get(position).id;
                tv_town.setText(selectedName);
            }
        });
    }

    /**
     * Loads villages under townid, the deepest level this screen supports; an empty list shows a
     * toast instead of the popup.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> paramsProvince = new HashMap<>();
        paramsProvince.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsProvince, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean provinceBean = (ProvinceBean) response;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditLeadBaseActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    /**
     * A village pick only updates villageid and its label. No watcher is attached to the village
     * label, so nothing is cleared.
     */
    private void showVillageData(String[] data) {
        PopupUtils.getInstance().getData(this, "村庄", data, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectedName) {
                villageid = village.get(position).id;
                tv_village.setText(selectedName);
            }
        });
    }


    /**
     * Offers the fixed two-option sex list; only the label is updated, and save reads it back from
     * the view.
     */
    private void selectSex() {
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String selectedName) {
                tv_sex.setText(selectedName);
            }
        });
    }

    /**
     * Checks the required fields in on-screen order and stops at the first failure with a toast.
     * The first three region levels, name, sex, ID number (checked by RegexUtils.MatchIdCard),
     * address and phone (accepted if it passes either the mobile or the landline pattern) must all
     * be filled. Town and village are optional.
     */
    private void save() {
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
        String sex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(this, "请先选择性别!");
            return;
        }
        String idcard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }
        if (!RegexUtils.MatchIdCard(idcard)) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        String phoneNumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        if (!RegexUtils.MatchPhoneNumber(phoneNumber) && !RegexUtils.MatchTel(phoneNumber)) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        // Picks the most specific selected level. For example, with an empty village and townid
        // "12345678" the save uses "12345678". If all three ids are empty, districtIds keeps
        // whatever it held before, which is the intent's code on a first save.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // This check only fails when no level id was chosen and no district code came in through
        // the intent.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, name, sex, idcard, address, phoneNumber);
    }

    /**
     * Posts the edited record with "type" fixed to "leading" and "id" from the intent. On success
     * it writes "成功" to the application's save mark and finishes with the back transition. On
     * failure the screen stays open and shows the server's message, or a fixed message saying the
     * ID number was already added when the server message is empty.
     */
    private void requestSave(String districtId, String name, String sex, String idcard, String address, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtId);
        params.put("id", userId);
        params.put("type", "leading");
        params.put("name", name);
        params.put("sex", sex);
        params.put("idCard", idcard);
        params.put("address", address);
        params.put("mobile", mobile);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    if (TextUtils.isEmpty(saveBean.message)) {
                        ToastUtils.show(EditLeadBaseActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(EditLeadBaseActivity.this, saveBean.message);
                    }
                }
            }
        });
    }
}
