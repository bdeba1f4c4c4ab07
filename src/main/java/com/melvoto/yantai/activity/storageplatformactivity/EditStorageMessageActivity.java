/*
 * Edits one existing storage listing: it fills the form from Intent extras, loads the saved
 * storage-amount figures from the server, and lets the user re-pick region, storage type,
 * refrigeration type and photo before saving. The five region levels share state. Each level keeps
 * the last fetched beans, a parallel name list for its popup, and a chosen id. The ids are seeded
 * from the prefixes of districtIds, and a text watcher clears the lower levels whenever a higher
 * level's text changes. On save, the form is checked; if a new local picture exists it is uploaded
 * first and the returned path is used, otherwise the existing photo URL is reused. Both paths end
 * in requestSave. The activity listens for picker results on EventBus from onResume until
 * onDestroy.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

import android.content.Intent;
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
import com.melvoto.baselibrary.utils.DateUtils;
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
import com.melvoto.yantai.bean.EditCompanyBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields starting with tv_/et_/rl_/iv_ are bound in initView. The non-view fields below carry
 * selection and request state between the async callbacks and save().
 */
public class EditStorageMessageActivity extends BaseActivity implements View.OnClickListener {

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
    private EditText et_storagename;
    private EditText et_address;
    private TextView tv_storage;
    private RelativeLayout rl_storage;
    private TextView tv_cool;
    private RelativeLayout rl_cool;
    private EditText et_date;
    private EditText et_money;
    private EditText et_area;
    private EditText et_volume;
    private TextView tv_ccl;
    private TextView tv_ccltrue;
    private EditText et_ccltruemoney;
    private TextView tv_cclfale;
    private EditText et_cclfalemoney;
    private ImageView iv_upImage;
    private TextView tv_message;
    private EditText et_content;
    private EditText et_bz;
    /**
     * Comes from the "messageId" extra. It is sent as userInfo.id, and it is also the tag stored
     * in the application object so onEvent can recognise picker results started by this screen.
     */
    private String id;
    /**
     * Each region level has three fields: a beans list, a name list and an id. The popup position
     * indexes the beans list, so the name list must be built in the same order, which the fill
     * loops do.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();
    private List<String> provinceName = new ArrayList<>();
    private String provinceid = "";
    private List<ProvinceBean.DataBean> city = new ArrayList<>();
    private List<String> cityName = new ArrayList<>();
    private String cityid = "";
    private List<ProvinceBean.DataBean> country = new ArrayList<>();
    private List<String> countryName = new ArrayList<>();
    private String countryid = "";
    private List<ProvinceBean.DataBean> town = new ArrayList<>();
    private List<String> townName = new ArrayList<>();
    private String townid = "";
    private List<ProvinceBean.DataBean> village = new ArrayList<>();
    private List<String> villageName = new ArrayList<>();
    private String villageid = "";
    /**
     * Starts as the "districtIds" extra. save() overwrites it with the deepest selected id before
     * sending it.
     */
    private String districtIds = "";
    /**
     * Shared by storage() and cool(). Each clears and refills both lists, so the lists only hold
     * the most recently fetched dictionary.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Holds the reserves_type dictionary. It is only read to find cclid.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Stays null until the reserves_type response arrives. While it is empty, requestSave sends an
     * empty "ref" even if storage amounts were typed.
     */
    private String cclid;
    /**
     * Current year as a number. It builds the "actual" label for the previous year and the
     * "predicted" label for this year, and the same two periods are used in the ref string.
     */
    private int yyyy;
    private String ccltrue;
    private String cclfale;
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * Local file path of a newly picked image. Whether it is non-empty decides if save() uploads
     * before saving.
     */
    private String path;
    /**
     * Remote photo from the Intent. It is sent unchanged when no new picture is picked.
     */
    private String photo = "";
    /**
     * Id of the record being edited. It is used both to load its storage rows and in the save
     * request.
     */
    private String itemId;
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();

