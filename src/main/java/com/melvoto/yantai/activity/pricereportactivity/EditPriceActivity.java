/*
 * Lets the user edit an apple price report with the same layout, pickers and save flow as the add
 * screen. initData does nothing, so every field starts blank until the user fills it. Each picker
 * row requests its dictionary through type(), which fills the jobType/jobName lists shared by all
 * four rows and passes the names to showEmissions(). The user's choice lands in the TextView that
 * save() later validates and sends. A successful save sets MyApplication's mark to "成功", which
 * DistrictListActivity reads in onRestart, then closes the screen.
 */
package com.melvoto.yantai.activity.pricereportactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.MoneyInputUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPriceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_centertitle;
    private TextView tv_varity;
    private RelativeLayout rl_varity;
    private TextView tv_guige;
    private RelativeLayout rl_guige;
    private TextView tv_bag;
    private RelativeLayout rl_bag;
    private TextView tv_storage;
    private RelativeLayout rl_storage;
    private EditText et_dmoney;
    private EditText et_gmoney;

    /**
     * Holds the reply list of the picker opened most recently. It is replaced wholesale on each
     * successful dictionary reply.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    /**
     * Holds the option names in the same order as jobType; this is the array shown in the popup.
     */
    private List<String> jobName = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_varity = findViewById(R.id.tv_varity);
        rl_varity = findViewById(R.id.rl_varity);
        tv_guige = findViewById(R.id.tv_guige);
        rl_guige = findViewById(R.id.rl_guige);
        tv_bag = findViewById(R.id.tv_bag);
        rl_bag = findViewById(R.id.rl_bag);
        tv_storage = findViewById(R.id.tv_storage);
        rl_storage = findViewById(R.id.rl_storage);
        et_dmoney = findViewById(R.id.et_dmoney);
        et_gmoney = findViewById(R.id.et_gmoney);

        tv_centertitle.setText("价格上报");
        tv_right.setText("保存");

        // The lowest-price and highest-price fields both pass through the library's money-input
        // setup.
        MoneyInputUtils.getMoney(et_dmoney);
        MoneyInputUtils.getMoney(et_gmoney);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_varity.setOnClickListener(this);
        rl_guige.setOnClickListener(this);
        rl_bag.setOnClickListener(this);
        rl_storage.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {

        // This is the same layout that AddPriceActivity uses, so both screens depend on the same
        // view ids.
        return R.layout.activity_price;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back finishes without a custom transition and leaves the save mark untouched.
                finish();
                break;
            case R.id.tv_right://保存
                save();
                break;
            case R.id.rl_varity://品种
                // The first argument becomes the request's dictionary type. The second is both the
                // popup title and the key for the branch in showEmissions, so these four strings
                // must stay in step with the checks there.
                type("苹果品种", "品种");
                break;
            case R.id.rl_guige://规格
                type("apple_spec", "规格");
                break;
            case R.id.rl_bag://套袋方式
                type("apple_sackType", "套袋方式");
                break;
            case R.id.rl_storage://储存方式
                type("storeType", "储存方式");
                break;
        }
    }

    //品种，规格，套袋方式，储存方式数据获取
    private void type(String types, final String title) {
        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> map = new HashMap<>();
        // Picking storage, for example, sends type=storeType as the only parameter.
        map.put("type", types);

        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                JobTypeBean jobTypeBean = (JobTypeBean) data;
                // When status is false, the reply is dropped silently.
                if (jobTypeBean.status) {
                    // Clearing both lists first stops options from the previously opened category
                    // mixing into this one.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    // A successful reply with no items shows the "no data" toast and opens no
                    // popup.
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditPriceActivity.this, "暂无相关数据!");
                    } else {
                        // The popup helper needs a String[], so the names are copied into an array
                        // of exactly their count.
                        showEmissions(title, jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    //显示
    private void showEmissions(final String title, String[] jobName) {
        PopupUtils.getInstance().getData(this, title, jobName, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // The title chooses the destination field; for example, "规格" writes the chosen
                // item into tv_guige.
                if (title.equals("品种")) {
                    tv_varity.setText(item);
                } else if (title.equals("规格")) {
                    tv_guige.setText(item);
                } else if (title.equals("储存方式")) {
                    tv_storage.setText(item);
                } else if (title.equals("套袋方式")) {
                    tv_bag.setText(item);
                }
            }
        });
    }

    //保存
    private void save() {
        // Each field is checked in order, and the first blank one ends the save with a matching
        // toast. Whitespace-only input is treated as blank after trim().
        String varity = tv_varity.getText().toString().trim();
        if (TextUtils.isEmpty(varity)) {
            ToastUtils.show(this, "品种不能为空!");
            return;
        }
        String guige = tv_guige.getText().toString().trim();
        if (TextUtils.isEmpty(guige)) {
            ToastUtils.show(this, "规格不能为空!");
            return;
        }
        String bag = tv_bag.getText().toString().trim();
        if (TextUtils.isEmpty(bag)) {
            ToastUtils.show(this, "套袋方式不能为空!");
            return;
        }
        String sorage = tv_storage.getText().toString().trim();
        if (TextUtils.isEmpty(sorage)) {
            ToastUtils.show(this, "储存方式不能为空!");
            return;
        }
        String dmoney = et_dmoney.getText().toString().trim();
        if (TextUtils.isEmpty(dmoney)) {
            ToastUtils.show(this, "最低价格不能为空!");
            return;
        }
        String gmoney = et_gmoney.getText().toString().trim();
        if (TextUtils.isEmpty(gmoney)) {
            ToastUtils.show(this, "最高价格不能为空!");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The picker values go to the server as their display text under dotted keys, and the
        // prices go as the strings typed.
        map.put("variety.value", varity);
        map.put("spec.value", guige);
        map.put("sackType.value", bag);
        map.put("storeType.value", sorage);
        map.put("minPrice", dmoney);
        map.put("maxPrice", gmoney);

        // The loading dialog is shown only once every field has passed its check.
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/fruitPriceDetail/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                SaveBean saveBean = (SaveBean) data;
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the server's message is shown and the entered data stays on
                    // screen.
                    ToastUtils.show(EditPriceActivity.this, saveBean.message);
                }
            }
        });
    }
}
