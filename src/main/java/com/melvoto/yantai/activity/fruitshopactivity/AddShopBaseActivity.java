/*
 * Collects a shop owner's basic details (a five-level region chain, name, sex, ID card number,
 * address and phone) and submits them before moving on to AddFirmActivity. Each region row fetches
 * its children from "f/gxtapp/subTree", using as parent the id chosen one level up. It fills a
 * paired object list and name list, then shows the names in a popup whose chosen position maps
 * back to the object list for the id. Text watchers on each region label clear every level below
 * it, so labels and ids never describe different chains. save validates the form, picks the
 * deepest selected region id and hands everything to requestSave, which on success forwards the
 * server's message as "userId" to the next screen.
 */
package com.melvoto.yantai.activity.fruitshopactivity;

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

//店铺基本信息
public class AddShopBaseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_centertitle, tv_right, tv_provience, tv_city, tv_county, tv_town, tv_village, tv_sex;
    private ImageView iv_back;
    private RelativeLayout rl_provience, rl_city, rl_county, rl_town, rl_village, rl_sex;
    private EditText et_name, et_idcard, et_address, et_phonenumber;
    /**
     * Each region level keeps two lists filled together from the same response: the DataBean
     * objects and their names in the same order. Popup position i therefore names the object at
     * index i, whose id is stored when that name is chosen.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();//省
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();//市
    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();//县
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();//镇
    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();//村
    /**
     * Fixed options for the sex popup; the chosen string itself, not an index, is what save sends
     * as "sex".
     */
    private String[] sex = {"男", "女"};
    /**
     * Ids of the current selection at each level. Each one is sent as "pid" when loading the next
     * level down. Province and city start with preset values while the lower levels start empty;
     * districtIds holds the single id that save finally submits.
     */
    private String provinceid = "37", cityid = "3706", countryid = "", townid = "", villageid = "", districtIds = "";
    /**
     * Filled from the save response message and passed on as the "userId" extra to
     * AddFirmActivity.
     */
    private String userId;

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
        IdCardInputUtils.getIdCard(this, et_idcard);
        // The name field starts without a visible cursor; the et_name case in onClick turns it
        // back on when the field is tapped.
        et_name.setCursorVisible(false);
        //标题
        tv_centertitle.setText("基本信息");
        //右标题
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
    }

    @Override
    public void initListener() {
        //点击返回
        iv_back.setOnClickListener(this);
        et_name.setOnClickListener(this);
        //保存
        tv_right.setOnClickListener(this);
        //省份
        rl_provience.setOnClickListener(this);
        //城市
        rl_city.setOnClickListener(this);
        //区县
        rl_county.setOnClickListener(this);
        //乡镇
        rl_town.setOnClickListener(this);
        //村庄
        rl_village.setOnClickListener(this);
        //性别
        rl_sex.setOnClickListener(this);
        // Changing the province label clears city, county, town and village labels and ids,
        // because those were fetched under the old province. Clearing tv_city here also fires the
        // city watcher below, so part of the cascade runs twice; the end state is the same.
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
        // A new city invalidates county, town and village, which were loaded with the old cityid
        // as their parent.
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
        // A new county clears town and village, so initTown and initVillage never run with ids
        // from another county.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village, the one level still below it.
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
        // Each region row opens its popup only once the level above shows a name, because its
        // request uses that level's id as the parent. The province row has no such check and
        // always asks for the top level.
        switch (v.getId()) {
            case R.id.et_name:
                //设置可以编辑
                et_name.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                // Back closes this screen with the reverse slide animation; openActivity uses the
                // forward pair when moving on.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                //保存
                save();
                break;
            case R.id.rl_provience:
                //省份
                initProvince();
                break;
            case R.id.rl_city:
                //城市
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                //区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                //乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                //村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_sex:
                //性别
                selectSex();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopbase;
    }

    @Override
    protected void initData() {

    }

    /**
     * Requests the top level with pid "CHINA", replaces both province lists from the response and
     * opens the popup. When status is false nothing is shown, and unlike the lower levels there is
     * no separate message for an empty list.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    // Clearing before addAll means repeated taps replace the list rather than
                    // appending duplicates to it.
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean item : province) {
                        provinceName.add(item.name);
                    }
                    // toArray with a presized array returns the names in list order, which keeps
                    // popup positions aligned with the province list.
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    //显示省份信息
    private void showProvinceData(String[] provinceName) {
        PopupUtils.getInstance().getData(this, "省份", provinceName, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // position indexes province, which still holds the list this popup was built from;
                // for example, choosing the third name stores province.get(2).id. The setText that
                // follows triggers the province watcher, which clears every lower level.
                provinceid = province.get(position).id;
                tv_provience.setText(str);
            }
        });
    }

    /**
     * Loads the cities under provinceid. An empty result shows a toast instead of an empty popup.
     * initCountry, initTown and initVillage follow the same steps, using cityid, countryid and
     * townid as the parent.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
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
                    if (cityName != null && cityName.size() != 0) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(AddShopBaseActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    //显示城市信息
    private void showCityData(String[] cityName) {
        PopupUtils.getInstance().getData(this, "城市", cityName, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // cityid becomes the parent id that initCountry sends next; the city watcher fired
                // by setText clears only the levels below the city.
                cityid = city.get(position).id;
                tv_city.setText(str);
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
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
                    if (countryName != null && countryName.size() != 0) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(AddShopBaseActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }

    //显示县区信息
    private void showCountryData(String[] countryName) {
        PopupUtils.getInstance().getData(this, "区县", countryName, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // countryid is the parent id that initTown sends, and one of the ids save can fall
                // back to.
                countryid = country.get(position).id;
                tv_county.setText(str);
            }
        });
    }

    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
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
                    if (townName != null && townName.size() != 0) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(AddShopBaseActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }

    //显示乡镇信息
    private void showTownData(String[] townName) {
        PopupUtils.getInstance().getData(this, "乡镇", townName, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // townid is used both as the parent for initVillage and as save's fallback when no
                // village is picked.
                townid = town.get(position).id;
                tv_town.setText(str);
            }
        });
    }

    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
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
                    if (villageName != null && villageName.size() != 0) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(AddShopBaseActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    //显示村庄信息
    private void showVillageData(String[] villageName) {
        PopupUtils.getInstance().getData(this, "村庄", villageName, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                // villageid, when set, is the id save submits in preference to any higher level.
                villageid = village.get(position).id;
                tv_village.setText(str);
            }
        });
    }

    //显示性别
    private void selectSex() {
        // Sex needs no request; the popup picks from the fixed two-item array and only the label
        // is set.
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                tv_sex.setText(str);
            }
        });
    }

    //保存到服务器
    private void save() {
        // Only province, city and county are required; town and village may stay empty. The checks
        // run top-down and stop at the first missing value, so only one toast shows at a time.
        String Provience = tv_provience.getText().toString().trim();
        String City = tv_city.getText().toString().trim();
        String County = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(Provience)) {
            ToastUtils.show(this, "请先选择省份!");
            return;
        } else if (TextUtils.isEmpty(City)) {
            ToastUtils.show(this, "请先选择城市!");
            return;
        } else if (TextUtils.isEmpty(County)) {
            ToastUtils.show(this, "请先选择区县!");
            return;
        }
        //姓名
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }
        //性别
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
        // A non-empty ID number that RegexUtils.MatchIdCard rejects stops the save here, before
        // address and phone are checked.
        boolean matchidcard = RegexUtils.MatchIdCard(idcard);
        if (!matchidcard) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入个人详细地址!");
            return;
        }
        String phonenumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtils.show(this, "请输入个人联系电话!");
            return;
        }
        // A number passes if it matches either the mobile pattern or the landline pattern; it is
        // rejected only when both checks fail.
        boolean matchphonenumber = RegexUtils.MatchPhoneNumber(phonenumber);
        boolean matchtel = RegexUtils.MatchTel(phonenumber);
        if (!matchphonenumber && !matchtel) {
            ToastUtils.show(this, "联系电话格式不正确！");
            return;
        }
        // Sends the deepest level chosen: a village id wins, otherwise the town, otherwise the
        // county. For example, with county and town picked but no village, districtIds becomes
        // townid. The province and city ids are never submitted on their own.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Guards the request so the save call is never made with an empty region id.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }
        requestSave(districtIds, name, sex, idcard, address, phonenumber);
    }

    //请求保存接口
    private void requestSave(String districtId, String name, String sex, String idcard, String address, String phonenumber) {
        // These parameter keys are what the save endpoint reads. "type" is fixed to "monopolyShop"
        // for every record saved from this screen.
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtId);
        params.put("type", "monopolyShop");
        params.put("name", name);
        params.put("sex", sex);
        params.put("idCard", idcard);
        params.put("address", address);
        params.put("mobile", phonenumber);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/userInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success the response message is taken as the new record's user id and carried
                // into AddFirmActivity. On failure an empty message is shown as the
                // ID-card-already-added notice; otherwise the server's own message is shown.
                if (bean.status) {
                    userId = bean.message;
                    openActivity(AddFirmActivity.class);
                } else {
                    if (TextUtils.isEmpty(bean.message)) {
                        ToastUtils.show(AddShopBaseActivity.this, "身份证号已添加!");
                    } else {
                        ToastUtils.show(AddShopBaseActivity.this, bean.message);
                    }
                }
            }
        });
    }

    /**
     * Starts the next screen with userId as an extra, then finishes this one so back does not
     * return to the submitted form.
     */
    private void openActivity(Class<? extends Activity> className) {
        Intent openBeforeIntent = new Intent(AddShopBaseActivity.this, className);
        openBeforeIntent.putExtra("userId", userId);
        startActivity(openBeforeIntent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