    /**
     * Reuses the add-storage layout, so editing and adding share the same view ids.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addstorage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the screen returns to the front, and registering the same
        // subscriber twice is an error in EventBus, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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
        // The cursor stays hidden until the name field is tapped; onClick turns it back on.
        et_storagename.setCursorVisible(false);
        Intent intent = getIntent();
        id = intent.getStringExtra("messageId");
        itemId = intent.getStringExtra("itemId");
        // Input filters: whole numbers for rent days, decimal amounts for rent, area, volume and
        // the two storage amounts.
        IntegerInputUtils.getInteger(et_date);
        MoneyInputUtils.getMoney(et_money);
        MoneyInputUtils.getMoney(et_area);
        MoneyInputUtils.getMoney(et_volume);
        MoneyInputUtils.getMoney(et_ccltruemoney);
        MoneyInputUtils.getMoney(et_cclfalemoney);

        // For current year Y, the actual label reads "(Y-1)年实际：" and the predicted label reads
        // "Y年预计：". initStorage matches these texts, minus the colon, against each row's period.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_ccltrue.setText((yyyy - 1) + "年实际：");
        tv_cclfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        districtIds = intent.getStringExtra("districtIds");
        // Region ids are nested prefixes: 2 characters for province, 4 for city, 6 for county, 8
        // for town, and the full id for village. For a 12-character id ABCDEFGHIJKL this gives
        // province AB, city ABCD, county ABCDEF, town ABCDEFGH and village ABCDEFGHIJKL. Lengths
        // 1, 3, 5, 7 and 9 only show a toast and leave every id empty.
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
                ToastUtils.show(this,"地区id异常!");
            }
        }
        // The seeded ids survive only if these region texts are set before the watchers from
        // initListener are attached, because any text change clears the ids of the levels below
        // it.
        String province = intent.getStringExtra("province");
        tv_provience.setText(province);

        String city = intent.getStringExtra("city");
        tv_city.setText(city);

        String county = intent.getStringExtra("county");
        tv_county.setText(county);

        String town = intent.getStringExtra("town");
        tv_town.setText(town);

        String village = intent.getStringExtra("village");
        tv_village.setText(village);

        String name = intent.getStringExtra("name");
        et_storagename.setText(name);
        photo = intent.getStringExtra("photo");
        // An existing remote photo hides the upload hint and is shown through Glide. Without one,
        // the hint stays visible until a picture is picked.
        if(!TextUtils.isEmpty(photo)){
            tv_message.setVisibility(View.INVISIBLE);
            GlideUtils.showImage(this, photo, iv_upImage);
        }
        String acreage = intent.getStringExtra("acreage");
        et_area.setText(acreage);
        String storageLabel = intent.getStringExtra("storageLabel");
        tv_storage.setText(storageLabel);
        String cool = intent.getStringExtra("cool");
        tv_cool.setText(cool);
        String capacity = intent.getStringExtra("capacity");
        et_volume.setText(capacity);
        String rent = intent.getStringExtra("rent");
        et_money.setText(rent);
        String rentdays = intent.getStringExtra("rentdays");
        et_date.setText(rentdays);
        String address = intent.getStringExtra("address");
        et_address.setText(address);
        String introduction = intent.getStringExtra("introduction");
        et_content.setText(introduction);
        String bz = intent.getStringExtra("bz");
        et_bz.setText(bz);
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
        // TextView.setText always fires after-text-changed, even when the text is the same. So
        // re-selecting the same province still wipes city, county, town and village. Clearing
        // tv_city here also fires the city watcher below, so the clearing cascades down.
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
        // Clears only the levels under city. cityid itself is set in showCityData before the text
        // changes, so it is kept.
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
        // Town is the lowest level with a watcher. Changing the village text clears nothing.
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
        // Two requests start here without waiting for each other: the reserves_type dictionary,
        // and initStorage right after it.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "reserves_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);

                    // Any entry whose value contains 储藏量 sets cclid. If several match, the last
                    // one in the list wins.
                    for (JobTypeBean.DataBean dataBean : item) {
                        if (dataBean.value.contains("储藏量")) {
                            cclid = dataBean.id;
                        }
                    }

                }
            }
        });
        // Runs without waiting for cclid, since matching rows in initStorage uses label and period
        // text, not cclid.
        initStorage();
    }

    private void initStorage() {
        Map<String, String> params = new HashMap<>();
        // Loads the storage-amount rows of this record for this user, to fill the two amount
        // fields.
        params.put("id",itemId);
        params.put("userInfo.id", id);
        OkgosUtils.getInstance().getData("a/gxtapp/storageInfo/formItemForAndroid", params, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditCompanyBean companyBean = (EditCompanyBean) o;
                if (companyBean.status) {
                    company.clear();
                    company.addAll(companyBean.data);

                    for (EditCompanyBean.DataBean dataBean : company) {
                        // A row fills the actual field when its item label equals tv_ccl's text
                        // and its period equals the actual label without the full-width colon.
                        // Otherwise it fills the predicted field if it matches that label instead.
                        // If several rows match the same field, the later row's value stays.
                        if(tv_ccl.getText().toString().equals(dataBean.item.label) && tv_ccltrue.getText().toString().replace("：","").equals(dataBean.period)){
                            et_ccltruemoney.setText(dataBean.value);

                        }else if(tv_ccl.getText().toString().equals(dataBean.item.label) && tv_cclfale.getText().toString().replace("：","").equals(dataBean.period)){
                            et_cclfalemoney.setText(dataBean.value);

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_storagename:
                // Tapping the name field shows the cursor that initView hid.
                et_storagename.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_upImage:
                ((MyApplication) this.getApplication()).setServeAndpurchase(id);
                // Opens the image picker with a count of 1 and the shared selectPictures list. The
                // result comes back later through onEvent, not as a return value.
                IPickerUtils.getPicker(this, 1, false, selectPictures);
                break;
            case R.id.rl_city:
                // Each lower level needs the level above to have text first, because its query
                // uses that parent's id as pid. A parent text restored from the Intent with an
                // empty seeded id would therefore query with an empty pid.
                if (TextUtils.isEmpty(tv_provience.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择省份!");
                } else {
                    initCity();
                }
                break;
            case R.id.rl_cool:
                cool();
                break;
            case R.id.rl_county:
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择城市!");
                } else {
                    initCountry();
                }
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_storage:
                storage();
                break;
            case R.id.rl_town:
                if (TextUtils.isEmpty(tv_county.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择区县!");
                } else {
                    initTown();
                }
                break;
            case R.id.rl_village:
                if (TextUtils.isEmpty(tv_town.getText().toString().trim())) {
                    ToastUtils.show(this, "请先选择乡镇!");
                } else {
                    initVillage();
                }
                break;
            case R.id.tv_right:
                // Saving starts with validation. Nothing is sent unless every required check
                // passes.
                save();
                break;
        }
    }

    private void storage() {
        // Fetches the storage_type dictionary and shows its values in a popup. Only the label text
        // is kept; no id is stored for the choice.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "storage_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);

                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }

                    // The size test comes first, so an empty dictionary shows a toast instead of
                    // an empty popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditStorageMessageActivity.this, "暂无相关评级类型数据!");
                    } else {
                        showStorageType(jobName.toArray(new String[jobName.size()]));
                    }

                }
            }
        });
    }

    private void showStorageType(String[] enterprise) {
        PopupUtils.getInstance().getData(this, "仓储类型", enterprise, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Only the label is kept. save() reads it back from tv_storage and sends it as
                // storageType.label.
                tv_storage.setText(name);
            }
        });
    }

    private void cool() {
        // Same flow as storage() with the refrigeration_type dictionary. It reuses jobType and
        // jobName, so whichever response came last owns those lists.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("type", "refrigeration_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);

                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }

                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditStorageMessageActivity.this, "暂无相关制冷媒介数据!");
                    } else {
                        showCoolType(jobName.toArray(new String[jobName.size()]));
                    }

                }
            }
        });
    }

    private void showCoolType(String[] enterprise) {
        PopupUtils.getInstance().getData(this, "制冷媒介", enterprise, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The label ends up as refrigeration.label in the save request.
                tv_cool.setText(name);
            }
        });
    }

    /*====================================省份市级城城镇地区====================================*/
    private void initProvince() {
        // Region levels are fetched from the same subTree endpoint. Only pid changes: "CHINA" for
        // the top level, then the chosen parent id. The province popup is shown even when the list
        // comes back empty, unlike the lower levels.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        params.put("pid", "CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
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

    private void showProvinceData(String[] enterprise) {
        PopupUtils.getInstance().getData(this, "省份", enterprise, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The id is set before the text so the province watcher, which only clears lower
                // levels, leaves provinceid in place.
                provinceid = province.get(position).id;
                tv_provience.setText(name);
            }
        });
    }

    private void initCity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Uses provinceid, which was either seeded from districtIds or set by the province popup.
        params.put("pid", provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : city) {
                        cityName.add(dataBean.name);
                    }
                    if (cityName.size() == 0 || cityName == null) {
                        ToastUtils.show(EditStorageMessageActivity.this, "暂无相关城市数据!");
                    } else {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }

                }
            }
        });
    }

    private void showCityData(String[] enterprise) {
        PopupUtils.getInstance().getData(this, "城市", enterprise, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // The chosen city's id comes from the same index in the city beans list. Setting
                // the text then clears county, town and village through the city watcher.
                cityid = city.get(position).id;
                tv_city.setText(name);
            }
        });
    }

    private void initCountry() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Queries the children of the current cityid. An empty cityid reaches the server as an
        // empty pid.
        params.put("pid", cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : country) {
                        countryName.add(dataBean.name);
                    }
                    if (countryName.size() == 0 || countryName == null) {
                        ToastUtils.show(EditStorageMessageActivity.this, "暂无相关区县数据!");
                    } else {
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }

                }
            }
        });
    }

    private void showCountryData(String[] enterprise) {
        PopupUtils.getInstance().getData(this, "区县", enterprise, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Sets countryid, which is the fallback district id in save() when town and
                // village are empty. The county text change then clears town and village.
                countryid = country.get(position).id;
                tv_county.setText(name);

            }
        });
    }

    private void initTown() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Queries the children of the current countryid, which the county popup or the districtIds
        // seed set.
        params.put("pid", countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : town) {
                        townName.add(dataBean.name);
                    }
                    if (townName.size() == 0 || townName == null) {
                        ToastUtils.show(EditStorageMessageActivity.this, "暂无相关乡镇数据!");
                    } else {
                        showTownData(townName.toArray(new String[townName.size()]));
                    }

                }
            }
        });
    }

    private void showTownData(String[] enterprise) {
        PopupUtils.getInstance().getData(this, "乡镇", enterprise, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Sets townid, which save() prefers over countryid when no village is chosen.
                townid = town.get(position).id;
                tv_town.setText(name);
            }
        });
    }

    private void initVillage() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Queries the children of the current townid. Village is the deepest level, so nothing is
        // fetched below it.
        params.put("pid", townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", params, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                ProvinceBean provinceBean = (ProvinceBean) o;
                if (provinceBean.status) {
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean dataBean : village) {
                        villageName.add(dataBean.name);
                    }
                    if (villageName.size() == 0 || villageName == null) {
                        ToastUtils.show(EditStorageMessageActivity.this, "暂无相关村庄数据!");
                    } else {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }

                }
            }
        });
    }

    private void showVillageData(String[] enterprise) {
        PopupUtils.getInstance().getData(this, "村庄", enterprise, new PopItemListener() {
            @Override
            public void onSelected(int position, String name) {
                // Village is the deepest level. A non-empty villageid always becomes the saved
                // district id.
                villageid = village.get(position).id;
                tv_village.setText(name);
            }
        });
    }

    /**
     * EventBus delivers picker events to every registered subscriber. The subscription stays
     * active while the picker is in front, because it is only removed in onDestroy.
     */
    @Subscribe
    public void onEvent(IPickerEvent event) {
        // Ignores picker results whose stored tag differs from this record's id.
        if (id.equals(((MyApplication) this.getApplication()).getServeAndpurchase())) {
            // Only the first selected entry is used. Its "file:" prefix is removed to get a plain
            // path for BitmapFactory and for the upload.
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:", ""))) {
                path = event.selected.get(0).replace("file:", "");
                // Shows a screen-sized downsample, but path keeps the full file, and that full
                // file is what upImage uploads.
                iv_upImage.setImageBitmap(decodeSampled(path));
                tv_message.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Two-pass decode. The first pass with inJustDecodeBounds only reads the image size; the
     * second decodes pixels at the chosen power-of-two sample size.
     */
    private Bitmap decodeSampled(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int reqWidth = getResources().getDisplayMetrics().widthPixels;
        int reqHeight = getResources().getDisplayMetrics().heightPixels;
        int inSampleSize = 1;
        // inSampleSize keeps doubling while halving once more still leaves the width or height at
        // or above the screen size. For a 4000x3000 image on a 1080x1920 screen: 4000/2=2000≥1080,
        // so the size becomes 2. Then 4000/4=1000<1080 and 3000/4=750<1920, so the loop stops at 2
        // and the bitmap is about 2000x1500.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth || options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(file, options);
    }

    private void save() {
        // Province, city and county are required; town and village are optional. Checks run top to
        // bottom, and the first failure shows a toast and stops.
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
        String storageName = et_storagename.getText().toString().trim();
        if (TextUtils.isEmpty(storageName)) {
            ToastUtils.show(this, "请输入仓储名称!");
            return;
        }
        String addredss = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(addredss)) {
            ToastUtils.show(this, "请输入详细地址!");
            return;
        }
        String storage = tv_storage.getText().toString().trim();
        if (TextUtils.isEmpty(storage)) {
            ToastUtils.show(this, "请选择仓储类型!");
            return;
        }
        String cool = tv_cool.getText().toString().trim();
        if (TextUtils.isEmpty(cool)) {
            ToastUtils.show(this, "请选择制冷媒介!");
            return;
        }
        String date = et_date.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            ToastUtils.show(this, "请输入最少起租天数!");
            return;
        }
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(this, "请输入租金金额!");
            return;
        }
        // Zero is rejected only as these exact texts. Any other text passes this check.
        if (money.equals("0") || money.equals("0.") || money.equals("0.0") || money.equals("0.00")) {
            ToastUtils.show(this, "租金金额不符合实际!");
            return;
        }
        String ara = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(ara)) {
            ToastUtils.show(this, "请输入库面积!");
            return;
        }
        if (ara.equals("0") || ara.equals("0.") || ara.equals("0.0") || ara.equals("0.00")) {
            ToastUtils.show(this, "库面积不符合实际!");
            return;
        }
        String volume = et_volume.getText().toString().trim();
        if (TextUtils.isEmpty(volume)) {
            ToastUtils.show(this, "请输入库容量!");
            return;
        }
        if (volume.equals("0") || volume.equals("0.") || volume.equals("0.0") || volume.equals("0.00")) {
            ToastUtils.show(this, "库容量不符合实际!");
            return;
        }
        String ccltruemoney = et_ccltruemoney.getText().toString().trim();
        // The storage amounts are optional. They are only rejected when filled in with one of the
        // zero texts.
        if (!TextUtils.isEmpty(ccltruemoney) && (ccltruemoney.equals("0") || ccltruemoney.equals("0.") || ccltruemoney.equals("0.0") || ccltruemoney.equals("0.00"))) {
            ToastUtils.show(this, "储藏量不符合实际!");
            return;
        }
        String cclfalemoney = et_cclfalemoney.getText().toString().trim();
        if (!TextUtils.isEmpty(cclfalemoney) && (cclfalemoney.equals("0") || cclfalemoney.equals("0.") || cclfalemoney.equals("0.0") || cclfalemoney.equals("0.00"))) {
            ToastUtils.show(this, "储藏量不符合实际!");
            return;
        }
        String content = et_content.getText().toString().trim();

        String bz = et_bz.getText().toString().trim();

        // Picks the deepest chosen id among village, town and county. Province and city ids are
        // not considered. If all three are empty, districtIds keeps the value from the Intent.
        if (!TextUtils.isEmpty(villageid)) {
            districtIds = villageid;
        } else if (!TextUtils.isEmpty(townid)) {
            districtIds = townid;
        } else if (!TextUtils.isEmpty(countryid)) {
            districtIds = countryid;
        }
        if (TextUtils.isEmpty(districtIds)) {
            ToastUtils.show(this, "所选地区id为空!");
            return;
        }

        // Joins the region names with no separator. Empty town or village texts add nothing.
        String districtName = province + city + county + tv_town.getText().toString().trim()
                + tv_village.getText().toString().trim();

        // With no newly picked file, the existing remote photo value is sent as is.
        if (TextUtils.isEmpty(path)) {// 不需要上传文件
            requestSave(districtIds, districtName, storageName, addredss, storage, cool, date, money, ara, volume, ccltruemoney, cclfalemoney,
                    content, bz, photo);
        } else {
            upImage(districtIds, districtName, storageName, addredss, storage, cool, date, money, ara, volume, ccltruemoney, cclfalemoney,
                    content, bz, path);
        }
    }

    /**
     * Carries all validated fields through the async upload so requestSave can run once the server
     * returns the photo path.
     */
    private void upImage(final String districtIds, final String districtName, final String storageName, final String addredss, final String storage, final String cool,
                         final String date, final String money, final String ara, final String volume, final String ccltruemoney,
                         final String cclfalemoney, final String content, final String bz, String path) {
        // Uploads the file under the "photoes" field. Only the success callback is handled here,
        // so a failed upload never reaches requestSave.
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String data) {
                // The server reply is parsed as HeadBean, and its path replaces the local path as
                // the photo value.
                HeadBean headBean = JsonUtils.GsonToBean(data, HeadBean.class);
                requestSave(districtIds, districtName, storageName, addredss, storage, cool, date, money, ara, volume, ccltruemoney, cclfalemoney,
                        content, bz, headBean.path);
            }
        });
    }

    private void requestSave(String districtIds, String districtName, String storageName, String addredss, String storage, String cool,
                             String date, String money, String ara, String volume, String ccltruemoney, String cclfalemoney, String content,
                             String bz, String path) {
        // Builds the ref value. For year Y, cclid K, actual 12.5 and predicted 20 it gives
        // "(Y-1)年实际#K=12.5,Y年预计#K=20". With only the actual value the trailing comma is stripped,
        // giving "(Y-1)年实际#K=12.5". With no cclid, or both amounts empty, ref is "".
        if (!TextUtils.isEmpty(cclid) && !TextUtils.isEmpty(ccltruemoney)) {
            ccltrue = (yyyy - 1) + "年实际#" + cclid + "=" + ccltruemoney + ",";
        } else {
            ccltrue = "";
        }
        if (!TextUtils.isEmpty(cclid) && !TextUtils.isEmpty(cclfalemoney)) {
            cclfale = yyyy + "年预计#" + cclid + "=" + cclfalemoney;
        } else {
            cclfale = "";
        }
        String ccl = ccltrue + cclfale;
        if (!TextUtils.isEmpty(ccl)) {
            if (ccl.endsWith(",")) {
                ccl = ccl.substring(0, ccl.length() - 1);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("area.id", districtIds);
        params.put("area.remarks", districtName);
        // Same itemId and user id that initStorage used to load this record.
        params.put("id", itemId);
        params.put("userInfo.id", id);
        params.put("name", storageName);
        // Either the upload's returned path or the original remote photo, depending on which
        // branch save() took.
        params.put("photo", path);
        params.put("acreage", ara);
        params.put("storageType.label", storage);
        params.put("refrigeration.label", cool);
        params.put("capacity", volume);
        params.put("rent", money);
        params.put("rentdays", date);
        params.put("detailAddress", addredss);
        params.put("ref", ccl);
        params.put("introduction", content);
        params.put("remarks", bz);
        // The loading dialog appears only after validation, so failed checks never show it.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/adstorage/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean saveBean = (SaveBean) o;
                if (saveBean.status) {

                    ((MyApplication) EditStorageMessageActivity.this.getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the screen stays open and shows the server's message, so the user
                    // can edit and save again.
                    ToastUtils.show(EditStorageMessageActivity.this, saveBean.message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here, not in onPause, to match the registration that must outlive the picker
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
