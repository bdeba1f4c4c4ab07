/*
 * Edits an existing supply listing. initView fills the form from intent extras, including
 * splitting a district code into prefixes for each region level. Each picker row fetches its
 * options from the server, keeps the entries and their labels in two parallel lists, and shows a
 * popup; the chosen position is mapped back to a stored value or id. Text watchers clear the lower
 * region levels, or variety and spec, when a higher choice changes. save() validates the form,
 * picks the deepest chosen region id, and then either uploads a newly picked image and posts, or
 * posts directly through release(). Image picks arrive as EventBus events while the screen is
 * registered, from onResume until onDestroy.
 */
package com.melvoto.yantai.activity.supplyanddemandactivity;

import android.graphics.BitmapFactory;
import android.text.Html;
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
import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.baselibrary.utils.GlideUtils;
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
 * A single click handler serves every tappable row; onClick dispatches on the view id.
 */
public class EditSupplyActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_title;
    private TextView tv_type;
    private TextView tv_kind;
    private TextView tv_zltype;
    private TextView tv_guige;
    private TextView tv_save;
    private TextView tv_pack;
    private TextView tv_provience;
    private TextView tv_city;
    private TextView tv_county;
    private TextView tv_town;
    private TextView tv_village;
    private EditText et_money;
    private EditText et_num;
    private EditText et_content;
    private ImageView iv_upImage;
    private RelativeLayout rl_type;
    private RelativeLayout rl_kind;
    private RelativeLayout rl_guige;
    private RelativeLayout rl_zltype;
    private RelativeLayout rl_save;
    private RelativeLayout rl_pack;
    private RelativeLayout rl_provience;
    private RelativeLayout rl_county;
    private RelativeLayout rl_city;
    private RelativeLayout rl_town;
    private RelativeLayout rl_village;


    /**
     * Each entry list below is paired with a name list: the names are added in the same order as
     * the entries, so a popup position also indexes the matching server entry.
     */
    private List<FruitTypeBean.DataBean> fruitType = new ArrayList<>();
    private List<String> fruitTypeName = new ArrayList<>();

    private List<FruitTypeBean.DataBean> zlType = new ArrayList<>();
    private List<String> zlTypeName = new ArrayList<>();

    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();

    private List<FruitTypeBean.DataBean> packType = new ArrayList<>();
    private List<String> packTypeName = new ArrayList<>();

    /**
     * Varieties and specs both come from the supplyForm response: kinds is filled from its
     * varietyList and norms from its specList.
     */
    private List<KindBean.DataBean.VarietyListBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();

    private List<KindBean.DataBean.SpecListBean> norms = new ArrayList<>();
    private List<String> normsName = new ArrayList<>();

    /**
     * Every region level uses ProvinceBean.DataBean; only name and id are read from its entries.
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

    private TextView tv_scanner;
    /**
     * Passed to the image picker each time it opens.
     */
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * Local file path of an image picked on this screen. It stays null until onEvent accepts a
     * pick, and save() uses it to choose between uploading first and posting straight away.
     */
    private String path;
    /**
     * Region ids; an empty string means the level is not chosen. initView fills them from the
     * district code, the popups set them, and the text watchers reset the lower levels to empty.
     */
    private String provinceid = "";
    private String cityid = "";
    private String countryid = "";
    private String townid = "";
    private String villageid = "";
    /**
     * Starts as the intent's district code. save() overwrites it with the deepest chosen id, so it
     * always holds the area id sent as "area.id".
     */
    private String districtIds = "";

    /**
     * Set by the variety and spec popups and cleared by the watchers. save() sends the text-view
     * labels, not these fields.
     */
    private String kind = "";
    private String guige = "";
    /**
     * Intent extra sent as the "type" request field. onEvent compares it with the value stored in
     * the application to decide whether a picker result belongs to this screen.
     */
    private String type = "";
    /**
     * Sent as totalType. It starts from the intent and is replaced by the server value when the
     * type popup is used.
     */
    private String fruitTypeValue = "";
    /**
     * Starts as the intent's "kind" extra, which is also shown in tv_zltype. After a pick it holds
     * the dictionary value, and it is the "kind" query parameter for the variety and spec lookups.
     */
    private String zlTypeValue = "";
    private String storageValue = "";
    private String packValue = "";
    /**
     * Id of the listing being edited, sent as "id" so the save targets it.
     */
    private String ids;
    /**
     * URL of the listing's current image. It is sent unchanged when no new image is picked.
     */
    private String photo = "";



    /**
     * onResume runs on every return to the foreground, so the registration check keeps the
     * activity from being registered twice. Registering here lets onEvent receive the picker
     * result.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        // Uses the same layout as the add-supply screen; initView retitles it and fills it in.
        return R.layout.activity_addsupply;
    }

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
        //设置文字
        tv_centertitle.setText("发布信息");
        tv_right.setText("保存");

        //光标不可见
        et_title.setCursorVisible(false);
        //输入类型
        MoneyInputUtils.getMoney(et_money);
        // Restricts the price field to money input and the quantity field to whole numbers.
        IntegerInputUtils.getInteger(et_num);

        type = getIntent().getStringExtra("type");

        ids = getIntent().getStringExtra("ids");
        districtIds = getIntent().getStringExtra("districtIds");
        // The district code is hierarchical: each level's id is a prefix of the code. For example,
        // a 12-character code gives provinceid = its first 2 characters, cityid = first 4,
        // countryid = first 6, townid = first 8, and villageid = the whole code. An 8-character
        // code stops at town, and a 6-character code stops at county. Any other length, such as 4
        // or 7, shows an error toast and leaves every id empty. An empty or missing code skips all
        // of this.
        if (!TextUtils.isEmpty(districtIds)){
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
            }else {
                ToastUtils.show(this, "地区id异常!");
            }
        }

        // If the text watchers from initListener were already attached, each setText below would
        // clear the lower region texts and the ids parsed above. The prefill therefore depends on
        // these views being filled before the listeners are added.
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


        //设置title
        String title = getIntent().getStringExtra("title");
        et_title.setText(title);
        //设置类型
        fruitTypeValue = getIntent().getStringExtra("fruitTypeValue");
        // "fruit" shows 水果, and any other non-empty value shows 苗木. With an empty value the label
        // stays blank, and save() then rejects the form.
        if (!TextUtils.isEmpty(fruitTypeValue)){
            if (fruitTypeValue.equals("fruit")) {
                tv_type.setText("水果");
            } else {
                tv_type.setText("苗木");
            }
        }

        zlTypeValue = getIntent().getStringExtra("kind");
        tv_zltype.setText(zlTypeValue);

        String variety = getIntent().getStringExtra("variety");
        tv_kind.setText(variety);

        String spec = getIntent().getStringExtra("spec");
        tv_guige.setText(spec);

        String storeType = getIntent().getStringExtra("storeType");
        tv_save.setText(storeType);

        String packageType = getIntent().getStringExtra("packageType");
        tv_pack.setText(packageType);

        String price = getIntent().getStringExtra("price");
        et_money.setText(price);

        String quantity = getIntent().getStringExtra("quantity");
        et_num.setText(quantity);

        String content = getIntent().getStringExtra("content");
        // The stored content is parsed as HTML; HtmlImageGetter supplies any inline images into
        // et_content.
        et_content.setText(Html.fromHtml(content, new HtmlImageGetter(this, et_content),null));

        photo = getIntent().getStringExtra("photo");
        // With an existing image, the scanner hint is hidden and the remote image is loaded into
        // the upload slot. Without one, the hint stays until onEvent shows a picked file.
        if (!TextUtils.isEmpty(photo)){
            tv_scanner.setVisibility(View.INVISIBLE);
            GlideUtils.showImage(EditSupplyActivity.this, photo, iv_upImage);
        }

    }


    /**
     * Nothing is preloaded: every dropdown list is fetched only when its row is tapped.
     */
    @Override
    protected void initData() {

    }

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

        // The watchers below cascade top-down. Picking a new province clears the city, county,
        // town and village texts and ids. Clearing tv_city's text then fires its own watcher,
        // which clears the levels below it again. A level's own id is never touched by its own
        // watcher, so the popup can set the id before the text.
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

        // Changing the kind clears variety and spec, since both lists are looked up by
        // zlTypeValue.
        tv_zltype.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_kind.setText("");
                kind = "";
                tv_guige.setText("");
                guige = "";
            }
        });

        // Spec is cleared when the variety changes, but the spec list query itself only uses the
        // kind.
        tv_kind.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_guige.setText("");
                guige = "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Region, variety and spec rows check that the level above has display text before
        // fetching. They check the text, not the stored id, so the first thing a user sees is a
        // toast naming the level to choose first.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.et_title:
                et_title.setCursorVisible(true);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                String province = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(province)) {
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
            case R.id.rl_type:
                types();
                break;
            case R.id.rl_zltype:
                zltype();
                break;
            case R.id.rl_kind:
                String zltype = tv_zltype.getText().toString().trim();
                if (TextUtils.isEmpty(zltype)) {
                    ToastUtils.show(this, "请先选择种类!");
                } else {
                    kinds();
                }
                break;
            case R.id.rl_guige:

                String kind = tv_kind.getText().toString().trim();
                if (TextUtils.isEmpty(kind)) {
                    ToastUtils.show(this, "请先选择品种!");
                } else {
                    guiges();
                }
                break;
            case R.id.rl_save:
                storage();
                break;
            case R.id.rl_pack:
                packing();
                break;
            case R.id.iv_upImage:
                ((MyApplication) getApplication()).setServeAndpurchase(type);
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
        }
    }

    /**
     * Loads the package_type dictionary and opens the popup. When status is false nothing further
     * happens here.
     */
    private void packing() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "package_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                FruitTypeBean bean = (FruitTypeBean) o;
                if (bean.status) {
                    // Both lists are cleared before refilling, so repeated taps neither duplicate
                    // entries nor shift labels out of line with their entries.
                    packTypeName.clear();
                    packType.clear();
                    packType.addAll(bean.data);
                    for (FruitTypeBean.DataBean value : packType) {
                        packTypeName.add(value.label);
                    }
                    showPacking(packTypeName.toArray(new String[packTypeName.size()]));
                }
            }
        });
    }

    /**
     * The parameter shadows the field, so the bean list is reached through
     * EditSupplyActivity.this. The popup position indexes it because the label array was built in
     * the same order. The dictionary value is stored and the label is shown.
     */
    private void showPacking(String[] packType) {
        PopupUtils.getInstance().getData(this, "包装方式", packType, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                packValue = EditSupplyActivity.this.packType.get(position).value;
                tv_pack.setText(string);
            }
        });
    }

    /**
     * Same flow as packing(), using the storeType dictionary.
     */
    private void storage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "storeType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                FruitTypeBean bean = (FruitTypeBean) o;
                if (bean.status) {
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(bean.data);
                    for (FruitTypeBean.DataBean value : saveType) {
                        saveTypeName.add(value.label);
                    }
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }

    /**
     * Stores the chosen storage value and shows its label; the field is reached through
     * EditSupplyActivity.this because the parameter shadows it.
     */
    private void showStorage(String[] saveType) {
        PopupUtils.getInstance().getData(this, "储存方式", saveType, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                storageValue = EditSupplyActivity.this.saveType.get(position).value;
                tv_save.setText(string);
            }
        });
    }

    /**
     * Same flow, using the surpuse_type dictionary for the top-level type.
     */
    private void types() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "surpuse_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                FruitTypeBean bean = (FruitTypeBean) o;
                if (bean.status) {
                    fruitTypeName.clear();
                    fruitType.clear();
                    fruitType.addAll(bean.data);
                    for (FruitTypeBean.DataBean value : fruitType) {
                        fruitTypeName.add(value.label);
                    }
                    showTypes(fruitTypeName.toArray(new String[fruitTypeName.size()]));
                }
            }
        });
    }

    /**
     * Replaces fruitTypeValue, which save() sends as totalType, with the chosen dictionary value.
     */
    private void showTypes(String[] fruitType) {
        PopupUtils.getInstance().getData(this, "类型", fruitType, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                fruitTypeValue = EditSupplyActivity.this.fruitType.get(position).value;
                tv_type.setText(string);
            }
        });
    }

    /**
     * subTree returns the children of pid; "CHINA" is passed as the root to get the provinces.
     * Unlike the lower levels, an empty province list is not checked before the popup.
     */
    private void initProvince() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean value : province) {
                        provinceName.add(value.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    private void showProvinceData(String[] strings) {
        PopupUtils.getInstance().getData(this, "省份", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // Sets provinceid before the text. The province watcher clears only the levels
                // below, so the new id survives.
                provinceid = province.get(position).id;
                tv_provience.setText(string);
            }
        });
    }

    /**
     * Children of the chosen province. If initView left provinceid empty, an empty pid is sent.
     */
    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean value : city) {
                        cityName.add(value.name);
                    }
                    // An empty result shows a toast instead of an empty popup.
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditSupplyActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }
                }
            }
        });
    }

    private void showCityData(String[] strings) {
        PopupUtils.getInstance().getData(this, "城市", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // The id is taken from the list at the popup position; the text change then clears
                // county, town and village.
                cityid = city.get(position).id;
                tv_city.setText(string);
            }
        });
    }

    /**
     * Children of the chosen city.
     */
    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean value : country) {
                        countryName.add(value.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditSupplyActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }
                }
            }
        });
    }

    private void showCountryData(String[] strings) {
        PopupUtils.getInstance().getData(this, "区县", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // Sets the county id; the following text change clears town and village.
                countryid = country.get(position).id;
                tv_county.setText(string);
            }
        });
    }

    /**
     * Children of the chosen county.
     */
    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean value : town) {
                        townName.add(value.name);
                    }
                    // An empty result means no towns, which is allowed: save() treats town and
                    // village as optional.
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditSupplyActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }
                }
            }
        });
    }

    private void showTownData(String[] strings) {
        PopupUtils.getInstance().getData(this, "乡镇", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // Sets the town id; the following text change clears the village.
                townid = town.get(position).id;
                tv_town.setText(string);
            }
        });
    }

    /**
     * Children of the chosen town; an empty result shows a toast.
     */
    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean bean = (ProvinceBean) o;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean value : village) {
                        villageName.add(value.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditSupplyActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }
                }
            }
        });
    }

    private void showVillageData(String[] strings) {
        PopupUtils.getInstance().getData(this, "村庄", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // The village is the deepest level; save() prefers its id over all the others.
                villageid = village.get(position).id;
                tv_village.setText(string);
            }
        });
    }

    /**
     * Loads the fruit_type dictionary for the kind popup.
     */
    private void zltype() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "fruit_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                FruitTypeBean bean = (FruitTypeBean) o;
                if (bean.status) {
                    zlTypeName.clear();
                    zlType.clear();
                    zlType.addAll(bean.data);
                    for (FruitTypeBean.DataBean value : zlType) {
                        zlTypeName.add(value.label);
                    }
                    showZlType(zlTypeName.toArray(new String[zlTypeName.size()]));
                }
            }
        });
    }

    private void showZlType(String[] zlType) {
        PopupUtils.getInstance().getData(this, "种类", zlType, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // After this pick zlTypeValue holds the dictionary value, and the text change
                // clears variety and spec.
                zlTypeValue = EditSupplyActivity.this.zlType.get(position).value;
                tv_zltype.setText(string);
            }
        });
    }

    /**
     * Queries supplyForm for supply data of the current kind and reads varietyList. guiges()
     * repeats the same request and reads specList, so each popup triggers a fresh request.
     */
    private void kinds() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "supply");
        map.put("kind", zlTypeValue);
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                KindBean bean = (KindBean) o;
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data.varietyList);
                    for (KindBean.DataBean.VarietyListBean value : kinds) {
                        kindName.add(value.label);
                    }
                    if (kindName.size() == 0 || kindName == null) {
                        ToastUtils.show(EditSupplyActivity.this, "暂无相关品种数据!");
                    } else {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }
                }
            }
        });
    }

    private void showKindData(String[] kindName) {
        PopupUtils.getInstance().getData(this, "品种", kindName, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // Stores the variety's value.
                kind = kinds.get(position).value;
                tv_kind.setText(string);
            }
        });
    }

    /**
     * Same request as kinds(); only specList is used.
     */
    private void guiges() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "supply");
        map.put("kind", zlTypeValue);
        OkgoUtils.getInstance().getData("a/gxtapp/supplyForm", map, KindBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                KindBean bean = (KindBean) o;
                if (bean.status) {
                    normsName.clear();
                    norms.clear();
                    norms.addAll(bean.data.specList);
                    for (KindBean.DataBean.SpecListBean value : norms) {
                        normsName.add(value.label);
                    }
                    if (normsName.size() == 0 || normsName == null) {
                        ToastUtils.show(EditSupplyActivity.this, "暂无相关规格数据!");
                    } else {
                        showGuigeData(normsName.toArray(new String[normsName.size()]));
                    }
                }
            }
        });
    }

    private void showGuigeData(String[] normsName) {
        PopupUtils.getInstance().getData(this, "规格", normsName, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                // Spec stores the label, not the value as the other pickers do.
                guige = norms.get(position).label;
                tv_guige.setText(string);
            }
        });
    }

    /**
     * Handles the image picker result. Only the first selected entry is used, and every occurrence
     * of "file:" is removed, so "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg". The file is decoded
     * at full size into the upload slot, and path is set so that save() uploads it.
     */
    @Subscribe
    public void onEvent(IPickerEvent e) {
        if (type.equals(((MyApplication) getApplication()).getServeAndpurchase())) {
            if (!TextUtils.isEmpty(e.selected.get(0).replace("file:", ""))) {
                path = e.selected.get(0).replace("file:", "");
                iv_upImage.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_scanner.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks the form top-down and stops at the first problem with a toast. It checks what the
     * text views show, not the stored values.
     */
    private void save() {
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "请输入产品标题!");
            return;
        }
        String type = tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show(this, "请选择类型!");
            return;
        }
        String zltype = tv_zltype.getText().toString().trim();
        if (TextUtils.isEmpty(zltype)) {
            ToastUtils.show(this, "请选择种类!");
            return;
        }
        String kind = tv_kind.getText().toString().trim();
        if (TextUtils.isEmpty(kind)) {
            ToastUtils.show(this, "请选择品种!");
            return;
        }
        String guige = tv_guige.getText().toString().trim();
        if (TextUtils.isEmpty(guige)) {
            ToastUtils.show(this, "请选择规格!");
            return;
        }
        String save = tv_save.getText().toString().trim();
        if (TextUtils.isEmpty(save)) {
            ToastUtils.show(this, "请选择储存方式!");
            return;
        }
        String pack = tv_pack.getText().toString().trim();
        if (TextUtils.isEmpty(pack)) {
            ToastUtils.show(this, "请选择包装方式!");
            return;
        }
        // Province, city and county are required; town and village are optional.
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

        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(this, "请输入产品单价!");
            return;
        } else if (money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")) {
            ToastUtils.show(this, "产品单价不符合实际!");
            return;
        }

        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(this, "请输入产品总量!");
            return;
        }

        // Uses the deepest chosen level. For example, with a town chosen and the village cleared,
        // townid is used. If none of the three is set, districtIds keeps the code from the intent.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }

        if (TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }

        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "备注信息不能为空!");
            return;
        }

        if (TextUtils.isEmpty(path)) {
            // The local variable type holds the type label, so this.type is needed to send the
            // intent's type field. Without a new image, the existing photo URL is sent unchanged.
            release(title, fruitTypeValue, kind, zltype, guige, save, pack, money, num, photo, districtIds, this.type, content);
        } else {
            // A newly picked image is uploaded first; its server path replaces the old photo in
            // the request.
            upImage(path, title, zltype, kind, guige, save, pack, money, num, content);
        }
    }

    /**
     * Uploads the file as the "photoes" part. release runs only from Success, which sends the
     * returned path as the photo. fruitTypeValue, districtIds and type are read from the fields
     * when the callback runs, and type here is the intent's field because no parameter shadows it.
     */
    private void upImage(String path, String title, String zltype, String kind, String guige, String storage, String pack, String money, String num, String content) {
        UpFileUtils.getInstance().getMessage(EditSupplyActivity.this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String string) {
                HeadBean headBean = JsonUtils.GsonToBean(string, HeadBean.class);
                release(title, fruitTypeValue, kind, zltype, guige, storage, pack, money, num, headBean.path, districtIds, type, content);
            }
        });
    }

    /**
     * Parameter order matters: save() passes the variety label as variety and the kind label as
     * kind. Variety, kind, spec, storeType and packageType therefore carry display labels, while
     * totalType carries fruitTypeValue.
     */
    private void release(String title, String totalType, String variety, String kind, String spec, String storeType, String packageType, String price, String quantity, String photo, String areaId, String type, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("id", ids);
        map.put("title", title);
        map.put("totalType", totalType);
        map.put("variety", variety);
        map.put("kind", kind);
        map.put("spec", spec);
        map.put("storeType", storeType);
        map.put("packageType", packageType);
        map.put("price", price);
        map.put("quantity", quantity);
        map.put("photo", photo);
        // The area id is sent under the dotted key "area.id".
        map.put("area.id", areaId);
        map.put("type", type);
        map.put("content", content);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/supply/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // On success, sets the application's save mark to "成功" and closes with the same
                // transition as the back button. On failure, shows the server's message and keeps
                // the form open.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditSupplyActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Unregisters here rather than in onPause, so picker events also reach the screen while it is
     * not in the foreground.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
