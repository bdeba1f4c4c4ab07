/*
 * Collects a user's apple-buying preferences through picker rows and text fields, then posts them
 * to a save endpoint. Tapping a row either sends a dictionary request through type() and shows the
 * returned values in a popup, or shows one of the local option arrays directly. showEmissions
 * writes the picked item into a row's TextView, choosing the row by matching the popup title.
 * save() reads every field, requires a purchase route and a non-zero price, and hands the values
 * to requestSave(), which closes the screen when the server reports success.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConsumerActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private RelativeLayout rl_varity;
    private TextView tv_varity;
    private RelativeLayout rl_guige;
    private TextView tv_guige;
    private RelativeLayout rl_pack;
    private TextView tv_pack;
    private RelativeLayout rl_bag;
    private TextView tv_bag;
    private RelativeLayout rl_color;
    private TextView tv_color;
    private RelativeLayout rl_taste;
    private TextView tv_taste;
    private RelativeLayout rl_flavor;
    private TextView tv_flavor;
    private RelativeLayout rl_way;
    private TextView tv_way;
    private RelativeLayout rl_fresh;
    private TextView tv_fresh;
    private TextView tv_sex;
    private RelativeLayout rl_sex;
    private EditText et_area;
    private EditText et_price;
    private EditText et_address;
    private EditText et_age;

    /**
     * Latest dictionary entries from type(); cleared and refilled on each successful response, so
     * it holds only the most recent request's data.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    /**
     * Display values taken from jobType in the same order, used to build the popup's option array.
     */
    private List<String> jobName = new ArrayList<>();

    //下拉筛选



    private String[] flavour = new String[]{"酸","甜","酸甜"};
    /**
     * Fixed options shown without a server request, like the flavour and fresh arrays.
     */
    private String[] sex = new String[]{"男","女"};
    private String[] fresh = new String[]{"是","否"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_consumer;
    }

    @Override
    protected void initData() {

    }

    /**
     * Finds every view in the layout, so it must run before initListener, which registers
     * listeners on these fields.
     */
    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        rl_varity = (RelativeLayout) findViewById(R.id.rl_varity);
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        rl_guige = (RelativeLayout) findViewById(R.id.rl_guige);
        tv_pack = (TextView) findViewById(R.id.tv_pack);
        rl_pack = (RelativeLayout) findViewById(R.id.rl_pack);
        tv_bag = (TextView) findViewById(R.id.tv_bag);
        rl_bag = (RelativeLayout) findViewById(R.id.rl_bag);
        tv_color = (TextView) findViewById(R.id.tv_color);
        rl_color = (RelativeLayout) findViewById(R.id.rl_color);
        tv_taste = (TextView) findViewById(R.id.tv_taste);
        rl_taste = (RelativeLayout) findViewById(R.id.rl_taste);
        tv_flavor = (TextView) findViewById(R.id.tv_flavor);
        rl_flavor = (RelativeLayout) findViewById(R.id.rl_flavor);
        tv_way = (TextView) findViewById(R.id.tv_way);
        rl_way = (RelativeLayout) findViewById(R.id.rl_way);
        tv_fresh = (TextView) findViewById(R.id.tv_fresh);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_fresh = (RelativeLayout) findViewById(R.id.rl_fresh);
        et_area = (EditText) findViewById(R.id.et_area);
        et_price = (EditText) findViewById(R.id.et_price);
        et_address = (EditText) findViewById(R.id.et_address);
        et_age = (EditText) findViewById(R.id.et_age);


        tv_centertitle.setText("基本信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Attaches the helper input handling to the price and age fields.
        MoneyInputUtils.getMoney(et_price);
        IntegerInputUtils.getInteger(et_age);

        //点击前隐藏光标
        et_area.setCursorVisible(false);

    }

    /**
     * Registers this activity as the one click listener for every row, the back icon, the save
     * text and the area field; onClick tells them apart by view id.
     */
    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_area.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_guige.setOnClickListener(this);
        rl_pack.setOnClickListener(this);
        rl_bag.setOnClickListener(this);
        rl_color.setOnClickListener(this);
        rl_taste.setOnClickListener(this);
        rl_flavor.setOnClickListener(this);
        rl_way.setOnClickListener(this);
        rl_fresh.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            // The cursor hidden in initView appears on the first tap and is not hidden again
            // afterwards.
            case R.id.et_area:
                et_area.setCursorVisible(true);
                break;
            // Every dictionary row passes a title that must match a branch in showEmissions
            // exactly; a title with no branch would show the popup but drop the selection.
            case R.id.rl_varity:
                type("苹果品种","品种");
                break;
            case R.id.rl_guige:
                type("apple_spec","规格");
                break;
            case R.id.rl_pack:
                type("package_type","包装方式");
                break;
            case R.id.rl_bag:
                type("apple_sackType","套袋方式");
                break;
            case R.id.rl_color:
                type("apple_color","苹果颜色");
                break;
            case R.id.rl_taste:
                type("apple_palate","苹果口感");
                break;
            case R.id.rl_flavor:
                showEmissions("苹果口味",flavour);
                break;
            case R.id.rl_way:
                type("apple_buyWay","购买途径");
                break;
            case R.id.rl_fresh:
                showEmissions("是否鲜果",fresh);
                break;
            case R.id.rl_sex:
                showEmissions("性别",sex);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     *
     * @param dictType  字典类型
     * @param title  标题
     */
    private void type(String dictType, final String title) {
        // The loading indicator is shown before the request starts; this method never hides it.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("type",dictType);
        // The dictType string is sent unchanged as the "type" parameter.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType",map,JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean= (JobTypeBean) o;
                if (bean.status){
                    jobName.clear();
                    jobType.clear();
                    // Entries are copied into the shared list before names are extracted. An empty
                    // data list leads to the "no data" toast below rather than an empty popup.
                    jobType.addAll(bean.data);
                    //遍历
                    Iterator<JobTypeBean.DataBean> iterator = jobType.iterator();
                    while (iterator.hasNext()){
                        JobTypeBean.DataBean next = iterator.next();
                        jobName.add(next.value);
                    }
                    if (jobName.size()==0||jobName==null){
                        ToastUtils.show(ConsumerActivity.this,"暂无相关数据!");
                    }else {
                        // toArray makes a new array, so the popup keeps its own options even if a
                        // later response clears jobName.
                        showEmissions(title, jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }
    /**
     * Shows a selection popup and fills in the TextView whose title string matches. The title must
     * match one of the ten literals below, or the picked value is discarded.
     */
    private void showEmissions(final String title, String[] strings) {
        //弹出选择框，按标题回填对应项
        PopupUtils.getInstance().getData(ConsumerActivity.this, title, strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {

                // The picked data text is written as-is. The position argument is not used, so
                // only the label reaches save().
                if (title.equals("品种")){
                    tv_varity.setText(data);
                } else if (title.equals("规格")){
                    tv_guige.setText(data);
                }else if (title.equals("包装方式")){
                    tv_pack.setText(data);
                }else if (title.equals("套袋方式")){
                    tv_bag.setText(data);
                }else if (title.equals("苹果颜色")){
                    tv_color.setText(data);
                }else if (title.equals("苹果口感")){
                    tv_taste.setText(data);
                }else if (title.equals("购买途径")){
                    tv_way.setText(data);
                }else if (title.equals("苹果口味")){
                    tv_flavor.setText(data);
                }else if (title.equals("是否鲜果")){
                    tv_fresh.setText(data);
                }else if (title.equals("性别")){
                    tv_sex.setText(data);
                }
            }
        });
    }
    /**
     * Reads all fields as trimmed text and sends them. Only purchase route and price are required;
     * the other fields are sent even when empty.
     */
    private void save() {
        String varity = tv_varity.getText().toString().trim();
        String guige = tv_guige.getText().toString().trim();
        String pack = tv_pack.getText().toString().trim();
        String bag = tv_bag.getText().toString().trim();
        String color = tv_color.getText().toString().trim();
        String taste = tv_taste.getText().toString().trim();
        String flavor = tv_flavor.getText().toString().trim();
        String way = tv_way.getText().toString().trim();
        // The purchase route is checked before price, so when both are missing only the route
        // message appears.
        if (TextUtils.isEmpty(way)){
            ToastUtils.show(this,"购买途径不能为空!");
            return;
        }
        // This local fresh shadows the fresh option array field for the rest of the method.
        String fresh = tv_fresh.getText().toString().trim();
        String area = et_area.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        if (TextUtils.isEmpty(price)){
            ToastUtils.show(this,"价格不能为空!");
            return;
        }else if (price.equals("0")||price.equals("0.")||price.equals("0.0")||price.equals("0.00")){
            ToastUtils.show(this,"产品单价不符合实际!");
            return;
        }
        String address = et_address.getText().toString().trim();
        String sexT = tv_sex.getText().toString().trim();
        String age = et_age.getText().toString().trim();
        // Argument order must match requestSave's parameter list; every argument is a String, so a
        // swap would compile and send values under the wrong keys.
        requestSave(varity,guige,pack,bag,color,taste,flavor,way,fresh,area,price,address,sexT,age);


    }

    /**
     *
     * @param varity  苹果品种
     * @param guige  规格
     * @param pack  包装方式
     * @param bag  套袋方式
     * @param color  苹果颜色
     * @param taste  苹果口感
     * @param flavor  苹果口味
     * @param way  购买途径
     * @param fresh  是否鲜果
     * @param area  区域
     * @param price  价格
     * @param address  地址
     * @param sexT  性别
     * @param age  年龄
     */
    private void requestSave(String varity, String guige, String pack, String bag, String color, String taste, String flavor, String way, String fresh, String area, String price, String address, String sexT, String age) {
        Map<String,String> map=new HashMap<>();
        map.put("variety",varity);
        map.put("spec",guige);
        map.put("pack",pack);
        map.put("bagging",bag);
        map.put("color",color);
        map.put("palate",taste);
        map.put("taste",flavor);
        map.put("buyWay",way);
        map.put("fresh",fresh);
        map.put("address",area);
        map.put("price",price);
        map.put("userAddress",address);
        map.put("sex",sexT);
        map.put("age",age);

        // Shown only after validation in save() has passed, so rejected input never starts a
        // request.
        LoadingUtils.show(ConsumerActivity.this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/sysUserPreferences/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean= (SaveBean) o;
                // On success the screen closes with no confirmation toast. On failure the screen
                // stays open and shows the server's message, so the user can correct the input and
                // save again.
                if (bean.status){
                    ConsumerActivity.this.finish();
                }else {
                    ToastUtils.show(ConsumerActivity.this,bean.message);
                }
            }
        });
    }

}
