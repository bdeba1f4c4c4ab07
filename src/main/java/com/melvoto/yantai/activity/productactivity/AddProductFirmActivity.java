/*
 * Shows a form for one processing company and posts the entered figures to the save endpoint. It
 * covers ten rows, each with a last-year actual and a current-year forecast input, plus ten
 * product check boxes. Two dictionary requests fill in what the form needs when it is sent: one
 * gives the row ids by matching exact labels, and the other gives the product names in positional
 * order. On save, the check boxes become a comma-joined product list. The inputs become "year
 * label#id=value" fragments joined into remarks, and both are posted with the user id taken from
 * the launching intent.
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
 * 描述：添加加工企业信息
 */
public class AddProductFirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title-bar views: iv_back closes the screen and tv_right triggers save, as wired in
     * initListener and onClick.
     */
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;

    /**
     * Twenty inputs forming ten rows, each a "true" (last-year actual) and "fale" (current-year
     * forecast) pair; save copies their trimmed text into the matching String fields below.
     */
    private EditText et_ccrltruemoney;
    private EditText et_ccrlfalemoney;
    private EditText et_jgnltruemoney;
    private EditText et_jgnlfalemoney;
    private EditText et_cjetruemoney;
    private EditText et_cjefalemoney;
    private EditText et_cjltruemoney;
    private EditText et_cjlfalemoney;
    private EditText et_jgltruemoney;
    private EditText et_jglfalemoney;
    private EditText et_gjtruemoney;
    private EditText et_gjfalemoney;
    private EditText et_gntruemoney;
    private EditText et_gnfalemoney;
    private EditText et_gctruemoney;
    private EditText et_gcfalemoney;
    private EditText et_gytruemoney;
    private EditText et_gyfalemoney;
    private EditText et_qttruemoney;
    private EditText et_qtfalemoney;
    /**
     * Label views for the ten rows; initView writes year captions only into the "true" and "fale"
     * labels.
     */
    private TextView tv_ccrl;
    private TextView tv_ccrltrue;
    private TextView tv_ccrlfale;
    private TextView tv_jgnl;
    private TextView tv_jgnltrue;
    private TextView tv_jgnlfale;
    private TextView tv_cje;
    private TextView tv_cjetrue;
    private TextView tv_cjefale;
    private TextView tv_cjl;
    private TextView tv_cjltrue;
    private TextView tv_cjlfale;
    private TextView tv_jgl;
    private TextView tv_jgltrue;
    private TextView tv_jglfale;
    private TextView tv_gj;
    private TextView tv_gjtrue;
    private TextView tv_gjfale;
    private TextView tv_gn;
    private TextView tv_gntrue;
    private TextView tv_gnfale;
    private TextView tv_gc;
    private TextView tv_gctrue;
    private TextView tv_gcfale;
    private TextView tv_gy;
    private TextView tv_gytrue;
    private TextView tv_gyfale;
    private TextView tv_qt;
    private TextView tv_qttrue;
    private TextView tv_qtfale;

    /**
     * Ten product boxes whose order is fixed: save maps cb_pgz to fruit[0] through cb_others to
     * fruit[9], so reordering them changes which names are sent.
     */
    private CheckBox cb_pgz;
    private CheckBox cb_lz;
    private CheckBox cb_mhtz;
    private CheckBox cb_slz;
    private CheckBox cb_gg;
    private CheckBox cb_gj;
    private CheckBox cb_gn;
    private CheckBox cb_gc;
    private CheckBox cb_gy;
    private CheckBox cb_others;
    /**
     * Raw entries and their value strings from the main_products dictionary, rebuilt on each
     * successful initFruit response.
     */
    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    /**
     * Product names in dictionary response order; it stays null until initFruit succeeds, which
     * the check in save relies on.
     */
    private String[] fruit;

    /**
     * Current year as an int, set once in initView and reused by requestSave, so the captions and
     * the sent fragments use the same years.
     */
    private int yyyy;
    /**
     * Entries from the main_products_process dictionary; requestSave treats an empty list as "not
     * loaded yet".
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Dictionary ids for the ten rows, assigned only by exact label match in initData; any
     * unmatched label leaves its id null.
     */
    private String ccrlid;
    private String jgnlid;
    private String cjeid;
    private String cjlid;
    private String jglid;
    private String gjid;
    private String gnid;
    private String gcid;
    private String gyid;
    private String qtid;
    /**
     * Sent as company.userInfo.id; it is read from the intent extra "userId" and is null when the
     * extra is absent.
     */
    private String userId;//企业

    /**
     * Trimmed input text captured by save and read by requestSave; an empty string means the field
     * was left blank.
     */
    private String ccrltruemoney = "";
    private String ccrlfalemoney = "";
    private String jgnltruemoney = "";
    private String jgnlfalemoney = "";
    private String cjetruemoney = "";
    private String cjefalemoney = "";
    private String cjltruemoney = "";
    private String cjlfalemoney = "";
    private String jgltruemoney = "";
    private String jglfalemoney = "";
    private String gjtruemoney = "";
    private String gjfalemoney = "";
    private String gntruemoney = "";
    private String gnfalemoney = "";
    private String gctruemoney = "";
    private String gcfalemoney = "";
    private String gytruemoney = "";
    private String gyfalemoney = "";
    private String qttruemoney = "";
    private String qtfalemoney = "";

    /**
     * Remark fragments built by requestSave; each is either empty or ends with a comma, and is
     * reset to empty when its row is skipped.
     */
    private String ccrltrue = "";
    private String ccrlfale = "";
    private String jgnltrue = "";
    private String jgnlfale = "";
    private String cjetrue = "";
    private String cjefale = "";
    private String cjltrue = "";
    private String cjlfale = "";
    private String jgltrue = "";
    private String jglfale = "";
    private String gjtrue = "";
    private String gjfale = "";
    private String gntrue = "";
    private String gnfale = "";
    private String gctrue = "";
    private String gcfale = "";
    private String gytrue = "";
    private String gyfale = "";
    private String qttrue = "";
    private String qtfale = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addlead;
    }

    @Override
    public void initView() {
        // Binds every view, sets the title and button text, prepares the inputs, writes the year
        // captions and reads userId.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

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
        tv_gj = (TextView) findViewById(R.id.tv_gj);
        tv_gjtrue = (TextView) findViewById(R.id.tv_gjtrue);
        et_gjtruemoney = (EditText) findViewById(R.id.et_gjtruemoney);
        tv_gjfale = (TextView) findViewById(R.id.tv_gjfale);
        et_gjfalemoney = (EditText) findViewById(R.id.et_gjfalemoney);
        tv_gn = (TextView) findViewById(R.id.tv_gn);
        tv_gntrue = (TextView) findViewById(R.id.tv_gntrue);
        et_gntruemoney = (EditText) findViewById(R.id.et_gntruemoney);
        tv_gnfale = (TextView) findViewById(R.id.tv_gnfale);
        et_gnfalemoney = (EditText) findViewById(R.id.et_gnfalemoney);
        tv_gc = (TextView) findViewById(R.id.tv_gc);
        tv_gctrue = (TextView) findViewById(R.id.tv_gctrue);
        et_gctruemoney = (EditText) findViewById(R.id.et_gctruemoney);
        tv_gcfale = (TextView) findViewById(R.id.tv_gcfale);
        et_gcfalemoney = (EditText) findViewById(R.id.et_gcfalemoney);
        tv_gy = (TextView) findViewById(R.id.tv_gy);
        tv_gytrue = (TextView) findViewById(R.id.tv_gytrue);
        et_gytruemoney = (EditText) findViewById(R.id.et_gytruemoney);
        tv_gyfale = (TextView) findViewById(R.id.tv_gyfale);
        et_gyfalemoney = (EditText) findViewById(R.id.et_gyfalemoney);
        tv_qt = (TextView) findViewById(R.id.tv_qt);
        tv_qttrue = (TextView) findViewById(R.id.tv_qttrue);
        et_qttruemoney = (EditText) findViewById(R.id.et_qttruemoney);
        tv_qtfale = (TextView) findViewById(R.id.tv_qtfale);
        et_qtfalemoney = (EditText) findViewById(R.id.et_qtfalemoney);

        cb_pgz = (CheckBox) findViewById(R.id.cb_pgz);
        cb_lz = (CheckBox) findViewById(R.id.cb_lz);
        cb_mhtz = (CheckBox) findViewById(R.id.cb_mhtz);
        cb_slz = (CheckBox) findViewById(R.id.cb_slz);
        cb_gg = (CheckBox) findViewById(R.id.cb_gg);
        cb_gj = (CheckBox) findViewById(R.id.cb_gj);
        cb_gn = (CheckBox) findViewById(R.id.cb_gn);
        cb_gc = (CheckBox) findViewById(R.id.cb_gc);
        cb_gy = (CheckBox) findViewById(R.id.cb_gy);
        cb_others = (CheckBox) findViewById(R.id.cb_others);


        tv_centertitle.setText("加工企业信息");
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

        // The year text from DateUtils is parsed as an int; if the year is Y, the actual captions
        // read Y-1 and the forecast captions read Y.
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

        tv_gjtrue.setText((yyyy - 1) + "年实际：");
        tv_gjfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_gntrue.setText((yyyy - 1) + "年实际：");
        tv_gnfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_gctrue.setText((yyyy - 1) + "年实际：");
        tv_gcfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_gytrue.setText((yyyy - 1) + "年实际：");
        tv_gyfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_qttrue.setText((yyyy - 1) + "年实际：");
        tv_qtfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        // Read last in initView; it is only used when requestSave builds the request map.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        // Only these two views get click handling; the check boxes are read directly by save
        // rather than through listeners.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shows the loading dialog, then requests the processing-capacity dictionary and the
        // product dictionary.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // This dictionary type supplies the row ids; the product names come from the separate
        // main_products type in initFruit.
        map.put("type", "main_products_process");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean typeBean = (JobTypeBean) response;
                // When status is false, item and all ids keep their previous values, which are
                // empty and null on first load.
                if (typeBean.status) {
                    // The list is cleared before refilling, so a repeated response does not
                    // duplicate entries.
                    item.clear();
                    item.addAll(typeBean.data);
                    // Each entry is compared against ten exact label strings. The first matching
                    // branch sets that row's id, so if two entries carry the same label, the later
                    // one wins. An entry whose label matches none is kept in item but gives no id.
                    for (JobTypeBean.DataBean bean : item) {
                        if (bean.value.equals("浓缩苹果汁加工能力（吨/小时）")) {
                            ccrlid = bean.id;
                        } else if (bean.value.equals("浓缩梨汁加工能力（吨/小时）")) {
                            jgnlid = bean.id;
                        } else if (bean.value.equals("浓缩猕猴桃汁加工能力（吨/小时）")) {
                            cjeid = bean.id;
                        } else if (bean.value.equals("浓缩石榴汁加工能力（吨/小时）")) {
                            cjlid = bean.id;
                        } else if (bean.value.equals("果干加工能力（吨/小时）")) {
                            jglid = bean.id;
                        } else if (bean.value.equals("果酒加工能力（吨/小时）")) {
                            gjid = bean.id;
                        } else if (bean.value.equals("果脯加工能力（吨/小时）")) {
                            gnid = bean.id;
                        } else if (bean.value.equals("果醋加工能力（吨/小时）")) {
                            gcid = bean.id;
                        } else if (bean.value.equals("果饮加工能力（吨/小时）")) {
                            gyid = bean.id;
                        } else if (bean.value.equals("其他加工能力（吨/小时）")) {
                            qtid = bean.id;
                        }
                    }
                }
            }
        });
        // Called straight after the first request is issued, not from its callback, so the shown
        // code does not order the two requests against each other.
        initFruit();
    }

    /**
     * Loads the product dictionary and turns its value strings into fruit, keeping the response
     * order that the check-box indexes in save depend on.
     */
    private void initFruit() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "main_products");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean typeBean = (JobTypeBean) response;
                // When status is false, serveName, serveType and fruit are left as they were.
                if (typeBean.status) {
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(typeBean.data);
                    for (JobTypeBean.DataBean bean : serveType) {
                        serveName.add(bean.value);
                    }
                    // The array length equals the number of dictionary entries; save needs at
                    // least ten.
                    fruit = serveName.toArray(new String[serveName.size()]);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen with the same transition used after a successful save; the save
        // button starts validation and sending.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Runs after finish so the closing uses the pre_in/pre_out animations.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Captures all inputs, builds the product list from the check boxes, and passes it to
     * requestSave, which reads the captured fields.
     */
    private void save() {
        // These assignments must run before requestSave, whose load check and fragments read these
        // fields rather than the views.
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
        gjtruemoney = et_gjtruemoney.getText().toString().trim();
        gjfalemoney = et_gjfalemoney.getText().toString().trim();
        gntruemoney = et_gntruemoney.getText().toString().trim();
        gnfalemoney = et_gnfalemoney.getText().toString().trim();
        gctruemoney = et_gctruemoney.getText().toString().trim();
        gcfalemoney = et_gcfalemoney.getText().toString().trim();
        gytruemoney = et_gytruemoney.getText().toString().trim();
        gyfalemoney = et_gyfalemoney.getText().toString().trim();
        qttruemoney = et_qttruemoney.getText().toString().trim();
        qtfalemoney = et_qtfalemoney.getText().toString().trim();
        StringBuilder sb = new StringBuilder();
        // Each box maps to a fixed position in fruit, cb_pgz to index 0 through cb_others to index
        // 9. This assumes initFruit has already succeeded and returned at least ten entries in
        // that order. Until then, saving with any box checked is refused.
        boolean anyChecked = cb_pgz.isChecked() || cb_lz.isChecked() || cb_mhtz.isChecked() || cb_slz.isChecked() || cb_gg.isChecked()
                || cb_gj.isChecked() || cb_gn.isChecked() || cb_gc.isChecked() || cb_gy.isChecked() || cb_others.isChecked();
        if (anyChecked && (fruit == null || fruit.length < 10)) {
            ToastUtils.show(this, "主要产品数据未加载，请稍后重试");
            return;
        }
        // Checked boxes are appended in fixed order, each followed by a comma; an unchecked box
        // adds nothing.
        if (cb_pgz.isChecked()) {
            sb.append(fruit[0] + ",");
        }
        if (cb_lz.isChecked()) {
            sb.append(fruit[1] + ",");
        }
        if (cb_mhtz.isChecked()) {
            sb.append(fruit[2] + ",");
        }
        if (cb_slz.isChecked()) {
            sb.append(fruit[3] + ",");
        }
        if (cb_gg.isChecked()) {
            sb.append(fruit[4] + ",");
        }
        if (cb_gj.isChecked()) {
            sb.append(fruit[5] + ",");
        }
        if (cb_gn.isChecked()) {
            sb.append(fruit[6] + ",");
        }
        if (cb_gc.isChecked()) {
            sb.append(fruit[7] + ",");
        }
        if (cb_gy.isChecked()) {
            sb.append(fruit[8] + ",");
        }
        if (cb_others.isChecked()) {
            sb.append(fruit[9] + ",");
        }

        // When no box is checked the builder is empty and product is sent as "".
        String product=sb.toString().trim();
        if (!TextUtils.isEmpty(product)) {
            // The builder always ends with a comma and trim only removes whitespace, so dropping
            // the last character removes exactly that comma. For example, with cb_pgz and cb_gg
            // checked the result is fruit[0] + "," + fruit[4].
            product = product.substring(0, product.length() - 1);
        }
        // product is passed as an argument, while the typed values travel through fields.
        requestSave(product);
    }

    /**
     * Checks that row ids are loaded when any value was typed, then builds the remarks from the
     * ten rows and posts them with product, type "process" and userId.
     */
    private void requestSave(String product) {
        // Joining all twenty strings gives a non-empty result if any single input is non-empty.
        // The request is refused only when item is still empty and something was typed; a blank
        // form goes through even before the dictionary loads.
        if (item.isEmpty() && !TextUtils.isEmpty(ccrltruemoney + ccrlfalemoney + jgnltruemoney + jgnlfalemoney + cjetruemoney + cjefalemoney
                + cjltruemoney + cjlfalemoney + jgltruemoney + jglfalemoney + gjtruemoney + gjfalemoney + gntruemoney + gnfalemoney
                + gctruemoney + gcfalemoney + gytruemoney + gyfalemoney + qttruemoney + qtfalemoney)) {
            ToastUtils.show(this, "加工能力数据未加载，请稍后重试");
            return;
        }
        // A row is sent only when both its dictionary id and its input are non-empty. An id stays
        // null when its label is missing from the dictionary response, and the typed value is
        // then dropped without a message.
        if (!TextUtils.isEmpty(ccrlid) && !TextUtils.isEmpty(ccrltruemoney)) {
            // Fragment format is year caption + "#" + id + "=" + value + ",". For example, with Y
            // as the current year, id "7" and input "3.5", the actual fragment is
            // "(Y-1)年实际#7=3.5," and a forecast of "4" gives "Y年预计#7=4,".
            ccrltrue = (yyyy - 1) + "年实际#" + ccrlid + "=" + ccrltruemoney + ",";
        } else {
            ccrltrue = "";
        }
        if (!TextUtils.isEmpty(ccrlid) && !TextUtils.isEmpty(ccrlfalemoney)) {
            ccrlfale = yyyy + "年预计#" + ccrlid + "=" + ccrlfalemoney + ",";
        } else {
            ccrlfale = "";
        }

        if (!TextUtils.isEmpty(jgnlid) && !TextUtils.isEmpty(jgnltruemoney)) {
            jgnltrue = (yyyy - 1) + "年实际#" + jgnlid + "=" + jgnltruemoney + ",";
        } else {
            jgnltrue = "";
        }

        if (!TextUtils.isEmpty(jgnlid) && !TextUtils.isEmpty(jgnlfalemoney)) {
            jgnlfale = yyyy + "年预计#" + jgnlid + "=" + jgnlfalemoney + ",";
        } else {
            jgnlfale = "";
        }

        if (!TextUtils.isEmpty(cjeid) && !TextUtils.isEmpty(cjetruemoney)) {
            cjetrue = (yyyy - 1) + "年实际#" + cjeid + "=" + cjetruemoney + ",";
        } else {
            cjetrue = "";
        }

        if (!TextUtils.isEmpty(cjeid) && !TextUtils.isEmpty(cjefalemoney)) {
            cjefale = yyyy + "年预计#" + cjeid + "=" + cjefalemoney + ",";
        } else {
            cjefale = "";
        }

        if (!TextUtils.isEmpty(cjlid) && !TextUtils.isEmpty(cjltruemoney)) {
            cjltrue = (yyyy - 1) + "年实际#" + cjlid + "=" + cjltruemoney + ",";
        } else {
            cjltrue = "";
        }

        if (!TextUtils.isEmpty(cjlid) && !TextUtils.isEmpty(cjlfalemoney)) {
            cjlfale = yyyy + "年预计#" + cjlid + "=" + cjlfalemoney + ",";
        } else {
            cjlfale = "";
        }

        if (!TextUtils.isEmpty(jglid) && !TextUtils.isEmpty(jgltruemoney)) {
            jgltrue = (yyyy - 1) + "年实际#" + jglid + "=" + jgltruemoney + ",";
        } else {
            jgltrue = "";
        }

        if (!TextUtils.isEmpty(jglid) && !TextUtils.isEmpty(jglfalemoney)) {
            jglfale = yyyy + "年预计#" + jglid + "=" + jglfalemoney + ",";
        } else {
            jglfale = "";
        }

        if (!TextUtils.isEmpty(gjid) && !TextUtils.isEmpty(gjtruemoney)) {
            gjtrue = (yyyy - 1) + "年实际#" + gjid + "=" + gjtruemoney + ",";
        } else {
            gjtrue = "";
        }

        if (!TextUtils.isEmpty(gjid) && !TextUtils.isEmpty(gjfalemoney)) {
            gjfale = yyyy + "年预计#" + gjid + "=" + gjfalemoney + ",";
        } else {
            gjfale = "";
        }

        if (!TextUtils.isEmpty(gnid) && !TextUtils.isEmpty(gntruemoney)) {
            gntrue = (yyyy - 1) + "年实际#" + gnid + "=" + gntruemoney + ",";
        } else {
            gntrue = "";
        }

        if (!TextUtils.isEmpty(gnid) && !TextUtils.isEmpty(gnfalemoney)) {
            gnfale = yyyy + "年预计#" + gnid + "=" + gnfalemoney + ",";
        } else {
            gnfale = "";
        }

        if (!TextUtils.isEmpty(gcid) && !TextUtils.isEmpty(gctruemoney)) {
            gctrue = (yyyy - 1) + "年实际#" + gcid + "=" + gctruemoney + ",";
        } else {
            gctrue = "";
        }

        if (!TextUtils.isEmpty(gcid) && !TextUtils.isEmpty(gcfalemoney)) {
            gcfale = yyyy + "年预计#" + gcid + "=" + gcfalemoney + ",";
        } else {
            gcfale = "";
        }

        if (!TextUtils.isEmpty(gyid) && !TextUtils.isEmpty(gytruemoney)) {
            gytrue = (yyyy - 1) + "年实际#" + gyid + "=" + gytruemoney + ",";
        } else {
            gytrue = "";
        }

        if (!TextUtils.isEmpty(gyid) && !TextUtils.isEmpty(gyfalemoney)) {
            gyfale = yyyy + "年预计#" + gyid + "=" + gyfalemoney + ",";
        } else {
            gyfale = "";
        }

        if (!TextUtils.isEmpty(qtid) && !TextUtils.isEmpty(qttruemoney)) {
            qttrue = (yyyy - 1) + "年实际#" + qtid + "=" + qttruemoney + ",";
        } else {
            qttrue = "";
        }

        if (!TextUtils.isEmpty(qtid) && !TextUtils.isEmpty(qtfalemoney)) {
            qtfale = yyyy + "年预计#" + qtid + "=" + qtfalemoney + ",";
        } else {
            qtfale = "";
        }

        // Fragments are joined in row order, actual before forecast, and skipped rows contribute
        // empty strings. With the example above this gives "(Y-1)年实际#7=3.5,Y年预计#7=4,".
        String remark = ccrltrue + ccrlfale + jgnltrue + jgnlfale + cjetrue + cjefale + cjltrue + cjlfale + jgltrue + jglfale + gjtrue + gjfale + gntrue + gnfale + gctrue + gcfale + gytrue + gyfale + qttrue + qtfale;
        if (!TextUtils.isEmpty(remark)) {
            // Every non-empty fragment ends with a comma, so a non-empty remark always ends with
            // one, and this strips it to leave a comma-separated list; an empty remark is sent as
            // "".
            if (remark.endsWith(",")) {
                remark = remark.substring(0, remark.length() - 1);
            }
        }
        // The request parameters; remarks holds all row figures in the fragment format and
        // mainProduct holds the comma-joined names.
        Map<String, String> map = new HashMap<>();
        // If the intent carried no userId, the value put here is null.
        map.put("company.userInfo.id", userId);
        map.put("type", "process");
        map.put("mainProduct", product);
        map.put("remarks", remark);
        // Shown before the request is issued.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/processCompany/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                // On success, the mark "成功" is stored on the MyApplication instance before the
                // screen closes with the back transition.
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the server message is toasted and the screen stays open with its
                    // inputs intact, so the user can save again.
                    ToastUtils.show(AddProductFirmActivity.this, saveBean.message);
                }
            }
        });
    }
}
