/*
 * Lets the user edit a fruit shop's area, its main fruit types, its photo and two yearly figures,
 * each with a previous-year actual and a current-year estimate. initView fills the area,
 * checkboxes and photo from intent extras. initData then starts three requests: one finds the
 * dictionary ids of the two figure items, one fills the fruit name array that the checkboxes map
 * into by position, and one loads saved figures into the four amount fields. save() checks the
 * input and builds the fruit list, then either uploads a newly picked image first or calls
 * requestSave directly with the existing photo. The picked image arrives as an EventBus event, so
 * the activity registers in onResume and unregisters in onDestroy.
 */
package com.melvoto.yantai.activity.fruitshopactivity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.EditCompanyBean;
import com.melvoto.yantai.bean.HeadBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;
import com.melvoto.yantai.utils.UpFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditShopActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_area;
    private TextView tv_jye;
    private TextView tv_jyetrue;
    private EditText et_jyetruemoney;
    private TextView tv_jyefale;
    private EditText et_jyefalemoney;
    private TextView tv_jyl;
    private TextView tv_jyltrue;
    private EditText et_jyltruemoney;
    private TextView tv_jylfale;
    private EditText et_jylfalemoney;
    private CheckBox cb_apple;
    private CheckBox cb_berry;
    private CheckBox cb_orange;
    private CheckBox cb_pear;
    private CheckBox cb_grape;
    private CheckBox cb_cherry;
    private CheckBox cb_peach;
    private CheckBox cb_apricot;
    private CheckBox cb_granada;
    private CheckBox cb_reddates;
    private CheckBox cb_main;
    private ImageView iv_upImage;
    private TextView tv_message;

    /**
     * Shop id sent as id on load and save, and user id sent as userInfo.id; both come from intent
     * extras in initView.
     */
    private String id,userId;
    /**
     * Main-fruit names from the dictionary, in server order. save() reads it by checkbox position
     * 0 to 10, and it stays null until initFruit's response arrives.
     */
    private String[] fruit;
    /**
     * Current year as a number, read once in initView; the labels and the saved suggest entries
     * use yyyy and yyyy - 1.
     */
    private int yyyy;
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();
    /**
     * Dictionary ids of the two figure items, found by matching value text in initData; while they
     * are empty, requestSave leaves out the matching entries.
     */
    private String jyeid,jylid;
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * Local file of a newly picked image; when set, save() uploads it instead of reusing photo.
     */
    private String path;
    /**
     * These fragments are rebuilt on every requestSave call, so a cleared amount drops out rather
     * than keeping an old value.
     */
    private String jyetrue = "";
    private String jyefale = "";
    private String jyltrue = "";
    private String jylfale = "";
    private String jyetruemoney,jyefalemoney,jyltruemoney,jylfalemoney;
    /**
     * Existing photo address from the intent, shown in initView and sent back unchanged when no
     * new image is picked.
     */
    private String photo = "";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addshop;
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

        et_area = (EditText) findViewById(R.id.et_area);

        tv_jye = (TextView) findViewById(R.id.tv_jye);
        tv_jyetrue = (TextView) findViewById(R.id.tv_jyetrue);
        et_jyetruemoney = (EditText) findViewById(R.id.et_jyetruemoney);
        tv_jyefale = (TextView) findViewById(R.id.tv_jyefale);
        et_jyefalemoney = (EditText) findViewById(R.id.et_jyefalemoney);
        tv_jyl = (TextView) findViewById(R.id.tv_jyl);
        tv_jyltrue = (TextView) findViewById(R.id.tv_jyltrue);
        et_jyltruemoney = (EditText) findViewById(R.id.et_jyltruemoney);
        tv_jylfale = (TextView) findViewById(R.id.tv_jylfale);
        et_jylfalemoney = (EditText) findViewById(R.id.et_jylfalemoney);

        cb_apple = (CheckBox) findViewById(R.id.cb_apple);
        cb_berry= (CheckBox) findViewById(R.id.cb_berry);
        cb_orange= (CheckBox) findViewById(R.id.cb_orange);
        cb_pear= (CheckBox) findViewById(R.id.cb_pear);
        cb_grape= (CheckBox) findViewById(R.id.cb_grape);
        cb_cherry= (CheckBox) findViewById(R.id.cb_cherry);
        cb_peach= (CheckBox) findViewById(R.id.cb_peach);
        cb_apricot= (CheckBox) findViewById(R.id.cb_apricot);
        cb_granada= (CheckBox) findViewById(R.id.cb_granada);
        cb_reddates= (CheckBox) findViewById(R.id.cb_reddates);
        cb_main= (CheckBox) findViewById(R.id.cb_main);

        iv_upImage= (ImageView) findViewById(R.id.iv_upImage);
        tv_message = (TextView)findViewById(R.id.tv_message);

        tv_centertitle.setText("店铺信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        MoneyInputUtils.getMoney(et_area);
        MoneyInputUtils.getMoney(et_jyetruemoney);
        MoneyInputUtils.getMoney(et_jyefalemoney);
        MoneyInputUtils.getMoney(et_jyltruemoney);
        MoneyInputUtils.getMoney(et_jylfalemoney);
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        // The year labels end in a full-width colon, which initMessage strips before comparing
        // them with saved periods, so label text and period format must stay in step.
        tv_jyetrue.setText((yyyy-1)+"年实际：");
        tv_jyefale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_jyltrue.setText((yyyy-1)+"年实际：");
        tv_jylfale.setText(DateUtils.getTimes("yyyy")+"年预计：");

        id = getIntent().getStringExtra("shopId");
        userId = getIntent().getStringExtra("itemId");
        String fruitType = getIntent().getStringExtra("fruitType");
        // fruitType is a comma-separated list of names. Each known name ticks its box and unknown
        // names are ignored, so a value holding the apple and pear names ticks cb_apple and
        // cb_pear.
        if (!TextUtils.isEmpty(fruitType)) {
            String[] split = fruitType.split(",");
            for (int i = 0; i <split.length ; i++) {
                if (split[i].equals("苹果")) {
                    cb_apple.setChecked(true);
                }else if (split[i].equals("猕猴桃")) {
                    cb_berry.setChecked(true);
                }else if (split[i].equals("柑橘")) {
                    cb_orange.setChecked(true);
                }else if (split[i].equals("梨")) {
                    cb_pear.setChecked(true);
                }else if (split[i].equals("葡萄")) {
                    cb_grape.setChecked(true);
                }else if (split[i].equals("樱桃")) {
                    cb_cherry.setChecked(true);
                }else if (split[i].equals("桃")) {
                    cb_peach.setChecked(true);
                }else if (split[i].equals("杏")) {
                    cb_apricot.setChecked(true);
                }else if (split[i].equals("石榴")) {
                    cb_granada.setChecked(true);
                }else if (split[i].equals("红枣")) {
                    cb_reddates.setChecked(true);
                }else if (split[i].equals("主要果品")) {
                    cb_main.setChecked(true);
                }
            }
        }
        photo = getIntent().getStringExtra("photo");
        // With a stored photo the hint text is hidden and the image is loaded from that address.
        if (!TextUtils.isEmpty(photo)) {
            tv_message.setVisibility(View.INVISIBLE);
            GlideUtils.showImage(this, photo, iv_upImage);
        }
        String acreage = getIntent().getStringExtra("acreage");
        // An area of exactly 0.0 counts as not set and shows as an empty field; any other text,
        // including other spellings of zero, is shown as is.
        if ("0.0".equals(acreage)) {
            et_area.setText("");
        }else {
            et_area.setText(acreage);
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_upImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three requests below do not wait on one another, so their responses can arrive in
        // any order. save() copes with a late fruit list, and figure ids that have not loaded only
        // drop those entries.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map1 = new HashMap<>();
        map1.put("type","fruit_trade_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map1, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean bean : item) {
                        // For each bean the turnover test runs first, so a value matching both
                        // sets only jyeid. When several beans match, the last one wins.
                        if (bean.value.contains("交易额")) {
                            jyeid = bean.id;
                        }else if (bean.value.contains("交易量")){
                            jylid = bean.id;
                        }
                    }
                }
            }
        });
        initFruit();
        initMessage();
    }

    private void initMessage() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        OkgosUtils.getInstance().getData("a/gxtapp/fruitShop/leadingForm" , hashMap, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                EditCompanyBean BasicId = (EditCompanyBean) response;
                if (BasicId.status) {
                    company.clear();
                    company.addAll(BasicId.data);
                    for (EditCompanyBean.DataBean com : company) {
                        // A saved record fills a field only when two things match: its item label
                        // equals the figure heading's current text, and its period equals the year
                        // label with the colon removed. Records that match no field are skipped.
                        if (tv_jye.getText().toString().equals(com.item.label)&&tv_jyetrue.getText().toString().replace("：","").equals(com.period)) {
                            et_jyetruemoney.setText(com.value);
                        }else if (tv_jye.getText().toString().equals(com.item.label)&&tv_jyefale.getText().toString().replace("：","").equals(com.period)){
                            et_jyefalemoney.setText(com.value);
                        }else if (tv_jyl.getText().toString().equals(com.item.label)&&tv_jyltrue.getText().toString().replace("：","").equals(com.period)){
                            et_jyltruemoney.setText(com.value);
                        }else if (tv_jyl.getText().toString().equals(com.item.label)&&tv_jylfale.getText().toString().replace("：","").equals(com.period)){
                            et_jylfalemoney.setText(com.value);
                        }
                    }
                }
            }
        });
    }

    private void initFruit() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("type","main_fruit_type");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType" , hashMap, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean BasicId = (JobTypeBean) response;
                if (BasicId.status) {
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(BasicId.data);
                    for (JobTypeBean.DataBean bean : serveType) {
                        serveName.add(bean.value);
                    }
                    // Array order follows the dictionary response, and save() relies on that order
                    // for checkbox positions.
                    fruit = serveName.toArray(new String[serveName.size()]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.iv_upImage:
                ((MyApplication) getApplication()).setServeAndpurchase("shop");
                IPickerUtils.getPicker(this,1,false,selectPictures);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * 接收图片选择器返回的图片
     */
    @Subscribe
    public void onEvent(IPickerEvent event) {
        // The mark set in onClick decides whether this result belongs to this screen.
        if ("shop".equals(((MyApplication) getApplication()).getServeAndpurchase())) {
            // Only the first selection is used, with any file: prefix removed; the preview bitmap
            // is decoded straight from that path.
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:",""))) {
                path = event.selected.get(0).replace("file:","");
                iv_upImage.setImageBitmap(BitmapFactory.decodeFile(path));
                tv_message.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void save() {
        // email holds the trimmed area text, which is sent as acreage; an empty area stops the
        // save.
        final String email = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(this, "店铺面积不能为空!");
            return;
        }
        jyetruemoney = et_jyetruemoney.getText().toString().trim();
        jyefalemoney = et_jyefalemoney.getText().toString().trim();
        jyltruemoney = et_jyltruemoney.getText().toString().trim();
        jylfalemoney = et_jylfalemoney.getText().toString().trim();
        StringBuilder s = new StringBuilder();
        // If a box is ticked before initFruit has answered, the names to send are unknown, so the
        // list is requested again and the user is asked to retry. With no box ticked, a null fruit
        // is fine because no index is read.
        if (fruit == null && (cb_apple.isChecked() || cb_berry.isChecked() || cb_orange.isChecked()
                || cb_pear.isChecked() || cb_grape.isChecked() || cb_cherry.isChecked()
                || cb_peach.isChecked() || cb_apricot.isChecked() || cb_granada.isChecked()
                || cb_reddates.isChecked() || cb_main.isChecked())) {
            ToastUtils.show(this, "果品数据加载中，请稍后再试!");
            initFruit();
            return;
        }
        // Boxes map to fruit indexes 0 through 10 in declaration order, so the dictionary order
        // must match the checkbox layout.
        if (cb_apple.isChecked()) {
            s.append(fruit[0]+",");
        }
        if (cb_berry.isChecked()) {
            s.append(fruit[1]+",");
        }
        if (cb_orange.isChecked()) {
            s.append(fruit[2]+",");
        }
        if (cb_pear.isChecked()) {
            s.append(fruit[3]+",");
        }
        if (cb_grape.isChecked()) {
            s.append(fruit[4]+",");
        }
        if (cb_cherry.isChecked()) {
            s.append(fruit[5]+",");
        }
        if (cb_peach.isChecked()) {
            s.append(fruit[6]+",");
        }
        if (cb_apricot.isChecked()) {
            s.append(fruit[7]+",");
        }
        if (cb_granada.isChecked()) {
            s.append(fruit[8]+",");
        }
        if (cb_reddates.isChecked()) {
            s.append(fruit[9]+",");
        }
        if (cb_main.isChecked()) {
            s.append(fruit[10]+",");
        }
        // Every appended name ends in a comma, so the last character is cut. For example, fruit[0]
        // and fruit[3] ticked gives name0,name3, which becomes name0,name3 without the final
        // comma; no box ticked leaves an empty string.
        String served = s.toString().trim();
        if (!TextUtils.isEmpty(served)) {
            served = served.substring(0,(served.length()-1));
        }
        final String serves = served;
        // Without a newly picked image, the existing photo, which may be empty, is saved again.
        if (TextUtils.isEmpty(path)) {
            requestSave(email,serves,photo);
        }else {
            upImage(email,serves,path);
        }
    }

    private void upImage(final String email, final String serves, final String path) {
        // Uploads under the form field photoes and goes on to requestSave only from the success
        // callback. The reply is parsed as HeadBean, and its path becomes the shopPhoto value.
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", path, "photoes", new UpFileListener() {
            @Override
            public void Success(String result) {
                HeadBean headBean = JsonUtils.GsonToBean(result, HeadBean.class);
                requestSave(email,serves,headBean.path);
            }
        });
    }

    private void requestSave(String email, String serves, String path) {
        // Each entry is the year-and-period label, #, the item id, =, and the amount. For example,
        // jyeid 7 and amount 12.5 give the previous-year label followed by #7=12.5 and a comma. An
        // entry is empty when its id has not loaded or its amount is blank.
        if (!TextUtils.isEmpty(jyeid)&&!TextUtils.isEmpty(jyetruemoney)) {
            jyetrue = (yyyy-1)+"年实际#"+jyeid+"="+jyetruemoney+",";
        }else {
            jyetrue = "";
        }
        if (!TextUtils.isEmpty(jyeid)&&!TextUtils.isEmpty(jyefalemoney)) {
            jyefale = yyyy+"年预计#"+jyeid+"="+jyefalemoney+",";
        }else {
            jyefale = "";
        }
        if (!TextUtils.isEmpty(jylid)&&!TextUtils.isEmpty(jyltruemoney)) {
            jyltrue = (yyyy-1)+"年实际#"+jylid+"="+jyltruemoney+",";
        }else {
            jyltrue = "";
        }
        if (!TextUtils.isEmpty(jylid)&&!TextUtils.isEmpty(jylfalemoney)) {
            // The last entry carries no comma, so when it is present the joined string already has
            // no trailing comma.
            jylfale = yyyy+"年预计#"+jylid+"="+jylfalemoney;
        }else {
            jylfale = "";
        }
        String suggest = jyetrue + jyefale + jyltrue + jylfale;
        // When the last entry is empty, the string ends in a comma, which is cut here. For
        // example, only the two turnover entries give label#7=12.5,label#7=15, which is trimmed to
        // end in =15.
        if (!TextUtils.isEmpty(suggest)) {
            if (suggest.endsWith(",")) {
                suggest = suggest.substring(0,(suggest.length()-1));
            }
        }
        // This local map shadows the item field and holds the form sent to the save endpoint.
        Map<String, String> item = new HashMap<>();
        item.put("id", id);
        item.put("userInfo.id", userId);
        item.put("shopPhoto", path);
        item.put("acreage", email);
        item.put("mainFruit", serves);
        item.put("suggest", suggest);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/monopolyShop/save", item, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                if (saveBean.status) {
                    ((MyApplication) EditShopActivity.this.getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else {
                    // On failure the screen stays open and shows the server's message.
                    ToastUtils.show(EditShopActivity.this, saveBean.message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so that destroying an activity that never reached onResume does not try to
        // unregister it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
