/*
 * Lets the user view and edit one user's sales record. The record holds three choice fields picked
 * from fixed lists, plus eight numeric values: last year's actual and this year's expected
 * domestic sales amount, domestic sales volume, export volume and export amount. initView wires
 * the views and builds year labels from the current year. initData then issues three requests: a
 * dictionary of item ids, the saved choices with the record id, and the saved numbers, which are
 * matched back to inputs by label text. Saving checks the choices, packs the numbers into one
 * remarks string keyed by the dictionary ids, and posts everything with the loaded record id.
 */
package com.melvoto.yantai.activity.leadactivity;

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
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.EditCompanyBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.MessageBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen class; clicks from the title bar and from the three choice rows all go through the single
 * onClick switch.
 */
public class EditSaleActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;

    //销售信息
    private TextView tv_product;
    private RelativeLayout rl_product;
    private TextView tv_sours;
    private RelativeLayout rl_sours;
    private TextView tv_sale;
    private RelativeLayout rl_sale;
    //国内销售额
    private TextView tv_gnxse;
    private TextView tv_gnxsetrue;
    private EditText et_gnxsetruemoney;
    private TextView tv_gnxsefale;
    private EditText et_gnxsefalemoney;
    //国内销售量
    private TextView tv_gnxsl;
    private TextView tv_gnxsltrue;
    private EditText et_gnxsltruemoney;
    private TextView tv_gnxslfale;
    private EditText et_gnxslfalemoney;
    //出口销售量
    private TextView tv_xsl;
    private TextView tv_xsltrue;
    private EditText et_xsltruemoney;
    private TextView tv_xslfale;
    private EditText et_xslfalemoney;
    //出口销售额
    private TextView tv_xse;
    private TextView tv_xsetrue;
    private EditText et_xsetruemoney;
    private TextView tv_xsefale;
    private EditText et_xsefalemoney;

    //国内销售额id
    private String gnxseid;
    //国内销售量id
    private String gnxslid;
    //出口销售量id
    private String xslid;
    //出口销售额id
    private String xseid;

    /**
     * Id of the user whose sales record is edited; initView reads it from the launching intent,
     * and both loads and the save send it as userInfo.id.
     */
    private String userId;
    /**
     * Fixed choices for the product popup; the chosen string itself, not its index, is shown and
     * later sent as products.label.
     */
    private String[] product={"鲜果","果汁","果干","果酒","果脯","果醋","果饮","其他"};
    /**
     * Fixed choices for the source popup, sent back as source.label.
     */
    private String[] sours={"本企业种植","本企业收购","本企业加工","代销其它企业产品"};
    /**
     * Fixed choices for the sale-method popup, sent back as saleMethod.label.
     */
    private String[] sale={"等客上门购买","网上销售","主动联系客商","其它"};
    /**
     * Dictionary rows from the item-type request; they are scanned once in initData to pick out
     * the four sale item ids.
     */
    private List<JobTypeBean.DataBean> item=new ArrayList<>();
    /**
     * Saved numeric rows from the saleItemData request, kept only for the matching loop in
     * initCompany.
     */
    private List<EditCompanyBean.DataBean> company=new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sale;
    }

    @Override
    public void initView() {
        //标题
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_product = (TextView) findViewById(R.id.tv_product);
        rl_product = (RelativeLayout) findViewById(R.id.rl_product);
        tv_sours = (TextView) findViewById(R.id.tv_sours);
        rl_sours = (RelativeLayout) findViewById(R.id.rl_sours);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        rl_sale = (RelativeLayout) findViewById(R.id.rl_sale);

        tv_gnxse = (TextView) findViewById(R.id.tv_gnxse);
        tv_gnxsetrue = (TextView) findViewById(R.id.tv_gnxsetrue);
        et_gnxsetruemoney = (EditText) findViewById(R.id.et_gnxsetruemoney);
        tv_gnxsefale = (TextView) findViewById(R.id.tv_gnxsefale);
        et_gnxsefalemoney = (EditText) findViewById(R.id.et_gnxsefalemoney);

        tv_gnxsl = (TextView) findViewById(R.id.tv_gnxsl);
        tv_gnxsltrue = (TextView) findViewById(R.id.tv_gnxsltrue);
        et_gnxsltruemoney = (EditText) findViewById(R.id.et_gnxsltruemoney);
        tv_gnxslfale = (TextView) findViewById(R.id.tv_gnxslfale);
        et_gnxslfalemoney = (EditText) findViewById(R.id.et_gnxslfalemoney);

        tv_xsl = (TextView) findViewById(R.id.tv_xsl);
        tv_xsltrue = (TextView) findViewById(R.id.tv_xsltrue);
        et_xsltruemoney = (EditText) findViewById(R.id.et_xsltruemoney);
        tv_xslfale = (TextView) findViewById(R.id.tv_xslfale);
        et_xslfalemoney = (EditText) findViewById(R.id.et_xslfalemoney);

        tv_xse = (TextView) findViewById(R.id.tv_xse);
        tv_xsetrue = (TextView) findViewById(R.id.tv_xsetrue);
        et_xsetruemoney = (EditText) findViewById(R.id.et_xsetruemoney);
        tv_xsefale = (TextView) findViewById(R.id.tv_xsefale);
        et_xsefalemoney = (EditText) findViewById(R.id.et_xsefalemoney);

        //修改页面
        tv_centertitle.setText("销售信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        //价格检验
        MoneyInputUtils.getMoney(et_gnxsetruemoney);
        // All eight value inputs get the same money-input handling, including the two volume pairs
        // measured in tons.
        MoneyInputUtils.getMoney(et_gnxsefalemoney);
        MoneyInputUtils.getMoney(et_gnxsltruemoney);
        MoneyInputUtils.getMoney(et_gnxslfalemoney);
        MoneyInputUtils.getMoney(et_xsltruemoney);
        MoneyInputUtils.getMoney(et_xslfalemoney);
        MoneyInputUtils.getMoney(et_xsetruemoney);
        MoneyInputUtils.getMoney(et_xsefalemoney);

        // For current year Y, the actual labels read "(Y-1)年实际：" and the expected labels read
        // "Y年预计：". initCompany compares these exact texts, minus the full-width colon, with each
        // saved row's period, and requestSave rebuilds the same prefixes from yyyy. Changing this
        // label format therefore means changing the load matching and the save format too.
        yyyy=Integer.parseInt(DateUtils.getTimes("yyyy"));
        tv_gnxsetrue.setText((yyyy-1)+"年实际：");
        tv_gnxsefale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_gnxsltrue.setText((yyyy-1)+"年实际：");
        tv_gnxslfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_xsltrue.setText((yyyy-1)+"年实际：");
        tv_xslfale.setText(DateUtils.getTimes("yyyy")+"年预计：");
        tv_xsetrue.setText((yyyy-1)+"年实际：");
        tv_xsefale.setText(DateUtils.getTimes("yyyy")+"年预计：");

        //获取参数
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        //标题
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        rl_product.setOnClickListener(this);
        rl_sours.setOnClickListener(this);
        rl_sale.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map<String,String> map=new HashMap<>();
        map.put("type","leading_item_type");
        // Looks up the item-type dictionary and keeps the id of each of the four sale items by
        // exact display text. If an item's text differs, or the status is false, that id stays
        // null, and requestSave then drops both values for that item.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                if(bean.status){
                    item.clear();
                    item.addAll(bean.data);
                    // If two rows carry the same text, the later row's id wins because each match
                    // overwrites the field.
                    for(JobTypeBean.DataBean bean1:item){
                        if(bean1.value.equals("国内销售额（万元）")){
                            gnxseid=bean1.id;
                        }else if(bean1.value.equals("国内销售量（吨）")){
                            gnxslid=bean1.id;
                        }else if(bean1.value.equals("出口国外（含港澳台）：销售量（吨）")){
                            xslid=bean1.id;
                        }else if(bean1.value.equals("出口国外（含港澳台）：销售额（万元）")){
                            xseid=bean1.id;
                        }
                    }
                }
            }
        });

        // Both loads start right after the dictionary request without waiting for it. Filling the
        // inputs depends only on label texts, not on the ids.
        initCompany();
        initMessage();
    }

    /**
     * Loads the saved choice fields and the record id. With status false or no data, the choices
     * stay empty and itemId stays null, and save then sends that null as id.
     */
    private void initMessage() {
        Map<String,String> map=new HashMap<>();
        map.put("type","leadingSale");
        map.put("userInfo.id",userId);
        OkgosUtils.getInstance().getData("a/gxtapp/saleInfoData", map, MessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                MessageBean bean = (MessageBean) o;
                if(bean.status){
                    if(bean.data!=null){
                        //销售产品
                        String label = bean.data.products.label;
                        tv_product.setText(label);
                        //产品来源
                        String label1 = bean.data.source.label;
                        tv_sours.setText(label1);
                        //销售方式
                        String label2 = bean.data.saleMethod.label;
                        tv_sale.setText(label2);
                        // This record id is what requestSave sends as id, tying the save to the
                        // record just shown.
                        itemId = bean.data.id;
                    }
                }
            }
        });
    }

    /**
     * Loads saved numeric rows and fills each input whose item header text equals the row's item
     * label and whose year label, colon removed, equals the row's period. The header texts come
     * from the layout, since this class never sets them.
     */
    private void initCompany() {
        Map<String,String> map = new HashMap<>();
        map.put("type","leadingSale");
        map.put("userInfo.id",userId);
        OkgosUtils.getInstance().getData("a/gxtapp/saleItemData", map, EditCompanyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                EditCompanyBean bean = (EditCompanyBean) o;
                if(bean.status){
                    company.clear();
                    company.addAll(bean.data);
                    // The else-if chain lets a row fill at most one input, the first that matches.
                    // Rows for other periods or labels are ignored, and if two rows hit the same
                    // input the later value stays.
                    for(EditCompanyBean.DataBean bean1:company){
                        // Example: for current year Y, a row whose label matches tv_gnxse and
                        // whose period is "(Y-1)年实际" fills et_gnxsetruemoney. The same label with
                        // "Y年预计" fills et_gnxsefalemoney instead.
                        if(tv_gnxse.getText().toString().equals(bean1.item.label)&&tv_gnxsetrue.getText().toString().replace("：","").equals(bean1.period)){
                            et_gnxsetruemoney.setText(bean1.value);
                        }else if(tv_gnxse.getText().toString().equals(bean1.item.label)&&tv_gnxsefale.getText().toString().replace("：","").equals(bean1.period)){
                            et_gnxsefalemoney.setText(bean1.value);
                        }else if(tv_gnxsl.getText().toString().equals(bean1.item.label)&&tv_gnxsltrue.getText().toString().replace("：","").equals(bean1.period)){
                            et_gnxsltruemoney.setText(bean1.value);
                        }else if(tv_gnxsl.getText().toString().equals(bean1.item.label)&&tv_gnxslfale.getText().toString().replace("：","").equals(bean1.period)){
                            et_gnxslfalemoney.setText(bean1.value);
                        }else if(tv_xsl.getText().toString().equals(bean1.item.label)&&tv_xsltrue.getText().toString().replace("：","").equals(bean1.period)){
                            et_xsltruemoney.setText(bean1.value);
                        }else if(tv_xsl.getText().toString().equals(bean1.item.label)&&tv_xslfale.getText().toString().replace("：","").equals(bean1.period)){
                            et_xslfalemoney.setText(bean1.value);
                        }else if(tv_xse.getText().toString().equals(bean1.item.label)&&tv_xsetrue.getText().toString().replace("：","").equals(bean1.period)){
                            et_xsetruemoney.setText(bean1.value);
                        }else if(tv_xse.getText().toString().equals(bean1.item.label)&&tv_xsefale.getText().toString().replace("：","").equals(bean1.period)){
                            et_xsefalemoney.setText(bean1.value);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                // Back leaves with the same exit animation used after a successful save.
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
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
            default:break;
        }
    }

    /**
     * Opens the product list popup with an empty title. The selection overwrites the shown text,
     * which is what save reads back and validates.
     */
    private void products() {
        //销售产品
        PopupUtils.getInstance().getData(this, "", product, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_product.setText(value);
            }
        });
    }

    /**
     * Same popup flow for the product source, writing into tv_sours.
     */
    private void sour() {
        //产品来源
        PopupUtils.getInstance().getData(this, "", sours, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_sours.setText(value);
            }
        });
    }

    /**
     * Same popup flow for the sale method, writing into tv_sale.
     */
    private void sales() {
        //销售方式
        PopupUtils.getInstance().getData(this, "", sale, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_sale.setText(value);
            }
        });
    }

    /**
     * Checks the three choice texts in order and stops at the first empty one with a toast. The
     * eight numbers are optional. The trimmed inputs are copied into fields because requestSave
     * reads those fields, not the views.
     */
    private void save() {
        String s1 = tv_product.getText().toString().trim();
        if(TextUtils.isEmpty(s1)){
            ToastUtils.show(this, "销售产品不能为空!");
            return;
        }
        String s2 = tv_sours.getText().toString().trim();
        if(TextUtils.isEmpty(s2)){
            ToastUtils.show(this, "产品来源不能为空!");
            return;
        }
        String s3 = tv_sale.getText().toString().trim();
        if(TextUtils.isEmpty(s3)){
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
        requestSave(s1,s2,s3);
    }

    /**
     * Each value field holds a trimmed input copied by save, paired with the remarks piece
     * requestSave builds from it. An empty piece means that value is left out of remarks.
     */
    private String gnxsetruemoney = "";
    private String gnxsetrue="";
    private String gnxsefalemoney = "";
    private String gnxsefale="";
    private String gnxsltruemoney = "";
    private String gnxsltrue="";
    private String gnxslfalemoney = "";
    private String gnxslfale="";
    private String xsltruemoney = "";
    private String xsltrue="";
    private String xslfalemoney = "";
    private String xslfale="";
    private String xsetruemoney = "";
    private String xsetrue="";
    private String xsefalemoney = "";
    private String xsefale="";
    /**
     * Builds remarks from up to eight pieces of the form period#id=value, in a fixed order:
     * domestic amount, domestic volume, export volume, export amount, each actual then expected. A
     * piece is kept only when both its dictionary id and its value are non-empty, so values typed
     * before the dictionary load succeeded are silently dropped.
     */
    private void requestSave(String s1,String s2,String s3){
        if(!TextUtils.isEmpty(gnxseid)&&!TextUtils.isEmpty(gnxsetruemoney)){
            gnxsetrue=(yyyy-1)+"年实际#"+gnxseid+"="+gnxsetruemoney+",";
        }else{
            gnxsetrue="";
        }
        if(!TextUtils.isEmpty(gnxseid)&&!TextUtils.isEmpty(gnxsefalemoney)){
            gnxsefale=yyyy+"年预计#"+gnxseid+"="+gnxsefalemoney+",";
        }else{
            gnxsefale="";
        }
        if(!TextUtils.isEmpty(gnxslid)&&!TextUtils.isEmpty(gnxsltruemoney)){
            gnxsltrue=(yyyy-1)+"年实际#"+gnxslid+"="+gnxsltruemoney+",";
        }else{
            gnxsltrue="";
        }
        if(!TextUtils.isEmpty(gnxslid)&&!TextUtils.isEmpty(gnxslfalemoney)){
            gnxslfale=yyyy+"年预计#"+gnxslid+"="+gnxslfalemoney+",";
        }else{
            gnxslfale="";
        }
        if(!TextUtils.isEmpty(xslid)&&!TextUtils.isEmpty(xsltruemoney)){
            xsltrue=(yyyy-1)+"年实际#"+xslid+"="+xsltruemoney+",";
        }else{
            xsltrue="";
        }
        if(!TextUtils.isEmpty(xslid)&&!TextUtils.isEmpty(xslfalemoney)){
            xslfale=yyyy+"年预计#"+xslid+"="+xslfalemoney+",";
        }else{
            xslfale="";
        }
        if(!TextUtils.isEmpty(xseid)&&!TextUtils.isEmpty(xsetruemoney)){
            xsetrue=(yyyy-1)+"年实际#"+xseid+"="+xsetruemoney+",";
        }else{
            xsetrue="";
        }
        if(!TextUtils.isEmpty(xseid)&&!TextUtils.isEmpty(xsefalemoney)){
            xsefale=yyyy+"年预计#"+xseid+"="+xsefalemoney+",";
        }else{
            xsefale="";
        }

        // Example: for current year Y, domestic amount id "a" with actual "12" and expected "15",
        // nothing else filled, gives "(Y-1)年实际#a=12,Y年预计#a=15" once the trailing comma is cut.
        // With nothing filled, remarks stays empty and is still sent.
        String remarks=gnxsetrue+gnxsefale+gnxsltrue+gnxslfale+xsltrue+xslfale+xsetrue+xsefale;
        if(!TextUtils.isEmpty(remarks)){
            if(remarks.endsWith(",")){
                remarks=remarks.substring(0,remarks.length()-1);
            }
        }

        Map<String,String> map=new HashMap<>();
        // itemId is null here when initMessage found no saved record.
        map.put("id",itemId);
        map.put("userInfo.id",userId);
        map.put("type","leadingSale");
        map.put("products.label",s1);
        map.put("source.label",s2);
        map.put("saleMethod.label",s3);
        map.put("remarks",remarks);
        LoadingUtils.show(this,"数据保存中，请稍候……");
        // The record is sent with the same client used for the dictionary request, after a saving
        // indicator is shown.
        OkgoUtils.getInstance().getData("a/saleInfo/saveOrUp", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // On success a marker is stored on the application object and the screen closes.
                // On failure the server message is shown and the screen stays open, so the user
                // can correct and retry.
                if(bean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else{
                    ToastUtils.show(EditSaleActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Id of the loaded sales record, set only by initMessage.
     */
    private String itemId;
    /**
     * Current year as a number, set in initView. requestSave uses it for period prefixes so they
     * match the labels shown on screen.
     */
    private int yyyy;
}
