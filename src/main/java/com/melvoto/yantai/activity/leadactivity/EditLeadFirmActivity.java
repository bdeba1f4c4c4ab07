/*
 * Edits a lead-firm record in a form of certification type, certified size, business-format
 * checkboxes and five yearly metrics, each with a last-year actual and a current-year forecast.
 * initView binds the views, writes the year labels and fills the type, size and checkboxes from
 * intent extras. initData then starts three independent requests: one for the metric item ids, one
 * for the business-format values and one for the saved metric values, which are put into the
 * matching fields. The save label runs save, which checks the input and builds the format string,
 * then requestSave, which builds the metric string and posts everything. The replies can arrive in
 * any order, so save and requestSave both allow for data that has not come back yet.
 */
package com.melvoto.yantai.activity.leadactivity;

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

public class EditLeadFirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both ids come from intent extras in initView; requestSave sends them as "id" and
     * "userInfo.id", and initMessage also uses userId to load saved values.
     */
    private String itemId, userId;
    /**
     * Fixed options for the certification-type popup; the chosen string is written into tv_type as
     * it is.
     */
    private String[] type = new String[]{"无公害", "绿色", "有机", "良好农业规范", "其它"};//认证类型
    private ImageView iv_back;
    private TextView tv_centertitle, tv_right;

    private RelativeLayout rl_type;
    private TextView tv_type;//认证类型
    private EditText et_area;//认证规模

    /**
     * serveType and serveName are filled by initFruit's reply, and serveName is then copied into
     * fruit; item holds the metric dictionary from initData, and company holds the saved values
     * from initMessage.
     */
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();
    /**
     * Stays null until the business-format reply arrives. save reads fruit[0] to fruit[6] by
     * checkbox position, so the server list's order decides which value each box sends.
     */
    private String[] fruit;

    private CheckBox cb_xgxx, cb_gpxx, cb_nszjg, cb_gpsjg, cb_mmfy, cb_market, cb_other;
    /**
     * Dictionary ids of the five metrics, set in initData by exact match on each entry's value;
     * any of them stays null if its entry is missing or the reply has not come yet.
     */
    private String ccrlid, jgnlid, cjeid, cjlid, jglid;

    //储存容量
    private TextView tv_ccrl, tv_ccrltrue, tv_ccrlfale;
    private EditText et_ccrltruemoney, et_ccrlfalemoney;

    //加工能力
    private TextView tv_jgnl, tv_jgnltrue, tv_jgnlfale;
    private EditText et_jgnltruemoney, et_jgnlfalemoney;

    //成交额
    private TextView tv_cje, tv_cjetrue, tv_cjefale;
    private EditText et_cjetruemoney, et_cjefalemoney;

    //成交量
    private TextView tv_cjl, tv_cjltrue, tv_cjlfale;
    private EditText et_cjltruemoney, et_cjlfalemoney;

    //加工量
    private TextView tv_jgl, tv_jgltrue, tv_jglfale;
    private EditText et_jgltruemoney, et_jglfalemoney;

    /**
     * Current year as an int, used for "previous year actual" (yyyy - 1) and "current year
     * forecast" (yyyy) in both the labels and the remarks keys.
     */
    private int yyyy;//年份

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_area = (EditText) findViewById(R.id.et_area);

        tv_ccrl = (TextView) findViewById(R.id.tv_ccrl);
        tv_ccrltrue = (TextView) findViewById(R.id.tv_ccrltrue);
        et_ccrltruemoney = (EditText) findViewById(R.id.et_ccrltruemoney);
        tv_ccrlfale = (TextView) findViewById(R.id.tv_ccrlfale);
        et_ccrlfalemoney = (EditText) findViewById(R.id.et_ccrlfalemoney);

        tv_jgnl = (TextView) findViewById(R.id.tv_jgnl);
        tv_jgnltrue = (TextView) findViewById(R.id.tv_jgnltrue);
        et_jgnltruemoney = (EditText) findViewById(R.id.et_jgnltruemoney);
        tv_jgnlfale = (TextView) findViewById(R.id.tv_jgnlfale);
        et_jgnlfalemoney = (EditText) findViewById(R.id.et_jgnlfalemoney);

        tv_cje = (TextView) findViewById(R.id.tv_cje);
        tv_cjetrue = (TextView) findViewById(R.id.tv_cjetrue);
        et_cjetruemoney = (EditText) findViewById(R.id.et_cjetruemoney);
        tv_cjefale = (TextView) findViewById(R.id.tv_cjefale);
        et_cjefalemoney = (EditText) findViewById(R.id.et_cjefalemoney);

        tv_cjl = (TextView) findViewById(R.id.tv_cjl);
        tv_cjltrue = (TextView) findViewById(R.id.tv_cjltrue);
        et_cjltruemoney = (EditText) findViewById(R.id.et_cjltruemoney);
        tv_cjlfale = (TextView) findViewById(R.id.tv_cjlfale);
        et_cjlfalemoney = (EditText) findViewById(R.id.et_cjlfalemoney);

        tv_jgl = (TextView) findViewById(R.id.tv_jgl);
        tv_jgltrue = (TextView) findViewById(R.id.tv_jgltrue);
        et_jgltruemoney = (EditText) findViewById(R.id.et_jgltruemoney);
        tv_jglfale = (TextView) findViewById(R.id.tv_jglfale);
        et_jglfalemoney = (EditText) findViewById(R.id.et_jglfalemoney);

        //复选框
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

        // Each of the ten metric fields gets the same MoneyInputUtils handling that the library
        // provides for money input.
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

        //几个时间
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        // The labels read Y-1 followed by "年实际：" and Y followed by "年预计：". initMessage strips the
        // full-width colon from this text and matches the rest against each saved value's period.
        tv_ccrltrue.setText(yyyy - 1 + "年实际：");
        tv_ccrlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_jgnltrue.setText(yyyy - 1 + "年实际：");
        tv_jgnlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_cjetrue.setText(yyyy - 1 + "年实际：");
        tv_cjefale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_cjltrue.setText(yyyy - 1 + "年实际：");
        tv_cjlfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_jgltrue.setText(yyyy - 1 + "年实际：");
        tv_jglfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        itemId = getIntent().getStringExtra("itemId");
        userId = getIntent().getStringExtra("userId");

        // Extras may be absent; tv_type and et_area then stay empty, and save will stop until a
        // type is picked.
        String standardized = getIntent().getStringExtra("standardized");
        tv_type.setText(standardized);

        String attestationSize = getIntent().getStringExtra("attestationSize");
        et_area.setText(attestationSize);

        // mainFormat is a comma-separated list; each part that equals one of the seven fixed
        // strings checks its box, and unknown parts are ignored. For example, a value that
        // contains the first and sixth strings checks cb_xgxx and cb_market.
        String mainFormat = getIntent().getStringExtra("mainFormat");
        if (!TextUtils.isEmpty(mainFormat)) {
            String[] split = mainFormat.split(",");
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals("鲜果销售")) {
                    cb_xgxx.setChecked(true);
                } else if (split[i].equals("兼营果品销售")) {
                    cb_gpxx.setChecked(true);
                } else if (split[i].equals("苹果浓缩汁加工")) {
                    cb_nszjg.setChecked(true);
                } else if (split[i].equals("果品深加工")) {
                    cb_gpsjg.setChecked(true);
                } else if (split[i].equals("果树苗木繁育")) {
                    cb_mmfy.setChecked(true);
                } else if (split[i].equals("批发市场")) {
                    cb_market.setChecked(true);
                } else if (split[i].equals("其他")) {
                    cb_other.setChecked(true);
                }
            }
        }
    }

    @Override
    public void initListener() {
        // The back icon, the save label and the type row all go to onClick, which switches on the
        // view id.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        rl_type.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts three requests one after another without waiting; their replies fill separate
        // fields, so none depends on another.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Asks for the metric-item dictionary; each entry's value text decides which of the five
        // id fields gets its id.
        map.put("type", "leading_Items");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                // On a failed status the ids stay null, and requestSave then leaves those metrics
                // out of remarks.
                if (jobTypeBean.status) {

                    // Clearing first keeps a repeated load from adding duplicate entries to item.
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean datum : item) {
                        if (datum.value.equals("贮藏容量")) {
                            ccrlid = datum.id;
                        } else if (datum.value.equals("加工企业：设备加工能力（吨/每小时）")) {
                            jgnlid = datum.id;
                        } else if (datum.value.equals("批发市场：成交额（万元）")) {
                            cjeid = datum.id;
                        } else if (datum.value.equals("批发市场：成交量（吨）")) {
                            cjlid = datum.id;
                        } else if (datum.value.equals("加工企业：加工量（吨）")) {
                            jglid = datum.id;
                        }
                    }
                }
            }
        });

        initFruit();
        initMessage();
    }

    /**
     * Loads this user's saved lead-firm values and puts each one into the field whose metric label
     * and period label match it.
     */
    private void initMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "leading");
        map.put("userInfo.id", userId);
        OkgosUtils.getInstance().getData("a/gxtapp/saleItemData", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                EditCompanyBean editCompanyBean = (EditCompanyBean) response;
                if (editCompanyBean.status) {
                    company.clear();
                    company.addAll(editCompanyBean.data);
                    // Each saved entry needs two matches: item.label must equal the metric's label
                    // text, and period must equal a year label without its colon. For example, a
                    // period of Y-1 followed by "年实际" fills the actual field, and Y followed by
                    // "年预计" fills the forecast field. Entries from other years match no branch and
                    // are skipped.
                    for (EditCompanyBean.DataBean datum : company) {
                        if (tv_ccrl.getText().toString().equals(datum.item.label) && tv_ccrltrue.getText().toString().replace("：", "").equals(datum.period)) {
                            et_ccrltruemoney.setText(datum.value);
                        } else if (tv_ccrl.getText().toString().equals(datum.item.label) && tv_ccrlfale.getText().toString().replace("：", "").equals(datum.period)) {
                            et_ccrlfalemoney.setText(datum.value);
                        } else if (tv_jgnl.getText().toString().equals(datum.item.label) && tv_jgnltrue.getText().toString().replace("：", "").equals(datum.period)) {
                            et_jgnltruemoney.setText(datum.value);
                        } else if (tv_jgnl.getText().toString().equals(datum.item.label) && tv_jgnlfale.getText().toString().replace("：", "").equals(datum.period)) {
                            et_jgnlfalemoney.setText(datum.value);
                        } else if (tv_cje.getText().toString().equals(datum.item.label) && tv_cjetrue.getText().toString().replace("：", "").equals(datum.period)) {
                            et_cjetruemoney.setText(datum.value);
                        } else if (tv_cje.getText().toString().equals(datum.item.label) && tv_cjefale.getText().toString().replace("：", "").equals(datum.period)) {
                            et_cjefalemoney.setText(datum.value);
                        } else if (tv_cjl.getText().toString().equals(datum.item.label) && tv_cjltrue.getText().toString().replace("：", "").equals(datum.period)) {
                            et_cjltruemoney.setText(datum.value);
                        } else if (tv_cjl.getText().toString().equals(datum.item.label) && tv_cjlfale.getText().toString().replace("：", "").equals(datum.period)) {
                            et_cjlfalemoney.setText(datum.value);
                        } else if (tv_jgl.getText().toString().equals(datum.item.label) && tv_jgltrue.getText().toString().replace("：", "").equals(datum.period)) {
                            et_jgltruemoney.setText(datum.value);
                        } else if (tv_jgl.getText().toString().equals(datum.item.label) && tv_jglfale.getText().toString().replace("：", "").equals(datum.period)) {
                            et_jglfalemoney.setText(datum.value);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the business-format dictionary into fruit. save calls this again when the boxes are
     * checked but fruit is not ready yet.
     */
    private void initFruit() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "mainFormat_type");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                if (jobTypeBean.status) {

                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean datum1 : serveType) {
                        // Only each entry's value text is kept; its position in the reply is the
                        // index that save uses for each checkbox.
                        serveName.add(datum1.value);
                    }
                    //将得到的集合自动转化成字符串数组。
                    fruit = serveName.toArray(new String[serveName.size()]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // finish comes before overridePendingTransition so that the custom animation
                // applies to this activity closing.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_type:
                standar();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Shows the fixed type list with an empty title; the listener's second argument is the chosen
     * text, which goes straight into tv_type.
     */
    private void standar() {
        PopupUtils.getInstance().getData(EditLeadFirmActivity.this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String categoryId) {
                tv_type.setText(categoryId);
            }
        });
    }

    /**
     * Trimmed text of the ten metric fields, taken in save and read in requestSave.
     */
    private String ccrltruemoney = "", ccrlfalemoney = "", jgnltruemoney = "", jgnlfalemoney = "", cjetruemoney = "",
            cjefalemoney = "", cjltruemoney = "", cjlfalemoney = "", jgltruemoney = "", jglfalemoney = "";

    /**
     * Fragments of the remarks string built in requestSave; each one is set or reset to "" on
     * every save, so no fragment is left over from an earlier try.
     */
    private String ccrltrue = "", ccrlfale = "", jgnltrue = "", jgnlfale = "", cjetrue = "",
            cjefale = "", cjltrue = "", cjlfale = "", jgltrue = "", jglfale = "";

    private void save() {
        String stand = tv_type.getText().toString().trim();
        // The certification type is the only required field; the size and the metrics may be
        // empty.
        if (TextUtils.isEmpty(stand)) {
            ToastUtils.show(this, "请选择认证类型!");
            return;
        }
        String size = et_area.getText().toString().trim();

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

        // fruit is only needed when a box is checked, so an empty selection can be saved before
        // the format list has arrived. With a box checked and fewer than seven values, it reloads
        // and asks the user to try again.
        boolean anyChecked = cb_xgxx.isChecked() || cb_gpxx.isChecked() || cb_nszjg.isChecked() || cb_gpsjg.isChecked()
                || cb_mmfy.isChecked() || cb_market.isChecked() || cb_other.isChecked();
        if (anyChecked && (fruit == null || fruit.length < 7)) {
            ToastUtils.show(this, "主营业态数据未加载，请稍后重试!");
            initFruit();
            return;
        }
        // Appends fruit[i] and a comma for each checked box in the fixed order. For example, with
        // the first and third boxes checked and fruit = [A, B, C, ...], this gives "A,C,", and the
        // last comma is then cut to give "A,C". With no box checked, res is "" and is sent as an
        // empty mainFormat.
        StringBuilder sbuffer = new StringBuilder();
        if (cb_xgxx.isChecked()) {
            sbuffer.append(fruit[0] + ",");
        }

        if (cb_gpxx.isChecked()) {
            sbuffer.append(fruit[1] + ",");
        }
        if (cb_nszjg.isChecked()) {
            sbuffer.append(fruit[2] + ",");
        }
        if (cb_gpsjg.isChecked()) {
            sbuffer.append(fruit[3] + ",");
        }
        if (cb_mmfy.isChecked()) {
            sbuffer.append(fruit[4] + ",");
        }
        if (cb_market.isChecked()) {
            sbuffer.append(fruit[5] + ",");
        }
        if (cb_other.isChecked()) {
            sbuffer.append(fruit[6] + ",");
        }
        String res = sbuffer.toString().trim();
        if (!TextUtils.isEmpty(res)) {
            res = res.substring(0, res.length() - 1);
        }
        requestSave(stand, size, res);
    }

    //提交请求
    private void requestSave(String stand, String size, String res) {
        // Each metric adds one "period#id=value," fragment, and only when both its dictionary id
        // and its field are non-empty. For example, id "a1" and actual "12.5" give Y-1, then
        // "年实际#a1=12.5,". A missing id leaves the metric out instead of sending a null id.
        if (!TextUtils.isEmpty(ccrlid) && !TextUtils.isEmpty(ccrltruemoney)) {
            ccrltrue = yyyy - 1 + "年实际#" + ccrlid + "=" + ccrltruemoney + ",";
        } else {
            ccrltrue = "";
        }

        if (!TextUtils.isEmpty(ccrlid) && !TextUtils.isEmpty(ccrlfalemoney)) {
            ccrlfale = yyyy + "年预计#" + ccrlid + "=" + ccrlfalemoney + ",";
        } else {
            ccrlfale = "";
        }

        if (!TextUtils.isEmpty(jgnlid) && !TextUtils.isEmpty(jgnltruemoney)) {
            jgnltrue = yyyy - 1 + "年实际#" + jgnlid + "=" + jgnltruemoney + ",";
        } else {
            jgnltrue = "";
        }

        if (!TextUtils.isEmpty(jgnlid) && !TextUtils.isEmpty(jgnlfalemoney)) {
            jgnlfale = yyyy + "年预计#" + jgnlid + "=" + jgnlfalemoney + ",";
        } else {
            jgnlfale = "";
        }

        if (!TextUtils.isEmpty(cjeid) && !TextUtils.isEmpty(cjetruemoney)) {
            cjetrue = yyyy - 1 + "年实际#" + cjeid + "=" + cjetruemoney + ",";
        } else {
            cjetrue = "";
        }

        if (!TextUtils.isEmpty(cjeid) && !TextUtils.isEmpty(cjefalemoney)) {
            cjefale = yyyy + "年预计#" + cjeid + "=" + cjefalemoney + ",";
        } else {
            cjefale = "";
        }

        if (!TextUtils.isEmpty(cjlid) && !TextUtils.isEmpty(cjltruemoney)) {
            cjltrue = yyyy - 1 + "年实际#" + cjlid + "=" + cjltruemoney + ",";
        } else {
            cjltrue = "";
        }

        if (!TextUtils.isEmpty(cjlid) && !TextUtils.isEmpty(cjlfalemoney)) {
            cjlfale = yyyy + "年预计#" + cjlid + "=" + cjlfalemoney + ",";
        } else {
            cjlfale = "";
        }

        if (!TextUtils.isEmpty(jglid) && !TextUtils.isEmpty(jgltruemoney)) {
            jgltrue = yyyy - 1 + "年实际#" + jglid + "=" + jgltruemoney + ",";
        } else {
            jgltrue = "";
        }

        if (!TextUtils.isEmpty(jglid) && !TextUtils.isEmpty(jglfalemoney)) {
            jglfale = yyyy + "年预计#" + jglid + "=" + jglfalemoney + ",";
        } else {
            jglfale = "";
        }
        // The fragments are joined in a fixed order and the last comma is removed. If every
        // fragment is empty, remarks is sent as "".
        String remarks = ccrltrue + ccrlfale + jgnltrue + jgnlfale + cjetrue + cjefale + cjltrue + cjlfale + jgltrue + jglfale;
        if (!TextUtils.isEmpty(remarks) && remarks.endsWith(",")) {
            remarks = remarks.substring(0, remarks.length() - 1);
        }
        // "id" comes from the intent and may be null when no extra was passed; the map sends
        // whatever is there.
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("userInfo.id", userId);
        map.put("type", "leading");
        map.put("standardized", stand);
        map.put("attestationSize", size);
        map.put("mainFormat", res);
        map.put("remarks", remarks);
        LoadingUtils.show(EditLeadFirmActivity.this, "数据保存中，请稍候……");
        // The save is posted through OkgoUtils, while initMessage and initFruit use OkgosUtils;
        // the calls have the same shape but are separate classes.
        OkgoUtils.getInstance().getData("a/leadingCompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                // On success it puts a save mark on the application object, then closes with the
                // same animation as back; on failure it shows the server's message and stays open
                // for another try.
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditLeadFirmActivity.this, saveBean.message);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // The layout is shared by name with an add screen; initView finds every view it binds by
        // id in this layout.
        return R.layout.activity_addleads;
    }
}
