/*
 * Edits one household member of a grower: name, sex, education, birth year and whether the person
 * works. The form is prefilled from intent extras, and each row opens a picker that writes its
 * choice straight into the row's TextView. The education options are fetched from the server's
 * dictionary endpoint each time that row is tapped. On save, the visible texts are validated and
 * posted together with the record and user ids. On success, a shared save mark is set on the
 * application object so that a screen resumed later can tell data changed.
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
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPeopleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private EditText et_name;
    private TextView tv_sex;
    private RelativeLayout rl_sex;
    private TextView tv_edu;
    private RelativeLayout rl_edu;
    private TextView tv_year;
    private RelativeLayout rl_year;
    private TextView tv_labour;
    private RelativeLayout rl_labour;
    /**
     * Owner grower id, sent as userInfo.id on save.
     */
    private String userId;
    /**
     * Id of the member record being edited, sent as id on save.
     */
    private String itemId;
    /**
     * Last fetched education dictionary entries; jobName holds their value texts in the same
     * order.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Fixed choices for the sex picker; the chosen text itself is what gets saved.
     */
    private String[] sex = {"男", "女"};
    private String[] labour = {"是", "否"};

    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_edu = (TextView) findViewById(R.id.tv_edu);
        rl_edu = (RelativeLayout) findViewById(R.id.rl_edu);
        tv_year = (TextView) findViewById(R.id.tv_year);
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        tv_labour = (TextView) findViewById(R.id.tv_labour);
        rl_labour = (RelativeLayout) findViewById(R.id.rl_labour);

        // The cursor stays hidden until the name field is tapped, which re-enables it in onClick.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("家庭人口");

        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        //传值过来
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_name.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_edu.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        rl_labour.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every field is seeded from an extra of the same meaning; save later reads back the
        // TextViews, not these extras.
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        String stringExtra = getIntent().getStringExtra("sex");
        tv_sex.setText(stringExtra);
        String year = getIntent().getStringExtra("year");
        tv_year.setText(year);
        String work = getIntent().getStringExtra("work");
        tv_labour.setText(work);
        String edu = getIntent().getStringExtra("edu");
        tv_edu.setText(edu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.rl_edu:
                edu();
                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_year:
                // The year picker is given tv_year, so the chosen year ends up in the same view
                // that save validates.
                DateDialogUtils.getYear(this, tv_year);
                break;
            case R.id.rl_labour:
                labour();
                break;
        }
    }

    private void edu() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        //学历，degree_type
        params.put("type", "degree_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                // A response with status false is ignored, so no picker opens and no message
                // appears.
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    // Both lists are rebuilt from scratch on every tap, so a repeated fetch does
                    // not duplicate options; e.g. three entries give a three-item picker array.
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditPeopleActivity.this, "暂无相关学历类型数据!");
                    }
                }
            }
        });
    }

    private void showJobType(String[] items) {
        PopupUtils.getInstance().getData(this, "学历", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // The selected text, not its index, is kept, and save sends it as degree.value.
                tv_edu.setText(item);
            }
        });
    }

    private void labour() {
        PopupUtils.getInstance().getData(this, "劳动", labour, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_labour.setText(item);
            }
        });
    }

    private void selectSex() {
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String sexs) {
                tv_sex.setText(sexs);
            }
        });
    }

    /**
     * Checks name, sex, education, year and labour in that order; the first empty one shows its
     * own toast and stops, so nothing is sent until all five are filled.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "姓名不能为空!");
            return;
        }
        String sex = tv_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(this, "性别不能为空!");
            return;
        }
        String edu = tv_edu.getText().toString().trim();
        if (TextUtils.isEmpty(edu)) {
            ToastUtils.show(this, "学历不能为空!");
            return;
        }
        String year = tv_year.getText().toString().trim();
        if (TextUtils.isEmpty(year)) {
            ToastUtils.show(this, "出生年份不能为空!");
            return;
        }
        String work = tv_labour.getText().toString().trim();
        if (TextUtils.isEmpty(work)) {
            ToastUtils.show(this, "是否劳动不能为空!");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // itemId and userId come only from the launching intent and are sent as given.
        map.put("id", itemId);
        map.put("userInfo.id", userId);
        //姓名
        map.put("name", name);
        //性别
        map.put("sex", sex);
        //出生年份
        map.put("year", year);
        //学历
        map.put("degree.value", edu);
        //是否劳动
        map.put("isWork", work);

        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/population/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                LoginBean loginBean = (LoginBean) o;
                if (loginBean.status) {
                    (((MyApplication) getApplication())).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    // On failure the screen stays open and shows the server's message.
                    ToastUtils.show(EditPeopleActivity.this, loginBean.message);
                }
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addpeople;
    }
}
