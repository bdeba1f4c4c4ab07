/*
 * Edits one existing supply record. initView fills the form from intent extras and splits the
 * incoming region code into an id per level. Each row click then fetches a list from the server
 * through OkgoUtils, shows it in a PopupUtils picker, and stores the chosen entry's id or value in
 * a field. Region rows form a chain in which each level is queried with the id of the level above.
 * Text watchers on the upper rows clear the rows below, so a stale child never stays under a new
 * parent; fruit type, variety and spec are cleared the same way. The title-bar save button
 * validates the form, picks the deepest region id, posts the record, and closes the screen only
 * when the server reports success.
 */
package com.melvoto.yantai.activity.agentactivity;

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
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.FruitTypeBean;
import com.melvoto.yantai.bean.KindBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener and routes every clickable view through onClick by view
 * id. A new row therefore needs both a setOnClickListener call in initListener and a case in
 * onClick.
 */
public class EditDataMessageActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private RelativeLayout rl_zltype;
    private TextView tv_zltype;
    private RelativeLayout rl_kind;
    private TextView tv_kind;
    private RelativeLayout rl_guige;
    private TextView tv_guige;
    private RelativeLayout rl_save;
    private TextView tv_save;
    private RelativeLayout rl_provience;
    private TextView tv_provience;
    private RelativeLayout rl_city;
    private TextView tv_city;
    private RelativeLayout rl_county;
    private TextView tv_county;
    private RelativeLayout rl_town;
    private TextView tv_town;
    private RelativeLayout rl_village;
    private TextView tv_village;
    /**
     * Price input. Its cursor stays hidden until the field is tapped; the et_money case in onClick
     * turns it back on.
     */
    private EditText et_money;
    private EditText et_num;


    /**
     * Each bean list is paired with a String list of labels built from it in the same order. A
     * popup position can therefore index the bean list directly. Both lists are cleared and
     * refilled together on every successful response.
     */
    private List<FruitTypeBean.DataBean> zlType = new ArrayList<>();
    private List<String> zlTypeName = new ArrayList<>();
    /**
     * Storage-method options, filled by storage() from the storeType dictionary.
     */
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    /**
     * Variety and spec options both come from the same supplyForm response for the current fruit
     * type. Varieties come from its varietyList and specs from its specList.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    private List<KindBean.DataBean.SpecListBean> norms = new ArrayList<>();
    private List<String> normsName = new ArrayList<>();

    //地区数据
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    /**
     * All five region levels use the same parallel-list pattern and are filled from the one
     * subTree endpoint; they differ only in the parent id sent as pid.
     */
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();
    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();
    /**
     * Selected id per region level. Each is set either from a prefix of the intent's districtIds
     * or from a popup pick, and is reset to empty by the text watchers when a higher level
     * changes. save() reads the deepest non-empty one.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Region id sent as area.id. It starts as the intent extra and is overwritten in save() by the
     * deepest selected level.
     */
    private String districtIds = "";

    /**
     * kind holds the chosen variety's value and guige the chosen spec's label. The watchers clear
     * both, but requestSave sends the row texts rather than these fields.
     */
    private String kind = "";
    private String guige = "";
    /**
     * Passed through unchanged from the intent to the save request.
     */
    private String type = "";
    /**
     * Dictionary value of the chosen fruit type. It is sent as the kind parameter whenever
     * varieties or specs are looked up, so it must be set before either lookup.
     */
    private String zlTypeValue = "";

    /**
     * Value of the chosen storage method. It is set only from the storage popup, because initView
     * reads the storageValue extra into a local variable of the same name.
     */
    private String storageValue = "";
    /**
     * Id and userInfoId come from the intent and are sent unchanged as id and userInfo.id when
     * saving.
     */
    private String Id;
    private String userInfoId;


    /**
     * Binds the views, then fills every row from intent extras so the form opens showing the
     * record's current data. Nothing is fetched from the server here; all lists load on demand.
     */
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_zltype = (TextView) findViewById(R.id.tv_zltype);
        rl_zltype = (RelativeLayout) findViewById(R.id.rl_zltype);

        tv_kind = (TextView) findViewById(R.id.tv_kind);
        rl_kind = (RelativeLayout) findViewById(R.id.rl_kind);

        tv_guige = (TextView) findViewById(R.id.tv_guige);
        rl_guige = (RelativeLayout) findViewById(R.id.rl_guige);

        tv_save = (TextView) findViewById(R.id.tv_save);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);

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

        et_money = (EditText) findViewById(R.id.et_money);
        et_num = (EditText) findViewById(R.id.et_num);


        tv_centertitle.setText("数据信息");

        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Starts with the cursor hidden; tapping the field calls the et_money case in onClick,
        // which shows it again.
        et_money.setCursorVisible(false);
        MoneyInputUtils.getMoney(et_money);
        IntegerInputUtils.getInteger(et_num);


        // A missing extra comes back as null. TextView.setText(null) shows an empty row, so such a
        // row then behaves as not chosen in the onClick gates and in save().
        type = getIntent().getStringExtra("type");
        Id = getIntent().getStringExtra("messageid");
        userInfoId = getIntent().getStringExtra("userInfoId");

        // The type's value is taken straight from the extra, so a variety or spec lookup works
        // without reopening the type popup.
        zlTypeValue = getIntent().getStringExtra("zlTypeValue");
        tv_zltype.setText(zlTypeValue);
        String kindValue = getIntent().getStringExtra("kindValue");
        tv_kind.setText(kindValue);
        String guigeValue = getIntent().getStringExtra("guigeValue");
        tv_guige.setText(guigeValue);
        String storageValue = getIntent().getStringExtra("storageValue");
        tv_save.setText(storageValue);
        String price = getIntent().getStringExtra("price");
        et_money.setText(price);
        String amount = getIntent().getStringExtra("amount");
        et_num.setText(amount);
        String province1 = getIntent().getStringExtra("province1");
        tv_provience.setText(province1);
        String city1 = getIntent().getStringExtra("city1");
        tv_city.setText(city1);
        String county = getIntent().getStringExtra("county");
        tv_county.setText(county);
        String town1 = getIntent().getStringExtra("town1");
        tv_town.setText(town1);
        String village = getIntent().getStringExtra("village");
        tv_village.setText(village);
        districtIds = getIntent().getStringExtra("districtIds");
        // districtIds encodes the region hierarchy as nested prefixes, two characters per level
        // for province, city, county and town; the village id is the whole string. For example,
        // 1234567890 gives province 12, city 1234, county 123456, town 12345678 and village
        // 1234567890, while 123456 sets only province, city and county. Any other non-empty
        // length, such as 7, sets no id and shows a toast. An empty or null extra sets nothing and
        // shows no toast.
        if(!TextUtils.isEmpty(districtIds)){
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
                ToastUtils.show(EditDataMessageActivity.this, "地区id异常!");
            }
        }

    }

    /**
     * Registers the click targets and the cascade watchers. A popup pick sets a row's text, and
     * the watcher on that row empties every row and id below it.
     */
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_zltype.setOnClickListener(this);
        rl_kind.setOnClickListener(this);
        rl_guige.setOnClickListener(this);
        rl_save.setOnClickListener(this);

        et_money.setOnClickListener(this);


        //当前的省改变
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
        //当前的城市改变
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
        //当前的区县改变
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        //当前的乡镇改变
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
        //当前的水果种类改变
        tv_zltype.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_kind.setText("");
                kind = "";
                tv_guige.setText("");
                guige = "";
            }
        });
        //当前的水果品种改变
        tv_kind.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_guige.setText("");
                guige = "";
            }
        });
    }


    /**
     * Dispatches by view id. Each dependent row is gated on the text of the row above being
     * non-empty, which matches the order the lookups need; for example, a city query uses the
     * provinceid picked with the province.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes without saving, so any edits on the form are discarded; the animation
                // matches the one used after a successful save.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_zltype:
                zltype();
                break;
            case R.id.rl_kind:
                // The variety lookup sends zlTypeValue as "kind". That field is set from the
                // intent extra or when a type is chosen from the type popup.
                if (TextUtils.isEmpty(tv_zltype.getText().toString().trim())) {
                    ToastUtils.show(EditDataMessageActivity.this, "请先选择种类!");
                } else {
                    kinds();
                }
                break;
            // The spec request itself sends only zlTypeValue. Requiring a variety first enforces
            // the form order; it is not needed by the request.
            case R.id.rl_guige:
                if (TextUtils.isEmpty(tv_kind.getText().toString().trim())) {
                    ToastUtils.show(EditDataMessageActivity.this, "请先选择品种!");
                } else {
                    guiges();
                }
                break;
            case R.id.rl_save:
                storage();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(EditDataMessageActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(EditDataMessageActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(EditDataMessageActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(EditDataMessageActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            // Re-shows the cursor that initView hid.
            case R.id.et_money:
                et_money.setCursorVisible(true);
                break;
        }
    }

    /**
     * 选择储存方式
     **/
    private void storage() {
        // Fetches the storeType dictionary on every tap of the row. A successful response rebuilds
        // the option list and shows the popup; a response whose status is false shows nothing.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "storeType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType",
                params, FruitTypeBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        FruitTypeBean fruitTypeBean = (FruitTypeBean) data;
                        if (fruitTypeBean.status) {
                            saveTypeName.clear();
                            saveType.clear();
                            saveType.addAll(fruitTypeBean.data);
                            for (FruitTypeBean.DataBean dataBean : saveType) {
                                saveTypeName.add(dataBean.label);
                            }
                            // An empty dictionary reaches the popup as an empty array. This lookup
                            // has no empty-list toast, unlike the region and variety lookups.
                            showStorage((String[]) saveTypeName.toArray(new String[saveTypeName.size()]));
                        }
                    }

                });

    }

    /**
     * 显示储存方式列表
     *
     * @param datas
     */
    private void showStorage(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "储存方式", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // position indexes saveType because saveTypeName was built from it in the same
                // order. The dictionary value goes into storageValue while the label is shown in
                // the row.
                storageValue = saveType.get(position).value;
                tv_save.setText(itemVlue);
            }
        });
    }


    /**
     * 查询省份
     */
    private void initProvince() {
        // Provinces are the children of the fixed root pid CHINA. Every deeper level calls the
        // same subTree endpoint with the selected parent's id.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                params, ProvinceBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        ProvinceBean provinceBean = (ProvinceBean) data;
                        if (provinceBean.status) {
                            provinceName.clear();
                            province.clear();
                            province.addAll(provinceBean.data);
                            for (ProvinceBean.DataBean dataBean : province) {
                                provinceName.add(dataBean.name);
                            }
                            showProvinceData((String[]) provinceName.toArray(new String[provinceName.size()]));
                        }
                    }

                });

    }

    /**
     * 显示省份列表
     *
     * @param datas
     */
    private void showProvinceData(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "省份", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // The id is assigned before setText, so it is already in place when the province
                // watcher runs and clears the lower levels.
                provinceid = province.get(position).id;
                tv_provience.setText(itemVlue);
            }
        });
    }

    /**
     * 根据省份id查城市
     */
    private void initCity() {
        // Queries the children of provinceid. When the server returns no cities, a toast replaces
        // the popup, so the user cannot go further down the chain from this province.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                params, ProvinceBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        ProvinceBean cityBean = (ProvinceBean) data;
                        if (cityBean.status) {
                            cityName.clear();
                            city.clear();
                            city.addAll(cityBean.data);
                            for (ProvinceBean.DataBean dataBean : city) {
                                cityName.add(dataBean.name);
                            }
                            if (cityName.size() != 0 && cityName != null) {
                                showCityData((String[]) cityName.toArray(new String[cityName.size()]));
                            } else {
                                ToastUtils.show(EditDataMessageActivity.this, "暂无相关城市数据!");
                            }
                        }
                    }

                });

    }

    /**
     * 显示城市列表
     *
     * @param datas
     */
    private void showCityData(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "城市", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // Picking a city stores its id and then sets the text, which makes the city
                // watcher empty the county, town and village rows.
                cityid = city.get(position).id;
                tv_city.setText(itemVlue);
            }
        });
    }

    /**
     * 根据城市id查区县
     */
    private void initCountry() {
        // Same flow as initCity one level down, keyed by cityid. An empty result shows its own
        // toast instead of a popup.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                params, ProvinceBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        ProvinceBean countryBean = (ProvinceBean) data;
                        if (countryBean.status) {
                            countryName.clear();
                            country.clear();
                            country.addAll(countryBean.data);
                            for (ProvinceBean.DataBean dataBean : country) {
                                countryName.add(dataBean.name);
                            }
                            if (countryName.size() != 0 && countryName != null) {
                                showCountryData((String[]) countryName.toArray(new String[countryName.size()]));
                            } else {
                                ToastUtils.show(EditDataMessageActivity.this, "暂无相关区县数据!");
                            }
                        }
                    }

                });

    }

    /**
     * 显示区县列表
     *
     * @param datas
     */
    private void showCountryData(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "区县", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                countryid = country.get(position).id;
                tv_county.setText(itemVlue);
            }
        });
    }

    /**
     * 根据区县id查乡镇
     */
    private void initTown() {
        // Queries the towns under countryid. As above, an empty result shows a toast and no popup.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                params, ProvinceBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        ProvinceBean townBean = (ProvinceBean) data;
                        if (townBean.status) {
                            townName.clear();
                            town.clear();
                            town.addAll(townBean.data);
                            for (ProvinceBean.DataBean dataBean : town) {
                                townName.add(dataBean.name);
                            }
                            if (townName.size() != 0 && townName != null) {
                                showTownData((String[]) townName.toArray(new String[townName.size()]));
                            } else {
                                ToastUtils.show(EditDataMessageActivity.this, "暂无相关乡镇数据!");
                            }
                        }
                    }

                });

    }

    /**
     * 地区乡镇列表
     *
     * @param datas
     */
    private void showTownData(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "乡镇", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // Storing townid first lets the town watcher clear only the village while the new
                // town id stays set.
                townid = town.get(position).id;
                tv_town.setText(itemVlue);
            }
        });
    }

    /**
     * 根据乡镇id查询村庄
     */
    private void initVillage() {
        // Queries the villages under townid, the last level of the chain.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree",
                params, ProvinceBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        ProvinceBean villageBean = (ProvinceBean) data;
                        if (villageBean.status) {
                            villageName.clear();
                            village.clear();
                            village.addAll(villageBean.data);
                            for (ProvinceBean.DataBean dataBean : village) {
                                villageName.add(dataBean.name);
                            }
                            if (villageName.size() != 0 && villageName != null) {
                                showVillageData((String[]) villageName.toArray(new String[villageName.size()]));
                            } else {
                                ToastUtils.show(EditDataMessageActivity.this, "暂无相关村庄数据!");
                            }
                        }
                    }

                });

    }

    /**
     * 显示村庄列表
     *
     * @param datas
     */
    private void showVillageData(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "村庄", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // Village is the deepest level, so no watcher hangs on tv_village, and save()
                // prefers villageid over every other id.
                villageid = village.get(position).id;
                tv_village.setText(itemVlue);
            }
        });
    }

    /**
     * 选种类
     */
    private void zltype() {
        // Loads the fruit_type dictionary, following the same pattern as storage(). The chosen
        // value is what kinds() and guiges() later send.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "fruit_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType",
                params, FruitTypeBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        FruitTypeBean fruitTypeBean = (FruitTypeBean) data;
                        if (fruitTypeBean.status) {
                            zlTypeName.clear();
                            zlType.clear();
                            zlType.addAll(fruitTypeBean.data);
                            for (FruitTypeBean.DataBean dataBean : zlType) {
                                zlTypeName.add(dataBean.label);
                            }
                            showZlType((String[]) zlTypeName.toArray(new String[zlTypeName.size()]));
                        }
                    }

                });

    }

    /**
     * 显示水果种类列表
     *
     * @param datas
     */
    private void showZlType(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "水果种类", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // Value first, text second, so the type watcher clears variety and spec while
                // leaving the new zlTypeValue intact.
                zlTypeValue = zlType.get(position).value;
                tv_zltype.setText(itemVlue);
            }
        });
    }

    /**
     * 选品种
     **/
    private void kinds() {
        // Asks supplyForm for the current fruit type's form data and shows only its varietyList.
        // guiges() makes the identical request and reads specList instead.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "supply");
        params.put("kind", zlTypeValue);
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm",
                params, KindBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        KindBean kindBean = (KindBean) data;
                        if (kindBean.status) {
                            kindName.clear();
                            kinds.clear();
                            kinds.addAll(kindBean.data.varietyList);
                            for (KindBean.DataBean.VarietyListBean dataBean : kinds) {
                                kindName.add(dataBean.label);
                            }
                            if (kindName.size() != 0 && kindName != null) {
                                showKindData((String[]) kindName.toArray(new String[kindName.size()]));
                            } else {
                                ToastUtils.show(EditDataMessageActivity.this, "暂无相关品种数据!");
                            }
                        }
                    }

                });

    }

    /**
     * 品种列表
     *
     * @param datas
     */
    private void showKindData(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "水果品种", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // kind takes the variety's dictionary value, while the row shows its label.
                kind = kinds.get(position).value;
                tv_kind.setText(itemVlue);
            }
        });
    }

    /**
     * 选规格
     **/
    private void guiges() {
        // Repeats the kinds() request rather than reusing earlier data, so the spec list always
        // matches the type at the moment of the tap. The chosen variety is not part of this
        // request.
        LoadingUtils.show(EditDataMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "supply");
        params.put("kind", zlTypeValue);
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm",
                params, KindBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        KindBean kindBean = (KindBean) data;

                        if (kindBean.status) {
                            normsName.clear();
                            norms.clear();
                            norms.addAll(kindBean.data.specList);
                            for (KindBean.DataBean.SpecListBean dataBean : norms) {
                                normsName.add(dataBean.label);
                            }
                            if (normsName.size() != 0 && normsName != null) {
                                showGuigeData((String[]) normsName.toArray(new String[normsName.size()]));
                            } else {
                                ToastUtils.show(EditDataMessageActivity.this, "暂无相关规格数据!");
                            }
                        }
                    }

                });

    }

    /**
     * 显示规格列表
     *
     * @param datas
     */
    private void showGuigeData(String[] datas) {
        PopupUtils.getInstance().getData(EditDataMessageActivity.this, "水果规格", datas, new PopItemListener() {
            @Override
            public void onSelected(int position, String itemVlue) {
                // Unlike the other pickers, this one keeps the spec's label, not a value, in
                // guige.
                guige = norms.get(position).label;
                tv_guige.setText(itemVlue);
            }
        });
    }


    /**
     * 保存
     */
    private void save() {
        // Validates in form order and stops at the first missing field with a toast naming it:
        // type, variety, spec, storage, province, price, then amount. Among the region rows only
        // the province is required; the deeper levels are optional.
        String fzlType = tv_zltype.getText().toString().trim();
        if (TextUtils.isEmpty(fzlType)) {
            ToastUtils.show(EditDataMessageActivity.this, "请选择水果种类!");
            return;
        }
        String fkind = tv_kind.getText().toString().trim();
        if (TextUtils.isEmpty(fkind)) {
            ToastUtils.show(EditDataMessageActivity.this, "请选择水果品种!");
            return;
        }
        String fguige = tv_guige.getText().toString().trim();
        if (TextUtils.isEmpty(fguige)) {
            ToastUtils.show(EditDataMessageActivity.this, "请选择水果规格!");
            return;
        }
        String fstorage = tv_save.getText().toString().trim();
        if (TextUtils.isEmpty(fstorage)) {
            ToastUtils.show(EditDataMessageActivity.this, "请选择储存方式!");
            return;
        }
        String fprovince = tv_provience.getText().toString().trim();
        if (TextUtils.isEmpty(fprovince)) {
            ToastUtils.show(EditDataMessageActivity.this, "请先选择省份!");
            return;
        }
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(EditDataMessageActivity.this, "请输入产品单价!");
            return;
        }
        // Rejects exactly these four spellings of zero. For example, 0.00 is refused, while 0.01
        // passes on to the amount check.
        if (money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")) {
            ToastUtils.show(EditDataMessageActivity.this, "产品单价不符合实际!");
            return;
        }
        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(EditDataMessageActivity.this, "请输入产品总量!");
            return;
        }
        // Picks the deepest level that has an id. With villageid empty and townid 12345678,
        // districtIds becomes 12345678 even if countryid and cityid are also set. If every id is
        // empty, districtIds keeps the value it already held, which can be the intent extra.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        } else if (!TextUtils.isEmpty(cityid)) {
            districtIds = cityid;
        } else if (!TextUtils.isEmpty(provinceid)) {
            districtIds = provinceid;
        }
        // Fails only when no level has an id and districtIds was already empty or null.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(EditDataMessageActivity.this, "所选地区id为空!");
            return;
        }
        // Passes on the trimmed texts as they appear on screen, not the stored value fields.
        requestSave(fzlType, fkind, fguige, fstorage, money, num);
    }

    /**
     * 请求保存
     *
     * @param fzlType
     * @param fkind
     * @param fguige
     * @param fstorage
     * @param money
     * @param num
     */
    private void requestSave(String fzlType, String fkind, String fguige, String fstorage, String money, String num) {
        // Builds the form for agentDetail/save. id, userInfo.id and type come from the intent
        // unchanged, the fruit fields carry the row texts, price and amount are the typed strings,
        // and sackType and colorType are sent empty.
        Map<String, String> params = new HashMap<>();
        params.put("id", Id);
        params.put("userInfo.id", userInfoId);
        params.put("type", type);
        params.put("kind.value", fzlType);
        params.put("variety.value", fkind);
        params.put("spec.value", fguige);
        params.put("storeType.value", fstorage);
        params.put("sackType.value", "");
        params.put("price", money);
        params.put("colorType.value", "");
        params.put("area.id", districtIds);
        params.put("amount", num);
        // The loading dialog is shown only after the parameters are built; the request goes
        // through the same OkgoUtils getData call as the lookups.
        LoadingUtils.show(EditDataMessageActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/agentDetail/save",
                params, SaveBean.class, new OkGoListener() {

                    @Override
                    public void onResponse(Object data) {
                        SaveBean saveBean = (SaveBean) data;
                        // On success, a save marker is stored on the application object and the
                        // screen closes with the back-button transition. On failure, the form
                        // stays open and shows the server's message, so the user can correct it
                        // and save again.
                        if(saveBean.status){
                            ((MyApplication)getApplication()).setSaveMark("成功");
                            finish();
                            overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                        }else{
                            ToastUtils.show(EditDataMessageActivity.this,saveBean.message);
                        }
                    }

                });
    }


    /**
     * Layout that holds every view bound in initView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_adddata;
    }

    /**
     * Nothing is loaded up front; every list is fetched when its row is tapped.
     */
    @Override
    protected void initData() {

    }


}
