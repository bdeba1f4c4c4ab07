/*
 * Edits one orchard labour entry: job type, worker count, daily wage and report year. The form is
 * filled from intent extras rather than a network load. The job-type row fetches its options on
 * tap into parallel lists and shows them in a popup, and the year row offers the current year and
 * the two before it. save() requires type, count and wage, computes the amount as count times
 * wage, and requestSave posts everything with the user and item ids. On success it sets the
 * application save mark and closes.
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
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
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
import com.melvoto.yantai.utils.UiUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditGardenActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_jobtype, tv_year;
    private RelativeLayout rl_jobtype, rl_year;
    private EditText et_num, et_money;
    /**
     * Popup choices for the year, built when the activity object is created: for current year Y
     * the items are Y, Y-1 and Y-2, in that order.
     */
    private String[] year = {DateUtils.getTimes("yyyy"), (Integer.parseInt(DateUtils.getTimes("yyyy")) - 1) + "", (Integer.parseInt(DateUtils.getTimes("yyyy")) - 2) + ""};
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private String userId;
    private String itemId;
    /**
     * Starts as the intent's money extra, but save() always replaces it with the freshly computed
     * amount before sending.
     */
    private String money;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_garden;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_jobtype = findViewById(R.id.tv_jobtype);
        rl_jobtype = findViewById(R.id.rl_jobtype);
        et_num = findViewById(R.id.et_num);
        et_money = findViewById(R.id.et_money);
        tv_year = findViewById(R.id.tv_year);
        rl_year = findViewById(R.id.rl_year);
        // The count field gets integer input handling and the wage field money input handling;
        // save() parses them with Integer.parseInt and new BigDecimal.
        IntegerInputUtils.getInteger(et_num);
        MoneyInputUtils.getMoney(et_money);
        et_num.setCursorVisible(false);
        tv_centertitle.setText("果园用工");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);
        // Defaults the year to the current one; initData replaces it with the year1 extra when
        // that extra is non-empty, so save() never sees an empty year.
        tv_year.setText(DateUtils.getTimes("yyyy"));
        userId = getIntent().getStringExtra("userId");
        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_num.setOnClickListener(this);
        rl_jobtype.setOnClickListener(this);
        rl_year.setOnClickListener(this);
    }

    /**
     * Fills the form from extras the opening screen passed in; itemId, read in initView,
     * identifies which entry the save updates.
     */
    @Override
    protected void initData() {
        String job = getIntent().getStringExtra("job");//用工类型
        tv_jobtype.setText(job);
        String num = getIntent().getStringExtra("num");//用工人数
        // Drops the fractional part when the count arrives as decimal text. For "5.0", indexOf
        // gives 1 and substring yields "5", so the field shows a whole number and Integer.parseInt
        // in save() accepts it.
        if (num != null && (num.contains(".0") || num.contains(".00"))) {
            int index = num.indexOf(".");
            num = num.substring(0, index);
        }
        et_num.setText(num);
        String price = getIntent().getStringExtra("price");//每日薪资
        et_money.setText(price);
        String year1 = getIntent().getStringExtra("year1");//上报年份
        if (!TextUtils.isEmpty(year1)) {
            tv_year.setText(year1);
        }
        money = getIntent().getStringExtra("money");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_num:
                et_num.setCursorVisible(true);
                break;
            case R.id.rl_jobtype:
                jobType();
                break;
            case R.id.rl_year:
                years();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * The chosen year string goes straight into tv_year and is sent unchanged as the year
     * parameter.
     */
    private void years() {
        PopupUtils.getInstance().getData(this, "上报年份", year, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_year.setText(value);
            }
        });
    }

    /**
     * Fetches the manpower_type dictionary and opens the job-type popup, or shows a toast when the
     * list comes back empty.
     */
    private void jobType() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "manpower_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                final JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    // Both lists are cleared before refilling, so they stay aligned and repeated
                    // taps do not duplicate entries.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(EditGardenActivity.this, "暂无相关用工类型数据!");
                    } else {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showJobType(String[] jobNames) {
        PopupUtils.getInstance().getData(this, "用工类型", jobNames, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_jobtype.setText(value);
            }
        });
    }

    /**
     * Requires job type, count and wage in that order and stops at the first empty one with a
     * toast.
     */
    private void save() {
        String jobtype = tv_jobtype.getText().toString().trim();
        if (TextUtils.isEmpty(jobtype)) {
            ToastUtils.show(this, "用工类型不能为空!");
            return;
        }
        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(this, "用工人数不能为空!");
            return;
        }
        String price = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            ToastUtils.show(this, "每日薪资不能为空!");
            return;
        }
        // The amount is count × wage through BigDecimal. For num "3" and price "120.5" the product
        // is 361.5, and money becomes "361.5". The count must be a whole number for
        // Integer.parseInt.
        double particalSum = BigDecimal.valueOf(Integer.parseInt(num)).multiply(new BigDecimal(price)).doubleValue();
        money = "" + particalSum;
        String year = tv_year.getText().toString().trim();
        requestSave(jobtype, num, price, money, year);
    }

    /**
     * Posts the entry to the employment save endpoint; the computed amount goes under the key
     * "amout" exactly as written, and itemId under id.
     */
    private void requestSave(String jobType, String num, String price, String money, String year) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("userInfo.id", userId);
        map.put("type.value", jobType);
        map.put("quantity", num);
        map.put("unitPrice", price);
        map.put("amout", money);
        map.put("year", year);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/employment/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // On success it marks the save on the application object and closes; otherwise it
                // shows the server message and keeps the form open for correction.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditGardenActivity.this, bean.message);
                }
            }
        });
    }
}
