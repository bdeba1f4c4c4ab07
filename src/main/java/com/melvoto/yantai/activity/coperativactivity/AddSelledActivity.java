/*
 * Collects a sales entry and sends it to the server: a region picked down through five levels, a
 * sale type, a variety and a quantity, with the fields prefilled from intent extras. Each region
 * level is filled by asking "f/gxtapp/subTree" for the children of the id chosen one level up, so
 * the id fields must be set in order from province down. Text watchers on each region label wipe
 * every lower label and id whenever that label changes, so a lower id never outlives its parent.
 * Saving checks the fields, picks the deepest known region id and sends everything to
 * "a/gxtapp/saveSale".
 */
package com.melvoto.yantai.activity.coperativactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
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
 * Acts as the single click handler for the back button, the save button, the quantity field and
 * every picker row; every network reply arrives through an OkGoListener callback that writes
 * straight into the fields below.
 */
public class AddSelledActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each bean list is paired with the name list after it. Both are cleared and refilled together
     * in the same order, so the position a popup reports indexes the bean whose id is wanted.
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
     * Shared by the sale type and variety pickers, so these lists hold whichever dictionary was
     * fetched last.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_city;
    private TextView tv_town;
    private TextView tv_village;
    /**
     * Starting province id, used as the pid for the city lookup when no district id comes with the
     * intent; replaced by the intent value or a popup choice.
     */
    private String provinceid = "37";
    private TextView tv_provience;
    /**
     * Starting city id, used as the pid for the county lookup; the province watcher resets it to
     * "" whenever the province label changes.
     */
    private String cityid = "3706";
    private TextView tv_county;
    /**
     * County, town and village ids start empty. They are filled only from districtIds or a popup
     * choice, and the watchers above them reset them to "".
     */
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    private TextView tv_type;
    private TextView tv_varity;
    private EditText et_xsl;
    private RelativeLayout rl_type;
    private RelativeLayout rl_varity;
    private RelativeLayout rl_village;
    private RelativeLayout rl_town;
    private RelativeLayout rl_city;
    private RelativeLayout rl_county;
    private RelativeLayout rl_provience;
    //所选地区id
    private String districtIds = "";
    /**
     * Read from the intent and sent unchanged as "cooperate.id" on save.
     */
    private String coprateId;
    /**
     * Read from the intent and sent as "id" on save; a missing extra leaves a null value in the
     * request map.
     */
    private String itemId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_selled;
    }

    @Override
    protected void initData() {

    }

    /**
     * Binds the views, then restores state from the intent. Region ids are derived from
     * districtIds, while the labels, type, variety and quantity come from separate extras, so ids
     * and labels agree only as far as the caller keeps them in step.
     */
    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

        //地区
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

        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        rl_varity = (RelativeLayout) findViewById(R.id.rl_varity);
        et_xsl = (EditText) findViewById(R.id.et_xsl);
        // Quantity input rules come from MoneyInputUtils; the cursor stays hidden until the field
        // is tapped (see onClick).
        MoneyInputUtils.getMoney(et_xsl);
        et_xsl.setCursorVisible(false);

        tv_centertitle.setText("销售信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        coprateId = getIntent().getStringExtra("coprateId");
        itemId = getIntent().getStringExtra("itemId");
        districtIds = getIntent().getStringExtra("districtIds");
        // District ids are nested prefixes, two characters per level. For "12345678" (length 8),
        // province becomes "12", city "1234", county "123456", town the whole string, and village
        // stays "". A length of 10 or more counts as a village id; lengths 1, 3, 5, 7 and 9 show
        // an error toast and keep the defaults.
        if (!TextUtils.isEmpty(districtIds)) {
            if (districtIds.length() >= 10) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds.substring(0, 8);
                villageid = districtIds;
            } else if (districtIds.length() == 8) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds.substring(0, 6);
                townid = districtIds;
            } else if (districtIds.length() == 6) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds.substring(0, 4);
                countryid = districtIds;
            } else if (districtIds.length() == 4) {
                provinceid = districtIds.substring(0, 2);
                cityid = districtIds;
            } else if (districtIds.length() == 2) {
                provinceid = districtIds;
            } else {
                ToastUtils.show(AddSelledActivity.this, "地区id异常!");
            }
        }
        // Labels are set here, and the cascade-clearing watchers are only added in initListener.
        // If the watchers were attached first, setting the province label would wipe the city,
        // county, town and village ids just derived above.
        String provinces= getIntent().getStringExtra("province");
        tv_provience.setText(provinces);
        String citys= getIntent().getStringExtra("city");
        tv_city.setText(citys);
        String countys= getIntent().getStringExtra("county");
        tv_county.setText(countys);
        String towns= getIntent().getStringExtra("town");
        tv_town.setText(towns);
        String villages= getIntent().getStringExtra("village");
        tv_village.setText(villages);
        String typess= getIntent().getStringExtra("typeValue");
        tv_type.setText(typess);
        String variety= getIntent().getStringExtra("variety");
        tv_varity.setText(variety);
        String quantity= getIntent().getStringExtra("quantity");
        et_xsl.setText(quantity);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_xsl.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        // Changing the province label clears city through village, labels and ids alike. Each
        // setText("") also fires that label's own watcher, which clears the same lower fields
        // again.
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
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // Town is the last level with a watcher; the village has no children to clear.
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
        // Each lower region row opens only when the label one level up has text, because its
        // lookup needs that level's id as pid. The check reads the label, not the id.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Back closes with the same transition animations used after a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.et_xsl:
                // Shows the cursor that initView hid.
                et_xsl.setCursorVisible(true);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddSelledActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddSelledActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddSelledActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddSelledActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_type:
                // Both dictionary rows share type(). The title passed here is also the key
                // showEmissions uses to choose which label receives the pick, so these strings
                // must match the ones compared there exactly.
                type("sale_type", "销售类型");
                break;
            case R.id.rl_varity:
                type("main_fruit_type", "品种");
                break;


        }
    }

    /**
     * Fetches dictionary entries for the given type key from "a/gxtapp/dictType", refills jobType
     * and jobName, and opens a picker of their value strings. An empty list gives a toast instead,
     * and a false status does nothing.
     */
    private void type(String type, final String title) {
        LoadingUtils.show(AddSelledActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        OkgoUtils.getInstance().getData("a/gxtapp/dictType"
                , params, JobTypeBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object json) {
                        JobTypeBean typeBean = (JobTypeBean) json;
                        if (typeBean.status) {
                            jobName.clear();
                            jobType.clear();
                            jobType.addAll(typeBean.data);
                            for (JobTypeBean.DataBean be : jobType) {
                                jobName.add(be.value);
                            }
                            if(jobName.size()!=0&&jobName!=null){
                                showEmissions(title, jobName.toArray(new String[jobName.size()]));
                            }else {
                                ToastUtils.show(AddSelledActivity.this, "暂无相关数据!");
                            }
                        }
                    }
                });
    }

    /**
     * Routes the chosen text by comparing the title: "销售类型" fills the sale type label, "品种" fills
     * the variety label, and any other title is ignored. Only the displayed text is kept, not a
     * dictionary id, so save sends that text.
     */
    private void showEmissions(final String title, final String[] data) {
        PopupUtils.getInstance().getData(AddSelledActivity.this, title, data, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                if (title.equals("销售类型")) {
                    tv_type.setText(content);
                } else if (title.equals("品种")) {
                    tv_varity.setText(content);
                }
            }

        });
    }

    //省份
    private void initProvince() {
        // Top-level regions are requested with pid "CHINA". This level opens the popup without
        // first checking that the name list is non-empty.
        LoadingUtils.show(AddSelledActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree"
                , params, ProvinceBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object json) {
                        ProvinceBean provinceBean = (ProvinceBean) json;
                        if (provinceBean.status) {
                            provinceName.clear();
                            province.clear();
                            province.addAll(provinceBean.data);
                            for (ProvinceBean.DataBean bean : province) {
                                provinceName.add(bean.name);
                            }
                            showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                        }
                    }
                });
    }

    private void showProvinceData(final String[] data) {
        PopupUtils.getInstance().getData(AddSelledActivity.this, "省份", data
                , new PopItemListener() {
                    @Override
                    public void onSelected(int position, String content) {
                        // The popup position indexes the province list built in the same order as
                        // the names. Setting the label afterwards fires the watcher that clears
                        // all lower levels.
                        provinceid = province.get(position).id;
                        tv_provience.setText(content);

                    }
                });
    }

    //城市
    private void initCity() {
        LoadingUtils.show(AddSelledActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The pid is the default province id, the one derived from districtIds, or the last
        // province chosen.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree"
                , params, ProvinceBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object json) {
                        ProvinceBean provinceBean = (ProvinceBean) json;
                        if (provinceBean.status) {
                            cityName.clear();
                            city.clear();
                            city.addAll(provinceBean.data);
                            for (ProvinceBean.DataBean be : city) {
                                cityName.add(be.name);
                            }
                            if(cityName.size()!=0&&cityName!=null){
                                showCityData(cityName.toArray(new String[cityName.size()]));
                            }else {
                                ToastUtils.show(AddSelledActivity.this, "暂无相关城市数据!");
                            }
                        }
                    }
                });
    }

    private void showCityData(final String[] data) {
        PopupUtils.getInstance().getData(AddSelledActivity.this, "城市", data
                , new PopItemListener() {
                    @Override
                    public void onSelected(int position, String content) {
                        // Setting the city label clears county, town and village through the city
                        // watcher.
                        cityid = city.get(position).id;
                        tv_city.setText(content);
                    }
                });
    }

    //区县
    private void initCountry() {
        LoadingUtils.show(AddSelledActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // If the province watcher cleared cityid, it also cleared the city label, so onClick never
        // reaches this lookup with that empty id.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree"
                , params, ProvinceBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object json) {
                        ProvinceBean provinceBean = (ProvinceBean) json;
                        if (provinceBean.status) {
                            countryName.clear();
                            country.clear();
                            country.addAll(provinceBean.data);
                            for (ProvinceBean.DataBean be : country) {
                                countryName.add(be.name);
                            }
                            if(countryName.size()!=0&&countryName!=null){
                                showCountryData(countryName.toArray(new String[countryName.size()]));
                            }else {
                                ToastUtils.show(AddSelledActivity.this, "暂无相关区县数据!");
                            }
                        }
                    }
                });
    }

    private void showCountryData(final String[] data) {
        PopupUtils.getInstance().getData(AddSelledActivity.this, "区县", data
                , new PopItemListener() {
                    @Override
                    public void onSelected(int position, String content) {
                        // A county choice resets town and village through the county watcher; it
                        // is the shallowest id that save accepts.
                        countryid = country.get(position).id;
                        tv_county.setText(content);
                    }
                });
    }

    //乡镇
    private void initTown() {
        LoadingUtils.show(AddSelledActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The pid is the county id, so this lookup lists the towns under the chosen county.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree"
                , params, ProvinceBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object json) {
                        ProvinceBean provinceBean = (ProvinceBean) json;
                        if (provinceBean.status) {
                            townName.clear();
                            town.clear();
                            town.addAll(provinceBean.data);
                            for (ProvinceBean.DataBean be : town) {
                                townName.add(be.name);
                            }
                            if(townName.size()!=0&&townName!=null){
                                showTownData(townName.toArray(new String[townName.size()]));
                            }else {
                                ToastUtils.show(AddSelledActivity.this, "暂无相关乡镇数据!");
                            }
                        }
                    }
                });
    }

    private void showTownData(final String[] data) {
        PopupUtils.getInstance().getData(AddSelledActivity.this, "乡镇", data
                , new PopItemListener() {
                    @Override
                    public void onSelected(int position, String content) {
                        townid = town.get(position).id;
                        tv_town.setText(content);
                    }
                });
    }

    //村庄
    private void initVillage() {
        LoadingUtils.show(AddSelledActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // The pid is the town id, so this lookup lists the villages under the chosen town.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree"
                , params, ProvinceBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object json) {
                        ProvinceBean provinceBean = (ProvinceBean) json;
                        if (provinceBean.status) {
                            villageName.clear();
                            village.clear();
                            village.addAll(provinceBean.data);
                            for (ProvinceBean.DataBean be : village) {
                                villageName.add(be.name);
                            }
                            if(villageName.size()!=0&&villageName!=null){
                                showVillageData(villageName.toArray(new String[villageName.size()]));
                            }else {
                                ToastUtils.show(AddSelledActivity.this, "暂无相关村庄数据!");
                            }
                        }
                    }
                });
    }

    private void showVillageData(final String[] data) {
        PopupUtils.getInstance().getData(AddSelledActivity.this, "村庄", data
                , new PopItemListener() {
                    @Override
                    public void onSelected(int position, String content) {
                        // The village id is the deepest level and takes priority in save.
                        villageid = village.get(position).id;
                        tv_village.setText(content);
                    }
                });
    }


    //数据保存
    private void save() {
        // Validation runs top down and stops at the first problem, so at most one toast appears:
        // province, city and county labels first, then type, variety and quantity.
        String provience = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String country = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(provience)) {
            ToastUtils.show(AddSelledActivity.this, "请先选择省份!");
        } else if (TextUtils.isEmpty(city)) {
            ToastUtils.show(AddSelledActivity.this, "请先选择城市!");
        } else if (TextUtils.isEmpty(country)) {
            ToastUtils.show(AddSelledActivity.this, "请先选择区县!");
        } else {
            //类型
            String types = tv_type.getText().toString().trim();
            if (TextUtils.isEmpty(types)) {
                ToastUtils.show(AddSelledActivity.this, "销售类型不能为空!");
            } else {
                //品种
                String varity = tv_varity.getText().toString().trim();
                if (TextUtils.isEmpty(varity)) {
                    ToastUtils.show(AddSelledActivity.this, "品种不能为空!");
                } else {
                    //销售量
                    String xsls = et_xsl.getText().toString().trim();
                    if (TextUtils.isEmpty(xsls)) {
                        ToastUtils.show(AddSelledActivity.this, "销售量不能为空!");
                    } else {
                        // Zero is caught by exact string comparison: "0", "0.", "0.0" and "0.00"
                        // are rejected here.
                        if (xsls.equals("0") || xsls.equals("0.") || xsls.equals("0.0") || xsls.equals("0.00")) {
                            ToastUtils.show(AddSelledActivity.this, "销售量不符合实际!");
                        } else {
                            // Picks the deepest non-empty id: village, then town, then county. If
                            // all three are empty, districtIds keeps what it already held, so an
                            // entry restored from a four-character city id is sent with that id.
                            // Because this line overwrites the field, a later save falls back to
                            // the id chosen in an earlier attempt.
                            if (!TextUtils.isEmpty(villageid)) {
                                districtIds = villageid;
                            } else {
                                if (!TextUtils.isEmpty(townid)) {
                                    districtIds = townid;
                                } else {
                                    if (!TextUtils.isEmpty(countryid)) {
                                        districtIds = countryid;
                                    }
                                }
                            }
                            // Empty only when no id was derived from the intent, none was chosen
                            // in a popup, and no districtIds extra arrived.
                            if (TextUtils.isEmpty(districtIds)) {
                                ToastUtils.show(AddSelledActivity.this, "所选地区id为空!");
                            } else {
                                requestSave(districtIds, types, varity, xsls);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the request with dotted parameter keys ("area.id", "cooperate.id") alongside the
     * plain ones, then sends it.
     */
    private void requestSave(String districtIds, String types, String varity, String xsls) {
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtIds);
        params.put("id", itemId);
        params.put("cooperate.id", coprateId);
        params.put("type", types);
        params.put("variety", varity);
        params.put("quantity", xsls);
        LoadingUtils.show(AddSelledActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/saveSale"
                , params, SaveBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object json) {
                        SaveBean saveBean = (SaveBean) json;
                        // On success the application's save mark is set to "成功" before the screen
                        // finishes, so the mark is already in place as this activity closes.
                        if (saveBean.status) {
                            ((MyApplication) (getApplication())).setSaveMark("成功");
                            finish();
                            overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                        } else {
                            // On failure the server's message is shown and the screen stays open,
                            // so the user can correct the form and save again.
                            ToastUtils.show(AddSelledActivity.this, saveBean.message);
                        }
                    }
                });
    }
}
