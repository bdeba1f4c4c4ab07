/*
 * Collects one lead firm's certification type, certified area, main business formats and ten
 * yearly figures, then posts them as a single record and moves on to AddSaleActivity. initData
 * fires two independent dictionary requests: one fills the five item ids (ccrlid and its siblings)
 * that key the yearly figures, the other fills fruit, the format names the seven check boxes map
 * to by position. Neither response is awaited, so save() and requestSave() read whatever those
 * requests have stored by the time the user taps. The userId received in the starting intent is
 * sent with the save and forwarded to the next screen.
 */
package com.melvoto.yantai.activity.leadactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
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
 * description：龙头企业信息
 */
public class AddLeadFirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_type;
    private EditText et_area, et_ccrltruemoney, et_ccrlfalemoney, et_jgnltruemoney, et_jgnlfalemoney, et_cjetruemoney, et_cjefalemoney;
    private EditText et_cjltruemoney, et_cjlfalemoney, et_jgltruemoney, et_jglfalemoney;
    private RelativeLayout rl_type;
    /**
     * Year as an int, read once in initView. The labels show yyyy - 1 as actual and yyyy as
     * forecast, and requestSave builds its keys from this same value, so labels and saved keys
     * always agree.
     */
    private int yyyy;
    private CheckBox cb_xgxx, cb_gpxx, cb_nszjg, cb_gpsjg, cb_mmfy, cb_market, cb_other;
    private TextView tv_ccrl, tv_ccrltrue, tv_ccrlfale;
    private TextView tv_jgnl, tv_jgnltrue, tv_jgnlfale;
    private TextView tv_cje, tv_cjetrue, tv_cjefale;
    private TextView tv_cjl, tv_cjltrue, tv_cjlfale;
    private TextView tv_jgl, tv_jgltrue, tv_jglfale;
    /**
     * Choices shown by the certification popup; the chosen text is stored only in tv_type and read
     * back from there on save.
     */
    private String[] type = {"无公害", "绿色", "有机", "良好农业规范", "其它"};
    /**
     * Format names in dictionary order, built in initFruit; null until that response arrives.
     */
    private String[] fruit;
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    /**
     * Raw leading_Items dictionary entries, scanned once per response to pick out the five ids
     * below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Dictionary ids for the five yearly figures; null until the leading_Items response matches
     * them, and requestSave leaves out any figure whose id is still empty.
     */
    private String ccrlid, jgnlid, cjeid, cjlid, jglid;
    /**
     * Trimmed text of the ten amount fields, refreshed on every save() call.
     */
    private String ccrltruemoney = "", ccrlfalemoney = "", jgnltruemoney = "", jgnlfalemoney = "";
    private String cjetruemoney = "", cjefalemoney = "", cjltruemoney = "", cjlfalemoney = "";
    private String jgltruemoney = "", jglfalemoney = "";
    /**
     * Remark fragments built in requestSave; each is reassigned on every call, so a repeated save
     * never carries over pieces from an earlier attempt.
     */
    private String ccrltrue = "", ccrlfale = "", jgnltrue = "", jgnlfale = "";
    private String cjetrue = "", cjefale = "", cjltrue = "", cjlfale = "";
    private String jgltrue = "", jglfale = "", userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addleads;
    }

    @Override
    public void initView() {
        // Each of the five figures uses the same group of views: a title, an actual label and
        // field for last year, and a forecast label and field for this year.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_area = (EditText) findViewById(R.id.et_area);

        tv_ccrl = findViewById(R.id.tv_ccrl);
        tv_ccrltrue = findViewById(R.id.tv_ccrltrue);
        et_ccrltruemoney = findViewById(R.id.et_ccrltruemoney);
        tv_ccrlfale = findViewById(R.id.tv_ccrlfale);
        et_ccrlfalemoney = findViewById(R.id.et_ccrlfalemoney);

        tv_jgnl = findViewById(R.id.tv_jgnl);
        tv_jgnltrue = findViewById(R.id.tv_jgnltrue);
        et_jgnltruemoney = findViewById(R.id.et_jgnltruemoney);
        tv_jgnlfale = findViewById(R.id.tv_jgnlfale);
        et_jgnlfalemoney = findViewById(R.id.et_jgnlfalemoney);

        tv_cje = findViewById(R.id.tv_cje);
        tv_cjetrue = findViewById(R.id.tv_cjetrue);
        et_cjetruemoney = findViewById(R.id.et_cjetruemoney);
        tv_cjefale = findViewById(R.id.tv_cjefale);
        et_cjefalemoney = findViewById(R.id.et_cjefalemoney);

        tv_cjl = findViewById(R.id.tv_cjl);
        tv_cjltrue = findViewById(R.id.tv_cjltrue);
        et_cjltruemoney = findViewById(R.id.et_cjltruemoney);
        tv_cjlfale = findViewById(R.id.tv_cjlfale);
        et_cjlfalemoney = findViewById(R.id.et_cjlfalemoney);

        tv_jgl = findViewById(R.id.tv_jgl);
        tv_jgltrue = findViewById(R.id.tv_jgltrue);
        et_jgltruemoney = findViewById(R.id.et_jgltruemoney);
        tv_jglfale = findViewById(R.id.tv_jglfale);
        et_jglfalemoney = findViewById(R.id.et_jglfalemoney);

        cb_xgxx = (CheckBox) findViewById(R.id.cb_xgxx);
        cb_gpxx = (CheckBox) findViewById(R.id.cb_gpxx);
        cb_nszjg = (CheckBox) findViewById(R.id.cb_nszjg);
        cb_gpsjg = (CheckBox) findViewById(R.id.cb_gpsjg);
        cb_mmfy = (CheckBox) findViewById(R.id.cb_mmfy);
        cb_market = (CheckBox) findViewById(R.id.cb_market);
        cb_other = (CheckBox) findViewById(R.id.cb_other);

        tv_centertitle.setText("龙头企业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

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

        // DateUtils.getTimes("yyyy") has to return a purely numeric string, or parseInt throws
        // here while the screen is being built.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_ccrltrue.setText((yyyy - 1) + "年实际：");
        tv_ccrlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_jgnltrue.setText((yyyy - 1) + "年实际：");
        tv_jgnlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_cjetrue.setText((yyyy - 1) + "年实际：");
        tv_cjefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_cjltrue.setText((yyyy - 1) + "年实际：");
        tv_cjlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_jgltrue.setText((yyyy - 1) + "年实际：");
        tv_jglfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // Stays null if the starting intent carried no "userId" extra; it is then sent as-is in
        // the save map and forwarded to AddSaleActivity.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_type.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //1. 获取龙头企业相关配置项
        LoadingUtils.show(this, "数据加载中，请稍候……");
        // Asks for the leading_Items dictionary; each figure id is found by an exact match on its
        // display text, so a change to that text on the server leaves the matching id null.
        Map<String, String> map = new HashMap<>();
        map.put("type", "leading_Items");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                JobTypeBean jobTypeBean = (JobTypeBean) result;
                // With a false status the list and ids are left untouched, and figures typed later
                // are silently left out of remarks.
                if (jobTypeBean.status) {
                    // Cleared before refilling so a repeated response does not duplicate entries;
                    // if two entries carry the same text, the later one's id wins.
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : item) {
                        if (dataBean.value.equals("贮藏容量")) {
                            ccrlid = dataBean.id;
                        } else if (dataBean.value.equals("加工企业：设备加工能力（吨/每小时）")) {
                            jgnlid = dataBean.id;
                        } else if (dataBean.value.equals("批发市场：成交额（万元）")) {
                            cjeid = dataBean.id;
                        } else if (dataBean.value.equals("批发市场：成交量（吨）")) {
                            cjlid = dataBean.id;
                        } else if (dataBean.value.equals("加工企业：加工量（吨）")) {
                            jglid = dataBean.id;
                        }
                    }
                }
            }
        });
        // Started right after the first request without waiting for it, so the two responses can
        // arrive in either order.
        initFruit();
    }

    //获取主营业态类型
    private void initFruit() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "mainFormat_type");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                JobTypeBean jobTypeBean = (JobTypeBean) result;
                if (jobTypeBean.status) {
                    // Both lists are cleared before refilling, so fruit is rebuilt from the latest
                    // response only.
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : serveType) {
                        serveName.add(dataBean.value);
                    }
                    // The first seven names line up by position with the seven check boxes in
                    // save(); a reordered dictionary changes which name each box saves.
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
                // Plays the backward transition; openActivity uses next_in/next_out for the
                // forward move.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_type:
                standar();
                break;
        }
    }

    private void standar() {
        // The empty string is passed as the popup's title argument; the selected text overwrites
        // tv_type each time.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                tv_type.setText(text);
            }
        });
    }

    //保存信息
    private void save() {
        // The certification type is the only required input; area, formats and figures may all be
        // empty.
        String standard = tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(standard)) {
            ToastUtils.show(AddLeadFirmActivity.this, "请选择认证类型!");
            return;
        }
        String area = et_area.getText().toString().trim();

        ccrltruemoney = et_ccrltruemoney.getText().toString().trim();
        ccrlfalemoney = et_ccrlfalemoney.getText().toString().trim();
        jgnltruemoney = et_jgnltruemoney.getText().toString().trim();
        jgnlfalemoney = et_jgnlfalemoney.getText().toString().trim();
        cjetruemoney = et_cjetruemoney.getText().toString().trim();
        cjefalemoney = et_cjefalemoney.getText().toString().trim();

        cjltruemoney = et_cjltruemoney.getText().toString().trim();
        cjlfalemoney = et_cjlfalemoney.getText().toString().trim();
        jgltruemoney = et_jgltruemoney.getText().toString().trim();
        jglfalemoney = et_jglfalemoney.getText().toString().trim();

        // Each box maps by position to the mainFormat_type dictionary order: the first box takes
        // fruit[0], the last fruit[6]. fruit stays null until initFruit's response arrives, so a
        // checked box is only saved once that list has loaded with at least seven entries.
        boolean anyChecked = cb_xgxx.isChecked() || cb_gpxx.isChecked() || cb_nszjg.isChecked()
                || cb_gpsjg.isChecked() || cb_mmfy.isChecked() || cb_market.isChecked() || cb_other.isChecked();
        if (anyChecked && (fruit == null || fruit.length < 7)) {
            ToastUtils.show(AddLeadFirmActivity.this, "主营业态数据加载中，请稍后再试!");
            // Re-requests the format list so that a later tap can succeed once the response has
            // filled fruit.
            initFruit();
            return;
        }
        // Example: with the first and third boxes checked this builds "fruit[0],fruit[2],", and
        // the trailing comma is then cut off below.
        StringBuilder stringBuilder = new StringBuilder();
        if (cb_xgxx.isChecked())
            stringBuilder.append(fruit[0] + ",");
        if (cb_gpxx.isChecked())
            stringBuilder.append(fruit[1] + ",");
        if (cb_nszjg.isChecked())
            stringBuilder.append(fruit[2] + ",");
        if (cb_gpsjg.isChecked())
            stringBuilder.append(fruit[3] + ",");
        if (cb_mmfy.isChecked())
            stringBuilder.append(fruit[4] + ",");
        if (cb_market.isChecked())
            stringBuilder.append(fruit[5] + ",");
        if (cb_other.isChecked())
            stringBuilder.append(fruit[6] + ",");
        // trim() removes only whitespace, so the substring step below is what drops the final
        // comma; with no box checked mainFormat stays "".
        String main = stringBuilder.toString().trim();
        String mainFormat = "";
        if (!TextUtils.isEmpty(main)) {
            mainFormat = main.substring(0, main.length() - 1);
        }

        requestSave(standard, area, mainFormat);
    }

    private void requestSave(String standard, String area, String mainFormat) {
        //描述：有 名称 实际的判断
        if (!TextUtils.isEmpty(ccrlid) && !TextUtils.isEmpty(ccrltruemoney)) {
            // Example: with ccrlid "7" and field text "12.5" this gives (yyyy - 1) +
            // "年实际#7=12.5,", so the server receives the year, the kind of figure, the dictionary
            // id and the value in one token.
            ccrltrue = (yyyy - 1) + "年实际#" + ccrlid + "=" + ccrltruemoney + ",";
        } else {
            ccrltrue = "";
        }
        // Forecast entries use yyyy itself rather than yyyy - 1, matching the tv_ccrlfale label
        // set in initView.
        if (!TextUtils.isEmpty(ccrlid) && !TextUtils.isEmpty(ccrlfalemoney)) {
            ccrlfale = (yyyy) + "年预计#" + ccrlid + "=" + ccrlfalemoney + ",";
        } else {
            ccrlfale = "";
        }

        if (!TextUtils.isEmpty(jgnlid) && !TextUtils.isEmpty(jgnltruemoney)) {
            jgnltrue = (yyyy - 1) + "年实际#" + jgnlid + "=" + jgnltruemoney + ",";
        } else {
            jgnltrue = "";
        }
        if (!TextUtils.isEmpty(jgnlid) && !TextUtils.isEmpty(jgnlfalemoney)) {
            jgnlfale = (yyyy) + "年预计#" + jgnlid + "=" + jgnlfalemoney + ",";
        } else {
            jgnlfale = "";
        }

        if (!TextUtils.isEmpty(cjeid) && !TextUtils.isEmpty(cjetruemoney)) {
            cjetrue = (yyyy - 1) + "年实际#" + cjeid + "=" + cjetruemoney + ",";
        } else {
            cjetrue = "";
        }
        if (!TextUtils.isEmpty(cjeid) && !TextUtils.isEmpty(cjefalemoney)) {
            cjefale = (yyyy) + "年预计#" + cjeid + "=" + cjefalemoney + ",";
        } else {
            cjefale = "";
        }

        if (!TextUtils.isEmpty(cjlid) && !TextUtils.isEmpty(cjltruemoney)) {
            cjltrue = (yyyy - 1) + "年实际#" + cjlid + "=" + cjltruemoney + ",";
        } else {
            cjltrue = "";
        }
        if (!TextUtils.isEmpty(cjlid) && !TextUtils.isEmpty(cjlfalemoney)) {
            cjlfale = (yyyy) + "年预计#" + cjlid + "=" + cjlfalemoney + ",";
        } else {
            cjlfale = "";
        }

        if (!TextUtils.isEmpty(jglid) && !TextUtils.isEmpty(jgltruemoney)) {
            jgltrue = (yyyy - 1) + "年实际#" + jglid + "=" + jgltruemoney + ",";
        } else {
            jgltrue = "";
        }
        if (!TextUtils.isEmpty(jglid) && !TextUtils.isEmpty(jglfalemoney)) {
            jglfale = (yyyy) + "年预计#" + jglid + "=" + jglfalemoney + ",";
        } else {
            jglfale = "";
        }

        // Fragments are joined in a fixed order, storage capacity, processing capacity, turnover,
        // trading volume and processing volume, each actual before its forecast; empty fragments
        // simply drop out.
        String remarks = ccrltrue + ccrlfale + jgnltrue + jgnlfale + cjetrue + cjefale +
                cjltrue + cjlfale + jgltrue + jglfale;
        // Every non-empty fragment ends with a comma, so only the last one is cut; if nothing was
        // filled in, remarks is sent as "".
        if (!TextUtils.isEmpty(remarks)) {
            if (remarks.endsWith(",")) {
                remarks = remarks.substring(0, remarks.length() - 1);
            }
        }

        // Every key is always put; empty inputs go out as empty strings instead of being omitted.
        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id", userId);
        map.put("type", "leading");
        map.put("standardized", standard);
        map.put("attestationSize", area);
        map.put("mainFormat", mainFormat);
        map.put("remarks", remarks);
        // The request uses OkgoUtils, the same helper initData uses for leading_Items, while
        // initFruit uses OkgosUtils.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/leadingCompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                SaveBean saveBean = (SaveBean) result;
                // On success this screen is replaced by AddSaleActivity; on failure the form stays
                // open with its inputs, so the user can correct and save again.
                if (saveBean.status) {
                    openActivity(AddSaleActivity.class);
                } else {
                    ToastUtils.show(AddLeadFirmActivity.this, saveBean.message);
                }
            }
        });
    }

    /**
     * Forwards the same userId so the next screen belongs to the same user, and finishes this one
     * so going back does not return to the saved form.
     */
    private void openActivity(Class<? extends Activity> targetActivityClass) {
        Intent intent = new Intent(this, targetActivityClass);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

}
