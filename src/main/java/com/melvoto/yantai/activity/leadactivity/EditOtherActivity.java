/*
 * Lets a user view and edit six yearly indicators for a company and post them back as one encoded
 * string. Each indicator has a prior-year actual and a current-year forecast. initView binds the
 * twelve inputs and writes period labels derived from the current year. initData fetches a
 * dictionary that maps indicator names to ids, while initMessage separately fetches saved values
 * and places them into inputs by matching row and period labels. save reads the inputs, joins the
 * non-empty ones with their dictionary ids into a remarks string, and closes the screen when the
 * server reports success.
 */
package com.melvoto.yantai.activity.leadactivity;

import android.text.TextUtils;
import android.view.View;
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
 * The visible label texts double as matching keys: initMessage compares row titles and period
 * labels to server data, so changing their wording changes which saved values get loaded.
 */
public class EditOtherActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    /**
     * Row title whose layout text must equal a saved entry's item.label for that entry to load
     * into this row's two inputs.
     */
    private TextView tv_yclcb;
    /**
     * Each row repeats this pattern: a "true" label and EditText for the prior-year actual, then a
     * "fale" label and EditText for the current-year forecast.
     */
    private TextView tv_yclcbtrue;
    private EditText et_yclcbtruemoney;
    private TextView tv_yclcbfale;
    private EditText et_yclcbfalemoney;
    private TextView tv_rgcb;
    private TextView tv_rgcbtrue;
    private EditText et_rgcbtruemoney;
    private TextView tv_rgcbfale;
    private EditText et_rgcbfalemoney;
    private TextView tv_hzs;
    private TextView tv_hzstrue;
    private EditText et_hzstruemoney;
    private TextView tv_hzsfale;
    private EditText et_hzsfalemoney;
    private TextView tv_zs;
    private TextView tv_zstrue;
    private EditText et_zstruemoney;
    private TextView tv_zsfale;
    private EditText et_zsfalemoney;
    private TextView tv_nh;
    private TextView tv_nhtrue;
    private EditText et_nhtruemoney;
    private TextView tv_nhfale;
    private EditText et_nhfalemoney;
    private TextView tv_jd;
    private TextView tv_jdtrue;
    private EditText et_jdtruemoney;
    private TextView tv_jdfale;
    private EditText et_jdfalemoney;
    /**
     * Both come from the launching Intent; userId filters the load request and is sent again on
     * save, while itemId is sent only on save.
     */
    private String userId;
    private String itemId;
    /**
     * Holds the last dictionary response; it is scanned once to pick out the six ids.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * Holds the last saved-values response, which drives the prefill in initMessage.
     */
    private List<EditCompanyBean.DataBean> company = new ArrayList<>();
    /**
     * Dictionary id for one indicator, filled by initData's callback. It stays null until that
     * response arrives with a matching name, and save skips both entries of an indicator whose id
     * is null or empty.
     */
    private String yclcbid;
    /**
     * Trimmed input text captured in save; it starts empty and is only refreshed when save runs.
     */
    private String yclcbtruemoney="";
    private String yclcbfalemoney="";
    private String rgcbid;
    private String rgcbtruemoney="";
    private String rgcbfalemoney="";
    private String hzsid;
    private String hzstruemoney="";
    private String hzsfalemoney="";
    private String zsid;
    private String zstruemoney="";
    private String zsfalemoney="";
    private String nhid;
    private String nhtruemoney="";
    private String nhfalemoney="";
    private String jdid;
    private String jdtruemoney="";
    private String jdfalemoney="";
    /**
     * Current year as an int, parsed in initView. The labels and save both derive their period
     * text from it, so the periods written by save agree with the labels initMessage matches
     * against.
     */
    private int yyyy;
    /**
     * Encoded fragments built by save, each either empty or of the form period#id=value followed
     * by a comma.
     */
    private String yclcbtrue = "";
    private String yclcbfale = "";
    private String rgcbtrue = "";
    private String rgcbfale = "";
    private String hzstrue = "";
    private String hzsfale = "";
    private String zstrue = "";
    private String zsfale = "";
    private String nhtrue = "";
    private String nhfale = "";
    private String jdtrue = "";
    private String jdfale = "";

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_yclcb = (TextView) findViewById(R.id.tv_yclcb);
        tv_yclcbtrue = (TextView) findViewById(R.id.tv_yclcbtrue);
        et_yclcbtruemoney = (EditText) findViewById(R.id.et_yclcbtruemoney);
        tv_yclcbfale = (TextView) findViewById(R.id.tv_yclcbfale);
        et_yclcbfalemoney = (EditText) findViewById(R.id.et_yclcbfalemoney);
        tv_rgcb = (TextView) findViewById(R.id.tv_rgcb);
        tv_rgcbtrue = (TextView) findViewById(R.id.tv_rgcbtrue);
        et_rgcbtruemoney = (EditText) findViewById(R.id.et_rgcbtruemoney);
        tv_rgcbfale = (TextView) findViewById(R.id.tv_rgcbfale);
        et_rgcbfalemoney = (EditText) findViewById(R.id.et_rgcbfalemoney);
        tv_hzs = (TextView) findViewById(R.id.tv_hzs);
        tv_hzstrue = (TextView) findViewById(R.id.tv_hzstrue);
        et_hzstruemoney = (EditText) findViewById(R.id.et_hzstruemoney);
        tv_hzsfale = (TextView) findViewById(R.id.tv_hzsfale);
        et_hzsfalemoney = (EditText) findViewById(R.id.et_hzsfalemoney);
        tv_zs = (TextView) findViewById(R.id.tv_zs);
        tv_zstrue = (TextView) findViewById(R.id.tv_zstrue);
        et_zstruemoney = (EditText) findViewById(R.id.et_zstruemoney);
        tv_zsfale = (TextView) findViewById(R.id.tv_zsfale);
        et_zsfalemoney = (EditText) findViewById(R.id.et_zsfalemoney);
        tv_nh = (TextView) findViewById(R.id.tv_nh);
        tv_nhtrue = (TextView) findViewById(R.id.tv_nhtrue);
        et_nhtruemoney = (EditText) findViewById(R.id.et_nhtruemoney);
        tv_nhfale = (TextView) findViewById(R.id.tv_nhfale);
        et_nhfalemoney = (EditText) findViewById(R.id.et_nhfalemoney);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_jdtrue = (TextView) findViewById(R.id.tv_jdtrue);
        et_jdtruemoney = (EditText) findViewById(R.id.et_jdtruemoney);
        tv_jdfale = (TextView) findViewById(R.id.tv_jdfale);
        et_jdfalemoney = (EditText) findViewById(R.id.et_jdfalemoney);

        // The title and the right-hand action text are set in code; tv_right is the button that
        // triggers save.
        tv_centertitle.setText("企业其他信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        MoneyInputUtils.getMoney(et_yclcbtruemoney);
        MoneyInputUtils.getMoney(et_yclcbfalemoney);
        MoneyInputUtils.getMoney(et_rgcbtruemoney);
        MoneyInputUtils.getMoney(et_rgcbfalemoney);
        MoneyInputUtils.getMoney(et_hzstruemoney);
        MoneyInputUtils.getMoney(et_hzsfalemoney);
        MoneyInputUtils.getMoney(et_zstruemoney);
        MoneyInputUtils.getMoney(et_zsfalemoney);
        MoneyInputUtils.getMoney(et_nhtruemoney);
        MoneyInputUtils.getMoney(et_nhfalemoney);
        MoneyInputUtils.getMoney(et_jdtruemoney);
        MoneyInputUtils.getMoney(et_jdfalemoney);

        // Java evaluates yyyy - 1 before concatenating, so with year Y the actual label reads
        // (Y-1)年实际： as a number, not the digits of Y followed by "-1".
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_yclcbtrue.setText(yyyy - 1 + "年实际：");
        // The forecast labels use the year string directly, giving Y年预计：.
        tv_yclcbfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_rgcbtrue.setText(yyyy - 1 + "年实际：");
        tv_rgcbfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_hzstrue.setText(yyyy - 1 + "年实际：");
        tv_hzsfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_zstrue.setText(yyyy - 1 + "年实际：");
        tv_zsfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_nhtrue.setText(yyyy - 1 + "年实际：");
        tv_nhfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        tv_jdtrue.setText(yyyy - 1 + "年实际：");
        tv_jdfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        // Read here so that initMessage and save, which both run later, can use them.
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shown before both requests start.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        final Map<String, String> map = new HashMap<>();
        map.put("type", "common_type");
        // Dictionary request of type common_type. Its result only fills the id fields, so a save
        // issued before it returns sends no entries for indicators whose ids are still null.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                JobTypeBean bean = (JobTypeBean) json;
                if (bean.status) {
                    item.clear();
                    item.addAll(bean.data);
                    for (JobTypeBean.DataBean datum : item) {
                        // Exact string match against the dictionary's value text, including
                        // spacing and full-width brackets. An unmatched name leaves its id null,
                        // and a value that appears twice keeps the id seen last.
                        if (datum.value.equals("原材料成本 （元/吨）"))
                            yclcbid = datum.id;
                        else if (datum.value.equals("人工成本（元/吨）"))
                            rgcbid = datum.id;
                        else if (datum.value.equals("辐射带动情况：发展合作社（个）"))
                            hzsid = datum.id;
                        else if (datum.value.equals("辐射带动情况：带动农民增收（万元）"))
                            zsid = datum.id;
                        else if (datum.value.equals("辐射带动情况：带动基地农户（户）"))
                            nhid = datum.id;
                        else if (datum.value.equals("辐射带动情况：自有种植基地（亩）"))
                            jdid = datum.id;
                    }
                }

            }
        });
        // Called right after the dictionary request is issued rather than inside its callback, so
        // the two responses can arrive in either order. Prefilling does not need the ids because
        // it matches by label, not by id.
        initMessage();
    }

    private void initMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "leadingCommon");
        // Saved data is requested for the user id from the Intent, under the same leadingCommon
        // type that save later sends as itemType.
        map.put("userInfo.id", userId);
        OkgosUtils.getInstance().getData("a/gxtapp/saleItemData", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditCompanyBean bean = (EditCompanyBean) o;
                if (bean.status) {
                    company.clear();
                    company.addAll(bean.data);
                    for (EditCompanyBean.DataBean datum : company) {
                        // Each entry fills at most one input. The row title must equal item.label,
                        // and the period label with its full-width colon removed must equal
                        // period; for example (Y-1)年实际： becomes (Y-1)年实际. Entries matching no row
                        // are ignored, and a later entry for the same row and period overwrites an
                        // earlier one.
                        if (tv_yclcb.getText().toString().equals(datum.item.label) && tv_yclcbtrue.getText().toString().replace("：", "").equals(datum.period))
                            et_yclcbtruemoney.setText(datum.value);
                        else if (tv_yclcb.getText().toString().equals(datum.item.label) && tv_yclcbfale.getText().toString().replace("：", "").equals(datum.period))
                            et_yclcbfalemoney.setText(datum.value);
                        else if (tv_rgcb.getText().toString().equals(datum.item.label) && tv_rgcbtrue.getText().toString().replace("：", "").equals(datum.period))
                            et_rgcbtruemoney.setText(datum.value);
                        else if (tv_rgcb.getText().toString().equals(datum.item.label) && tv_rgcbfale.getText().toString().replace("：", "").equals(datum.period))
                            et_rgcbfalemoney.setText(datum.value);
                        else if (tv_hzs.getText().toString().equals(datum.item.label) && tv_hzstrue.getText().toString().replace("：", "").equals(datum.period))
                            et_hzstruemoney.setText(datum.value);
                        else if (tv_hzs.getText().toString().equals(datum.item.label) && tv_hzsfale.getText().toString().replace("：", "").equals(datum.period))
                            et_hzsfalemoney.setText(datum.value);
                        else if (tv_zs.getText().toString().equals(datum.item.label) && tv_zstrue.getText().toString().replace("：", "").equals(datum.period))
                            et_zstruemoney.setText(datum.value);
                        else if (tv_zs.getText().toString().equals(datum.item.label) && tv_zsfale.getText().toString().replace("：", "").equals(datum.period))
                            et_zsfalemoney.setText(datum.value);
                        else if (tv_nh.getText().toString().equals(datum.item.label) && tv_nhtrue.getText().toString().replace("：", "").equals(datum.period))
                            et_nhtruemoney.setText(datum.value);
                        else if (tv_nh.getText().toString().equals(datum.item.label) && tv_nhfale.getText().toString().replace("：", "").equals(datum.period))
                            et_nhfalemoney.setText(datum.value);
                        else if (tv_jd.getText().toString().equals(datum.item.label) && tv_jdtrue.getText().toString().replace("：", "").equals(datum.period))
                            et_jdtruemoney.setText(datum.value);
                        else if (tv_jd.getText().toString().equals(datum.item.label) && tv_jdfale.getText().toString().replace("：", "").equals(datum.period))
                            et_jdfalemoney.setText(datum.value);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_others;
    }

    @Override
    public void onClick(View view) {
        // Back closes with the same transition used after a successful save; the right-hand text
        // starts save; other views fall through to nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Reads every input and builds the remarks string. The only client-side check is for
     * emptiness, and a form with every input empty still posts, with empty remarks.
     */
    private void save() {
        yclcbtruemoney = et_yclcbtruemoney.getText().toString().trim();
        yclcbfalemoney = et_yclcbfalemoney.getText().toString().trim();
        rgcbtruemoney = et_rgcbtruemoney.getText().toString().trim();
        rgcbfalemoney = et_rgcbfalemoney.getText().toString().trim();
        hzstruemoney = et_hzstruemoney.getText().toString().trim();
        hzsfalemoney = et_hzsfalemoney.getText().toString().trim();
        zstruemoney = et_zstruemoney.getText().toString().trim();
        zsfalemoney = et_zsfalemoney.getText().toString().trim();
        nhtruemoney = et_nhtruemoney.getText().toString().trim();
        nhfalemoney = et_nhfalemoney.getText().toString().trim();
        jdtruemoney = et_jdtruemoney.getText().toString().trim();
        jdfalemoney = et_jdfalemoney.getText().toString().trim();
        // An entry is written only when both its dictionary id and its input are present. With
        // yyyy Y, id a and input 12.5 this yields (Y-1)年实际#a=12.5 followed by a comma. That period
        // text is the same string initMessage later compares with the label.
        if(TextUtils.isEmpty(yclcbid)||TextUtils.isEmpty(yclcbtruemoney)){
            yclcbtrue = "";
        }else {
            yclcbtrue =(yyyy-1) + "年实际#" + yclcbid + "=" + yclcbtruemoney + ",";
        }
        // Forecast entries use yyyy itself, mirroring the 年预计 label text.
        if(TextUtils.isEmpty(yclcbid)||TextUtils.isEmpty(yclcbfalemoney)){
            yclcbfale = "";
        }else {
            yclcbfale = yyyy + "年预计#" + yclcbid + "=" + yclcbfalemoney + ",";
        }
        if(TextUtils.isEmpty(rgcbid)||TextUtils.isEmpty(rgcbtruemoney)){
            rgcbtrue = "";
        }else {
            rgcbtrue = (yyyy - 1) + "年实际#" + rgcbid + "=" + rgcbtruemoney + ",";
        }
        if(TextUtils.isEmpty(rgcbid)||TextUtils.isEmpty(rgcbfalemoney)){
            rgcbfale = "";
        }else {
            rgcbfale = yyyy + "年预计#" + rgcbid + "=" + rgcbfalemoney + ",";
        }
        if(TextUtils.isEmpty(hzsid)||TextUtils.isEmpty(hzstruemoney)){
            hzstrue = "";
        }else {
            hzstrue = (yyyy - 1) + "年实际#" + hzsid + "=" + hzstruemoney + ",";
        }
        if(TextUtils.isEmpty(hzsid)||TextUtils.isEmpty(hzsfalemoney)){
            hzsfale = "";
        }else {
            hzsfale = yyyy +"年预计#" + hzsid + "=" + hzsfalemoney + ",";
        }
        if(TextUtils.isEmpty(zsid)||TextUtils.isEmpty(zstruemoney)){
            zstrue = "";
        }else {
            zstrue = (yyyy - 1) + "年实际#" + zsid + "=" + zstruemoney + ",";
        }
        if(TextUtils.isEmpty(zsid)||TextUtils.isEmpty(zsfalemoney)){
            zsfale = "";
        }else {
            zsfale = yyyy + "年预计#" + zsid + "=" + zsfalemoney + ",";
        }
        if(TextUtils.isEmpty(nhid)||TextUtils.isEmpty(nhtruemoney)){
            nhtrue = "";
        }else {
            nhtrue = (yyyy - 1) + "年实际#" + nhid + "=" + nhtruemoney + ",";
        }
        if(TextUtils.isEmpty(nhid)||TextUtils.isEmpty(nhfalemoney)){
            nhfale = "";
        }else {
            nhfale = yyyy + "年预计#" + nhid + "=" + nhfalemoney + ",";
        }
        if(TextUtils.isEmpty(jdid)||TextUtils.isEmpty(jdtruemoney)){
            jdtrue = "";
        }else {
            jdtrue = (yyyy - 1) + "年实际#" + jdid + "=" + jdtruemoney + ",";
        }
        if(TextUtils.isEmpty(jdid)||TextUtils.isEmpty(jdfalemoney)){
            jdfale = "";
        }else {
            jdfale = yyyy + "年预计#" + jdid + "=" + jdfalemoney + ",";
        }
        String time = "";
        // Fragments are joined in row order, actual before forecast within each row. Skipped
        // fragments are empty strings, so no doubled commas can appear.
        time = yclcbtrue + yclcbfale + rgcbtrue + rgcbfale + hzstrue + hzsfale + zstrue + zsfale + nhtrue + nhfale + jdtrue + jdfale;
        // Every non-empty fragment ends in a comma, so only the final one needs stripping: A, B,
        // becomes A, B. If nothing was entered, time stays empty and is sent as is.
        if (!TextUtils.isEmpty(time) && time.endsWith(",")) {
            time = time.substring(0, time.length() - 1);
        }
        Map<String, String> map = new HashMap<>();
        // itemId identifies the record being edited and itemType matches the type used when
        // loading, so the server receives the same grouping that initMessage read.
        map.put("id", itemId);
        map.put("userInfo.id", userId);
        map.put("itemType", "leadingCommon");
        map.put("remarks", time);

        // A second loading indicator covers the save request.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        // Saving goes through OkgoUtils, the same helper as the dictionary request, while the
        // prefill load uses OkgosUtils.
        OkgoUtils.getInstance().getData("a/leadingCompany/saveCommon", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                SaveBean bean = (SaveBean) json;
                if (bean.status) {
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the screen stays open with the inputs intact and shows the
                    // server's message.
                    ToastUtils.show(EditOtherActivity.this,bean.message);
                }
            }
        });
    }


}
