/*
 * Edits a supervision task that is pre-filled from intent extras and posts it to
 * a/highquality/save. initData copies the extras into the fields and uses the type text to choose
 * between the yearly-targets block and the deadline block. When an itemId is present, it also
 * fetches the stored yearly targets to fill the three year fields. Tapping the type row loads the
 * task_type dictionary into a popup; the choice sets the type text and the same block visibility.
 * save checks five required fields, then sends everything, with the three years and their targets
 * joined into two comma-separated strings in matching order.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.YearBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:  添加督导页面
 */
public class AddSuperviseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_right;
    private TextView tv_type;
    private TextView tv_zero;
    private TextView tv_one;
    private TextView tv_two;
    private RelativeLayout rl_type;
    private EditText et_name;
    private EditText et_task;
    private EditText et_unit;
    private EditText et_suitable;
    private EditText et_limit;
    private EditText et_progress;
    private EditText et_content;
    private EditText et_bz;
    private EditText et_zero;
    private EditText et_one;
    private EditText et_two;
    private LinearLayout ll_year;
    private LinearLayout ll_limit;


    /**
     * Yearly target rows from the last timeLimit response. They are cleared and refilled on every
     * response, then scanned to fill the year fields.
     */
    private List<YearBean.ListBean> year = new ArrayList<>();
    /**
     * Dictionary entries from the last type lookup. jobName is built from jobType in the same
     * order, so a position means the same entry in both lists.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Record id from the "itemId" extra. It decides whether year targets are fetched and is sent
     * back as "id" on save.
     */
    private String id;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addsuper;
    }

    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_type = findViewById(R.id.tv_type);
        rl_type = findViewById(R.id.rl_type);
        ll_year = findViewById(R.id.ll_year);
        ll_limit = findViewById(R.id.ll_limit);
        et_name = findViewById(R.id.et_name);
        et_task = findViewById(R.id.et_task);
        et_unit = findViewById(R.id.et_unit);
        et_suitable = findViewById(R.id.et_suitable);
        et_limit = findViewById(R.id.et_limit);
        et_progress = findViewById(R.id.et_progress);
        et_zero = findViewById(R.id.et_zero);
        et_one = findViewById(R.id.et_one);
        et_two = findViewById(R.id.et_two);
        et_content = findViewById(R.id.et_content);
        et_bz = findViewById(R.id.et_bz);
        tv_zero = findViewById(R.id.tv_zero);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);

        tv_centertitle.setText("督导");
        tv_right.setText("保存");
        // The three labels show the current year and the next two, in the same form save uses: a
        // year Y gives "Y年：", "Y+1年：" and "Y+2年：".
        tv_zero.setText(DateUtils.getTimes("yyyy")+"年：");
        tv_one.setText((Integer.parseInt(DateUtils.getTimes("yyyy"))+1)+"年：");
        tv_two.setText((Integer.parseInt(DateUtils.getTimes("yyyy"))+2)+"年：");



    }

    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_type.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("itemId");
        String value = getIntent().getStringExtra("value");
        tv_type.setText(value);
        // The type text picks the layout. This one value shows the deadline row and hides the
        // yearly targets; any other value shows the targets and hides the deadline. showJobType
        // applies the same rule after a new pick.
        if (value.equals("苹果产业高质量发展")) {
            ll_year.setVisibility(View.GONE);
            ll_limit.setVisibility(View.VISIBLE);
        } else {
            ll_year.setVisibility(View.VISIBLE);
            ll_limit.setVisibility(View.GONE);
        }
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        String task = getIntent().getStringExtra("task");
        et_task.setText(task);
        String lead = getIntent().getStringExtra("lead");
        et_unit.setText(lead);
        String cooperate = getIntent().getStringExtra("cooperate");
        et_suitable.setText(cooperate);
        String deadline = getIntent().getStringExtra("deadline");
        et_limit.setText(deadline);
        String pace = getIntent().getStringExtra("pace");
        et_progress.setText(pace);
        String content = getIntent().getStringExtra("content");
        et_content.setText(content);
        String remarks = getIntent().getStringExtra("remarks");
        et_bz.setText(remarks);


        //年度目标
        if (!TextUtils.isEmpty(id)) {
            Map<String, String> map1 = new HashMap<>();
            map1.put("highQuality.id", id);
            OkgoUtils.getInstance().getData("a/timeLimit/listData", map1, YearBean.class, new OkGoListener() {
                @Override
                public void onResponse(Object object) {
                    YearBean bean = (YearBean) object;
                    String year1 = DateUtils.getTimes("yyyy")+"年";
                    String year2 = (Integer.parseInt(DateUtils.getTimes("yyyy"))+1)+"年";
                    String year3 = (Integer.parseInt(DateUtils.getTimes("yyyy"))+2)+"年";
                    year.clear();
                    year.addAll(bean.list);
                    for (YearBean.ListBean listBean : year) {
                        if (year1.equals(listBean.year)) {
                            // Only the plain value goes into the field text. save reads the
                            // fields back as they are and sends them inside "area".
                            et_zero.setText(listBean.area);
                        } else if (year2.equals(listBean.year)) {
                            et_one.setText(listBean.area);
                        } else if (year3.equals(listBean.year)) {
                            et_two.setText(listBean.area);
                        }
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_type:
                Type();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void Type() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "task_type");
        // Asks the dictionary for type "task_type". The popup appears only when bean.status is
        // true and at least one value came back; an empty list shows a toast instead. A false
        // status leaves the screen unchanged.
        OkgosUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean bean = (JobTypeBean) object;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(AddSuperviseActivity.this, "暂无相关类型数据!");
                    }
                }
            }
        });
    }
    private void showJobType(String[] jobType) {
        // The popup gets an empty title and the value names. Only the selected text is used;
        // position is ignored.
        PopupUtils.getInstance().getData(AddSuperviseActivity.this, "", jobType, new PopItemListener() {
            @Override
            public void onSelected(int position, String select) {
                if (select.equals("苹果产业高质量发展")) {
                    ll_year.setVisibility(View.GONE);
                    ll_limit.setVisibility(View.VISIBLE);
                } else {
                    ll_year.setVisibility(View.VISIBLE);
                    ll_limit.setVisibility(View.GONE);
                }
                tv_type.setText(select);
            }
        });
    }
    //保存
    private void save() {
        // Validation runs in field order and stops at the first empty required value with a toast:
        // type, name, task, lead unit, cooperating unit. Deadline, progress, targets, content and
        // remarks may be empty.
        String type = tv_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show(AddSuperviseActivity.this, "请选择任务类型!");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(AddSuperviseActivity.this, "请填写项目名称!");
            return;
        }
        String task = et_task.getText().toString().trim();
        if (TextUtils.isEmpty(task)) {
            ToastUtils.show(AddSuperviseActivity.this, "请填写重点任务!");
            return;
        }
        String unit = et_unit.getText().toString().trim();
        if (TextUtils.isEmpty(unit)) {
            ToastUtils.show(AddSuperviseActivity.this, "请填写牵头单位!");
            return;
        }
        String suitable = et_suitable.getText().toString().trim();
        if (TextUtils.isEmpty(suitable)) {
            ToastUtils.show(AddSuperviseActivity.this, "请填写配合单位!");
            return;
        }
        String limit = et_limit.getText().toString().trim();
        String progress = et_progress.getText().toString().trim();
        String zero = et_zero.getText().toString().trim();
        String one = et_one.getText().toString().trim();
        String two = et_two.getText().toString().trim();

        String content = et_content.getText().toString().trim();
        String bz = et_bz.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        // Both the deadline and the year targets are sent whichever block is hidden; the hidden
        // one carries whatever text it held.
        map.put("id", id);
        map.put("type.value", type);
        map.put("name", name);
        map.put("task", task);
        map.put("lead", unit);
        map.put("cooperate", suitable);
        map.put("deadline", limit);
        map.put("pace", progress);
        map.put("content", content);
        // The remarks field, filled from the "remarks" extra, goes out under the key "measures".
        map.put("measures", bz);
        // "year" and "area" line up by position. With targets 5, empty and 7 they become
        // "Y年,Y+1年,Y+2年" and "5,,7", so an empty field still keeps its slot and later values stay
        // matched with their year.
        map.put("year",DateUtils.getTimes("yyyy")+"年,"+(Integer.parseInt(DateUtils.getTimes("yyyy"))+1)+"年,"+(Integer.parseInt(DateUtils.getTimes("yyyy"))+2)+"年");
        map.put("area",zero+","+one+","+two);
        LoadingUtils.show(AddSuperviseActivity.this, "数据保存中，请稍候……");
        // On success the save mark is set on the application and the screen closes. On failure the
        // server message is shown and the form stays filled.
        OkgoUtils.getInstance().getData("a/highquality/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean bean = (SaveBean) object;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                } else {
                    ToastUtils.show(AddSuperviseActivity.this, bean.message);
                }
            }
        });
    }



}
