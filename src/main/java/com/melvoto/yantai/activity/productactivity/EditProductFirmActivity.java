/*
 * Lets a user edit a processing company's record: the fruit products it mainly processes, shown as
 * ten checkboxes, plus an actual figure for last year and a forecast for this year for each of ten
 * processing-capacity rows. initView binds the widgets, writes year labels from the current year
 * and pre-checks boxes from the comma-separated mainFruit extra. initData then starts three
 * independent requests: one fills the capacity ids, one fills fruit with product names, and one
 * loads previously saved figures and matches them back into the inputs by label and period text.
 * Tapping save reads every input, turns the checked boxes into a comma list through fruit, builds
 * a remarks string of period#id=value entries and posts both to a/processCompany/save. On success
 * it sets a save mark on the application and closes; otherwise it shows the server message and
 * stays open.
 */
package com.melvoto.yantai.activity.productactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.EditCompanyBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述       加工企业信息-修改
 */
public class EditProductFirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle, tv_right;
    private TextView tv_ccrl,tv_ccrltrue,tv_ccrlfale;
    private EditText et_ccrltruemoney,et_ccrlfalemoney;
    private TextView tv_jgnl,tv_jgnltrue,tv_jgnlfale;
    private EditText et_jgnltruemoney,et_jgnlfalemoney;
    private TextView tv_cje,tv_cjetrue,tv_cjefale;
    private EditText et_cjetruemoney,et_cjefalemoney;
    private TextView tv_cjl,tv_cjltrue,tv_cjlfale;
    private EditText et_cjltruemoney,et_cjlfalemoney;
    private TextView tv_jgl,tv_jgltrue,tv_jglfale;
    private EditText et_jgltruemoney,et_jglfalemoney;
    private TextView tv_gj,tv_gjtrue,tv_gjfale;
    private EditText et_gjtruemoney,et_gjfalemoney;
    private TextView tv_gn,tv_gntrue,tv_gnfale;
    private EditText et_gntruemoney,et_gnfalemoney;
    private TextView tv_gc,tv_gctrue,tv_gcfale;
    private EditText et_gctruemoney,et_gcfalemoney;
    private TextView tv_gy,tv_gytrue,tv_gyfale;
    private EditText et_gytruemoney,et_gyfalemoney;
    private TextView tv_qt,tv_qttrue,tv_qtfale;
    private EditText et_qttruemoney,et_qtfalemoney;
    /**
     * Product names from the main_products dictionary, in response order; save() reads indexes 0
     * to 9 in checkbox order, so the response is expected to list at least ten names in the same
     * order as the checkboxes.
     */
    private String[] fruit;
    private CheckBox cb_pgz,cb_lz,cb_mhtz,cb_slz,cb_gg,cb_gj,cb_gn,cb_gc,cb_gy,cb_others;
    /**
     * Both come from intent extras in initView; userId is sent when loading and when saving, and
     * itemId is sent as the id of the record being saved.
     */
    private String userId,itemId;
    /**
     * serveType holds the raw main_products entries and serveName their value strings; both are
     * cleared and refilled on every successful response, then copied into fruit.
     */
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    /**
     * Entries of the main_products_process dictionary, kept only so the loop in initData can pick
     * out the ten capacity ids.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Previously saved capacity rows for this user, replaced on every successful response of
     * initMessage.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();
    /**
     * Dictionary ids for the ten capacity rows, matched by exact value text; each stays null until
     * that response arrives or if no entry matches, and requestSave then leaves both inputs of
     * that row out of the remarks.
     */
    private String ccrlid,jgnlid,cjeid,cjlid,jglid,gjid,gnid,gcid,gyid,qtid;
    /**
     * Current year as an int; labels and remarks use yyyy-1 for the actual column and yyyy for the
     * forecast column.
     */
    private int yyyy;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addlead;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_ccrl=findViewById(R.id.tv_ccrl);//浓缩苹果汁加工能力
        tv_ccrltrue=findViewById(R.id.tv_ccrltrue);
        et_ccrltruemoney=findViewById(R.id.et_ccrltruemoney);
        tv_ccrlfale=findViewById(R.id.tv_ccrlfale);
        et_ccrlfalemoney=findViewById(R.id.et_ccrlfalemoney);

        tv_jgnl=findViewById(R.id.tv_jgnl);//浓缩梨汁加工能力
        tv_jgnltrue=findViewById(R.id.tv_jgnltrue);
        et_jgnltruemoney=findViewById(R.id.et_jgnltruemoney);
        tv_jgnlfale=findViewById(R.id.tv_jgnlfale);
        et_jgnlfalemoney=findViewById(R.id.et_jgnlfalemoney);

        tv_cje=findViewById(R.id.tv_cje);//浓缩猕猴桃汁加工能力
        tv_cjetrue=findViewById(R.id.tv_cjetrue);
        et_cjetruemoney=findViewById(R.id.et_cjetruemoney);
        tv_cjefale=findViewById(R.id.tv_cjefale);
        et_cjefalemoney=findViewById(R.id.et_cjefalemoney);

        tv_cjl=findViewById(R.id.tv_cjl);//浓缩石榴汁加工能力
        tv_cjltrue=findViewById(R.id.tv_cjltrue);
        et_cjltruemoney=findViewById(R.id.et_cjltruemoney);
        tv_cjlfale=findViewById(R.id.tv_cjlfale);
        et_cjlfalemoney=findViewById(R.id.et_cjlfalemoney);

        tv_jgl=findViewById(R.id.tv_jgl);//果干加工能力
        tv_jgltrue=findViewById(R.id.tv_jgltrue);
        et_jgltruemoney=findViewById(R.id.et_jgltruemoney);
        tv_jglfale=findViewById(R.id.tv_jglfale);
        et_jglfalemoney=findViewById(R.id.et_jglfalemoney);

        tv_gj=findViewById(R.id.tv_gj);//果酒加工能力
        tv_gjtrue=findViewById(R.id.tv_gjtrue);
        et_gjtruemoney=findViewById(R.id.et_gjtruemoney);
        tv_gjfale=findViewById(R.id.tv_gjfale);
        et_gjfalemoney=findViewById(R.id.et_gjfalemoney);

        tv_gn=findViewById(R.id.tv_gn);//果脯加工能力
        tv_gntrue=findViewById(R.id.tv_gntrue);
        et_gntruemoney=findViewById(R.id.et_gntruemoney);
        tv_gnfale=findViewById(R.id.tv_gnfale);
        et_gnfalemoney=findViewById(R.id.et_gnfalemoney);

        tv_gc=findViewById(R.id.tv_gc);//果醋加工能力
        tv_gctrue=findViewById(R.id.tv_gctrue);
        et_gctruemoney=findViewById(R.id.et_gctruemoney);
        tv_gcfale=findViewById(R.id.tv_gcfale);
        et_gcfalemoney=findViewById(R.id.et_gcfalemoney);

        tv_gy=findViewById(R.id.tv_gy);//果饮加工能力
        tv_gytrue=findViewById(R.id.tv_gytrue);
        et_gytruemoney=findViewById(R.id.et_gytruemoney);
        tv_gyfale=findViewById(R.id.tv_gyfale);
        et_gyfalemoney=findViewById(R.id.et_gyfalemoney);
        tv_qt=findViewById(R.id.tv_qt);//其他加工能力
        tv_qttrue=findViewById(R.id.tv_qttrue);
        et_qttruemoney=findViewById(R.id.et_qttruemoney);
        tv_qtfale=findViewById(R.id.tv_qtfale);
        et_qtfalemoney=findViewById(R.id.et_qtfalemoney);

        cb_pgz = findViewById(R.id.cb_pgz);//苹果汁
        cb_lz = findViewById(R.id.cb_lz);//梨汁
        cb_mhtz = findViewById(R.id.cb_mhtz);//猕猴桃汁
        cb_slz = findViewById(R.id.cb_slz);//石榴汁
        cb_gg = findViewById(R.id.cb_gg);//果干
        cb_gj = findViewById(R.id.cb_gj);//果酒
        cb_gn = findViewById(R.id.cb_gn);//果脯
        cb_gc = findViewById(R.id.cb_gc);//果醋
        cb_gy = findViewById(R.id.cb_gy);//果饮
        cb_others = findViewById(R.id.cb_others);//其他

        tv_centertitle.setText("加工企业信息");
        tv_right.setText("保存");
        // The save button is still given a click listener in initListener, so save() can only run
        // if this view can be tapped.
        UiUtils.setInvisibleViews(tv_right);
        //限制金额输入格式
        MoneyInputUtils.getMoney(et_ccrltruemoney);
        MoneyInputUtils.getMoney(et_ccrlfalemoney);
        MoneyInputUtils.getMoney(et_jgnltruemoney);
        MoneyInputUtils.getMoney(et_jgnlfalemoney);
        MoneyInputUtils.getMoney(et_cjetruemoney);
        MoneyInputUtils.getMoney(et_cjefalemoney);
        MoneyInputUtils.getMoney(et_cjltruemoney);
        MoneyInputUtils.getMoney(et_cjlfalemoney);
        MoneyInputUtils.getMoney(et_jgltruemoney);
        MoneyInputUtils.getMoney(et_jglfalemoney);
        MoneyInputUtils.getMoney(et_gjtruemoney);
        MoneyInputUtils.getMoney(et_gjfalemoney);
        MoneyInputUtils.getMoney(et_gntruemoney);
        MoneyInputUtils.getMoney(et_gnfalemoney);
        MoneyInputUtils.getMoney(et_gctruemoney);
        MoneyInputUtils.getMoney(et_gcfalemoney);
        MoneyInputUtils.getMoney(et_gytruemoney);
        MoneyInputUtils.getMoney(et_gyfalemoney);
        MoneyInputUtils.getMoney(et_qttruemoney);
        MoneyInputUtils.getMoney(et_qtfalemoney);
        //设置年份
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_ccrltrue.setText((yyyy-1)+"年实际：");
        // The forecast labels take the year string directly rather than yyyy, while requestSave
        // writes yyyy; both give the same text as long as the string is the plain number that was
        // parsed.
        tv_ccrlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_jgnltrue.setText((yyyy-1)+"年实际：");
        tv_jgnlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_cjetrue.setText((yyyy-1)+"年实际：");
        tv_cjefale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_cjltrue.setText((yyyy-1)+"年实际：");
        tv_cjlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_jgltrue.setText((yyyy-1)+"年实际：");
        tv_jglfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gjtrue.setText((yyyy-1)+"年实际：");
        tv_gjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gntrue.setText((yyyy-1)+"年实际：");
        tv_gnfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gctrue.setText((yyyy-1)+"年实际：");
        tv_gcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_gytrue.setText((yyyy-1)+"年实际：");
        tv_gyfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_qttrue.setText((yyyy-1)+"年实际：");
        tv_qtfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // Either extra may be null when the caller omits it; the value is then put into the
        // request maps as null.
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("itemId");

        // A comma-separated list of product names used only to pre-check boxes; an empty or
        // missing extra leaves every box unchecked.
        String mainFruit = getIntent().getStringExtra("mainFruit");
        if (!TextUtils.isEmpty(mainFruit)) {
            String[] split = mainFruit.split(",");
            for (int i = 0; i < split.length; i++) {
                // Tokens must equal a name exactly, with no trimming, so a token with a stray
                // space or an unknown name checks nothing; a repeated name just checks the same
                // box again.
                if (split[i].equals("浓缩苹果汁")) {
                    cb_pgz.setChecked(true);
                } else if (split[i].equals("浓缩梨汁")) {
                    cb_lz.setChecked(true);
                } else if (split[i].equals("浓缩猕猴桃汁")) {
                    cb_mhtz.setChecked(true);
                } else if (split[i].equals("浓缩石榴汁")) {
                    cb_slz.setChecked(true);
                } else if (split[i].equals("果干")) {
                    cb_gg.setChecked(true);
                } else if (split[i].equals("果酒")) {
                    cb_gj.setChecked(true);
                } else if (split[i].equals("果脯")) {
                    cb_gn.setChecked(true);
                } else if (split[i].equals("果醋")) {
                    cb_gc.setChecked(true);
                } else if (split[i].equals("果饮")) {
                    cb_gy.setChecked(true);
                } else if (split[i].equals("其他")) {
                    cb_others.setChecked(true);
                }
            }
        }

    }

    @Override
    public void initListener() {
        // These are the only two click targets; onClick dispatches on the view id.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shown before any of the three requests is started.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        //加工能力
        Map<String, String> map = new HashMap<>();
        // Selects the dictionary whose entries name the ten capacity rows; their ids become the
        // keys written into the remarks.
        map.put("type", "main_products_process");
        // The three requests in initData are started back to back without waiting, so their
        // responses may arrive in any order; none reads another's results, because initMessage
        // matches by label text and not by these ids.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                // When status is false nothing is changed, so the ids keep their previous values,
                // null on first load.
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    // Each entry is compared against ten fixed value strings; if two entries share
                    // a value, the later one's id wins, and entries with other values are ignored.
                    for (JobTypeBean.DataBean bean : item) {
                        if (bean.value.equals("浓缩苹果汁加工能力（吨/小时）")) {
                            ccrlid = bean.id;
                        }else if (bean.value.equals("浓缩梨汁加工能力（吨/小时）")) {
                            jgnlid = bean.id;
                        }else if (bean.value.equals("浓缩猕猴桃汁加工能力（吨/小时）")) {
                            cjeid = bean.id;
                        }else if (bean.value.equals("浓缩石榴汁加工能力（吨/小时）")) {
                            cjlid = bean.id;
                        }else if (bean.value.equals("果干加工能力（吨/小时）")) {
                            jglid = bean.id;
                        }else if (bean.value.equals("果酒加工能力（吨/小时）")) {
                            gjid = bean.id;
                        }else if (bean.value.equals("果脯加工能力（吨/小时）")) {
                            gnid = bean.id;
                        }else if (bean.value.equals("果醋加工能力（吨/小时）")) {
                            gcid = bean.id;
                        }else if (bean.value.equals("果饮加工能力（吨/小时）")) {
                            gyid = bean.id;
                        }else if (bean.value.equals("其他加工能力（吨/小时）")) {
                            qtid = bean.id;
                        }
                    }
                }
            }
        });

        //果品名称
        initFruit();
        //加载已填写的数据
        initMessage();

    }

    /**
     * Loads the user's saved process rows and writes each value into the input whose row label and
     * year label match it. It reads the label texts set in initView, so initView must have run
     * first.
     */
    private void initMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "process");
        // Saved rows are looked up by user, so a null userId from the intent is sent as is.
        map.put("userInfo.id", userId);
        OkgosUtils.getInstance().getData("a/gxtapp/processItemData", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                EditCompanyBean editCompanyBean = (EditCompanyBean) response;
                // On a false status the inputs keep whatever the user or layout already has.
                if (editCompanyBean.status) {
                    company.clear();
                    company.addAll(editCompanyBean.data);
                    // A row is placed only when bean.item.label equals the row's title text and
                    // bean.period equals the year label with its full-width colon removed. With
                    // yyyy = Y, a period of (Y-1)年实际 fills the actual input and Y年预计 fills the
                    // forecast input, while rows from any other year fall through every branch and
                    // are dropped.
                    for (EditCompanyBean.DataBean bean : company) {
                        // The if/else chain puts each bean into at most one input; a later bean
                        // matching the same input overwrites the earlier value.
                        if(tv_ccrl.getText().toString().equals(bean.item.label)&&
                                tv_ccrltrue.getText().toString().replace("：","").equals(bean.period)){
                            et_ccrltruemoney.setText(bean.value);
                        }else if(tv_ccrl.getText().toString().equals(bean.item.label)&&
                                tv_ccrlfale.getText().toString().replace("：","").equals(bean.period)){
                            et_ccrlfalemoney.setText(bean.value);
                        }else if(tv_jgnl.getText().toString().equals(bean.item.label)&&
                                tv_jgnltrue.getText().toString().replace("：","").equals(bean.period)){
                            et_jgnltruemoney.setText(bean.value);
                        }else if(tv_jgnl.getText().toString().equals(bean.item.label)&&
                                tv_jgnlfale.getText().toString().replace("：","").equals(bean.period)){
                            et_jgnlfalemoney.setText(bean.value);
                        }else if(tv_cje.getText().toString().equals(bean.item.label)&&
                                tv_cjetrue.getText().toString().replace("：","").equals(bean.period)){
                            et_cjetruemoney.setText(bean.value);
                        }else if(tv_cje.getText().toString().equals(bean.item.label)&&
                                tv_cjefale.getText().toString().replace("：","").equals(bean.period)){
                            et_cjefalemoney.setText(bean.value);
                        }else if(tv_cjl.getText().toString().equals(bean.item.label)&&
                                tv_cjltrue.getText().toString().replace("：","").equals(bean.period)){
                            et_cjltruemoney.setText(bean.value);
                        }else if(tv_cjl.getText().toString().equals(bean.item.label)&&
                                tv_cjlfale.getText().toString().replace("：","").equals(bean.period)){
                            et_cjlfalemoney.setText(bean.value);
                        }else if(tv_jgl.getText().toString().equals(bean.item.label)&&
                                tv_jgltrue.getText().toString().replace("：","").equals(bean.period)){
                            et_jgltruemoney.setText(bean.value);
                        }else if(tv_jgl.getText().toString().equals(bean.item.label)&&
                                tv_jglfale.getText().toString().replace("：","").equals(bean.period)){
                            et_jglfalemoney.setText(bean.value);
                        }else if(tv_gj.getText().toString().equals(bean.item.label)&&
                                tv_gjtrue.getText().toString().replace("：","").equals(bean.period)){
                            et_gjtruemoney.setText(bean.value);
                        }else if(tv_gj.getText().toString().equals(bean.item.label)&&
                                tv_gjfale.getText().toString().replace("：","").equals(bean.period)){
                            et_gjfalemoney.setText(bean.value);
                        }else if(tv_gn.getText().toString().equals(bean.item.label)&&
                                tv_gntrue.getText().toString().replace("：","").equals(bean.period)){
                            et_gntruemoney.setText(bean.value);
                        }else if(tv_gn.getText().toString().equals(bean.item.label)&&
                                tv_gnfale.getText().toString().replace("：","").equals(bean.period)){
                            et_gnfalemoney.setText(bean.value);
                        }else if(tv_gc.getText().toString().equals(bean.item.label)&&
                                tv_gctrue.getText().toString().replace("：","").equals(bean.period)){
                            et_gctruemoney.setText(bean.value);
                        }else if(tv_gc.getText().toString().equals(bean.item.label)&&
                                tv_gcfale.getText().toString().replace("：","").equals(bean.period)){
                            et_gcfalemoney.setText(bean.value);
                        }else if(tv_gy.getText().toString().equals(bean.item.label)&&
                                tv_gytrue.getText().toString().replace("：","").equals(bean.period)){
                            et_gytruemoney.setText(bean.value);
                        }else if(tv_gy.getText().toString().equals(bean.item.label)&&
                                tv_gyfale.getText().toString().replace("：","").equals(bean.period)){
                            et_gyfalemoney.setText(bean.value);
                        }else if(tv_qt.getText().toString().equals(bean.item.label)&&
                                tv_qttrue.getText().toString().replace("：","").equals(bean.period)){
                            et_qttruemoney.setText(bean.value);
                        }else if(tv_qt.getText().toString().equals(bean.item.label)&&
                                tv_qtfale.getText().toString().replace("：","").equals(bean.period)){
                            et_qtfalemoney.setText(bean.value);
                        }
                    }
                }

            }
        });
    }

    /**
     * Fetches the main_products dictionary and turns its value strings into the fruit array that
     * save() indexes. It runs once from initData, and again from save() whenever fruit is still
     * null.
     */
    private void initFruit() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "main_products");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                if (jobTypeBean.status) {
                    // Both lists are cleared before refilling, so repeated calls from save() do
                    // not append duplicate names and shift the indexes.
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean bean : serveType) {
                        serveName.add(bean.value);
                    }
                    // fruit stays null until this response succeeds, and save() does not send
                    // anything until it is set.
                    fruit = serveName.toArray(new String[serveName.size()]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the save button are registered in initListener, so other ids
        // fall through without action.
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                // Applied right after finish so the closing screen uses the same transition as the
                // one used after a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Trimmed snapshots of the twenty inputs, refreshed on every save() before requestSave reads
     * them; an untouched input gives an empty string.
     */
    private String ccrltruemoney="",ccrlfalemoney="",jgnltruemoney="",jgnlfalemoney="",cjetruemoney="",cjefalemoney="",cjltruemoney="",cjlfalemoney="",jgltruemoney="",jglfalemoney="",gjtruemoney="",gjfalemoney="",
            gntruemoney="",gnfalemoney="",gctruemoney="",gcfalemoney="",gytruemoney="",gyfalemoney="",qttruemoney="",qtfalemoney="";
    /**
     * Reads all inputs, builds the comma list of checked products and hands it to requestSave.
     * Nothing is sent while fruit is null.
     */
    private void save() {
        ccrltruemoney = et_ccrltruemoney.getText().toString().trim();
        ccrlfalemoney=et_ccrlfalemoney.getText().toString().trim();
        jgnltruemoney=et_jgnltruemoney.getText().toString().trim();
        jgnlfalemoney=et_jgnlfalemoney.getText().toString().trim();
        cjetruemoney=et_cjetruemoney.getText().toString().trim();
        cjefalemoney=et_cjefalemoney.getText().toString().trim();
        cjltruemoney=et_cjltruemoney.getText().toString().trim();
        cjlfalemoney=et_cjlfalemoney.getText().toString().trim();
        jgltruemoney=et_jgltruemoney.getText().toString().trim();
        jglfalemoney=et_jglfalemoney.getText().toString().trim();
        gjtruemoney=et_gjtruemoney.getText().toString().trim();
        gjfalemoney=et_gjfalemoney.getText().toString().trim();
        gntruemoney=et_gntruemoney.getText().toString().trim();
        gnfalemoney=et_gnfalemoney.getText().toString().trim();
        gctruemoney=et_gctruemoney.getText().toString().trim();
        gcfalemoney=et_gcfalemoney.getText().toString().trim();
        gytruemoney=et_gytruemoney.getText().toString().trim();
        gyfalemoney=et_gyfalemoney.getText().toString().trim();
        qttruemoney=et_qttruemoney.getText().toString().trim();
        qtfalemoney=et_qtfalemoney.getText().toString().trim();

        // Retries the dictionary load and asks the user to wait; the user must tap save again once
        // fruit has arrived.
        if (fruit == null) {
            initFruit();
            ToastUtils.show(this, "数据加载中，请稍候……");
            return;
        }
        // Each checked box appends its name followed by a comma, in fixed box order, so checking
        // the first and fifth boxes gives fruit[0],fruit[4], before trimming.
        StringBuilder builder = new StringBuilder();
        if (cb_pgz.isChecked()) {
            // Box-to-index mapping: the first box uses fruit[0] and so on up to the last box at
            // fruit[9]; an array with fewer entries than the checked index throws
            // ArrayIndexOutOfBoundsException.
            builder.append(fruit[0] + ",");
        }
        if (cb_lz.isChecked()) {
            builder.append(fruit[1] + ",");
        }
        if (cb_mhtz.isChecked()) {
            builder.append(fruit[2] + ",");
        }
        if (cb_slz.isChecked()) {
            builder.append(fruit[3] + ",");
        }
        if (cb_gg.isChecked()) {
            builder.append(fruit[4] + ",");
        }
        if (cb_gj.isChecked()) {
            builder.append(fruit[5] + ",");
        }
        if (cb_gn.isChecked()) {
            builder.append(fruit[6] + ",");
        }
        if (cb_gc.isChecked()) {
            builder.append(fruit[7] + ",");
        }
        if (cb_gy.isChecked()) {
            builder.append(fruit[8] + ",");
        }
        if (cb_others.isChecked()) {
            builder.append(fruit[9] + ",");
        }
        // The trailing comma is cut by removing the last character, so A,B, becomes A,B; with no
        // box checked str stays empty and is still sent as mainProduct.
        String str = builder.toString().trim();
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        requestSave(str);

    }
    /**
     * Remark fragments for each row and column; every one is reassigned on each call, either to a
     * fragment or to an empty string, so nothing from an earlier save leaks into a later one.
     */
    private String ccrltrue = "",ccrlfale = "",jgnltrue = "",jgnlfale = "",cjetrue = "",cjefale = "",cjltrue = "",
            cjlfale = "",jgltrue = "",jglfale = "",gjtrue = "",gjfale = "",gntrue = "",gnfale = "",gctrue = "",gcfale = "",gytrue = "",gyfale = "",qttrue = "",qtfale = "";
    //拼接备注信息并保存
    private void requestSave(String str) {
        // A fragment is written only when both the dictionary id and the input are non-empty. With
        // yyyy = Y, id a and input 1.5 give (Y-1)年实际#a=1.5, and the forecast of the same row gives
        // Y年预计#a=... with the same id.
        if (!TextUtils.isEmpty(ccrlid)&&!TextUtils.isEmpty(ccrltruemoney)){
            ccrltrue=(yyyy-1)+"年实际#"+ccrlid+"="+ccrltruemoney+",";
        }else ccrltrue="";
        if (!TextUtils.isEmpty(ccrlid)&&!TextUtils.isEmpty(ccrlfalemoney)){
            ccrlfale=yyyy+"年预计#"+ccrlid+"="+ccrlfalemoney+",";
        }else ccrlfale="";
        if (!TextUtils.isEmpty(jgnlid)&&!TextUtils.isEmpty(jgnltruemoney)){
            jgnltrue=(yyyy-1)+"年实际#"+jgnlid+"="+jgnltruemoney+",";
        }else jgnltrue="";
        if (!TextUtils.isEmpty(jgnlid)&&!TextUtils.isEmpty(jgnlfalemoney)){
            jgnlfale=yyyy+"年预计#"+jgnlid+"="+jgnlfalemoney+",";
        }else jgnlfale="";
        if (!TextUtils.isEmpty(cjeid)&&!TextUtils.isEmpty(cjetruemoney)){
            cjetrue=(yyyy-1)+"年实际#"+cjeid+"="+cjetruemoney+",";
        }else cjetrue="";
        if (!TextUtils.isEmpty(cjeid)&&!TextUtils.isEmpty(cjefalemoney)){
            cjefale=yyyy+"年预计#"+cjeid+"="+cjefalemoney+",";
        }else cjefale="";
        if (!TextUtils.isEmpty(cjlid)&&!TextUtils.isEmpty(cjltruemoney)){
            cjltrue=(yyyy-1)+"年实际#"+cjlid+"="+cjltruemoney+",";
        }else cjltrue="";
        if (!TextUtils.isEmpty(cjlid)&&!TextUtils.isEmpty(cjlfalemoney)){
            cjlfale=yyyy+"年预计#"+cjlid+"="+cjlfalemoney+",";
        }else cjlfale="";
        if (!TextUtils.isEmpty(jglid)&&!TextUtils.isEmpty(jgltruemoney)){
            jgltrue=(yyyy-1)+"年实际#"+jglid+"="+jgltruemoney+",";
        }else jgltrue="";
        if (!TextUtils.isEmpty(jglid)&&!TextUtils.isEmpty(jglfalemoney)){
            jglfale=yyyy+"年预计#"+jglid+"="+jglfalemoney+",";
        }else jglfale="";
        if (!TextUtils.isEmpty(gjid)&&!TextUtils.isEmpty(gjtruemoney)){
            gjtrue=(yyyy-1)+"年实际#"+gjid+"="+gjtruemoney+",";
        }else gjtrue="";
        if (!TextUtils.isEmpty(gjid)&&!TextUtils.isEmpty(gjfalemoney)){
            gjfale=yyyy+"年预计#"+gjid+"="+gjfalemoney+",";
        }else gjfale="";
        if (!TextUtils.isEmpty(gnid)&&!TextUtils.isEmpty(gntruemoney)){
            gntrue=(yyyy-1)+"年实际#"+gnid+"="+gntruemoney+",";
        }else gntrue="";
        if (!TextUtils.isEmpty(gnid)&&!TextUtils.isEmpty(gnfalemoney)){
            gnfale=yyyy+"年预计#"+gnid+"="+gnfalemoney+",";
        }else gnfale="";
        if (!TextUtils.isEmpty(gcid)&&!TextUtils.isEmpty(gctruemoney)){
            gctrue=(yyyy-1)+"年实际#"+gcid+"="+gctruemoney+",";
        }else gctrue="";
        if (!TextUtils.isEmpty(gcid)&&!TextUtils.isEmpty(gcfalemoney)){
            gcfale=yyyy+"年预计#"+gcid+"="+gcfalemoney+",";
        }else gcfale="";
        if (!TextUtils.isEmpty(gyid)&&!TextUtils.isEmpty(gytruemoney)){
            gytrue=(yyyy-1)+"年实际#"+gyid+"="+gytruemoney+",";
        }else gytrue="";
        if (!TextUtils.isEmpty(gyid)&&!TextUtils.isEmpty(gyfalemoney)){
            gyfale=yyyy+"年预计#"+gyid+"="+gyfalemoney+",";
        }else gyfale="";
        if (!TextUtils.isEmpty(qtid)&&!TextUtils.isEmpty(qttruemoney)){
            qttrue=(yyyy-1)+"年实际#"+qtid+"="+qttruemoney+",";
        }else qttrue="";
        if (!TextUtils.isEmpty(qtid)&&!TextUtils.isEmpty(qtfalemoney)){
            qtfale=yyyy+"年预计#"+qtid+"="+qtfalemoney+",";
        }else qtfale="";

        // Concatenated in fixed row order, actual before forecast in each row; empty fragments add
        // nothing, so the result can be empty when no id or input is filled.
        String edittext=ccrltrue+ccrlfale+jgnltrue+jgnlfale+cjetrue+cjefale+cjltrue+cjlfale+
                jgltrue+jglfale+gjtrue+gjfale+gntrue+gnfale+gctrue+gcfale+gytrue+gyfale+qttrue+qtfale;

        //去除最后一个“,”
        if (!TextUtils.isEmpty(edittext)&&edittext.endsWith(",")){
            // Each fragment ends with a comma, so only the last one needs trimming; for example
            // X#a=1,Y#a=2, becomes X#a=1,Y#a=2.
            edittext=edittext.substring(0,edittext.length()-1);
        }

        // The record is addressed by itemId under the given user; mainProduct carries the product
        // list from save() and remarks carries the capacity figures.
        Map<String, String> map = new HashMap<>();
        map.put("company.userInfo.id", userId);
        map.put("id", itemId);
        map.put("type", "process");
        map.put("mainProduct", str);//主要从事加工的水果
        map.put("remarks", edittext);//备注
        // Shown only once the request is about to be sent, after all the strings have been built.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/processCompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                // On success the application's save mark is set before the screen closes, and the
                // close uses the same animation as the back arrow.
                if (saveBean.status) {
                    //保存成功标识
                    ((MyApplication) EditProductFirmActivity.this.getApplication()).setSaveMark("成功");
                    EditProductFirmActivity.this.finish();
                    EditProductFirmActivity.this.overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the screen stays open with its inputs intact, so the user can
                    // correct them and tap save again.
                    ToastUtils.show(EditProductFirmActivity.this, saveBean.message);
                }
            }
        });
    }
}
