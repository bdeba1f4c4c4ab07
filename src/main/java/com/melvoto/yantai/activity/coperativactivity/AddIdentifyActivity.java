/*
 * Edits one certification record and saves it to "a/gxtapp/saveCertification". The record has a
 * type, a certification date and a validity date, prefilled from intent extras. The type is picked
 * from a popup built from a dictionary request. The dates come from a date dialog that writes into
 * the text views, and two text watchers keep the start date no later than today and the end date
 * no earlier than the start. Changing the start always clears the end, and the end row will not
 * open while the start is empty, so the dates must be chosen in that order. A successful save sets
 * a mark on the application object and closes with the same transition as back.
 */
package com.melvoto.yantai.activity.coperativactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateDialogUtils;
import com.melvoto.baselibrary.utils.DateUtils;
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

public class AddIdentifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle,tv_right;
    private RelativeLayout rl_type, rl_start, rl_end;
    private TextView tv_type, tv_start, tv_end;
    private String itemId, companyId;
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName=new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_identify;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right= (TextView) findViewById(R.id.tv_right);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        rl_end = (RelativeLayout) findViewById(R.id.rl_end);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);

        tv_centertitle.setText("认证信息");
        tv_right.setText("保存");
        UiUtils.setInvisibleViews(tv_right);

        // Read once here and sent unchanged as "company.id" and "id" when saving.
        companyId=getIntent().getStringExtra("companyId");
        itemId=getIntent().getStringExtra("itemId");

        String typeValue=getIntent().getStringExtra("typeValue");
        tv_type.setText(typeValue);

        String start=getIntent().getStringExtra("start");
        tv_start.setText(start);

        String end=getIntent().getStringExtra("end");
        tv_end.setText(end);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        rl_end.setOnClickListener(this);
        tv_start.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Any change to the start date, even clearing it, empties the end date, so the end
                // must be picked again after the start.
                tv_end.setText("");
                if (!TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    // Both sides are compared as milliseconds, with today taken as a "yyyy-MM-dd"
                    // string, so picking today passes (equal is not greater) and only a later day
                    // is rejected; the setText("") that follows fires this watcher again with
                    // empty text, which the emptiness check stops.
                    if (DateUtils.getMillisecond(tv_start.getText().toString().trim()) > DateUtils.getMillisecond(DateUtils.getTimes("yyyy-MM-dd"))) {
                        tv_start.setText("");
                        ToastUtils.show(AddIdentifyActivity.this, "认证日期不能大于当前日期!");
                    }
                }
            }
        });
        tv_end.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (!TextUtils.isEmpty(tv_end.getText().toString().trim())) {
                    // Only a strictly earlier end date is cleared; an end date equal to the start
                    // date is accepted.
                    if (DateUtils.getMillisecond(tv_end.getText().toString().trim())<DateUtils.getMillisecond(tv_start.getText().toString().trim())) {
                        tv_end.setText("");
                        ToastUtils.show(AddIdentifyActivity.this,"有效日期不能小于认证日期!");
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_type:
                Type();
                break;
            case R.id.rl_start:
                DateDialogUtils.getDateDialog(AddIdentifyActivity.this, tv_start);
                break;
            case R.id.rl_end:
                // Prevents picking an end date with no start to compare against, since the end
                // watcher compares against the start text.
                if (TextUtils.isEmpty(tv_start.getText().toString().trim())) {
                    ToastUtils.show(AddIdentifyActivity.this,"请先选择认证日期!");
                }else {
                    DateDialogUtils.getDateDialog(AddIdentifyActivity.this, tv_end);
                }
                break;
        }
    }

    //认证类型
    private void Type() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "certifiction_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                // When status is false nothing is shown and the lists keep their previous
                // contents.
                if (bean.status) {
                    // Both lists are cleared on every request so that tapping the type row again
                    // does not stack duplicate entries.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean bean1 : jobType) {
                        jobName.add(bean1.value);
                    }
                    // An empty dictionary gives a toast instead of an empty popup.
                    if (jobName.size()==0||jobName==null){
                        ToastUtils.show(AddIdentifyActivity.this,"暂无相关类型数据!");
                    }else {
                        // The array has the same order as jobType, so a popup position matches a
                        // jobType index, though only the selected text is used.
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    private void showJobType(String[] value) {
        PopupUtils.getInstance().getData(this, "", value, new PopItemListener() {
            @Override
            public void onSelected(int position, String pos) {
                // Only the display value is kept, and save sends this same text as "type".
                tv_type.setText(pos);
            }
        });
    }

    //保存数据
    private void save() {
        //认证类型
        String type=tv_type.getText().toString().trim();
        // The fields are checked in order (type, start, end), and the first empty one shows a
        // toast and stops before any request is made.
        if (TextUtils.isEmpty(type)){
            ToastUtils.show(AddIdentifyActivity.this,"认证类型不能为空!");
            return;
        }
        //认证日期
        String star=tv_start.getText().toString().trim();
        if (TextUtils.isEmpty(star)){
            ToastUtils.show(AddIdentifyActivity.this,"认证日期不能为空!");
            return;
        }
        //有效日期
        String end=tv_end.getText().toString().trim();
        if (TextUtils.isEmpty(end)){
            ToastUtils.show(AddIdentifyActivity.this,"有效日期不能为空!");
            return;
        }

        Map<String,String>map=new HashMap<>();
        //主键
        map.put("id",itemId);
        //所属组织
        map.put("company.id",companyId);
        //类型
        map.put("type",type);
        //认证日期
        map.put("certificateDate",star);
        //有效日期
        map.put("validity",end);

        // The loading dialog is shown only after validation passes, so a failed check never opens
        // it.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/saveCertification",map,SaveBean.class,new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean= (SaveBean) o;
                if (bean.status){
                    ((MyApplication)getApplication()).setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else {
                    // On failure the server's message is shown and the screen stays open with the
                    // entered values, so saving can be tried again.
                    ToastUtils.show(AddIdentifyActivity.this,bean.message);
                }
            }
        });
    }
}
