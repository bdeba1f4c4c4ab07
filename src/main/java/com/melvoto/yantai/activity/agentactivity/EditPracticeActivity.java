/*
 * Edits an existing work-experience record of an agent. initView prefills the form from intent
 * extras, including the record id, owner id, remark, service types, license label, years of
 * experience and driving age. It ticks checkboxes by matching the comma-separated service labels.
 * The service-type dictionary, license popup, checks in save and the request in requestSave work
 * as in the add form. The request carries the existing record id, and success only sets the
 * application's save mark and finishes this screen.
 */
package com.melvoto.yantai.activity.agentactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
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
 * description :代理商个人简历从业信息 ，编辑自己的从业信息
 */
public class EditPracticeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_year;
    private TextView tv_type;
    private RelativeLayout rl_type;
    private EditText et_jialing;
    private CheckBox cb_daixiao;
    private CheckBox cb_serve;
    private CheckBox cb_buy;
    private CheckBox cb_purchase;
    private EditText et_content;
    /**
     * Existing record id from the "itemId" extra; requestSave sends it as the id parameter.
     */
    private String id;
    /**
     * Owner id from the "userInfoId" extra; requestSave reads this field directly and sends it as
     * userInfo.id.
     */
    private String userInfoId;

    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();

    private List<JobTypeBean.DataBean> serveType = new ArrayList<>();
    private List<String> serveName = new ArrayList<>();
    /**
     * Null until the service-type request succeeds; save requires at least four entries before
     * indexing it.
     */
    private String[] server;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_practice;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        et_year = findViewById(R.id.et_year);
        tv_type = findViewById(R.id.tv_type);
        rl_type = findViewById(R.id.rl_type);
        et_jialing = findViewById(R.id.et_jialing);
        cb_daixiao = findViewById(R.id.cb_daixiao);
        cb_serve = findViewById(R.id.cb_serve);
        cb_buy = findViewById(R.id.cb_buy);
        cb_purchase = findViewById(R.id.cb_purchase);
        et_content = findViewById(R.id.et_content);

        tv_centertitle.setText("从业信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // The cursor stays hidden until the field is tapped, when the et_year branch of onClick
        // shows it.
        et_year.setCursorVisible(false);
        IntegerInputUtils.getInteger(et_year);
        IntegerInputUtils.getInteger(et_jialing);
        id = getIntent().getStringExtra("itemId");
        userInfoId = getIntent().getStringExtra("userInfoId");
        String content = getIntent().getStringExtra("content");

        // A missing or empty extra leaves the field blank rather than showing stale text.
        if (TextUtils.isEmpty(content)) {
            et_content.setText("");
        } else {
            et_content.setText(content);
        }

        String types = getIntent().getStringExtra("serviceType");
        if (!TextUtils.isEmpty(types)) {
            // Each label is compared with four fixed strings and unknown labels are ignored. For
            // example, "市场代销,散果收购" ticks the first and fourth boxes.
            String[] mians = types.split(",");
            for (int i = 0; i < mians.length; i++) {
                if (mians[i].equals("市场代销")) {
                    cb_daixiao.setChecked(true);
                } else if (mians[i].equals("信息服务")) {
                    cb_serve.setChecked(true);
                } else if (mians[i].equals("大宗果品代收")) {
                    cb_buy.setChecked(true);
                } else if (mians[i].equals("散果收购")) {
                    cb_purchase.setChecked(true);
                }
            }
        }

        // The prefilled label stays in tv_type unless the popup replaces it, and save sends
        // whatever is shown.
        String label = getIntent().getStringExtra("label");
        if (TextUtils.isEmpty(label)) {
            tv_type.setText("");
        } else {
            tv_type.setText(label);
        }

        String serviceExp = getIntent().getStringExtra("serviceExp");
        et_year.setText(serviceExp);
        String driveAge = getIntent().getStringExtra("driveAge");
        if (TextUtils.isEmpty(driveAge)) {
            et_jialing.setText("");
        } else {
            et_jialing.setText(driveAge);
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        et_year.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "agent_service_type");
        // The request is asynchronous, and a response with status false leaves server unchanged.
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    serveName.clear();
                    serveType.clear();
                    serveType.addAll(bean.data);
                    for (JobTypeBean.DataBean type : serveType) {
                        serveName.add(type.value);
                    }
                    server = serveName.toArray(new String[serveName.size()]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon only closes this screen with the pre_in/pre_out transition and
                // does not open another activity.
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_type:
                Type();
                break;
            case R.id.et_year:
                et_year.setCursorVisible(true);
                break;
        }
    }

    /**
     * Fetches the license dictionary again on every tap. An empty list shows a toast instead of
     * the popup.
     */
    private void Type() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "drivingLicense_type");
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean type : jobType) {
                        jobName.add(type.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditPracticeActivity.this, "暂无相关驾照类型数据!");
                    }
                }
            }
        });
    }

    private void showJobType(String[] values) {
        PopupUtils.getInstance().getData(this, "驾照类型", values, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // Replaces the prefilled label; save reads tv_type back as the license.
                tv_type.setText(item);
            }
        });
    }

    /**
     * The checks run in order: experience must be non-empty, the service dictionary must be
     * loaded, and at least one box must be ticked. Each failure shows a toast and returns without
     * sending anything.
     */
    private void save() {
        String year = et_year.getText().toString().trim();
        if (TextUtils.isEmpty(year)) {
            ToastUtils.show(this, "请输入从业经验!");
            return;
        }

        // Prefilling matches the boxes by fixed label text, but saving takes labels from server by
        // position. The dictionary's first four values must therefore follow the checkbox order.
        if (server == null || server.length < 4) {
            ToastUtils.show(this, "服务方式数据加载中，请稍后重试!");
            initData();
            return;
        }
        // Ticked labels are appended with trailing commas. For example, with server = {A, B, C, D}
        // and the second and fourth boxes ticked, this builds "B,D,".
        StringBuilder mians = new StringBuilder();
        if (cb_daixiao.isChecked()) {
            mians.append(server[0] + ",");
        }
        if (cb_serve.isChecked()) {
            mians.append(server[1] + ",");
        }
        if (cb_buy.isChecked()) {
            mians.append(server[2] + ",");
        }
        if (cb_purchase.isChecked()) {
            mians.append(server[3] + ",");
        }
        String sub = mians.toString().trim();
        if (TextUtils.isEmpty(sub)) {
            ToastUtils.show(this, "请至少选择一种服务方式!");
            return;
        }

        // 去掉末尾多余的逗号
        String serviceType = "";
        if (!TextUtils.isEmpty(sub)) {
            // Removes the final comma, so "B,D," becomes "B,D".
            serviceType = sub.substring(0, sub.length() - 1);
        }

        String license = tv_type.getText().toString().trim();
        String age = et_jialing.getText().toString().trim();
        String content = et_content.getText().toString().trim();

        // The record id is passed as an argument, while the owner id is read from the userInfoId
        // field inside requestSave.
        requestSave(id, serviceType, year, license, age, content);

    }

    /**
     * 保存到服务端
     */
    private void requestSave(String id, String mians, String year, String license, String age, String content) {
        Map<String, String> params = new HashMap<>();
        // Carries the record id from the intent, where the add form sends an empty string for id.
        params.put("id", id);
        params.put("userInfo.id", userInfoId);
        params.put("serviceType", mians);
        params.put("serviceExp", year);
        params.put("drivingLicenseType.label", license);
        // A blank driving age is sent as "0", so the parameter is never empty.
        if (TextUtils.isEmpty(age)) {
            params.put("driveAge", "0");
        } else {
            params.put("driveAge", age);
        }
        params.put("remark", content);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/agentInfo/save", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                if (bean.status) {
                    MyApplication application = (MyApplication) getApplication();
                    // Sets the save mark, then finishes, returning to whichever screen started
                    // this one.
                    application.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the server's message is shown and the form stays open with the
                    // edited values.
                    ToastUtils.show(EditPracticeActivity.this, bean.message);
                }
            }
        });
    }
}
