/*
 * Adds one input item, such as a fertiliser or pesticide entry, and posts it to the server. The
 * kind of item comes in through the intent as inputType and drives two things: the dictionary
 * fetched when the category row is tapped, and the unit chosen in requestSave. Tapping the row
 * loads the list, shows it in a pop and writes the pick into tv_type. save checks the required
 * fields, and requestSave builds the form, sends it and closes the screen on success.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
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
 * @描述 添加肥农药页面
 */


public class AddFertilActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_name,et_company,et_cycle,et_barcoding,et_specs;
    private RelativeLayout rl_type;
    private TextView tv_centertitle,tv_right,tv_type;
    /**
     * Dictionary key read from the intent. requestSave also compares it with four known values to
     * pick the unit.
     */
    private String inputType;
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_name = (EditText) findViewById(R.id.et_name);
        et_company = (EditText) findViewById(R.id.et_company);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        et_barcoding = (EditText) findViewById(R.id.et_barcoding);
        et_cycle = (EditText) findViewById(R.id.et_cycle);
        et_specs = (EditText) findViewById(R.id.et_specs);

        tv_centertitle.setText("投入品信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // The cursor stays hidden until the name field is tapped; see the et_name case in onClick.
        et_name.setCursorVisible(false);

        inputType = getIntent().getStringExtra("inputType");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_name.setOnClickListener(this);
        rl_type.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addfer;
    }

    /**
     * Nothing is loaded up front; the category list is fetched on demand in type().
     */
    @Override
    protected void initData() {
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.et_name://商品名称
                et_name.setCursorVisible(true);
                break;
            case R.id.rl_type://分类
                type();
                break;
            case R.id.tv_right://保存
                save();
                break;
        }
    }

    /**
     *分类
     */
    private void type() {
        // Each tap sends a new request, so the list matches the current dictionary for inputType.
        // A reply with status false shows nothing.
        LoadingUtils.show(this,"数据加载中，请稍候……");
        final Map<String, String> map = new HashMap<>();
        map.put("type",inputType);
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                JobTypeBean jobTypeBean = (JobTypeBean) obj;
                if(jobTypeBean.status){
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for(JobTypeBean.DataBean bean : jobType){
                        jobName.add(bean.value);
                    }
                    if(jobName.size() != 0
                            && jobName != null){
//                        创建分类pop
                        final String[] job = jobName.toArray(new String[jobName.size()]);
                        showType(job);
                    }else{
                        ToastUtils.show(AddFertilActivity.this,"暂无相关数据!");
                    }
                }
            }
        });
    }

    /**
     * 分类数据显示
     */
    private void showType(final String[] job) {
        // Shown with an empty title; the chosen value goes into tv_type, which save then requires.
        PopupUtils.getInstance().getData(this, "", job, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_type.setText(value);
            }
        });
    }

    /**
     * 保存
     */
    private void save() {
        // Name, manufacturer and category are required and are checked in that order, stopping at
        // the first empty one. Barcode, period and spec may be empty.
        String name = et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(this,"商品名称不能为空!");
            return;
        }
        String company = et_company.getText().toString().trim();
        if(TextUtils.isEmpty(company)){
            ToastUtils.show(this,"生产厂商不能为空!");
            return;
        }
        String type = tv_type.getText().toString().trim();
        if(TextUtils.isEmpty(type)){
            ToastUtils.show(this,"分类不能为空!");
            return;
        }
        String barcode = et_barcoding.getText().toString().trim();
        String cycle = et_cycle.getText().toString().trim();
        String specs = et_specs.getText().toString().trim();

        requestSave(name,company,type,barcode,cycle,specs);
    }

    private void requestSave(String name, String company, String type, String barcode, String cycle, String specs) {
        final Map<String, String> map = new HashMap<>();
        map.put("inputType",inputType);
        map.put("productName",name);
        map.put("manufacturer",company);
        // The category is sent by its display value under the key type.value.
        map.put("type.value",type);
        map.put("barcode",barcode);
        map.put("period",cycle);
        map.put("spec",specs);
        // Expects inputType to be set, since equals is called on it. Fertiliser always gets 袋 and
        // pesticide 瓶; the other two kinds look at the chosen category. For example,
        // auxiliary_product with 燃油 sends 升, and any category not named falls through to the last
        // else. An inputType outside these four sends no unit key.
        if(inputType.equals("fertilizer_type")){
            map.put("unit","袋");//单位
        }else if(inputType.equals("pesticide_type")){
            map.put("unit","瓶");//单位
        }else if(inputType.equals("product_match_type")){
            if(type.equals("周转筐")){
                map.put("unit","个");//单位
            }else if(type.equals("防雹网")){
                map.put("unit","亩");//单位
            }else if(type.equals("手锯") || type.equals("剪子")){
                map.put("unit","把");//单位
            } else{
                map.put("unit","台");//单位
            }
        }else if(inputType.equals("auxiliary_product")){
            if(type.equals("反光膜") || type.equals("地膜")){
                map.put("unit","卷");//单位
            }else if(type.equals("燃油")){
                map.put("unit","升");//单位
            }else{
                map.put("unit","个");//单位
            }
        }
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/inputInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                SaveBean saveBean = (SaveBean) obj;
                // Records 成功 as the save mark on the application before closing. On failure the
                // form stays open and the server's message is shown.
                if(saveBean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                }else{
                    ToastUtils.show(AddFertilActivity.this,saveBean.message);
                }
            }
        });
    }
}
