/*
 * Edits an orchard's planting record: a five-level region chain, street address, area, a
 * multi-select set of varieties, one photo and three free-text fields, then posts them all to a
 * save endpoint. Starting values arrive through the launching Intent in initView, and the variety
 * list and each region level are fetched from the server. Each region level is queried with the id
 * chosen one level up. Text watchers on the region labels blank every lower label and id whenever
 * a higher one changes, so the stored ids keep describing a single chain. A picked photo comes
 * back through an EventBus picker event and is uploaded, and its server path is kept in logo until
 * save() sends it.
 */
package com.melvoto.yantai.activity.plantactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.MyGridView;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.VarityAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.ProvinceBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.VarityBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself, so onClick dispatches on view id for the rows and
 * buttons, and onItemClick handles taps in the variety grid.
 */
public class AddPlantMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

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
    private EditText et_address;
    private MyGridView gv_gridview;
    private EditText et_area;
    private ImageView iv_upImage;
    private TextView tv_message;
    private EditText et_award;
    private EditText et_quality;
    private EditText et_safe;
    private VarityAdapter adapter;
    /**
     * Variety entries shown in the grid; the list is cleared and refilled in place on each
     * dictionary response, followed by notifyDataSetChanged, rather than being replaced.
     */
    private List<VarityBean.DataBean> varity = new ArrayList<>();//品种集合
    /**
     * Each region bean list is paired with a name list filled in the same order, so a popup
     * position picked from the names indexes the bean that holds the matching id.
     */
    private List<ProvinceBean.DataBean> province = new ArrayList<>();//省集合
    private List<String> provinceName = new ArrayList<>();
    private List<ProvinceBean.DataBean> city = new ArrayList<>();//市集合
    private List<String> cityName = new ArrayList<>();
    private List<ProvinceBean.DataBean> country = new ArrayList<>();//区县集合
    private List<String> countryName = new ArrayList<>();
    private List<ProvinceBean.DataBean> town = new ArrayList<>();//乡镇集合
    private List<String> townName = new ArrayList<>();
    private List<ProvinceBean.DataBean> village = new ArrayList<>();//村庄集合
    private List<String> villageName = new ArrayList<>();
    /**
     * Passed to the picker each time it opens; the result this screen acts on arrives through
     * onEvent.
     */
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * Starting province and city ids. They stay in use when districtIds is empty or too short to
     * replace them, and they become the pid of the city and county queries.
     */
    private String provinceid = "37";
    private String cityid = "3706";
    private String countryid = "";
    private String townid ="";
    private String villageid ="";
    /**
     * Starts as the Intent's region id. In save() it is overwritten with the deepest chosen id
     * among village, town and county; if all three are empty, the Intent value is sent unchanged.
     */
    private String districtIds ="";
    /**
     * Selected variety values as one comma-joined string. When not empty it always ends with a
     * comma, e.g. "A,B,". The trailing comma lets onItemClick match whole entries, and save()
     * strips it before sending.
     */
    private String values ="";
    /**
     * Server path of the orchard photo, taken from the Intent or from a completed upload, and sent
     * as "photo" on save.
     */
    private String logo ="";
    /**
     * Varieties from the Intent split on commas, used only to pre-check grid entries once the
     * dictionary arrives; it stays null when the Intent gives none.
     */
    private List<String> asList;
    private String itemId;
    private String userId;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the isRegistered guard keeps
        // EventBus from registering this screen twice; registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addplantmessage;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_provience = findViewById(R.id.tv_provience);
        rl_provience = findViewById(R.id.rl_provience);
        tv_city = findViewById(R.id.tv_city);
        rl_city = findViewById(R.id.rl_city);
        tv_county = findViewById(R.id.tv_county);
        rl_county = findViewById(R.id.rl_county);
        tv_town = findViewById(R.id.tv_town);
        rl_town = findViewById(R.id.rl_town);
        tv_village = findViewById(R.id.tv_village);
        rl_village = findViewById(R.id.rl_village);
        et_address = findViewById(R.id.et_address);
        gv_gridview = findViewById(R.id.gv_gridview);
        et_area = findViewById(R.id.et_area);
        iv_upImage = findViewById(R.id.iv_upImage);
        tv_message = findViewById(R.id.tv_message);
        et_award = findViewById(R.id.et_award);
        et_quality = findViewById(R.id.et_quality);
        et_safe = findViewById(R.id.et_safe);
        MoneyInputUtils.getMoney(et_area);
        tv_centertitle.setText("种植信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // itemId and userId are only passed through, unchanged, to the save request.
        itemId = getIntent().getStringExtra("itemId");
        userId = getIntent().getStringExtra("userId");
        districtIds = getIntent().getStringExtra("districtIds");//所选地区id
        // The code treats districtIds as a code in which each level extends its parent by two
        // characters, so prefixes of length 2, 4, 6 and 8 give the ancestor ids. For example,
        // "1122334455" yields province "11", city "1122", county "112233", town "11223344" and
        // village the full string. Lengths 1, 3, 5, 7 and 9 match no branch and only show a toast,
        // leaving the default ids.
        if (!TextUtils.isEmpty(districtIds)){
            if (districtIds.length()>=10){
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds.substring(0,8);
                villageid = districtIds;
            }else if (districtIds.length()==8){
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds.substring(0,6);
                townid = districtIds;
            }else if (districtIds.length()==6){
                provinceid = districtIds.substring(0,2);
                cityid = districtIds.substring(0,4);
                countryid = districtIds;
            }else if (districtIds.length()==4){
                provinceid = districtIds.substring(0,2);
                cityid = districtIds;
            }else if (districtIds.length()==2){
                provinceid = districtIds;
            }else {
                ToastUtils.show(this,"地区id异常!");
            }
        }
        // Labels are filled straight from the Intent; a missing extra gives null, which setText
        // shows as empty text.
        String province = getIntent().getStringExtra("province");//所选省
        tv_provience.setText(province);
        String city = getIntent().getStringExtra("city");//所选市
        tv_city.setText(city);
        String county = getIntent().getStringExtra("county");//所选区县
        tv_county.setText(county);
        String town = getIntent().getStringExtra("town");//所选乡镇
        tv_town.setText(town);
        String village = getIntent().getStringExtra("village");//所选村庄
        tv_village.setText(village);
        String address = getIntent().getStringExtra("address");//详细地址
        et_address.setText(address);
        String area = getIntent().getStringExtra("area");//果园面积
        et_area.setText(area);
        values = getIntent().getStringExtra("values");//所选品种
        // Splitting before the comma is appended keeps asList to the bare values. values then
        // gains the trailing comma its format needs, e.g. "A,B" becomes "A,B,".
        if (!TextUtils.isEmpty(values)){
            asList = Arrays.asList(values.split(","));
        }
        if (!TextUtils.isEmpty(values)){
            values = values+",";//便于操作选择品种
        }
        logo = getIntent().getStringExtra("logo");//图片
        // With a stored photo, the upload hint is hidden and the image is loaded from its path;
        // otherwise the hint stays until a picked image starts uploading.
        if (!TextUtils.isEmpty(logo)){
            tv_message.setVisibility(View.INVISIBLE);//不显示点击上传
            GlideUtils.showImage(this,logo,iv_upImage);//显示图片
        }
        String award = getIntent().getStringExtra("award");//果园荣誉
        et_award.setText(award);
        String quality = getIntent().getStringExtra("quality");//质量管理
        et_quality.setText(quality);
        String safe = getIntent().getStringExtra("safe");//质量安全
        et_safe.setText(safe);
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
        iv_upImage.setOnClickListener(this);
        gv_gridview.setOnItemClickListener(this);
        // The adapter is handed the varity list, which stays empty until the dictionary response
        // in initData refills it.
        adapter = new VarityAdapter(this, varity);
        gv_gridview.setAdapter(adapter);
        // Each watcher fires after any text change, including setText from a popup pick, and
        // blanks every lower label and id. Clearing tv_city here also fires the city watcher, so
        // the clears cascade downward. A level's own id is left alone, which is why onSelected can
        // store the id before setting the label.
        tv_provience.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //当省份改变,清空下面各级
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
                //当城市改变,清空后面三级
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
                //当区县改变,清空后面两级
                tv_town.setText("");
                townid = "";
                tv_village.setText("");
                villageid = "";
            }
        });
        // Village is the only level below town, so only the village label and id are cleared here.
        tv_town.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                //当乡镇改变,清空村庄
                tv_village.setText("");
                villageid = "";
            }
        });
    }

    @Override
    protected void initData() {
        gv_gridview.setNumColumns(5);
        // Asks the dictionary endpoint for entries of this type. The response replaces varity
        // wholesale, and Compare then re-applies the Intent's selections; Compare must run after
        // the refill or it would mark the old entries.
        Map<String, String> map = new HashMap<>();
        map.put("type","苹果品种");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, VarityBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                VarityBean varityBean = (VarityBean) object;
                varity.clear();
                varity.addAll(varityBean.data);
                adapter.notifyDataSetChanged();
                Compare();//与已选品种进行比较选中呈现
            }
        });
    }

    //与已选品种进行比较选中呈现
    private void Compare() {
        // A nested scan marks an entry checked when its value equals any Intent value exactly;
        // unlisted entries keep their current flag. A null value throws inside the try, and that
        // pair is skipped after logging. For example, asList ["A","C"] over entries A, B, C checks
        // A and C only.
        if (asList!=null && asList.size()!=0){
            for (int i = 0; i < varity.size(); i++) {
                for (int j = 0; j < asList.size(); j++) {
                    try {
                        if (varity.get(i).value.equals(asList.get(j))) {
                            varity.get(i).isChecked = true;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each region row opens its popup only when the label one level up is non-empty. The check
        // reads the label, while the query itself uses the stored parent id.
        switch (v.getId()){
            case R.id.iv_upImage:
                ((MyApplication) getApplication()).setFrontAndverso("logo");
                IPickerUtils.getPicker(this,1,false,selectPictures);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_provience:
                initProvince();
                break;
            case R.id.rl_city:
                String provience = tv_provience.getText().toString().trim();
                if (TextUtils.isEmpty(provience)){
                    ToastUtils.show(this,"请先选择省份!");
                    return;
                }
                initCity();
                break;
            case R.id.rl_county:
                String city = tv_city.getText().toString().trim();
                if (TextUtils.isEmpty(city)){
                    ToastUtils.show(this,"请先选择城市!");
                    return;
                }
                initCountry();
                break;
            case R.id.rl_town:
                String county = tv_county.getText().toString().trim();
                if (TextUtils.isEmpty(county)){
                    ToastUtils.show(this,"请先选择区县!");
                    return;
                }
                initTown();
                break;
            case R.id.rl_village:
                String town = tv_town.getText().toString().trim();
                if (TextUtils.isEmpty(town)){
                    ToastUtils.show(this,"请先选择乡镇!");
                    return;
                }
                initVillage();
                break;
            case R.id.tv_right:
                save();//保存
                break;

        }
    }

    @Subscribe
    public void onEvent(IPickerEvent iPickerEvent) {
        // Picker events not tagged "logo" are ignored. Only the first selected path is used, with
        // its "file:" prefix stripped so the uploader gets a plain file path. A path that is empty
        // after stripping starts no upload.
        if ("logo".equals(((MyApplication) getApplication()).getFrontAndverso())){
            if (!TextUtils.isEmpty(iPickerEvent.selected.get(0).replace("file:",""))){
                //添加完成后开始上传图片
                String path = iPickerEvent.selected.get(0).replace("file:","");
                tv_message.setVisibility(View.INVISIBLE);//不显示点击上传
                UpImage(path);//上传图片到服务器
            }
        }
    }

    //上传图片到服务器
    private void UpImage(String path) {
        // Uploads the file under the form field "photoes". logo is replaced only in Success, by
        // the server path parsed from the response, and the image is then shown from that path.
        // Without a success, save() still sends the previous logo.
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String data) {
                HeadBean headBean = JsonUtils.GsonToBean(data, HeadBean.class);
                logo = headBean.path;//获取到服务器的图片地址
                GlideUtils.showImage(AddPlantMessageActivity.this,logo,iv_upImage);//显示图片
            }
        });
    }

    //初始化地址数据
    private void initProvince() {
        // The root query uses pid "CHINA"; each lower level passes the id chosen one level up,
        // e.g. initCity sends provinceid.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid","CHINA");
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                // Only a response with status true rebuilds the lists. The bean list and name list
                // are cleared together so their indexes stay aligned for the popup. Unlike the
                // lower levels, there is no empty-list check here before the popup opens.
                if (provinceBean.status){
                    provinceName.clear();
                    province.clear();
                    province.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : province) {
                        provinceName.add(p.name);
                    }
                    showProvinceData(provinceName.toArray(new String[provinceName.size()]));//显示省份数据
                }
            }
        });
    }

    //显示省份数据
    private void showProvinceData(String[] s) {
        PopupUtils.getInstance().getData(this, "省份", s, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // position indexes the name array built from province in order, so
                // province.get(position) is the bean behind the tapped name. The id is set before
                // the label because setting the label fires the watcher, which clears only the
                // lower levels.
                provinceid = province.get(position).id;//所选省的id
                tv_provience.setText(item);//省
            }
        });
    }

    //市
    private void initCity() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",provinceid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                if (provinceBean.status){
                    cityName.clear();
                    city.clear();
                    city.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : city) {
                        cityName.add(p.name);
                    }
                    // An empty child list shows a toast instead of opening an empty popup, e.g.
                    // for a province with no cities returned.
                    if (cityName.size()!=0&& cityName!=null) {
                        showCityData(cityName.toArray(new String[cityName.size()]));
                    }else {
                        ToastUtils.show(AddPlantMessageActivity.this, "暂无相关城市数据!");
                    }
                }
            }
        });
    }

    private void showCityData(String[] s) {
        PopupUtils.getInstance().getData(this, "城市", s, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // Set before the label: the city watcher then clears county, town and village but
                // keeps cityid.
                cityid = city.get(position).id;//所选市的id
                tv_city.setText(item);
            }
        });
    }

    //区县
    private void initCountry() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",cityid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                if (provinceBean.status){
                    countryName.clear();
                    country.clear();
                    country.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : country) {
                        countryName.add(p.name);
                    }
                    if (countryName.size()!=0&& countryName!=null){
                        showCountryData(countryName.toArray(new String[countryName.size()]));
                    }else {
                        ToastUtils.show(AddPlantMessageActivity.this, "暂无相关区县数据!");
                    }
                }
            }
        });
    }
    private void showCountryData(String[] s) {
        PopupUtils.getInstance().getData(this, "区县", s, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // Same order as the higher levels: the county watcher clears only town and
                // village, so countryid survives the setText.
                countryid = country.get(position).id;//所选区县的id
                tv_county.setText(item);
            }
        });
    }

    //乡镇
    private void initTown() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",countryid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                if (provinceBean.status){
                    townName.clear();
                    town.clear();
                    town.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : town) {
                        townName.add(p.name);
                    }
                    if (townName.size()!=0&& townName!=null){
                        showTownData(townName.toArray(new String[townName.size()]));
                    }else {
                        ToastUtils.show(AddPlantMessageActivity.this, "暂无相关乡镇数据!");
                    }
                }
            }
        });
    }
    private void showTownData(String[] s) {
        PopupUtils.getInstance().getData(this, "乡镇", s, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // The town watcher clears only the village, so townid set here survives the label
                // change.
                townid = town.get(position).id;//所选乡镇的id
                tv_town.setText(item);
            }
        });
    }

    //村庄
    private void initVillage() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pid",townid);
        OkgoUtils.getInstance().getData("f/gxtapp/subTree", map, ProvinceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                if (provinceBean.status){
                    villageName.clear();
                    village.clear();
                    village.addAll(provinceBean.data);
                    for (ProvinceBean.DataBean p : village) {
                        villageName.add(p.name);
                    }
                    if (villageName.size()!=0&& villageName!=null) {
                        showVillageData(villageName.toArray(new String[villageName.size()]));
                    }else {
                        ToastUtils.show(AddPlantMessageActivity.this, "暂无相关村庄数据!");
                    }
                }
            }
        });
    }

    private void showVillageData(String[] s) {
        PopupUtils.getInstance().getData(this, "村庄", s, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // Village is the deepest level and tv_village has no watcher, so this pick stands
                // until a higher level changes.
                villageid = village.get(position).id;//所选村庄的id
                tv_village.setText(item);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VarityBean.DataBean item = (VarityBean.DataBean) gv_gridview.getItemAtPosition(position);
        item.isChecked = !item.isChecked;
        adapter.notifyDataSetChanged();
        String value = varity.get(position).value;
        if (!TextUtils.isEmpty(values)){
            // Removal example: with values "A,B," and value "B", ",A,B," contains ",B,", which is
            // replaced by "," to give ",A,". substring(1) then drops the added leading comma,
            // leaving "A,". Removing the only entry "B," gives "" the same way.
            if ((","+values).contains(","+value+",")){
                //已选中则移除
                values = (","+values).replace(","+value+",",",").substring(1);
            }else {
                //如果没有就添加
                values = values +value+",";//勾选就添加
            }
        }else {
            // Empty values means nothing is selected yet, so the tapped value starts the list with
            // its trailing comma.
            values = value+",";//勾选就添加
        }
    }

    //保存
    private void save() {
        //执行接口保存数据
        String province = tv_provience.getText().toString().trim();
        String city = tv_city.getText().toString().trim();
        String county = tv_county.getText().toString().trim();
        // The province, city and county labels, the address and the area are required. Town and
        // village are optional, and each check returns before any request is made.
        if (TextUtils.isEmpty(province)){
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
        String s = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(s)){
            ToastUtils.show(this,"请输入详细地址!");
            return;
        }
        String s1 = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(s1)){
            ToastUtils.show(this,"请输入果园面积!");
            return;
        }
        //根据最小一级地区传对应的id
        if (!TextUtils.isEmpty(villageid)) {
            //有村
            districtIds = villageid;
        }else if (!TextUtils.isEmpty(townid)){
            //没村有乡镇
            districtIds = townid;
        }else if (!TextUtils.isEmpty(countryid)){
            //没有乡镇传区县
            districtIds = countryid;
        }
        // The deepest non-empty id among village, town and county was copied into districtIds just
        // above. When all three are blank it still holds the Intent value, and only an empty
        // result stops the save.
        if (TextUtils.isEmpty(districtIds)){
            ToastUtils.show(this,"所选地区id为空!");
            return;
        }
        // Trims a copy, so values itself keeps its trailing comma for later grid taps if this save
        // does not finish; e.g. "A,B," is sent as "A,B".
        String variety = values;
        if (!TextUtils.isEmpty(variety)){
            variety = variety.substring(0,variety.length()-1);//去掉末尾的逗号
        }
        if (TextUtils.isEmpty(variety)){
            ToastUtils.show(this,"请选择主栽果品!");
            return;
        }
        String award = et_award.getText().toString().trim();
        String quality = et_quality.getText().toString().trim();
        String safe = et_safe.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        // Keys are the server's form field names. id and userInfo.id come unchanged from the
        // Intent, and photo is logo, either the Intent's path or a freshly uploaded one.
        map.put("id",itemId);
        map.put("userInfo.id",userId);//用户id
        map.put("area.id",districtIds);//所选地区id
        map.put("address",s);
        map.put("plantAcre",s1);
        map.put("variety",variety);
        map.put("photo",logo);
        map.put("awardInfo",award);
        map.put("qualityManage",quality);
        map.put("qualitySecuty",safe);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        // On status true, the success mark is set on the application object before the screen
        // finishes. Otherwise the server's message is shown and the screen stays open for changes.
        OkgoUtils.getInstance().getData("a/plantBaseInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean saveBean = (SaveBean) object;
                if (saveBean.status){
                    ((MyApplication) getApplication()).setSaveMark("成功");//标记保存成功
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    ToastUtils.show(AddPlantMessageActivity.this,saveBean.message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume, so the subscriber is released once the screen
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
