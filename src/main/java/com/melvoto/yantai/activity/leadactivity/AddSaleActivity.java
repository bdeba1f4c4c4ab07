/*
 * Collects a lead's sales details: a product, a source and a sale method picked from fixed popup
 * lists, plus eight figures that pair a previous-year actual with a current-year estimate for four
 * metrics. On start it fetches the "leading_item_type" dictionary and keeps the ids of four
 * entries matched by exact label. Save checks the three picks, reads the figures, and joins each
 * non-empty figure with its dictionary id into one comma-separated remarks string. It posts that
 * string with the userId received in the intent. On success it opens AddOtherActivity with the
 * same userId and closes this screen; otherwise it shows the server message.
 */
package com.melvoto.yantai.activity.leadactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSaleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_product;
    private RelativeLayout rl_product;
    private TextView tv_sours;
    private RelativeLayout rl_sours;
    private TextView tv_sale;
    private RelativeLayout rl_sale;
    private TextView tv_gnxse;
    private TextView tv_gnxsetrue;
    private EditText et_gnxsetruemoney;
    private TextView tv_gnxsefale;
    private EditText et_gnxsefalemoney;
    private TextView tv_gnxsl;
    private TextView tv_gnxsltrue;
    private EditText et_gnxsltruemoney;
    private TextView tv_gnxslfale;
    private EditText et_gnxslfalemoney;
    private TextView tv_xsl;
    private TextView tv_xsltrue;
    private EditText et_xsltruemoney;
    private TextView tv_xslfale;
    private EditText et_xslfalemoney;
    private TextView tv_xse;
    private TextView tv_xsetrue;
    private EditText et_xsetruemoney;
    private TextView tv_xsefale;
    private EditText et_xsefalemoney;
    /**
     * Read from the launching intent; it is sent as "userInfo.id" and passed on to the next
     * screen. It is null if the extra was never set.
     */
    private String userId;
    /**
     * Current year as a number. Labels and remarks keys use yyyy-1 for actuals and yyyy for
     * estimates.
     */
    private int yyyy;
    /**
     * Options for the three popups. Only the chosen text is kept, so the array index is never
     * used.
     */
    private String[] product = {"鲜果", "果汁", "果干", "果酒", "果脯", "果醋", "果饮", "其他"};
    private String[] sours = {"本企业种植", "本企业收购", "本企业加工", "代销其它企业产品"};
    private String[] sale = {"等客上门购买", "网上销售", "主动联系客商", "其它" };
    /**
     * Dictionary entries from the last successful load. They are used only to look up the four ids
     * below.
     */
    private List<JobTypeBean.DataBean> item = new ArrayList<>();
    /**
     * The four dictionary ids stay null until initData's response matches their labels. A figure
     * whose id is still null is left out of the remarks.
     */
    private String gnxseid;
    private String gnxslid;
    private String xseid;
    private String xslid;

    @Override
    public void initView() {
        // findViewById only finds views in the content view, so the layout from getLayoutResId
        // must already be set when this runs.
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_product = findViewById(R.id.tv_product);
        rl_product = findViewById(R.id.rl_product);
        tv_sours = findViewById(R.id.tv_sours);
        rl_sours = findViewById(R.id.rl_sours);
        tv_sale = findViewById(R.id.tv_sale);
        rl_sale = findViewById(R.id.rl_sale);
        tv_gnxse = findViewById(R.id.tv_gnxse);
        tv_gnxsetrue = findViewById(R.id.tv_gnxsetrue);
        et_gnxsetruemoney = findViewById(R.id.et_gnxsetruemoney);
        tv_gnxsefale = findViewById(R.id.tv_gnxsefale);
        et_gnxsefalemoney = findViewById(R.id.et_gnxsefalemoney);
        tv_gnxsl = findViewById(R.id.tv_gnxsl);
        tv_gnxsltrue = findViewById(R.id.tv_gnxsltrue);
        et_gnxsltruemoney = findViewById(R.id.et_gnxsltruemoney);
        tv_gnxslfale = findViewById(R.id.tv_gnxslfale);
        et_gnxslfalemoney = findViewById(R.id.et_gnxslfalemoney);
        tv_xsl = findViewById(R.id.tv_xsl);
        tv_xsltrue = findViewById(R.id.tv_xsltrue);
        et_xsltruemoney = findViewById(R.id.et_xsltruemoney);
        tv_xslfale = findViewById(R.id.tv_xslfale);
        et_xslfalemoney = findViewById(R.id.et_xslfalemoney);
        tv_xse = findViewById(R.id.tv_xse);
        tv_xsetrue = findViewById(R.id.tv_xsetrue);
        et_xsetruemoney = findViewById(R.id.et_xsetruemoney);
        tv_xsefale = findViewById(R.id.tv_xsefale);
        et_xsefalemoney = findViewById(R.id.et_xsefalemoney);

        tv_centertitle.setText("销售信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        MoneyInputUtils.getMoney(et_gnxsetruemoney);
        MoneyInputUtils.getMoney(et_gnxsefalemoney);
        MoneyInputUtils.getMoney(et_gnxsltruemoney);
        MoneyInputUtils.getMoney(et_gnxslfalemoney);
        MoneyInputUtils.getMoney(et_xsltruemoney);
        MoneyInputUtils.getMoney(et_xslfalemoney);
        MoneyInputUtils.getMoney(et_xsetruemoney);
        MoneyInputUtils.getMoney(et_xsefalemoney);

        // Integer.parseInt throws NumberFormatException if DateUtils returns a non-numeric string.
        // The int is needed for the yyyy-1 arithmetic, while the estimate labels reuse the string
        // directly.
        yyyy = Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_gnxsetrue.setText((yyyy-1)+"年实际：");
        tv_gnxsefale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_gnxsltrue.setText((yyyy-1)+"年实际：");
        tv_gnxslfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_xsltrue.setText((yyyy-1)+"年实际：");
        tv_xslfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_xsetrue.setText((yyyy-1)+"年实际：");
        tv_xsefale.setText(DateUtils.getTimes("yyyy")+"年预计：");

        // No null check here. A missing extra leads to a null value in the save and next-screen
        // requests.
        userId = getIntent().getStringExtra("userId");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_product.setOnClickListener(this);
        rl_sours.setOnClickListener(this);
        rl_sale.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The ids are filled in asynchronously. If Save is pressed before this response arrives,
        // or after a failed response, every figure is silently left out of the remarks.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "leading_item_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                // When status is false, the previous list and ids stay unchanged.
                if (jobTypeBean.status) {
                    item.clear();
                    item.addAll(jobTypeBean.data);
                    // Matching uses exact label text, so any change in the server wording leaves
                    // that id null. If several entries have the same label, the last one wins.
                    for (JobTypeBean.DataBean dataBean : item) {
                        if (dataBean.value.equals("国内销售额（万元）")) {
                            gnxseid = dataBean.id;
                        } else if (dataBean.value.equals("国内销售量（吨）")) {
                            gnxslid = dataBean.id;
                        } else if (dataBean.value.equals("出口国外（含港澳台）：销售量（吨）")) {
                            xslid = dataBean.id;
                        } else if (dataBean.value.equals("出口国外（含港澳台）：销售额（万元）")) {
                            xseid = dataBean.id;
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on the back arrow, the three picker rows and the Save text all come here. Back
        // uses the reverse of the forward transition animations.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_product:
                products();
                break;
            case R.id.rl_sours:
                sour();
                break;
            case R.id.rl_sale:
                sales();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void products() {

        // The popup is given an empty title. The chosen text goes straight into the TextView,
        // which is the only place save() reads the choice from.
        PopupUtils.getInstance().getData(this, "", product, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_product.setText(content);
            }
        });
    }

    private void sour() {

        PopupUtils.getInstance().getData(this, "", sours, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_sours.setText(content);
            }
        });
    }

    private void sales() {

        PopupUtils.getInstance().getData(this, "", sale, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_sale.setText(content);
            }
        });
    }

    /**
     * Scratch state for save(). The eight "money" fields hold trimmed inputs, and the others hold
     * the matching remarks fragments. requestSave rebuilds every fragment each time, and each else
     * branch resets it to "", so nothing from an earlier attempt carries over.
     */
    private String gnxsetruemoney = "";
    private String gnxsetrue = "";
    private String gnxsefalemoney = "";
    private String gnxsefale = "";
    private String gnxsltruemoney = "";
    private String gnxsltrue = "";
    private String gnxslfalemoney = "";
    private String gnxslfale = "";
    private String xsltruemoney = "";
    private String xsltrue = "";
    private String xslfalemoney = "";
    private String xslfale = "";
    private String xsetruemoney = "";
    private String xsetrue = "";
    private String xsefalemoney = "";
    private String xsefale = "";

    private void save() {
        // Validation stops at the first empty pick and shows a toast for it. The eight figures are
        // optional, so an empty figure is simply skipped.
        String product = tv_product.getText().toString().trim();
        if (TextUtils.isEmpty(product)) {
            ToastUtils.show(this, "销售产品不能为空!");
            return;
        }
        String sources = tv_sours.getText().toString().trim();
        if (TextUtils.isEmpty(sources)) {
            ToastUtils.show(this, "产品来源不能为空!");
            return;
        }
        String sales = tv_sale.getText().toString().trim();
        if (TextUtils.isEmpty(sales)) {
            ToastUtils.show(this, "销售方式不能为空!");
            return;
        }
        gnxsetruemoney = et_gnxsetruemoney.getText().toString().trim();
        gnxsefalemoney = et_gnxsefalemoney.getText().toString().trim();
        gnxsltruemoney = et_gnxsltruemoney.getText().toString().trim();
        gnxslfalemoney = et_gnxslfalemoney.getText().toString().trim();
        xsltruemoney = et_xsltruemoney.getText().toString().trim();
        xslfalemoney = et_xslfalemoney.getText().toString().trim();
        xsetruemoney = et_xsetruemoney.getText().toString().trim();
        xsefalemoney = et_xsefalemoney.getText().toString().trim();


        requestSave(product, sources, sales);
    }

    private void requestSave(String product, String sources, String sales) {

        // Each fragment is built only when both its id and its input are non-empty. Its form is
        // "<year>年实际#<id>=<value>," or "<year>年预计#<id>=<value>,". For example, with id "7" and
        // input "12.5", the actual fragment is (yyyy-1)+"年实际#7=12.5,".
        if (!TextUtils.isEmpty(gnxseid) && !TextUtils.isEmpty(gnxsetruemoney)) {
            gnxsetrue = (yyyy - 1) + "年实际#" + gnxseid + "=" + gnxsetruemoney+",";
        } else {
            gnxsetrue = "";
        }

        if (!TextUtils.isEmpty(gnxseid) && !TextUtils.isEmpty(gnxsefalemoney)) {
            gnxsefale = (yyyy) + "年预计#" + gnxseid + "=" + gnxsefalemoney+",";
        } else {
            gnxsefale = "";
        }

        if (!TextUtils.isEmpty(gnxslid) && !TextUtils.isEmpty(gnxsltruemoney)) {
            gnxsltrue = (yyyy - 1) + "年实际#" + gnxslid + "=" + gnxsltruemoney+",";
        } else {
            gnxsltrue = "";
        }

        if (!TextUtils.isEmpty(gnxslid) && !TextUtils.isEmpty(gnxslfalemoney)) {
            gnxslfale = (yyyy) + "年预计#" + gnxslid + "=" + gnxslfalemoney+",";
        } else {
            gnxslfale = "";
        }

        if (!TextUtils.isEmpty(xslid) && !TextUtils.isEmpty(xsltruemoney)) {
            xsltrue = (yyyy - 1) + "年实际#" + xslid + "=" + xsltruemoney+",";
        } else {
            xsltrue = "";
        }

        if (!TextUtils.isEmpty(xslid) && !TextUtils.isEmpty(xslfalemoney)) {
            xslfale = (yyyy) + "年预计#" + xslid + "=" + xslfalemoney+",";
        } else {
            xslfale = "";
        }

        if (!TextUtils.isEmpty(xseid) && !TextUtils.isEmpty(xsetruemoney)) {
            xsetrue = (yyyy - 1) + "年实际#" + xseid + "=" + xsetruemoney+",";
        } else {
            xsetrue = "";
        }

        if (!TextUtils.isEmpty(xseid) && !TextUtils.isEmpty(xsefalemoney)) {
            xsefale = (yyyy) + "年预计#" + xseid + "=" + xsefalemoney+",";
        } else {
            xsefale = "";
        }
        // The fixed order is domestic amount, domestic quantity, export quantity, export amount,
        // with the actual before the estimate in each pair. If every fragment is empty, msg is ""
        // and is sent as an empty remarks value.
        String msg = gnxsetrue + gnxsefale + gnxsltrue + gnxslfale + xsltrue + xslfale + xsetrue + xsefale;
        // Every fragment ends with a comma, so only the one trailing comma is removed. For
        // example, "A,B," becomes "A,B".
        if (!TextUtils.isEmpty(msg)&&msg.endsWith(",")){
            msg=msg.substring(0,msg.length()-1);
        }

        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id", userId);
        map.put("type", "leadingSale");
        // The three picks are sent as display labels, not ids.
        map.put("products.label", product);
        map.put("source.label", sources);
        map.put("saleMethod.label", sales);
        map.put("remarks", msg);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/saleInfo/saveOrUp", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;
                // Success moves the flow forward. Failure keeps the user here with the inputs
                // intact, so they can retry.
                if (saveBean.status) {
                    openActivity(AddOtherActivity.class);
                } else {
                    ToastUtils.show(AddSaleActivity.this, saveBean.message);
                }
            }
        });
    }
    /**
     * Passes userId to the next screen. It then calls finish(), so going back from the new screen
     * skips this one.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("userId",userId);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected int getLayoutResId() {
        // Supplies the layout that initView's lookups depend on.
        return R.layout.activity_sale;
    }
}
