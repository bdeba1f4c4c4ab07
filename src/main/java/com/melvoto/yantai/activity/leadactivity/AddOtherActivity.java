/*
 * Shows a form for a leading company's other indicators: raw-material cost, labour cost,
 * cooperatives developed, farmer income increase, farm households and own planting base. Each has
 * a previous-year actual input and a current-year estimate input. initData loads the "common_type"
 * dictionary and matches entry labels to fill one id per indicator. save reads the twelve inputs
 * and turns each filled one whose id is known into a "year label#id=value" entry. It joins the
 * entries with commas and posts them as remarks for the userId passed in the intent. Entries whose
 * id has not been resolved yet are left out, so a save made before the dictionary reply arrives
 * sends fewer items.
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
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：企业其他信息
 */

public class AddOtherActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    /**
     * 原材料成本
     */
    private TextView tv_yclcb;
    /**
     * Each indicator block repeats the same four views: a label for the previous-year actual, its
     * amount input, a label for the current-year estimate and its amount input.
     */
    private TextView tv_yclcbtrue;
    private EditText et_yclcbtruemoney;
    private TextView tv_yclcbfale;
    private EditText et_yclcbfalemoney;
    /**
     * 人工成本
     */
    private TextView tv_rgcb;
    private TextView tv_rgcbtrue;
    private EditText et_rgcbtruemoney;
    private TextView tv_rgcbfale;
    private EditText et_rgcbfalemoney;
    /**
     * 合作社
     */
    private TextView tv_hzs;
    private TextView tv_hzstrue;
    private EditText et_hzstruemoney;
    private TextView tv_hzsfale;
    private EditText et_hzsfalemoney;
    /**
     * 增收
     */
    private TextView tv_zs;
    private TextView tv_zstrue;
    private EditText et_zstruemoney;
    private TextView tv_zsfale;
    private EditText et_zsfalemoney;
    /**
     * 农户
     */
    private TextView tv_nh;
    private TextView tv_nhtrue;
    private EditText et_nhtruemoney;
    private TextView tv_nhfale;
    private EditText et_nhfalemoney;
    /**
     * 基地
     */
    private TextView tv_jd;
    private TextView tv_jdtrue;
    private EditText et_jdtruemoney;
    private TextView tv_jdfale;
    private EditText et_jdfalemoney;
    /**
     * Dictionary entries from the last successful dictType reply; cleared and refilled on each
     * success, and only read while resolving the six id fields below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    private String yclcbid;//原材料成本id
    private String rgcbid;//人工成本id
    private String hzsid;//合作社id
    private String zsid;//增收id
    private String nhid;//农户id
    private String jdid;//基地id

    /**
     * Trimmed raw text of the twelve inputs, refreshed from the EditTexts at the start of every
     * save call.
     */
    private String yclcbtruemoney = "";//原材料实际成本
    private String yclcbfalemoney = "";//原材料预计成本
    private String rgcbtruemoney = "";//人工实际成本
    private String rgcbfalemoney = "";//人工预计成本
    private String hzstruemoney = "";//合作社实际值
    private String hzsfalemoney = "";//合作社预计值
    private String zstruemoney = "";//增收实际值
    private String zsfalemoney = "";//增收预计值
    private String nhtruemoney = "";//农户实际值
    private String nhfalemoney = "";//农户预计值
    private String jdtruemoney = "";//基地实际值
    private String jdfalemoney = "";//基地预计值

    /**
     * Formatted remark fragments built in save, one per input; each is either empty or ends with a
     * comma.
     */
    private String yclcbtrue = "";//原材料实际成本
    private String yclcbfale = "";//原材料预计成本
    private String rgcbtrue = "";//人工实际成本
    private String rgcbfale = "";//人工预计成本
    private String hzstrue = "";//合作社实际值
    private String hzsfale = "";//合作社预计值
    private String zstrue = "";//增收实际值
    private String zsfale = "";//增收预计值
    private String nhtrue = "";//农户实际值
    private String nhfale = "";//农户预计值
    private String jdtrue = "";//基地实际值
    private String jdfale = "";//基地预计值

    /**
     * Taken from the launching intent's "userId" extra; getStringExtra gives null when the extra
     * is missing.
     */
    private String userId;
    /**
     * Current year as an int; yyyy - 1 labels the actual values and yyyy labels the estimates,
     * both on screen and in the saved remarks.
     */
    private int yyyy;

    @Override
    protected int getLayoutResId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.activity_others;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_yclcb = findViewById(R.id.tv_yclcb);
        tv_yclcbtrue = findViewById(R.id.tv_yclcbtrue);
        et_yclcbtruemoney = findViewById(R.id.et_yclcbtruemoney);
        tv_yclcbfale = findViewById(R.id.tv_yclcbfale);
        et_yclcbfalemoney = findViewById(R.id.et_yclcbfalemoney);
        tv_rgcb = findViewById(R.id.tv_rgcb);
        tv_rgcbtrue = findViewById(R.id.tv_rgcbtrue);
        et_rgcbtruemoney = findViewById(R.id.et_rgcbtruemoney);
        tv_rgcbfale = findViewById(R.id.tv_rgcbfale);
        et_rgcbfalemoney = findViewById(R.id.et_rgcbfalemoney);
        tv_hzs = findViewById(R.id.tv_hzs);
        tv_hzstrue = findViewById(R.id.tv_hzstrue);
        et_hzstruemoney = findViewById(R.id.et_hzstruemoney);
        tv_hzsfale = findViewById(R.id.tv_hzsfale);
        et_hzsfalemoney = findViewById(R.id.et_hzsfalemoney);
        tv_zs = findViewById(R.id.tv_zs);
        tv_zstrue = findViewById(R.id.tv_zstrue);
        et_zstruemoney = findViewById(R.id.et_zstruemoney);
        tv_zsfale = findViewById(R.id.tv_zsfale);
        et_zsfalemoney = findViewById(R.id.et_zsfalemoney);
        tv_nh = findViewById(R.id.tv_nh);
        tv_nhtrue = findViewById(R.id.tv_nhtrue);
        et_nhtruemoney = findViewById(R.id.et_nhtruemoney);
        tv_nhfale = findViewById(R.id.tv_nhfale);
        et_nhfalemoney = findViewById(R.id.et_nhfalemoney);
        tv_jd = findViewById(R.id.tv_jd);
        tv_jdtrue = findViewById(R.id.tv_jdtrue);
        et_jdtruemoney = findViewById(R.id.et_jdtruemoney);
        tv_jdfale = findViewById(R.id.tv_jdfale);
        et_jdfalemoney = findViewById(R.id.et_jdfalemoney);

        tv_centertitle.setText("企业其他信息");
        tv_right.setText("保存");
        // The save action in the title bar is tv_right; clicks on it reach onClick through
        // initListener.
        UiUtils.setInvisibleViews(tv_right);

        // The same money input setup is applied to all twelve amount fields.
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
        // With + grouping left to right, yyyy-1 is evaluated as int arithmetic before the string
        // is appended. For yyyy = Y the labels read "(Y-1)年实际：" and "Y年预计：".
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_yclcbtrue.setText(yyyy-1 + "年实际：");
        tv_yclcbfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_rgcbtrue.setText(yyyy-1 + "年实际：");
        tv_rgcbfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_hzstrue.setText(yyyy-1 + "年实际：");
        tv_hzsfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_zstrue.setText(yyyy-1 + "年实际：");
        tv_zsfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_nhtrue.setText(yyyy-1 + "年实际：");
        tv_nhfale.setText(DateUtils.getTimes("yyyy") + "年预计：");
        tv_jdtrue.setText(yyyy-1+ "年实际：");
        tv_jdfale.setText(DateUtils.getTimes("yyyy") + "年预计：");

        userId = getIntent().getStringExtra("userId");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The dictionary reply fills the six id fields that save needs; an indicator whose id is
        // still null is skipped when saving.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "common_type");
        // The reply is cast straight to JobTypeBean, the class passed as the third argument.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                JobTypeBean jobTypeBean = (JobTypeBean) s;
                // On a false status nothing changes, so ids from an earlier reply (or null) stay
                // in place.
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    // Matching is by exact label text, including the spacing inside the
                    // raw-material label. An entry whose label differs in any character leaves its
                    // id null. If two entries share a label, the later one wins.
                    for (JobTypeBean.DataBean dataBean : item) {
                        if (dataBean.value.equals("原材料成本 （元/吨）")) {
                            yclcbid = dataBean.id;
                        } else if (dataBean.value.equals("人工成本（元/吨）")) {
                            rgcbid = dataBean.id;
                        } else if (dataBean.value.equals("辐射带动情况：发展合作社（个）")) {
                            hzsid = dataBean.id;
                        } else if (dataBean.value.equals("辐射带动情况：带动农民增收（万元）")) {
                            zsid = dataBean.id;
                        } else if (dataBean.value.equals("辐射带动情况：带动基地农户（户）")) {
                            nhid = dataBean.id;
                        } else if (dataBean.value.equals("辐射带动情况：自有种植基地（亩）")) {
                            jdid = dataBean.id;
                        }

                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back icon and the save text have this listener attached.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The closing animation pair is used both here and after a successful save.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void save() {
        // Trimming keeps a field holding only spaces from counting as filled.
        yclcbtruemoney=et_yclcbtruemoney.getText().toString().trim();
        yclcbfalemoney=et_yclcbfalemoney.getText().toString().trim();
        rgcbtruemoney=et_rgcbtruemoney.getText().toString().trim();
        rgcbfalemoney=et_rgcbfalemoney.getText().toString().trim();
        hzstruemoney=et_hzstruemoney.getText().toString().trim();
        hzsfalemoney=et_hzsfalemoney.getText().toString().trim();
        zstruemoney=et_zstruemoney.getText().toString().trim();
        zsfalemoney=et_zsfalemoney.getText().toString().trim();
        nhtruemoney=et_nhtruemoney.getText().toString().trim();
        nhfalemoney=et_nhfalemoney.getText().toString().trim();
        jdtruemoney=et_jdtruemoney.getText().toString().trim();
        jdfalemoney=et_jdfalemoney.getText().toString().trim();

        // The pattern repeats for all twelve inputs: a fragment is built only when both the
        // indicator id and the trimmed value are non-empty, otherwise it is reset to "". For
        // example, id "a1" with actual "12.5" and yyyy = Y gives "(Y-1)年实际#a1=12.5,". The estimate
        // uses yyyy and "年预计" instead.
        if (!TextUtils.isEmpty(yclcbid) && !TextUtils.isEmpty(yclcbtruemoney)){
            yclcbtrue=yyyy-1+"年实际"+"#"+yclcbid+"="+yclcbtruemoney+",";
        }
        else {
            yclcbtrue="";
        }

        // Estimates share the indicator id with the actual value and are told apart only by the
        // year-and-label prefix before '#'.
        if (!TextUtils.isEmpty(yclcbid) && !TextUtils.isEmpty(yclcbfalemoney)){
            yclcbfale=yyyy+"年预计"+"#"+yclcbid+"="+yclcbfalemoney+",";
        }
        else {
            yclcbfale="";
        }
        if (!TextUtils.isEmpty(rgcbid) && !TextUtils.isEmpty(rgcbtruemoney)){
            rgcbtrue=yyyy-1+"年实际"+"#"+rgcbid+"="+rgcbtruemoney+",";
        }
        else {
            rgcbtrue="";
        }

        if (!TextUtils.isEmpty(rgcbid) && !TextUtils.isEmpty(rgcbfalemoney)){
            rgcbfale=yyyy+"年预计"+"#"+rgcbid+"="+rgcbfalemoney+",";
        }
        else {
            rgcbfale="";
        }

        if (!TextUtils.isEmpty(hzsid) && !TextUtils.isEmpty(hzstruemoney)){
            hzstrue=yyyy-1+"年实际"+"#"+hzsid+"="+hzstruemoney+",";
        }
        else {
            hzstrue="";
        }
        if (!TextUtils.isEmpty(hzsid) && !TextUtils.isEmpty(hzsfalemoney)){
            hzsfale=yyyy+"年预计"+"#"+hzsid+"="+hzsfalemoney+",";
        }
        else {
            hzsfale="";
        }

        if (!TextUtils.isEmpty(zsid) && !TextUtils.isEmpty(zstruemoney)){
            zstrue=yyyy-1+"年实际"+"#"+zsid+"="+zstruemoney+",";
        }
        else {
            zstrue="";
        }
        if (!TextUtils.isEmpty(zsid) && !TextUtils.isEmpty(zsfalemoney)){
            zsfale=yyyy+"年预计"+"#"+zsid+"="+zsfalemoney+",";
        }
        else {
            zsfale="";
        }

        if (!TextUtils.isEmpty(nhid) && !TextUtils.isEmpty(nhtruemoney)){
            nhtrue=yyyy-1+"年实际"+"#"+nhid+"="+nhtruemoney+",";
        }
        else {
            nhtrue="";
        }
        if (!TextUtils.isEmpty(nhid) && !TextUtils.isEmpty(nhfalemoney)){
            nhfale=yyyy+"年预计"+"#"+nhid+"="+nhfalemoney+",";
        }
        else {
            nhfale="";
        }


        if (!TextUtils.isEmpty(jdid) && !TextUtils.isEmpty(jdtruemoney)){
            jdtrue=yyyy-1+"年实际"+"#"+jdid+"="+jdtruemoney+",";
        }
        else {
            jdtrue="";
        }
        if (!TextUtils.isEmpty(jdid) && !TextUtils.isEmpty(jdfalemoney)){
            jdfale=yyyy+"年预计"+"#"+jdid+"="+jdfalemoney+",";
        }
        else {
            jdfale="";
        }


        // The fixed order of the entries is actual then estimate for each indicator, in the
        // sequence: raw material, labour, cooperatives, income increase, households, base.
        String s = yclcbtrue + yclcbfale + rgcbtrue + rgcbfale + hzstrue + hzsfale + zstrue + zsfale + nhtrue + nhfale + jdtrue + jdfale;
        String remarks = "";
        // Every non-empty fragment ends with a comma, so dropping the final character leaves
        // comma-separated entries. For example, "A,B," becomes "A,B". When all inputs are empty,
        // remarks is sent as an empty string.
        if (!TextUtils.isEmpty(s)) {
            if (s.endsWith(",")) {
                remarks = s.substring(0, s.length() - 1);
            } else {
                remarks = s;
            }
        } else {
            remarks = s;
        }

        Map<String, String> map = new HashMap<>();
        // Server keys: the user id travels as "userInfo.id" and the item type is fixed to
        // "leadingCommon".
        map.put("userInfo.id", userId);
        map.put("itemType", "leadingCommon");
        map.put("remarks", remarks);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/leadingCompany/saveCommon", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                SaveBean bean=(SaveBean)s;
                // On success, a "成功" save mark is stored on the MyApplication instance before this
                // screen closes. On failure the screen stays open and the server's message is
                // shown as a toast.
                if (bean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }
                else {
                    ToastUtils.show(AddOtherActivity.this,bean.message);
                }
            }
        });
    }

}
