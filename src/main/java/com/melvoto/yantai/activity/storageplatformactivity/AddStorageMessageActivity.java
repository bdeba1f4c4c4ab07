/*
 * Builds a form for creating one storage record and posts it to the server. Each region row
 * (province, city, county, town, village) loads the children of the level above from the subtree
 * endpoint and shows them in a popup. The chosen id is kept in a field, and text watchers clear
 * every lower level when a higher one changes. Storage type and refrigeration medium come from the
 * dictionary endpoint, and a picked image path arrives through an EventBus event. save() validates
 * the fields, uploads the image first if there is one, then requestSave() sends the form and
 * navigates according to the launch mark.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

import android.content.Intent;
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
import com.melvoto.baselibrary.utils.DateUtils;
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
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.JobTypeBean;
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
 * The activity is its own click listener, so every clickable view is routed through the single
 * onClick switch keyed by view id.
 */
public class AddStorageMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;//返回
    private TextView tv_centertitle;//标题
    private TextView tv_right;//右上保存
    private TextView tv_provience;//省份
    private RelativeLayout rl_provience;
    private TextView tv_city;//城市
    private RelativeLayout rl_city;
    private TextView tv_county;//县
    private RelativeLayout rl_county;
    private TextView tv_town;//镇
    private RelativeLayout rl_town;
    private TextView tv_village;//村
    private RelativeLayout rl_village;
    private EditText et_storagename;//名称
    private EditText et_address;//地址
    private TextView tv_storage;//仓储类型
    private RelativeLayout rl_storage;
    private TextView tv_cool;//制冷媒介
    private RelativeLayout rl_cool;
    private EditText et_date;//最少起租天数
    private EditText et_money;//租金金额
    private EditText et_area;//库面积
    private EditText et_volume;//库容量
    private TextView tv_ccl;   //仓储量
    private TextView tv_ccltrue;//实际
    private EditText et_ccltruemoney;//实际金额
    private TextView tv_cclfale;//预计
    private EditText et_cclfalemoney;//预计金额
    private ImageView iv_upImage;//上传图片
    private TextView tv_message;//上传默认提示

    /**
     * Registration happens on resume and is only undone in onDestroy, so the activity stays
     * subscribed while the image picker covers it and can still receive the picker's event. The
     * isRegistered guard stops repeated resumes from registering the same object again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))//加上判断
        {
            EventBus.getDefault().register(this);
        }
    }

    private EditText et_content;//简介
    private EditText et_bz;//备注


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
        et_storagename = (EditText) findViewById(R.id.et_storagename);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_storage = (TextView) findViewById(R.id.tv_storage);
        rl_storage = (RelativeLayout) findViewById(R.id.rl_storage);
        tv_cool = (TextView) findViewById(R.id.tv_cool);
        rl_cool = (RelativeLayout) findViewById(R.id.rl_cool);
        et_date = (EditText) findViewById(R.id.et_date);
        et_money = (EditText) findViewById(R.id.et_money);
        et_area = (EditText) findViewById(R.id.et_area);
        et_volume = (EditText) findViewById(R.id.et_volume);
        tv_ccl = (TextView) findViewById(R.id.tv_ccl);
        tv_ccltrue = (TextView) findViewById(R.id.tv_ccltrue);
        et_ccltruemoney = (EditText) findViewById(R.id.et_ccltruemoney);
        tv_cclfale = (TextView) findViewById(R.id.tv_cclfale);
        et_cclfalemoney = (EditText) findViewById(R.id.et_cclfalemoney);
        iv_upImage = (ImageView) findViewById(R.id.iv_upImage);
        tv_message = (TextView) findViewById(R.id.tv_message);
        et_content = (EditText) findViewById(R.id.et_content);
        et_bz = (EditText) findViewById(R.id.et_bz);

        tv_centertitle.setText("仓储信息");
        tv_right.setText("保存");
        // The name field starts with its cursor hidden; onClick turns it on the first time the
        // field is tapped.
        et_storagename.setCursorVisible(false);
        // This id is sent as userInfo.id when saving. It is also stored in the application object
        // before picking images, so onEvent can tell that a picker result belongs to this screen.
        id = getIntent().getStringExtra("messageId");
        // When mark is null or empty, the success handler in requestSave chooses where to go next;
        // when it is set, the screen simply closes.
        mark = getIntent().getStringExtra("mark");
        // The input helpers from the base library are attached once here: the integer helper for
        // the minimum rental days and the money helper for rent, area, volume and the two yearly
        // amounts.
        IntegerInputUtils.getInteger(et_date);
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_area);
        MoneyInputUtils.getMoney(et_volume);
        MoneyInputUtils.getMoney(et_ccltruemoney);
        MoneyInputUtils.getMoney(et_cclfalemoney);
        // yyyy holds the current year as a number. It drives both labels and, later, the ref
        // string: with yyyy at Y, the labels read Y-1 for the actual figure and Y for the
        // estimate.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_ccltrue.setText((yyyy - 1) + "年实际：");
        tv_cclfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addstorage;
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_storagename.setOnClickListener(this);
        rl_provience.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_county.setOnClickListener(this);
        rl_town.setOnClickListener(this);
        rl_village.setOnClickListener(this);
        rl_storage.setOnClickListener(this);
        rl_cool.setOnClickListener(this);
        iv_upImage.setOnClickListener(this);
        // Changing the province invalidates every lower level, so their shown names and ids are
        // cleared together and never keep a stale id. Clearing tv_city here also fires the city
        // watcher below, which clears the same lower levels again.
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
        // A new city clears county, town and village, but leaves provinceid alone because it still
        // matches the shown province.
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
        // A new county clears only town and village; countryid itself was just set by the popup
        // before the text changed.
        tv_county.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // A new town clears only the village, the last level in the cascade.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "reserves_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean bean = (JobTypeBean) object;
                if (bean.status) {
                    item.clear();
                    item.addAll(bean.data);
                    for (JobTypeBean.DataBean bean1 : item) {
                        // The match is by substring on the entry's display value, and if several
                        // entries match, the last one wins. If the request fails or nothing
                        // matches, cclid stays null and requestSave sends an empty ref.
                        if (bean1.value.contains("储藏量")) {
                            cclid = bean1.id;
                        }
                    }
                }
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
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                // Each region row opens only when the level above already shows a name, because
                // its request uses that level's id as pid. Otherwise a toast asks for the higher
                // level first.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(AddStorageMessageActivity.this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(AddStorageMessageActivity.this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(AddStorageMessageActivity.this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(AddStorageMessageActivity.this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.rl_storage://仓储类型
                storage();
                break;
            case R.id.rl_cool://制冷媒介
                cool();
                break;
            case R.id.et_storagename:
                et_storagename.setCursorVisible(true);
                break;
            case R.id.iv_upImage://图片选择接口
                ((MyApplication) getApplication()).setServeAndpurchase(id);
                // selectPictures is handed to the picker helper; the chosen path comes back
                // through onEvent, not through a return value.
                IPickerUtils.getPicker(AddStorageMessageActivity.this, 1, false, selectPictures);
                break;
        }

    }

    /**
     * Fetches the storage_type dictionary and fills jobType and jobName, which cool() also uses.
     * Whichever of the two fetches ran last owns those lists. Only the display value is kept from
     * the selection, and that text is sent as storageType.label.
     */
    private void storage() {
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "storage_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean bean = (JobTypeBean) object;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean bean1 : jobType) {
                        jobName.add(bean1.value);
                    }
                    // The popup opens only when at least one name came back; an empty dictionary
                    // shows a toast instead.
                    if (jobName.size() != 0 && jobName != null) {
                        showStorageType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddStorageMessageActivity.this, "暂无相关评级类型数据!");
                    }

                }
            }
        });
    }

    private void showStorageType(String[] jobName) {
        // The selection writes only the name into tv_storage; no dictionary id is stored for the
        // storage type.
        PopupUtils.getInstance().getData(AddStorageMessageActivity.this, "仓储类型", jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_storage.setText(name);
            }
        });
    }


    /**
     * Same flow as storage() for the refrigeration_type dictionary. It reuses and overwrites the
     * shared jobType and jobName lists.
     */
    private void cool() {
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "refrigeration_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean bean = (JobTypeBean) object;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean bean1 : jobType) {
                        jobName.add(bean1.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showCoolType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddStorageMessageActivity.this, "暂无相关制冷媒介数据!");
                    }

                }
            }
        });
    }

    private void showCoolType(String[] jobName) {
        // The selected name becomes tv_cool's text, which save() checks and sends as
        // refrigeration.label.
        PopupUtils.getInstance().getData(AddStorageMessageActivity.this, "制冷媒介", jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                tv_cool.setText(name);
            }
        });
    }

    /**
     * 初始化省份
     */
    private void initProvince() {
        // The province request uses the fixed root pid CHINA. Unlike the lower levels, its result
        // is shown without checking for an empty list.
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean bean = (ProvinceBean) object;
                if (bean.status) {
                    provinceName.clear();
                    province.clear();
                    province.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : province) {
                        provinceName.add(bean1.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));
                }
            }
        });
    }

    /**
     * province and provinceName are parallel lists filled in the same loop, so popup position i
     * names the entry at province index i. showProvinceData relies on this to turn a position back
     * into an id.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();

    /**
     * 展示省份
     *
     * @param strings
     */
    private void showProvinceData(String[] strings) {
        PopupUtils.getInstance().getData(AddStorageMessageActivity.this, "省份", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The id is stored before setText, so the province watcher that fires inside
                // setText sees the new provinceid already in place while it clears the lower
                // levels.
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    /**
     * 初始化城市
     */
    private void initCity() {
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The pid is whatever provinceid currently holds: the selected province, or the field's
        // initial value if no province was picked in this session.
        map.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean bean = (ProvinceBean) object;
                if (bean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : city) {
                        cityName.add(bean1.name);
                    }
                    // cityName is filled from the response just above, so the size check is what
                    // decides between opening the popup and showing the no-data toast.
                    if (cityName.size() != 0 && cityName != null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    } else {
                        ToastUtils.show(AddStorageMessageActivity.this, "暂无相关城市数据!");
                    }

                }
            }
        });
    }

    /**
     * city and cityName are parallel lists in the same way as province and provinceName; any
     * change to one must be mirrored in the other.
     */
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();

    /**
     * 展示城市
     *
     * @param strings
     */
    private void showCityData(String[] strings) {
        PopupUtils.getInstance().getData(AddStorageMessageActivity.this, "城市", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The position maps into the city list from the latest initCity response; a later
                // fetch replaces that list before its own popup opens.
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    /**
     * 初始化区县
     */
    private void initCountry() {
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The county level is keyed by cityid, which the province watcher resets to empty whenever
        // the province text changes.
        map.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean bean = (ProvinceBean) object;
                if (bean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : country) {
                        countryName.add(bean1.name);
                    }
                    // When a city has no counties, only the toast appears; countryid stays empty,
                    // and save() will then stop at its region checks.
                    if (countryName.size() != 0 && countryName != null) {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    } else {
                        ToastUtils.show(AddStorageMessageActivity.this, "暂无相关区县数据!");
                    }

                }
            }
        });
    }

    /**
     * country and countryName are the county-level parallel lists, in the same style as the city
     * ones.
     */
    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();

    /**
     * 展示区县
     *
     * @param strings
     */
    private void showCountryData(String[] strings) {
        PopupUtils.getInstance().getData(AddStorageMessageActivity.this, "区县", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // countryid is the id save() falls back to when neither town nor village has been
                // chosen.
                countryid = country.get(position).id;
                tv_county.setText(name);
            }
        });
    }

    /**
     * 初始化乡镇
     */
    private void initTown() {
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Town requests use the selected county's id as pid.
        map.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean bean = (ProvinceBean) object;
                if (bean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : town) {
                        townName.add(bean1.name);
                    }
                    // An empty town list leaves townid empty, which is allowed; save() then uses
                    // the county id.
                    if (townName.size() != 0 && townName != null) {
                        showTownData(townName.toArray(new String[townName.size()]));
                    } else {
                        ToastUtils.show(AddStorageMessageActivity.this, "暂无相关乡镇数据!");
                    }

                }
            }
        });
    }

    /**
     * town and townName are the town-level parallel lists, filled by initTown.
     */
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();

    /**
     * 展示乡镇
     *
     * @param strings
     */
    private void showTownData(String[] strings) {
        PopupUtils.getInstance().getData(AddStorageMessageActivity.this, "乡镇", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Setting the town text fires its watcher, which clears the village, so an old
                // village never stays attached to a new town.
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });

    }

    /**
     * 初始化村庄
     */
    private void initVillage() {
        LoadingUtils.show(AddStorageMessageActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Village requests use the selected town's id; the village is the deepest level, and
        // nothing watches its text.
        map.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean bean = (ProvinceBean) object;
                if (bean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(bean.data);
                    for (ProvinceBean.DataBean bean1 : village) {
                        villageName.add(bean1.name);
                    }
                    if (villageName.size() != 0 && villageName != null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    } else {
                        ToastUtils.show(AddStorageMessageActivity.this, "暂无相关村庄数据!");
                    }

                }
            }
        });
    }

    /**
     * village and villageName are the village-level parallel lists, filled by initVillage.
     */
    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();

    /**
     * 展示村庄
     *
     * @param strings
     */
    private void showVillageData(String[] strings) {
        PopupUtils.getInstance().getData(AddStorageMessageActivity.this, "村庄", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // A chosen village gives the most specific id, which save() prefers over town and
                // county.
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    //仓储类型/制冷媒介
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    /**
     * The display names in the same order as jobType; each dictionary fetch converts this list
     * into the popup's array.
     */
    private List<String> jobName = new ArrayList<>();

    //储藏量字典数据
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    //服务与采购ID
    private String id;


    /**
     * Only checked for emptiness after a successful save.
     */
    private String mark;


    /**
     * 图片选择
     */

    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * The local file path of the chosen image, null until a pick is accepted. save() uploads the
     * image only when this is non-empty.
     */
    private String path;

    /**
     * Runs whenever the picker posts a result. The id check ignores results tagged for another
     * screen. Only the first selected entry is used, with its file: prefix removed (so
     * file:/x/a.jpg becomes /x/a.jpg). The decoded bitmap is shown as a preview and the hint text
     * is hidden.
     */
    @Subscribe
    public void onEvent(IPickerEvent event) {
        if (id.equals(((MyApplication) getApplication()).getServeAndpurchase())) {
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                path = event.selected.get(0).replace("file:", "");
                iv_upImage.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_message.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The region ids hold the selection state behind the region rows. provinceid and cityid start
     * with preset values, used as request parents before any selection is made; the rest start
     * empty.
     */
    private String provinceid = "37";//初始省份
    private String cityid = "3706";//初始城市
    private String countryid = "";//县
    private String townid = "";//镇
    private String villageid = "";//村
    /**
     * Filled in save() with the deepest chosen region id and sent as area.id.
     */
    private String districtIds = "";//最终id

    /**
     * Checks the fields in screen order, and the first failure shows a toast and stops. Province,
     * city and county must be chosen, but town and village are optional. Name, address, storage
     * type, refrigeration medium, days, rent, area and volume are required. The two yearly
     * amounts, introduction and remarks may be empty.
     */
    private void save() {
        String proString = tv_provience.getText().toString().trim();
        String cityString = tv_city.getText().toString().trim();
        String countryString = tv_county.getText().toString().trim();
        if (TextUtils.isEmpty(proString)) {//判断省份
            ToastUtils.show(AddStorageMessageActivity.this, "请先选择省份!");
            return;
        }
        if (TextUtils.isEmpty(cityString)) {//判断城市
            ToastUtils.show(AddStorageMessageActivity.this, "请先选择城市!");
            return;
        }
        if (TextUtils.isEmpty(countryString)) {//判断区县
            ToastUtils.show(AddStorageMessageActivity.this, "请先选择区县!");
            return;
        }
        String nameString = et_storagename.getText().toString().trim();
        if (TextUtils.isEmpty(nameString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请输入仓储名称!");
            return;
        }
        String addressString = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(addressString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请输入详细地址!");
            return;
        }
        String storageString = tv_storage.getText().toString().trim();
        if (TextUtils.isEmpty(storageString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请选择仓储类型!");
            return;
        }
        String coolString = tv_cool.getText().toString().trim();
        if (TextUtils.isEmpty(coolString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请选择制冷媒介!");
            return;
        }
        String dayString = et_date.getText().toString().trim();
        if (TextUtils.isEmpty(dayString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请输入最少起租天数!");
            return;
        }
        String moneyString = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(moneyString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请输入租金金额!");
            return;
        }
        // The zero check compares literal strings, so only the exact spellings 0, 0., 0.0 and 0.00
        // are rejected as unrealistic rent.
        if (moneyString.equals("0") || moneyString.equals("0.") || moneyString.equals("0.0") || moneyString.equals("0.00")) {
            ToastUtils.show(AddStorageMessageActivity.this, "租金金额不符合实际!");
            return;
        }
        String areaString = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(areaString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请输入库面积!");
            return;
        }
        // The area uses the same literal zero spellings as the rent check.
        if (areaString.equals("0") || areaString.equals("0.") || areaString.equals("0.0") || areaString.equals("0.00")) {
            ToastUtils.show(AddStorageMessageActivity.this, "库面积不符合实际!");
            return;
        }
        String volumeString = et_volume.getText().toString().trim();
        if (TextUtils.isEmpty(volumeString)) {
            ToastUtils.show(AddStorageMessageActivity.this, "请输入库容量!");
            return;
        }
        // The volume uses the same literal zero spellings, and this is the last rule that can stop
        // the save.
        if (volumeString.equals("0") || volumeString.equals("0.") || volumeString.equals("0.0") || volumeString.equals("0.00")) {
            ToastUtils.show(AddStorageMessageActivity.this, "库容量不符合实际!");
            return;
        }
        // The optional fields are read as typed; requestSave decides whether the yearly amounts go
        // into ref.
        String ccltruemoneyString = et_ccltruemoney.getText().toString().trim();//实际金额
        String cclfalemoneyString = et_cclfalemoney.getText().toString().trim();//预计金额
        String contentString = et_content.getText().toString().trim();//简介
        String bzString = et_bz.getText().toString().trim();//备注
        //所属区域id
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        // Stops the save when no region id was found, even though the region names passed the
        // checks above.
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(AddStorageMessageActivity.this, "所选地区id为空!");
            return;
        }
        //所有汉字
        String districtNames = proString + cityString + countryString
                + tv_town.getText().toString().trim() + tv_village.getText().toString().trim();
        // With no image, the form is posted at once using photo as the image value. Otherwise the
        // upload runs first and its server path replaces the local one.
        if (TextUtils.isEmpty(path)) {//没有图片直接保存
            requestSave(districtIds, districtNames, nameString, addressString, storageString, coolString,
                    dayString, moneyString, areaString, volumeString, ccltruemoneyString, cclfalemoneyString, contentString, bzString, photo);
        } else {
            upImage(districtIds, districtNames, nameString, addressString, storageString, coolString,
                    dayString, moneyString, areaString, volumeString, ccltruemoneyString, cclfalemoneyString, contentString, bzString, path);
        }
    }

    /**
     * Sent as the photo value when no image has been picked; nothing else in the class writes to
     * it.
     */
    private String photo = "";

    /**
     * 有图片时上传图片
     */
    private void upImage(final String districtIds, final String districtNames, final String name, final String address, final String
            storage, final String cool, final String day, final String money, final String area, final String volume, final String ccltruemoney, final String cclfalemoney, final String content, final String bz, String path) {
        UpFileUtils.getInstance().getMessage(AddStorageMessageActivity.this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String data) {
                HeadBean bean = JsonUtils.GsonToBean(data, HeadBean.class);
                requestSave(districtIds, districtNames, name, address, storage, cool, day, money, area, volume, ccltruemoney, cclfalemoney, content, bz, bean.path);
            }
        });
    }


    /**
     * yyyy is set in initView; cclid comes from initData. ccltrue and cclfale are rebuilt on every
     * requestSave call.
     */
    private int yyyy;
    private String cclid, ccltrue, cclfale;

    /**
     * 上传表单数据
     */
    private void requestSave(final String districtIds, final String districtNames, final String name, final String address, final String
            storage, final String cool, final String day, final String money, final String area, final String volume, final String ccltruemoney, final String cclfalemoney, final String content, final String bz, String path) {
        if (!TextUtils.isEmpty(cclid) && !TextUtils.isEmpty(ccltruemoney)) {
            ccltrue = (yyyy - 1) + "年实际" + "#" + cclid + "=" + ccltruemoney + ",";
        } else {
            ccltrue = "";
        }
        if (!TextUtils.isEmpty(cclid) && !TextUtils.isEmpty(cclfalemoney)) {
            cclfale = yyyy + "年预计" + "#" + cclid + "=" + cclfalemoney;
        } else {
            cclfale = "";
        }
        // The comma after the actual entry is there to separate it from the estimate. It is
        // removed when the estimate is missing, so ref never ends with a separator.
        String ref = ccltrue + cclfale;
        if (!TextUtils.isEmpty(ref))
            if (ref.endsWith(",")) {
                ref = ref.substring(0, ref.length() - 1);
            }
        Map<String, String> map = new HashMap<>();
        map.put("area.id", districtIds);//所属区域id
        map.put("area.remarks", districtNames);//仓储所在地
        // An empty id is sent, so each save from this screen submits a new record.
        map.put("id", "");//仓储信息id
        map.put("userInfo.id", id);
        map.put("name", name);//仓储名称
        map.put("photo", path);//仓储图片
        map.put("acreage", area);//库面积
        map.put("storageType.label", storage);//仓储类型
        map.put("refrigeration.label", cool);//制冷媒介
        map.put("capacity", volume);//库容量
        map.put("rent", money);//租金金额
        map.put("rentdays", day);//最少起租天数
        map.put("detailAddress", address);//详细地址
        map.put("ref", ref);//储藏量
        map.put("introduction", content);//简介
        map.put("remarks", bz);//备注
        // The loading indicator is shown just before the save request; the dictionary and region
        // requests show the same indicator.
        LoadingUtils.show(AddStorageMessageActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adstorage/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean bean1 = (SaveBean) object;
                // On success, a save mark is recorded in the application object. A non-empty mark
                // closes the screen with the back animation. An empty mark closes directly when
                // the application's gk mark equals gk, and otherwise opens FruitListActivity
                // first, then closes with the animation.
                if (bean1.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    if (TextUtils.isEmpty(mark)) {
                        if ("gk".equals(((MyApplication) getApplication()).getGkMark())) {
                            finish();
                        } else {
                            startActivity(new Intent(AddStorageMessageActivity.this, FruitListActivity.class));
                            finish();
                            overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                        }
                    } else {
                        finish();
                        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                    }
                } else {
                    // When the server reports failure, its message is shown and the form stays
                    // open, so the user can edit it and save again.
                    ToastUtils.show(AddStorageMessageActivity.this, bean1.message);
                }
            }
        });
    }

    /**
     * This is the counterpart of the guarded register in onResume. The isRegistered check keeps
     * unregister from running when registration never happened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))//加上判断
            EventBus.getDefault().unregister(this);
    }
}
