/*
 * Lets the user submit a feedback question made of a type chosen from a server-supplied list and
 * free text. Tapping the type row fetches the questions_type dictionary, copies each entry's value
 * into jobName and shows them in a popup; the choice is written into tv_type. Tapping save reads
 * tv_type and et_content back and rejects either if blank. It then posts them to
 * a/helpdocument/save, closing the screen on success or toasting the server message otherwise. The
 * chosen type lives only as the text of tv_type, and no id from jobType is sent.
 */
package com.melvoto.yantai.activity.personactivity;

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
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题反馈
 */
public class ReflectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_right, tv_centertitle, tv_type;
    private EditText et_content;
    /**
     * Dictionary entries from the last fetch, rebuilt on each tap of the type row; jobName holds
     * their value strings in the same order.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private RelativeLayout rl_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reflect;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        et_content = (EditText) findViewById(R.id.et_content);
        // The cursor stays hidden until the field is tapped, when onClick's et_content case turns
        // it on.
        et_content.setCursorVisible(false);
        tv_centertitle.setText("问题反馈");
        // The title bar's right-hand text acts as the save button.
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_content.setOnClickListener(this);
        rl_type.setOnClickListener(this);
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
            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_type:
                type();
                break;
            default:
                break;
        }

    }

    private void type() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Asks the dictionary endpoint for the questions_type category.
        map.put("type", "questions_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                // When status is false nothing happens here, so no popup is shown.
                if (bean.status) {
                    // Both lists are cleared before refilling so repeated taps don't pile up
                    // duplicate entries.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(ReflectActivity.this, "暂无相关类型数据!");
                        return;
                    }
                    // The array keeps dictionary order, so the popup's index matches jobType's
                    // index, though only the text is used.
                    showType(jobName.toArray(new String[jobName.size()]));
                }
            }
        });
    }

    private void showType(String[] data) {
        PopupUtils.getInstance().getData(this, "问题类型", data, new PopItemListener() {
            @Override
            public void onSelected(int index, String data) {
                // Only the displayed value is kept; save later reads it back from this view.
                tv_type.setText(data);
            }
        });
    }

    private void save() {
        String type = tv_type.getText().toString().trim();
        // Type is checked before content, so a form missing both reports only the type error.
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show(this, "问题类型不能为空!");
            return;
        }
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "相关问题不能为空!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The type goes under the key type.value as the shown text itself, not as an id.
        map.put("type.value", type);
        map.put("question", content);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/helpdocument/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                if (bean.status) {
                    ToastUtils.show(ReflectActivity.this, "保存成功!");
                    // Closes the screen only after the server reports status true; on failure the
                    // form stays filled so the user can retry.
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(ReflectActivity.this, bean.message);
                }
            }
        });

    }
}
