/*
 * Form for adding one household member: name, sex, education, birth year and whether the person
 * works. Sex and work status come from fixed two-item popups, and the birth year comes from a year
 * dialog. Education choices are fetched from the server's "degree_type" dictionary on each tap.
 * save() requires all five fields, posts them with the user id taken from the intent, sets the
 * application save mark to "成功" on success and closes the screen.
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

public class AddPeopleActivity extends BaseActivity implements View.OnClickListener {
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

        // The cursor stays hidden until the name field is tapped, which onClick handles.
        et_name.setCursorVisible(false);
        tv_centertitle.setText("家庭人口");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // The owning user id comes from the calling screen and is sent as "userInfo.id" on save.
        userId = getIntent().getStringExtra("userId");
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

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addpeople;
    }

    /**
     * jobType holds the dictionary entries from the last education fetch, and jobName holds their
     * display values in the same order for the popup.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * These literal strings are what appears in the text views and is then sent to the server.
     */
    private String[] sex = {"男", "女"};
    private String[] labour = {"是", "否"};
    private String userId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.rl_edu:
                edu();
                break;
            case R.id.rl_labour:
                labour();
                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.rl_year:
                // The year dialog writes the chosen year straight into tv_year, which save() later
                // reads.
                DateDialogUtils.getYear(this, tv_year);
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Fetches education levels every time so the list matches the server. Both lists are cleared
     * before refilling so repeated taps do not pile up duplicates. If the response status is
     * false, nothing is shown.
     */
    private void edu() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "degree_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean jobTypeBean = (JobTypeBean) response;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean job : jobType) {
                        jobName.add(job.value);
                    }
                    // An empty dictionary gives a toast instead of an empty popup.
                    if (jobName.size() != 0 && jobName != null) {
                        String[] names = jobName.toArray(new String[jobName.size()]);
                        showJobType(names);
                    } else {
                        ToastUtils.show(AddPeopleActivity.this, "暂无相关学历类型数据!");
                    }
                }
            }
        });
    }

    private void showJobType(String[] strings) {
        PopupUtils.getInstance().getData(AddPeopleActivity.this, "学历", strings, new PopItemListener() {
            @Override
            public void onSelected(int position, String positionName) {
                tv_edu.setText(positionName);
            }
        });
    }

    /**
     * Fixed yes/no choice; the chosen text itself becomes the isWork value.
     */
    private void labour() {
        PopupUtils.getInstance().getData(this, "劳动", labour, new PopItemListener() {
            @Override
            public void onSelected(int position, String positionName) {
                tv_labour.setText(positionName);
            }
        });
    }

    private void selectSex() {
        PopupUtils.getInstance().getData(this, "性别", sex, new PopItemListener() {
            @Override
            public void onSelected(int position, String positionName) {
                tv_sex.setText(positionName);
            }
        });
    }

    /**
     * Checks fields in on-screen order and stops at the first empty one with its own toast.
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
        String labour = tv_labour.getText().toString().trim();
        if (TextUtils.isEmpty(labour)) {
            ToastUtils.show(this, "是否劳动不能为空!");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("userInfo.id", userId);
        map.put("name", name);
        map.put("sex", sex);
        map.put("year", year);
        // Education is sent by its display text as degree.value, not by a dictionary id.
        map.put("degree.value", edu);
        map.put("isWork", labour);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/population/save", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The save reply is parsed as LoginBean; only its status and message are used
                // here.
                LoginBean saveBean = (LoginBean) response;
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(AddPeopleActivity.this, saveBean.message);
                }
            }
        });
    }
}
