/*
 * Collects a fruit shop's details (area, last-year actual and this-year estimated trade amount and
 * volume, main fruits, optional photo) and saves them to the server. initData fires two dictionary
 * requests: one finds the ids of the trade-amount and trade-volume types, the other fills the
 * fruit-name array that save indexes by checkbox position. The photo comes back from a picker as
 * an EventBus event, gated by a "shop" tag kept on the application object. save validates the form
 * and builds the fruit list, uploads the photo first when one was picked, then requestSave builds
 * the suggest string, posts everything and closes the screen on success.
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
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.ipickerlibrary.events.IPickerEvent;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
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

public class AddShopActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_area;
    private TextView tv_jye,tv_jyetrue,tv_jyefale;
    private EditText et_jyetruemoney,et_jyefalemoney;
    private TextView tv_jyl,tv_jyltrue,tv_jylfale;
    private EditText et_jyltruemoney,et_jylfalemoney;
    /**
     * Order matters: save maps these boxes to fruit[0] through fruit[10] in exactly this sequence.
     */
    private CheckBox cb_apple,cb_berry,cb_orange,cb_pear,cb_grape,cb_cherry,cb_peach,cb_apricot,cb_granada,cb_reddates,cb_main;
    /**
     * Names from the main_fruit_type dictionary in server order; null until that response arrives.
     */
    private String[] fruit;
    private ImageView iv_upImage;
    private TextView tv_message;

    /**
     * The two ids come from the fruit_trade_type dictionary; the four amount strings are captured
     * in save and read later in requestSave.
     */
    private String jyeid,jyetruemoney,jyefalemoney,jylid,jyltruemoney,jylfalemoney;
    /**
     * Current year as a number, used for the previous-year "actual" and current-year "estimate"
     * labels and suggest keys.
     */
    private int yyyy;
    private String userId;
    /**
     * Plain file path of the picked image; stays null when nothing was picked, which makes save
     * skip the upload.
     */
    private String path;
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    private ArrayList<String> selectPictures = new ArrayList<>();
    /**
     * Pieces of the suggest string, rebuilt on every requestSave call.
     */
    private String jyetrue ="",jyefale="";
    private String jyltrue="";
    private String jylfale = "";

    /**
     * Sent as shopPhoto when no image was picked.
     */
    private String photo= "";

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again each time the screen returns, for example from the picker, so the
        // check avoids registering twice.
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
        cb_berry = (CheckBox) findViewById(R.id.cb_berry);
        cb_orange = (CheckBox) findViewById(R.id.cb_orange);
        cb_pear = (CheckBox) findViewById(R.id.cb_pear);
        cb_grape = (CheckBox) findViewById(R.id.cb_grape);
        cb_cherry = (CheckBox) findViewById(R.id.cb_cherry);
        cb_peach = (CheckBox) findViewById(R.id.cb_peach);
        cb_apricot = (CheckBox) findViewById(R.id.cb_apricot);
        cb_granada = (CheckBox) findViewById(R.id.cb_granada);
        cb_reddates = (CheckBox) findViewById(R.id.cb_reddates);
        cb_main = (CheckBox) findViewById(R.id.cb_main);
        iv_upImage = (ImageView) findViewById(R.id.iv_upImage);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_centertitle.setText("店铺信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        MoneyInputUtils.getMoney(et_area);
        MoneyInputUtils.getMoney(et_jyetruemoney);
        MoneyInputUtils.getMoney(et_jyefalemoney);
        MoneyInputUtils.getMoney(et_jyltruemoney);
        MoneyInputUtils.getMoney(et_jylfalemoney);

        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        // Actual labels use yyyy-1 and estimate labels use the current year, matching the keys
        // requestSave sends.
        tv_jyetrue.setText((yyyy-1)+"年实际：");
        tv_jyefale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_jyltrue.setText((yyyy-1)+"年实际：");
        tv_jylfale.setText(DateUtils.getTimes("yyyy")+"年预计：");

        // Sent as userInfo.id when saving.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_upImage.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addshop;
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map = new HashMap<>();
        map.put("type","fruit_trade_type");
        // Response handler keeps the ids only when status is true; otherwise jyeid and jylid stay
        // null and requestSave drops every amount fragment.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status){
                    item.clear();
                    item.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : item){
                        // Matches by substring; if several entries contain the same word, the last
                        // one in the list wins.
                        if (dataBean.value.contains("交易额")){
                            jyeid = dataBean.id;
                        }else if (dataBean.value.contains("交易量")){
                            jylid = dataBean.id;
                        }
                    }
                }
            }
        });
        // Started without waiting for the first request, so the two responses can arrive in either
        // order; save checks fruit itself.
        initFruit();
    }

    /**
     * Fills serveType and serveName from the response, then copies the names into fruit so the
     * array index equals dictionary position.
     */
    private void initFruit(){
        Map<String,String> map = new HashMap<>();
        map.put("type","main_fruit_type");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status){
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : serveType){
                        serveName.add(dataBean.value);
                    }
                    // With fewer than 11 names, the later checkboxes have no entry; fruitMissing
                    // catches that if they are checked.
                    fruit = serveName.toArray(new String[serveName.size()]);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.iv_upImage:
                ((MyApplication)getApplication()).setServeAndpurchase("shop");
                IPickerUtils.getPicker(this,1,false,selectPictures);
                break;
        }
    }

    @Subscribe
    public void onEvent(IPickerEvent event){
        if ("shop".equals(((MyApplication)getApplication()).getServeAndpurchase())){
            // Reads the first selected entry and strips the "file:" prefix to get a file path; a
            // result that is empty after stripping is ignored.
            if (!TextUtils.isEmpty(event.selected.get(0).replace("file:",""))){
                path = event.selected.get(0).replace("file:","");
                iv_upImage.setImageBitmap(BitmapFactory.decodeFile(path));
                // Hides the hint text once a preview is shown.
                tv_message.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Order of checks: area is required, each amount may be blank but not zero, and every checked
     * fruit needs a loaded name.
     */
    private void save(){
        String acreage = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(acreage)){
            ToastUtils.show(this,"店铺面积不能为空!");
            return;
        }
        jyetruemoney = et_jyetruemoney.getText().toString().trim();
        if (!TextUtils.isEmpty(jyetruemoney)){
            // Only these exact spellings count as zero, so "00" or "0.000" pass; a blank amount is
            // allowed and left out of suggest.
            if (jyetruemoney.equals("0") || jyetruemoney.equals("0.") || jyetruemoney.equals("0.0") || jyetruemoney.equals("0.00")){
                ToastUtils.show(this,"交易额不符合实际!");
                return;
            }
        }
        jyefalemoney = et_jyefalemoney.getText().toString().trim();
        if (!TextUtils.isEmpty(jyefalemoney)){
            if (jyefalemoney.equals("0") || jyefalemoney.equals("0.") || jyefalemoney.equals("0.0") || jyefalemoney.equals("0.00")){
                ToastUtils.show(this,"交易额不符合实际!");
                return;
            }
        }
        jyltruemoney = et_jyltruemoney.getText().toString().trim();
        if (!TextUtils.isEmpty(jyltruemoney)){
            if (jyltruemoney.equals("0") || jyltruemoney.equals("0.") || jyltruemoney.equals("0.0") || jyltruemoney.equals("0.00")){
                ToastUtils.show(this,"交易量不符合实际!");
                return;
            }
        }
        jylfalemoney = et_jylfalemoney.getText().toString().trim();
        if (!TextUtils.isEmpty(jylfalemoney)){
            if (jylfalemoney.equals("0") || jylfalemoney.equals("0.") || jylfalemoney.equals("0.0") || jylfalemoney.equals("0.00")){
                ToastUtils.show(this,"交易量不符合实际!");
                return;
            }
        }
        // Runs before any fruit[i] read, so a checked box with no loaded name aborts with a toast
        // instead of failing on a null or short array; with nothing checked, save goes on even if
        // fruit is null.
        if (fruitMissing(cb_apple,0) || fruitMissing(cb_berry,1) || fruitMissing(cb_orange,2) || fruitMissing(cb_pear,3)
                || fruitMissing(cb_grape,4) || fruitMissing(cb_cherry,5) || fruitMissing(cb_peach,6) || fruitMissing(cb_apricot,7)
                || fruitMissing(cb_granada,8) || fruitMissing(cb_reddates,9) || fruitMissing(cb_main,10)){
            ToastUtils.show(this,"主营水果数据未加载，请稍后重试!");
            return;
        }
        // Joins checked names with commas, e.g. boxes 0 and 3 checked gives "name0,name3," and the
        // trailing comma is removed below.
        StringBuilder sb = new StringBuilder();
        if (cb_apple.isChecked()){
            sb.append(fruit[0]+",");
        }
        if (cb_berry.isChecked()){
            sb.append(fruit[1]+",");
        }
        if (cb_orange.isChecked()){
            sb.append(fruit[2]+",");
        }
        if (cb_pear.isChecked()){
            sb.append(fruit[3]+",");
        }
        if (cb_grape.isChecked()){
            sb.append(fruit[4]+",");
        }
        if (cb_cherry.isChecked()){
            sb.append(fruit[5]+",");
        }
        if (cb_peach.isChecked()){
            sb.append(fruit[6]+",");
        }
        if (cb_apricot.isChecked()){
            sb.append(fruit[7]+",");
        }
        if (cb_granada.isChecked()){
            sb.append(fruit[8]+",");
        }
        if (cb_reddates.isChecked()){
            sb.append(fruit[9]+",");
        }
        if (cb_main.isChecked()){
            sb.append(fruit[10]+",");
        }
        String serves = sb.toString().trim();
        if (!TextUtils.isEmpty(serves)){
            serves = serves.substring(0,serves.length()-1);
        }
        // Without a picked image, photo (empty) is saved directly; otherwise the saved image URL
        // comes from the upload response.
        if (TextUtils.isEmpty(path)){
            requestSave(acreage,serves,photo);
            return;
        }
        upImage(acreage,serves,path);
    }

    /**
     * True only for a checked box whose index has no loaded fruit name.
     */
    private boolean fruitMissing(CheckBox box, int index){
        return box.isChecked() && (fruit == null || index >= fruit.length);
    }

    private void upImage(final String area, final String serves, final String s){
        // Uploads the local file under the "photoes" field; on Success the response JSON's path
        // field becomes the image URL passed to requestSave.
        UpFileUtils.getInstance().getMessage(this, "a/uploadImg/upload", s, "photoes", new UpFileListener() {
            @Override
            public void Success(String response) {
                HeadBean headBean = JsonUtils.GsonToBean(response,HeadBean.class);
                requestSave(area,serves,headBean.path);
            }
        });
    }

    /**
     * Uses state set earlier: jyeid and jylid from initData and the four amounts captured by save.
     */
    private void requestSave(String area, String serves, String imageUrl){

        // Each fragment has the form label#id=amount, e.g. id "7" and amount "12.5" give
        // "(yyyy-1)年实际#7=12.5,"; it is dropped when either the id or the amount is empty.
        if (TextUtils.isEmpty(jyeid) || TextUtils.isEmpty(jyetruemoney)){
            jyetrue = "";
        }else {
            jyetrue = (yyyy-1)+"年实际#"+jyeid+"="+jyetruemoney+",";
        }
        if (TextUtils.isEmpty(jyeid) || TextUtils.isEmpty(jyefalemoney)){
            jyefale = "";
        }else {
            jyefale = yyyy+"年预计#"+jyeid+"="+jyefalemoney+",";
        }
        if (TextUtils.isEmpty(jylid) || TextUtils.isEmpty(jyltruemoney)){
            jyltrue = "";
        }else {
            jyltrue = (yyyy-1)+"年实际#"+jylid+"="+jyltruemoney+",";
        }
        if (TextUtils.isEmpty(jylid) || TextUtils.isEmpty(jylfalemoney)){
            jylfale = "";
        }else {
            // Last fragment has no trailing comma; when it is absent, the comma left by an earlier
            // fragment is trimmed below.
            jylfale = yyyy+"年预计#"+jylid+"="+jylfalemoney;
        }
        String suggest = jyetrue+jyefale+jyltrue+jylfale;
        // For example, with only the amount fragments present, suggest ends in "," and the last
        // character is removed.
        if (!TextUtils.isEmpty(suggest)){
            if (suggest.endsWith(",")){
                suggest = suggest.substring(0,suggest.length()-1);
            }
        }

        // Empty fields are still sent: an empty mainFruit, suggest or shopPhoto string is passed
        // as it is.
        Map<String,String> map = new HashMap<>();
        map.put("userInfo.id",userId);
        map.put("shopPhoto",imageUrl);
        map.put("acreage",area);
        map.put("mainFruit",serves);
        map.put("suggest",suggest);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/monopolyShop/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success the application-wide save mark is set to "成功" before the screen
                // closes with the same transition as the back button.
                if (bean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else {
                    // On failure the screen stays open and shows the server's message.
                    ToastUtils.show(AddShopActivity.this,bean.message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters when the screen is destroyed, pairing with the registration in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
