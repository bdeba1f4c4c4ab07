/*
 * Collects a supply-or-demand listing on one form and posts it to the server. Each selector row
 * fetches its options over HTTP when tapped. The response fills a bean list and a parallel name
 * list, then opens a popup; the chosen position picks the bean, and that bean's code is stored in
 * a field. The region rows form a chain from province down to village, and the category rows a
 * chain from kind to variety to spec. Text watchers clear every lower level when an upper one
 * changes, and a click on a lower row is refused until the row above shows text. An optional image
 * arrives through an EventBus event, and saving validates the form, uploads the image if one was
 * picked, then submits every field.
 */
package com.melvoto.yantai.activity.supplyanddemandactivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.FruitTypeBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.KindBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发供求
 */
public class AddSupplyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_title;//商品名
    private TextView tv_type;//类型
    private RelativeLayout rl_type;
    private TextView tv_zltype;//种类
    private RelativeLayout rl_zltype;
    private TextView tv_kind;//品种
    private RelativeLayout rl_kind;
    private TextView tv_guige;//规格
    private RelativeLayout rl_guige;
    private TextView tv_save;//储存方式
    private RelativeLayout rl_save;
    private TextView tv_pack;//包装方式
    private RelativeLayout rl_pack;
    private TextView tv_provience;//省份
    private RelativeLayout rl_provience;
    private TextView tv_city;//城市
    private RelativeLayout rl_city;
    private TextView tv_county;//区县
    private RelativeLayout rl_county;
    private TextView tv_town;//乡镇
    private RelativeLayout rl_town;
    private TextView tv_village;//村庄
    private RelativeLayout rl_village;
    private EditText et_money;//单价
    private EditText et_num;//数量
    private EditText et_content;//备注
    private ImageView iv_upImage;//上传图片
    private TextView tv_scanner;
    /**
     * Each bean list below is paired with a name list filled from it in the same order, so a popup
     * position taken from the name array indexes the matching bean. Both lists are cleared and
     * refilled on every response whose status is true, so they hold the last successful fetch for
     * that row.
     */
    private List<FruitTypeBean.DataBean> fruitType = new ArrayList<>();
    private List<String> fruitTypeName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> zlType = new ArrayList<>();
    private List<String> zlTypeName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> packType = new ArrayList<>();
    private List<String> packTypeName = new ArrayList<>();
    private List<KindBean.DataBean.VarietyListBean> kinds=new ArrayList<>();//品种集合
    private List<String> kindName=new ArrayList<>();
    private List<KindBean.DataBean.SpecListBean> norms=new ArrayList<>();//规格集合
    private List<String> normsName=new ArrayList<>();
    private List<ProvinceBean.DataBean> province=new ArrayList<>();//省集合
    private List<String> provinceName=new ArrayList<>();
    private List<ProvinceBean.DataBean> city=new ArrayList<>();//市集合
    private List<String> cityName=new ArrayList<>();
    private List<ProvinceBean.DataBean> country=new ArrayList<>();//区县集合
    private List<String> countryName=new ArrayList<>();
    private List<ProvinceBean.DataBean> town=new ArrayList<>();//乡镇集合
    private List<String> townName=new ArrayList<>();
    private List<ProvinceBean.DataBean> village=new ArrayList<>();//村庄集合
    private List<String> villageName=new ArrayList<>();
    /**
     * Passed to the image picker each time the image row is tapped.
     */
    private ArrayList<String> selectPictures=new ArrayList<>();
    /**
     * Preset parent codes for the city and county lookups. Picking a province or city from its
     * popup overwrites them, and the province watcher empties cityid whenever the province text
     * changes.
     */
    private String provinceid="37";//省的code
    private String cityid="3706";//城市的code
    private String countryid="";//区县的code
    private String townid="";//乡镇的id
    private String villageid="";//村庄的id
    /**
     * Filled in save() from the deepest region level that has an id, and sent to the server as
     * area.id.
     */
    private String districtIds="";//提交的id
    /**
     * kind holds the chosen variety's value code, and guige the chosen spec's label. Both are
     * emptied by the watchers when the level above them changes.
     */
    private String kind="";//品种
    private String guige="";//规格
    /**
     * Read from the launching intent's type extra in initView. It is sent with the listing, and it
     * also tags image-picker requests so that onEvent takes only results meant for this type.
     */
    private String type="";//发布类型（供应还是求购）
    private String fruitTypeValue="";//果品类型
    private String zlTypeValue="";//种类
    private String storageValue="";//保存方式
    private String packValue="";//包装方式
    /**
     * Sent as the photo when no image was picked; after an upload, the path returned by the server
     * is sent instead.
     */
    private String photo="";//图片URL
    /**
     * Local file path of the picked image, set by onEvent. While it is empty, save() sends the
     * listing without uploading anything.
     */
    private String path;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addsupply;
    }

    /**
     * Left empty: every option list is fetched on demand when its row is tapped, not when the
     * screen opens.
     */
    @Override
    protected void initData() {

    }

    /**
     * Registration lasts from here until onDestroy rather than onPause, so picker events posted
     * while this screen is in the background still reach onEvent. The isRegistered check keeps
     * repeated resumes from registering the same object twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        //注册观察者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Binds every view, sets the fixed header and save label, and reads the listing type. The
     * input helpers are attached to the price and quantity fields here, before any text is typed.
     */
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_zltype = (TextView) findViewById(R.id.tv_zltype);
        rl_zltype = (RelativeLayout) findViewById(R.id.rl_zltype);
        tv_kind = (TextView) findViewById(R.id.tv_kind);
        rl_kind = (RelativeLayout) findViewById(R.id.rl_kind);
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        rl_guige = (RelativeLayout) findViewById(R.id.rl_guige);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_pack = (TextView) findViewById(R.id.tv_pack);
        rl_pack = (RelativeLayout) findViewById(R.id.rl_pack);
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
        et_content = (EditText) findViewById(R.id.et_content);
        iv_upImage = (ImageView) findViewById(R.id.iv_upImage);
        tv_scanner = (TextView) findViewById(R.id.tv_scanner);
        tv_centertitle.setText("发布信息");
        tv_right.setText("保存");
        // The title starts without a visible cursor; onClick turns it on the first time the field
        // is tapped.
        et_title.setCursorVisible(false);
        MoneyInputUtils.getMoney(et_money);
        IntegerInputUtils.getInteger(et_num);
        type = getIntent().getStringExtra("type");
    }

    /**
     * One click listener serves every row. The text watchers carry out the cascades, and each
     * setText("") fires that view's own watcher in turn, so a province change also sets off the
     * city, county and town watchers further down.
     */
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_title.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_zltype.setOnClickListener(this);
        rl_kind.setOnClickListener(this);
        rl_guige.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        rl_pack.setOnClickListener(this);
        iv_upImage.setOnClickListener(this);
        // Worked case: picking a new province sets tv_provience. The city, county, town and
        // village texts and ids are then all emptied and must be picked again, while provinceid
        // keeps the new code the popup stored just before the text changed.
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_city.setText("");//清空城市的值
                cityid="";//清空城市code
                tv_county.setText("");//清空区县的值
                countryid="";//清空区县code
                tv_town.setText("");//清空乡镇的值
                townid="";//清空乡镇id
                tv_village.setText("");//清空村庄的值
                villageid="";//清空村庄id
            }
        });
        tv_city.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_county.setText("");//清空区县的值
                countryid="";//清空区县code
                tv_town.setText("");//清空乡镇的值
                townid="";//清空乡镇id
                tv_village.setText("");//清空村庄的值
                villageid="";//清空村庄id
            }
        });
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");//清空乡镇的值
                townid="";//清空乡镇id
                tv_village.setText("");//清空村庄的值
                villageid="";//清空村庄id
            }
        });
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");//清空村庄的值
                villageid="";//清空村庄id
            }
        });
        // Only the kind row drives the category cascade. The fruit type, storage and pack rows
        // have no dependent rows.
        tv_zltype.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_kind.setText("");//清空品种的值
                kind="";//清空品种id
                tv_guige.setText("");//清空规格的值
                guige="";//清空规格id
            }
        });
        tv_kind.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_guige.setText("");//清空规格的值
                guige="";//清空规格id
            }
        });
    }

    /**
     * Rows that depend on a higher level check that level's displayed text, not its stored id,
     * before fetching. If that text is empty, a toast is shown and nothing is requested.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.tv_right://保存
                save();
                break;
            case R.id.et_title://商品名
                et_title.setCursorVisible(true);
                break;
            case R.id.rl_type://果品类型
                types();
                break;
            case R.id.rl_zltype://种类
                zltype();
                break;
            case R.id.rl_kind://品种
                // kinds() needs zlTypeValue, which showZlType sets together with the kind text, so
                // a non-empty text means a kind was picked in this session.
                if (TextUtils.isEmpty(tv_zltype.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择种类!");
                }else {
                    kinds();
                }
                break;
            case R.id.rl_guige://规格
                if (TextUtils.isEmpty(tv_kind.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择品种!");
                }else {
                    guiges();
                }
                break;
            case R.id.rl_save://储存方式
                storage();
                break;
            case R.id.rl_pack://包装方式
                packing();
                break;
            case R.id.rl_provience://省份
                initProvince();
                break;
            case R.id.rl_city://城市
                // The same gating repeats down the region chain: each level's lookup uses the id
                // stored by the popup one level up, and that id is set in the same step as the
                // text being checked.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择省份!");
                }else{
                    initCity();
                }

                break;
            case R.id.rl_county://区县
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择城市!");
                }else{
                    initCountry();
                }
                break;
            case R.id.rl_town://乡镇
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择区县!");
                }else{
                    initTown();
                }
                break;
            case R.id.rl_village://村庄
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())){
                    ToastUtils.show(this,"请先选择乡镇!");
                }else{
                    initVillage();
                }
                break;
            case R.id.iv_upImage://上传图片
                ((MyApplication)getApplication()).setServeAndpurchase(type);
                IPickerUtils.getPicker(AddSupplyActivity.this,1,false,selectPictures);
                break;
        }
    }

    /**
     * 包装方式
     */
    private void packing() {
        // Fetches dictionary entries of type package_type, refills packType and packTypeName, and
        // opens the popup only when the response status is true. On a false status no popup
        // appears and the previous choice stays in place.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "package_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                FruitTypeBean fruitTypeBean = (FruitTypeBean) data;
                if (fruitTypeBean.status){
                    packTypeName.clear();
                    packType.clear();
                    packType.addAll(fruitTypeBean.data);
                    for (FruitTypeBean.DataBean bean:packType) {
                        packTypeName.add(bean.label);
                    }
                    showPacking(packTypeName.toArray(new String[packTypeName.size()]));
                }
            }
        });

    }

    /**
     * 弹出商品包装
     *
     * @param items
     */
    private void showPacking(String[] items) {
        // The popup reports the position of the chosen label. That position indexes packType,
        // whose value code goes into packValue, while the label itself is shown in tv_pack.
        PopupUtils.getInstance().getData(this, "包装方式", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                packValue = packType.get(position).value;
                tv_pack.setText(value);
            }
        });
    }


    /**
     * 储存方式
     */
    private void storage() {
        // Same fetch-and-show flow as packing(), with dictionary type storeType feeding saveType
        // and then showStorage.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "storeType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                FruitTypeBean fruitTypeBean = (FruitTypeBean) data;
                if (fruitTypeBean.status){
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(fruitTypeBean.data);
                    for (FruitTypeBean.DataBean bean:saveType) {
                        saveTypeName.add(bean.label);
                    }
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }

    /**
     * 弹出储存方式
     *
     * @param items
     */
    private void showStorage(String[] items) {
        PopupUtils.getInstance().getData(this, "储存方式", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // The value code stored here is sent as storeType when the listing is released.
                storageValue = saveType.get(position).value;
                tv_save.setText(value);
            }
        });
    }

    /**
     * 果品类型
     */
    private void types() {
        // Same flow with dictionary type surpuse_type. The chosen value becomes fruitTypeValue,
        // which release() sends as totalType.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "surpuse_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                FruitTypeBean fruitTypeBean = (FruitTypeBean) data;
                if (fruitTypeBean.status){
                    fruitTypeName.clear();
                    fruitType.clear();
                    fruitType.addAll(fruitTypeBean.data);
                    for (FruitTypeBean.DataBean bean:fruitType) {
                        fruitTypeName.add(bean.label);
                    }
                    showTypes(fruitTypeName.toArray(new String[fruitTypeName.size()]));
                }
            }
        });
    }

    /**
     * 果品类型
     *
     * @param items
     */
    private void showTypes(String[] items) {
        PopupUtils.getInstance().getData(this, "类型", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                fruitTypeValue = fruitType.get(position).value;
                tv_type.setText(value);
            }
        });
    }

    /**
     * 获取省份列表
     */
    private void initProvince() {
        // Asks subTree for the children of the fixed root id CHINA. The same endpoint serves every
        // region level, and each call passes the id chosen one level up as pid.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status){
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean2:province) {
                        provinceName.add(bean2.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }
    /**
     * 弹出省份数据
     * @param items
     */
    private void showProvinceData(String[] items) {
        PopupUtils.getInstance().getData(this, "省份", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // The id is stored before the text is set, so the province watcher that setText
                // fires clears only the lower levels and keeps this new id.
                provinceid = province.get(position).id;
                tv_provience.setText(value);
            }
        });
    }
    /**
     * 建城市列表
     */
    private void initCity() {
        // Uses provinceid as the parent. An empty child list shows a toast instead of an empty
        // popup, so a province with no cities leaves the city row unset.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status){
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean3:city) {
                        cityName.add(bean3.name);
                    }
                    if (cityName.size()==0||cityName==null){
                        ToastUtils.show(AddSupplyActivity.this,"暂无相关城市数据!");
                    }else{
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }
    /**
     * 弹出城市数据
     * @param items
     */
    private void showCityData(String[] items) {
        PopupUtils.getInstance().getData(this, "城市", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // Same order as in the province popup, id first and then text, so the city watcher
                // clears county, town and village but not this id.
                cityid = city.get(position).id;
                tv_city.setText(value);
            }
        });
    }
    /**
     * 建区县集合
     */
    private void initCountry() {
        // Parent is cityid, which the province watcher empties. The row click is refused while the
        // city text is empty, and a city pick stores a fresh id together with that text.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status){
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean4:country) {
                        countryName.add(bean4.name);
                    }
                    if (countryName.size()==0||countryName==null){
                        ToastUtils.show(AddSupplyActivity.this,"暂无相关区县数据!");
                    }else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }
    /**
     * 弹出区县数据
     * @param items
     */
    private void showCountryData(String[] items) {
        PopupUtils.getInstance().getData(this, "区县", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                countryid = country.get(position).id;
                tv_county.setText(value);
            }
        });
    }
    /**
     * 建乡镇集合
     */
    private void initTown() {
        // Parent is countryid. Town and village are optional for saving, since save() falls back
        // to the county id when both are empty.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status){
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean5:town) {
                        townName.add(bean5.name);
                    }
                    if (townName.size()==0||townName==null){
                        ToastUtils.show(AddSupplyActivity.this,"暂无相关乡镇数据!");
                    }else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }
    /**
     * 弹出乡镇数据
     * @param items
     */
    private void showTownData(String[] items) {
        PopupUtils.getInstance().getData(this, "乡镇", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                townid = town.get(position).id;
                tv_town.setText(value);
            }
        });
    }
    /**
     * 建村庄集合
     */
    private void initVillage() {
        // Parent is townid. A chosen village id takes precedence over every other region level in
        // save().
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                ProvinceBean provinceBean = (ProvinceBean) data;
                if (provinceBean.status){
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean bean6:village) {
                        villageName.add(bean6.name);
                    }
                    if (villageName.size()==0||villageName==null){
                        ToastUtils.show(AddSupplyActivity.this,"暂无相关村庄数据!");
                    }else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }
    /**
     * 弹出村庄数据
     * @param items
     */
    private void showVillageData(String[] items) {
        PopupUtils.getInstance().getData(this, "村庄", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                villageid = village.get(position).id;
                tv_village.setText(value);
            }
        });
    }

    /**
     * 种类
     */
    private void zltype() {
        // Dictionary type fruit_type. The chosen value becomes zlTypeValue, which is the kind
        // parameter for both the variety and the spec lookups.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "fruit_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                FruitTypeBean fruitTypeBean = (FruitTypeBean) data;
                if (fruitTypeBean.status){
                    zlTypeName.clear();
                    zlType.clear();
                    zlType.addAll(fruitTypeBean.data);
                    for (FruitTypeBean.DataBean bean1:zlType) {
                        zlTypeName.add(bean1.label);
                    }
                    showZlType(zlTypeName.toArray(new String[zlTypeName.size()]));
                }
            }
        });
    }

    /**
     * 弹出种类
     *
     * @param items
     */
    private void showZlType(String[] items) {
        PopupUtils.getInstance().getData(this, "种类", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                zlTypeValue = zlType.get(position).value;
                tv_zltype.setText(value);
            }
        });
    }

    /**
     * 品种
     */
    private void kinds() {
        // Requests supplyForm with type fixed to supply and kind set to zlTypeValue, then reads
        // only varietyList from the response. guiges() sends the same request and reads specList
        // instead.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("type","supply");
        map.put("kind",zlTypeValue);
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                KindBean kindBean= (KindBean) data;
                if (kindBean.status){
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(kindBean.data.varietyList);
                    for (KindBean.DataBean.VarietyListBean bean:kinds) {
                        kindName.add(bean.label);
                    }
                    if (kindName.size()==0||kindName==null){
                        ToastUtils.show(AddSupplyActivity.this,"暂无相关品种数据!");
                    }else {
                        showKindData(kindName.toArray(new String[kindName.size()]));//弹出品种
                    }
                }
            }
        });
    }
    /**
     * 弹出品种
     *
     * @param items
     */
    private void showKindData(String[] items) {
        PopupUtils.getInstance().getData(this, "品种", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // Stores the variety's value code, which release() later sends as variety.
                kind = kinds.get(position).value;
                tv_kind.setText(value);
            }
        });
    }
    /**
     * 规格
     */
    private void guiges() {
        // The spec row is gated on a chosen variety, but the request carries only zlTypeValue. The
        // spec list therefore depends on the kind, not on which variety was picked.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("type","supply");
        map.put("kind",zlTypeValue);
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                KindBean kindBean= (KindBean) data;
                if (kindBean.status){
                    normsName.clear();
                    norms.clear();
                    norms.addAll(kindBean.data.specList);
                    for (KindBean.DataBean.SpecListBean bean:norms) {
                        normsName.add(bean.label);
                    }
                    if (normsName.size()==0||normsName==null){
                        ToastUtils.show(AddSupplyActivity.this,"暂无相关规格数据!");
                    }else {
                        showGuigeData(normsName.toArray(new String[normsName.size()]));//弹出规格数据
                    }
                }
            }
        });
    }
    /**
     * 弹出规格数据
     *
     * @param items
     */
    private void showGuigeData(String[] items) {
        PopupUtils.getInstance().getData(this, "规格", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                // This popup stores the label, the same text shown in tv_guige, rather than a
                // value code, and that label is what release() sends as spec.
                guige = norms.get(position).label;
                tv_guige.setText(value);
            }
        });
    }

    /**
     * Handles the picker's result. An event whose stored tag differs from this screen's type is
     * ignored. Otherwise only the first selected entry is used: any file: prefix is removed, the
     * bitmap is decoded from that path and shown in iv_upImage, and tv_scanner is hidden.
     */
    @Subscribe
    public void onEvent(IPickerEvent message) {
        if (type.equals(((MyApplication)getApplication()).getServeAndpurchase())){
            // An entry that is empty after stripping leaves path and the shown image unchanged, so
            // save() keeps any earlier choice.
            if (!TextUtils.isEmpty(message.selected.get(0).replace("file:", ""))){
                path=message.selected.get(0).replace("file:", "");
                Bitmap bitmap= BitmapFactory.decodeFile(path);
                iv_upImage.setImageBitmap(bitmap);
                tv_scanner.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Checks run in the order the form is laid out and stop at the first failure with a toast.
        // Only when all checks pass does the listing go out, either directly or after an image
        // upload.
        String title=et_title.getText().toString().trim();//商品名
        if (TextUtils.isEmpty(title)){
            ToastUtils.show(this,"请输入产品标题!");
            return;
        }
        if (TextUtils.isEmpty(tv_type.getText().toString().trim())){
            ToastUtils.show(this,"请选择类型!");
            return;
        }
        if (TextUtils.isEmpty(tv_zltype.getText().toString().trim())){
            ToastUtils.show(this,"请选择种类!");
            return;
        }
        if (TextUtils.isEmpty(tv_kind.getText().toString().trim())){
            ToastUtils.show(this,"请选择品种!");
            return;
        }
        if (TextUtils.isEmpty(tv_guige.getText().toString().trim())){
            ToastUtils.show(this,"请选择规格!");
            return;
        }
        if (TextUtils.isEmpty(tv_save.getText().toString().trim())){
            ToastUtils.show(this,"请选择储存方式!");
            return;
        }
        if (TextUtils.isEmpty(tv_pack.getText().toString().trim())){
            ToastUtils.show(this,"请选择包装方式!");
            return;
        }
        // Only province, city and county are required; town and village may be left empty.
        String provience=tv_provience.getText().toString().trim();//省
        String city=tv_city.getText().toString().trim();//城市
        String county=tv_county.getText().toString().trim();//区县
        if (TextUtils.isEmpty(provience)){
            ToastUtils.show(this,"请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(city)){
            ToastUtils.show(this,"请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(county)){
            ToastUtils.show(this,"请先选择区县!");
            return;
        }
        String money=et_money.getText().toString().trim();//单价
        if (TextUtils.isEmpty(money)){
            ToastUtils.show(this,"请输入产品单价!");
            return;
        }else {
            // Zero is rejected by comparing text, not a parsed number. Only the spellings 0, 0.,
            // 0.0 and 0.00 are caught; any other value is sent to the server as typed.
            if (money.equals("0")||money.equals("0.")||money.equals("0.0")||money.equals("0.00")){
                ToastUtils.show(this,"产品单价不符合实际!");
                return;
            }
        }
        String num=et_num.getText().toString().trim();//数量
        if (TextUtils.isEmpty(num)){
            ToastUtils.show(this,"请输入产品总量!");
            return;
        }
        //选择区级区域合并
        if (!TextUtils.isEmpty(villageid)){
            districtIds=villageid;
        }else if (!TextUtils.isEmpty(townid)){
            districtIds=townid;
        }else if (!TextUtils.isEmpty(countryid)){
            districtIds=countryid;
        }

        // Worked case: with a county and a town chosen but no village, villageid is empty and
        // townid is not, so districtIds takes the town id; with only a county, it takes the county
        // id. This guard stops the save while districtIds is still empty.
        if (TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this,"所选地区id为空!");
            return;
        }

        // Remarks are required, unlike the image.
        String content=et_content.getText().toString().trim();//备注
        if (TextUtils.isEmpty(content)){
            ToastUtils.show(this,"备注信息不能为空!");
            return;
        }

        // Without a picked image, the listing is sent at once with the photo field as it stands.
        // Otherwise the upload runs first, and release() is called from its success callback.
        if (TextUtils.isEmpty(path)){
            release(title, fruitTypeValue, kind, zlTypeValue, guige, storageValue, packValue, money, num, photo, districtIds, type,content);
        }else {
            upImage(path,title, money, num,content);
        }
    }
    /**
     * 上传图片
     */
    private void upImage(String path, String title, String money, String num, String content) {
        // Posts the file under the form name photoes and parses the reply into HeadBean, whose
        // path replaces photo in the listing. Title, price, quantity and remarks are fixed when
        // save() runs. The selection fields are read from the activity only when the upload
        // finishes, so a change made during the upload is what gets sent. No listing is sent
        // unless Success is called.
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String data) {
                HeadBean headBean=JsonUtils.GsonToBean(data, HeadBean.class);
                release(title, fruitTypeValue, kind, zlTypeValue, guige, storageValue, packValue, money, num,headBean.path,districtIds, type,content);
            }
        });
    }
    /**
     * 发布
     * @param title 产品的标题
     * @param totalType 果品类型
     * @param variety 品种ID
     * @param kind 种类id
     * @param spec 产品规格
     * @param storageType  储存方式
     * @param packageType 包装类型
     * @param price 价格
     * @param quantity 产品量
     * @param photo 产品图片
     * @param areaId 地区id
     * @param type 供求类型
     * @param content 备注
     */
    private void release(String title, String totalType, String variety, String kind, String spec, String storageType, String packageType, String price, String quantity, String photo, String areaId, String type,String content) {
        // Builds the request as a plain string map and posts it to supply/save. The region id goes
        // under the key area.id, and the listing type is this screen's type.
        Map<String,String> map = new HashMap<>();
        map.put("title",title);//产品的标题
        map.put("totalType",totalType);//果品类型
        map.put("variety",variety);//品种ID
        map.put("kind",kind);//种类id
        map.put("spec",spec);//产品规格
        map.put("storeType",storageType);//储存方式
        map.put("packageType",packageType);//包装类型
        map.put("price",price);//价格
        map.put("quantity",quantity);//产品量
        map.put("photo",photo);//产品图片
        map.put("area.id",areaId);//地区id
        map.put("type",type);//供求类型
        map.put("content",content);//备注信息
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/supply/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                SaveBean saveBean= (SaveBean) data;
                // On success, 成功 is stored as the save mark on the application object, and then
                // the screen closes with the same animation as the back button. On failure, the
                // server's message is shown and the form stays open for another try.
                if (saveBean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else {
                    ToastUtils.show(AddSupplyActivity.this,saveBean.message);
                }
            }
        });
    }

    /**
     * Matches the registration made in onResume; the check avoids unregistering an object that was
     * never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
