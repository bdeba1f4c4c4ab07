/*
 * Shows a form for one fruit data record and submits it to the server. The user picks a fruit
 * category, variety, spec, storage method and a region that narrows from province to city, county,
 * town and village, then types a unit price and a total amount. Each picker fetches its options
 * through OkgoUtils when tapped, keeps the beans and their labels in paired lists, and opens a
 * PopupUtils list. Choosing an item stores its id or value in a field and shows its text. Text
 * watchers clear the dependent choices when a parent changes, and save() validates the form before
 * requestSave() posts it.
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

public class AddDataMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_zltype;
    private RelativeLayout rl_zltype;
    private TextView tv_kind;
    private RelativeLayout rl_kind;
    private TextView tv_guige;
    private RelativeLayout rl_guige;
    private TextView tv_save;
    private RelativeLayout rl_save;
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
    private EditText et_money;
    private EditText et_num;


    /**
     * The layout must contain every view id that initView looks up, or findViewById returns null
     * and the casts or listeners fail later.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_adddata;
    }

    /**
     * Each bean list is paired with a name list filled in the same order, so the position the
     * popup reports indexes the bean list directly. Both lists are cleared and refilled on every
     * successful fetch, so they only describe the most recent response.
     */
    private List<FruitTypeBean.DataBean> zlType = new ArrayList<>();
    private List<String> zlTypeName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    private List<KindBean.DataBean.SpecListBean> norms = new ArrayList<>();
    private List<String> normsName = new ArrayList<>();

    /**
     * Region levels follow the same paired pattern. Each level holds only the children of the id
     * currently selected one level up, because its fetch passes that parent id as pid.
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
     * These are preset region ids. provinceid becomes a lookup parent only after a province is
     * picked, since initCity runs only once the province text is non-empty. It still acts as the
     * last fallback in save(). The province watcher clears the preset cityid whenever the province
     * text changes.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Set in save() to the deepest non-empty region id and sent as area.id. It is a field, so it
     * keeps its last value between save attempts.
     */
    private String districtIds = "";//最终提交的地区id

    /**
     * kind holds the value of the chosen variety, but guige holds the label of the chosen spec,
     * because showGuigeData stores label. The label is what gets submitted as spec.value.
     */
    private String kind = "";
    private String guige = "";

    /**
     * type and itemId come from the launching Intent and are passed unchanged into the save
     * request as type and userInfo.id. getStringExtra yields null if the extra is absent.
     */
    private String type = "";
    /**
     * zlTypeValue is the dictionary value of the chosen category. It is the kind parameter for
     * both the variety and spec lookups and is submitted as kind.value. storageValue is the chosen
     * storage dictionary value.
     */
    private String zlTypeValue = "";
    private String storageValue = "";
    private String itemId;   //用户id

    @Override
    public void initView() {
        // Every reference below is bound before initListener attaches handlers, so this method has
        // to run first.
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



        // The right-hand title text is the save action, and onClick routes tv_right to save().
        tv_centertitle.setText("数据信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // The price cursor stays hidden until the field is tapped, and onClick shows it again on
        // that tap.
        et_money.setCursorVisible(false);    //失去光标

        // The utility classes attach input limits: money format for the price and integers only
        // for the amount.
        MoneyInputUtils.getMoney(et_money);
        IntegerInputUtils.getInteger(et_num);//整数输入限制

        // These are read once here and used later only by requestSave.
        type = getIntent().getStringExtra("type");
        itemId = getIntent().getStringExtra("itemId");

    }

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

        // These cascading watchers keep region ids consistent with the visible text. Changing the
        // province clears the city, county, town and village text and ids, so save() cannot
        // combine a new province with an old city id. Clearing a child's text also fires that
        // child's watcher, which repeats clears of levels already emptied.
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
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });

        // Category changes clear the variety and spec, and variety changes clear the spec. Storage
        // method is independent and is never cleared.
        tv_zltype.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_kind.setText("");
                kind = "";
                tv_guige.setText("");
                guige = "";
            }
        });
        tv_kind.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_guige.setText("");
                guige = "";
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dependent pickers first check that their parent's text is non-empty and show a toast
        // instead of fetching. A non-empty parent text implies its id or value was set by the same
        // popup selection.
        switch (v.getId()){
            //返回
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            //保存
            case R.id.tv_right:
                save();
                break;
            //水果种类
            case R.id.rl_zltype:
                zltype();
                break;
            //水果品种
            case R.id.rl_kind:
                // Variety options are requested with zlTypeValue, so a category must be chosen
                // first.
                if (TextUtils.isEmpty(tv_zltype.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择种类!");
                }else {
                    kinds();
                }
                break;
            //水果规格
            case R.id.rl_guige:
                // The spec fetch does not use the variety, but this guard still requires one to be
                // chosen.
                if (TextUtils.isEmpty(tv_kind.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择品种!");
                }else {
                    guiges();
                }
                break;
            //储存方式
            case R.id.rl_save:
                storage();
                break;
            // Province needs no precondition because its lookup uses the fixed root pid.
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择省份!");
                }else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                // The county lookup uses cityid as pid, so the city must already be chosen.
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择城市!");
                }else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择区县!");
                }else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择乡镇!");
                }else {
                    initVillage();
                }
                break;

            // The first tap on the price field restores the cursor hidden in initView.
            case R.id.et_money:
                et_money.setCursorVisible(true);// 再次点击显示光标
                break;


            default:
                break;
        }
    }

    //储存方式
    private void storage() {
        // The storage lookup asks the dictionary endpoint for type storeType and lists each
        // entry's label.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "storeType");

        OkgoUtils.getInstance().getData("a/gxtapp/dictType", paramsMap, FruitTypeBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                FruitTypeBean bean = (FruitTypeBean) response;
                // When status is false, nothing is shown and the existing lists are left
                // untouched.
                if (bean.status) {
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(bean.data);
                    for (FruitTypeBean.DataBean bean1: saveType) {
                        saveTypeName.add(bean1.label);
                    }
                    // The labels are converted to an array in list order, which keeps popup
                    // positions aligned with saveType.
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }

    private void showStorage(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "储存方式", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // position indexes saveType because saveTypeName was built from it in the same
                // order.
                storageValue = saveType.get(position).value;
                tv_save.setText(data);
            }
        });
    }

    private void initProvince() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // CHINA is the root pid for the region tree. Each deeper level reuses the same subTree
        // endpoint with the parent's id.
        paramsMap.put("pid", "CHINA");

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsMap, ProvinceBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean: province) {
                        provinceName.add(dataBean.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "省份", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // Storing the id before setText matters because setText fires the province
                // watcher. That watcher clears only the deeper ids, not provinceid.
                provinceid = province.get(position).id;
                tv_provience.setText(data);
            }
        });

    }

    private void initCity() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // The city request uses the province id chosen in the popup as its parent.
        paramsMap.put("pid", provinceid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsMap, ProvinceBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean: city) {
                        cityName.add(dataBean.name);
                    }
                    // An empty child list gives a toast rather than an empty popup. For example, a
                    // province with no cities returns size 0 and shows the no-data message.
                    if (cityName.size() == 0 || cityName == null){
                        ToastUtils.show(AddDataMessageActivity.this, "暂无相关城市数据!");
                    }else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "城市", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The city id is stored before setText, and the city watcher then clears the
                // county, town and village.
                cityid = city.get(position).id;
                tv_city.setText(data);
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // Parent is the selected city. The city watcher clears this id whenever the city text
        // changes.
        paramsMap.put("pid", cityid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsMap, ProvinceBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean: country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null){
                        ToastUtils.show(AddDataMessageActivity.this, "暂无相关区县数据!");
                    }else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "区县", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                countryid = country.get(position).id;
                tv_county.setText(data);
            }
        });
    }

    private void initTown() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // Parent is the selected county id held in countryid.
        paramsMap.put("pid", countryid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsMap, ProvinceBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean: town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null){
                        ToastUtils.show(AddDataMessageActivity.this, "暂无相关乡镇数据!");
                    }else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "乡镇", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                townid = town.get(position).id;
                tv_town.setText(data);
            }
        });

    }

    private void initVillage() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // Parent is the selected town. The village is the deepest level, so its id takes priority
        // in save().
        paramsMap.put("pid", townid);

        OkgoUtils.getInstance().getData("f/gxtapp/subTree", paramsMap, ProvinceBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                ProvinceBean bean = (ProvinceBean) response;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean dataBean: village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null){
                        ToastUtils.show(AddDataMessageActivity.this, "暂无相关村庄数据!");
                    }else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "村庄", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The village has no watcher of its own because nothing depends on it.
                villageid = village.get(position).id;
                tv_village.setText(data);
            }
        });

    }

    //水果种类
    private void zltype() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // The fruit category lookup uses the same dictionary endpoint as storage, with type
        // fruit_type.
        paramsMap.put("type", "fruit_type");

        OkgoUtils.getInstance().getData("a/gxtapp/dictType", paramsMap, FruitTypeBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                FruitTypeBean bean = (FruitTypeBean) response;
                if (bean.status) {
                    zlTypeName.clear();
                    zlType.clear();
                    zlType.addAll(bean.data);
                    for (FruitTypeBean.DataBean bean1: zlType) {
                        zlTypeName.add(bean1.label);
                    }
                    showZlType(zlTypeName.toArray(new String[zlTypeName.size()]));
                }
            }
        });
    }

    private void showZlType(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "水果种类", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The category value is kept for the lookups and the submission, and the label is
                // displayed. setText then clears the variety and spec through the watcher.
                zlTypeValue = zlType.get(position).value;
                tv_zltype.setText(data);
            }
        });
    }

    //水果品种
    private void kinds() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // The variety list comes from the supply form endpoint, keyed by the chosen category
        // value. Only varietyList is read from the response.
        paramsMap.put("type", "supply");
        paramsMap.put("kind", zlTypeValue);

        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", paramsMap, KindBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                KindBean bean = (KindBean) response;
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data.varietyList);
                    for (KindBean.DataBean.VarietyListBean bean1: kinds) {
                        kindName.add(bean1.label);
                    }
                    if (kindName.size() == 0 || kindName == null){
                        ToastUtils.show(AddDataMessageActivity.this, "暂无相关品种数据!");
                    }else {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }
                }
            }
        });
    }

    private void showKindData(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "水果品种", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The variety value, not its label, is stored for submission.
                kind = kinds.get(position).value;
                tv_kind.setText(data);

            }
        });

    }

    //水果规格
    private void guiges() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> paramsMap = new HashMap<>();
        // This is the same request as the variety lookup, built from the category value alone, but
        // it reads specList from the response. The chosen variety does not change which specs are
        // returned.
        paramsMap.put("type", "supply");
        paramsMap.put("kind", zlTypeValue);

        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", paramsMap, KindBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                KindBean bean = (KindBean) response;
                if (bean.status) {
                    normsName.clear();
                    norms.clear();
                    norms.addAll(bean.data.specList);
                    for (KindBean.DataBean.SpecListBean bean1: norms) {
                        normsName.add(bean1.label);
                    }
                    if (normsName.size() == 0 || normsName == null){
                        ToastUtils.show(AddDataMessageActivity.this, "暂无相关规格数据!");
                    }else {
                        showGuigeData(normsName.toArray(new String[normsName.size()]));
                    }
                }
            }
        });
    }

    private void showGuigeData(String[] strings) {
        PopupUtils.getInstance().getData(AddDataMessageActivity.this, "水果规格", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The spec label, not a value, is stored and later submitted as spec.value.
                guige = norms.get(position).label;
                tv_guige.setText(data);
            }
        });

    }

    //保存按钮
    private void save(){
        // The checks run in form order, and the first failure shows its toast and stops the save.
        // Category, variety, spec, storage, province, price and amount are required.
        if (TextUtils.isEmpty(tv_zltype.getText().toString().trim())){
            ToastUtils.show(this, "请选择水果种类!");
            return;
        }
        if(TextUtils.isEmpty(tv_kind.getText().toString().trim())){
            ToastUtils.show(this, "请选择水果品种!");
            return;
        }
        if (TextUtils.isEmpty(tv_guige.getText().toString().trim())){
            ToastUtils.show(this, "请选择水果规格!");
            return;
        }
        if (TextUtils.isEmpty(tv_save.getText().toString().trim())){
            ToastUtils.show(this, "请选择储存方式!");
            return;
        }
        // Only the province is required among the regions. City, county, town and village may stay
        // empty, and the deepest filled level is used below.
        if (TextUtils.isEmpty(tv_provience.getText().toString().trim())){
            ToastUtils.show(this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(et_money.getText().toString().trim())){
            ToastUtils.show(this, "请输入产品单价!");
            return;
        }
        // Only the literal strings 0, 0., 0.0 and 0.00 are rejected as zero prices. For example,
        // 0.5 or 12.00 passes this check.
        String s = et_money.getText().toString().trim();
        if (s.equals("0") || s.equals("0.") || s.equals("0.0") || s.equals("0.00")) {
            ToastUtils.show(this, "产品单价不符合实际!");
            return;
        }

        if (TextUtils.isEmpty(et_num.getText().toString().trim())){
            ToastUtils.show(this, "请输入产品总量!");
            return;
        }

        // The deepest non-empty id wins. For example, with a county chosen but no town or village,
        // villageid and townid are empty, so districtIds becomes countryid. If every level is
        // empty, it falls back to provinceid.
        if (!TextUtils.isEmpty(villageid)){
            districtIds = villageid;
        }else if (!TextUtils.isEmpty(townid)){
            districtIds = townid;
        }else if (!TextUtils.isEmpty(countryid)){
            districtIds = countryid;
        }else if (!TextUtils.isEmpty(cityid)){
            districtIds = cityid;
        }else if (!TextUtils.isEmpty(provinceid)){
            districtIds = provinceid;
        }

        // This can only trigger if every region id is empty and no earlier save set districtIds.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }

        // Price and amount are re-read and trimmed here, so the submitted strings match the ones
        // just validated.
        requestSave(zlTypeValue, kind, guige, storageValue, et_money.getText().toString().trim(), et_num.getText().toString().trim());

    }

    //保存数据信息接口
    private void requestSave(String zlType, String kind, String spec, String storeType, String price, String amount){
        // id is sent empty, along with empty sackType and colorType values. The other entries map
        // the fields gathered by the pickers and the Intent.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id",  "");
        paramsMap.put("userInfo.id",  itemId);
        paramsMap.put("type",  type);
        paramsMap.put("kind.value",  zlType);
        paramsMap.put("variety.value",  kind);
        paramsMap.put("spec.value",  spec);
        paramsMap.put("storeType.value",  storeType);
        paramsMap.put("sackType.value",  "");
        paramsMap.put("price",  price);
        paramsMap.put("colorType.value",  "");
        paramsMap.put("area.id",  districtIds);
        paramsMap.put("amount",  amount);

        // The loading message is shown just before the save request is sent.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/agentDetail/save", paramsMap, SaveBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success, the application receives a save mark and the screen closes with the
                // same transition as the back button. On failure, the server's message is shown
                // and the form stays open for another attempt.
                if (bean.status) {
                    ((MyApplication)getApplication()).setSaveMark("成功");

                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else {
                    ToastUtils.show(AddDataMessageActivity.this, bean.message);
                }
            }
        });
    }
}
