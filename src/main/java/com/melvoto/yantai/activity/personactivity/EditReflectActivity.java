/*
 * Lets the user edit one help question, with its answer and question type, and save it to the
 * server. initData fills the form from the launching Intent, and the item id it reads there is
 * sent back with the save request. Tapping the type row fetches the "questions_type" dictionary
 * and shows it in a popup, and the chosen text is written to tv_type. save() reads the form back,
 * checks that no field is empty, and posts it. The answer goes out as HTML built from the edit
 * box's styled text. On success, the activity sets a flag on the application object and closes.
 */
package com.melvoto.yantai.activity.personactivity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.baselibrary.utils.LoadingUtils;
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

public class EditReflectActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_right, tv_centertitle;
    /**
     * A TextView rather than an EditText, so its cursor is shown or hidden by hand.
     */
    private TextView et_question;
    private EditText et_answer;
    private TextView tv_type;
    private RelativeLayout rl_type;
    /**
     * Server id of the item being edited, taken from the "itemId" extra and sent unchanged as "id"
     * on save.
     */
    private String id;
    /**
     * Holds the dictionary entries from the last successful type fetch, and each fetch clears and
     * refills it.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    /**
     * Display values taken from jobType in the same order, which become the popup's choices.
     */
    private List<String> jobName = new ArrayList<>();


    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_right = findViewById(R.id.tv_right);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_type = findViewById(R.id.tv_type);
        rl_type = findViewById(R.id.rl_type);
        et_question = findViewById(R.id.et_question);
        et_answer = findViewById(R.id.et_answer);

        // The cursor stays hidden until the question field is tapped, and the click handler then
        // turns it on.
        et_question.setCursorVisible(false);


        tv_centertitle.setText("问题反馈");
        tv_right.setText("保存");

    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_question.setOnClickListener(this);
        rl_type.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // 接收跳转过来的信息
        Intent intent = getIntent();
        id = intent.getStringExtra("itemId");
        String questionvalue = intent.getStringExtra("questionvalue");
        et_question.setText(questionvalue);
        String answervalue = intent.getStringExtra("answervalue");
        // Only a non-empty answer is parsed as HTML, with inline images loaded through
        // HtmlImageGetter into et_answer; an empty or null answer is set as it is.
        if (TextUtils.isEmpty(answervalue)) {
            et_answer.setText(answervalue);
        }else{
            et_answer.setText(Html.fromHtml(answervalue, new HtmlImageGetter(this, et_answer), null));
        }
        String value = intent.getStringExtra("value");
        tv_type.setText(value);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:// 返回按钮

                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:// 保存按钮

                save();
                break;
            case R.id.et_question:// 编辑

                et_question.setCursorVisible(true);
                break;
            case R.id.rl_type:// 问题类型

                type();
                break;
            default:
                break;
        }
    }

    /**
     * 问题弹出选择
     */
    private void type() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("type", "questions_type");
        // Each tap makes a new request, so the popup always shows the server's current list; a
        // response whose status is false opens nothing.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", param, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                JobTypeBean rows = (JobTypeBean) data;
                if (rows.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(rows.data);

                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    // An empty dictionary gives a toast instead of an empty popup.
                    if (jobName.size() != 0 && jobName != null) {
                        showType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(EditReflectActivity.this, "暂无相关类型数据!");
                    }

                }

            }
        });
    }


    /**
     * 展示问题类型
     */
    private void showType(String[] jobArray) {
        PopupUtils.getInstance().getData(this, "问题类型", jobArray, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                // Only the display text is kept, and it is what save() later sends as
                // "type.value".
                tv_type.setText(text);
            }
        });
    }

    /**
     * 保存问题
     */
    private void save() {
        //问题类型
        String trim = tv_type.getText().toString().trim();
        // The checks run in order (type, question, answer), and the first empty field shows its
        // toast and stops the save.
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.show(this, "问题类型不能为空!");
            return;
        }
        //问题
        String question = et_question.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            ToastUtils.show(this, "相关问题不能为空!");
            return;
        }
        //答案
        String answer = et_answer.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            ToastUtils.show(this, "相关答案不能为空!");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("type.value", trim);
        param.put("question", question);
        // The empty check above uses the trimmed plain text, but the value sent is the whole
        // styled text turned into HTML, so formatting and image spans reach the server.
        param.put("answer", Html.toHtml(et_answer.getText()));
        LoadingUtils.show(EditReflectActivity.this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/helpdocument/save", param, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                SaveBean saveBean = (SaveBean) data;
                if (saveBean.status) {
                    // Sets the application's save mark to "成功" only on success; on failure the
                    // screen stays open and shows the server's message.
                    MyApplication application = (MyApplication) getApplication();
                    application.setSaveMark("成功");
                    finish();
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                } else {
                    ToastUtils.show(EditReflectActivity.this, saveBean.message);
                }
            }
        });

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reflects;
    }
}
