/*
 * Shows one supervision item whose fields all arrive as Intent extras, fetches that item's targets
 * for the current year and the next two, and lets a reviewer pick a pass or fail opinion and save
 * it. onCreate runs initView, initListener and initData in that order. The status extra decides in
 * both initView and onClick whether the item is still pending and so whether the opinion can be
 * picked. The id read in initData is reused by save, and the opinion picked through Type is read
 * back by save from tv_suggest.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.YearBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RelativeLayout rl_suggest;
    private TextView tv_centertitle, tv_right;
    private TextView tv_type, tv_name, tv_task, tv_unit, tv_suitable, tv_limit, tv_progress, tv_content, tv_bz, tv_suggest;
    private EditText et_suggest;
    private TextView tv_zero, tv_one, tv_two, tv_zeros, tv_ones, tv_twos;
    /**
     * Set from the itemId extra in initData; it filters the yearly-target request and is sent as
     * the record id in save, so initData must have run before any save.
     */
    private String id;
    /**
     * Holds the last yearly-target response; it is cleared before refilling so a repeated response
     * never accumulates rows.
     */
    private List<YearBean.ListBean> year = new ArrayList<>();
    /**
     * Choices for the opinion popup; the picked string itself is sent as status in save.
     */
    private String[] suggest = {"通过", "不通过"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);
        tv_type = findViewById(R.id.tv_type);
        tv_name = findViewById(R.id.tv_name);
        tv_task = findViewById(R.id.tv_task);
        tv_unit = findViewById(R.id.tv_unit);
        tv_suitable = findViewById(R.id.tv_suitable);
        tv_limit = findViewById(R.id.tv_limit);
        tv_progress = findViewById(R.id.tv_progress);
        tv_zero = findViewById(R.id.tv_zero);
        tv_zeros = findViewById(R.id.tv_zeros);
        tv_one = findViewById(R.id.tv_one);
        tv_ones = findViewById(R.id.tv_ones);
        tv_two = findViewById(R.id.tv_two);
        tv_twos = findViewById(R.id.tv_twos);
        tv_content = findViewById(R.id.tv_content);
        tv_bz = findViewById(R.id.tv_bz);
        et_suggest = findViewById(R.id.et_suggest);
        tv_suggest = findViewById(R.id.tv_suggest);
        rl_suggest = findViewById(R.id.rl_suggest);

        tv_centertitle.setText("督导");
        // The status extra must be present because equals is called on it directly. Only the
        // pending value 待督导 shows the save label and lets the suggestion field take focus; any
        // other status leaves the right-hand title text empty and the field unfocusable.
        if (getIntent().getStringExtra("status").equals("待督导")) {
            tv_right.setText("保存");
            et_suggest.setFocusable(true);
        } else {
            tv_right.setText("");
            et_suggest.setFocusable(false);
        }

        // parseInt makes the year an int, so the +1 and +2 are integer additions done before the
        // string concatenation: a year N gives labels N年：, N+1年： and N+2年：, not text such as N1.
        tv_zero.setText(DateUtils.getTimes("yyyy") + "年：");
        tv_one.setText(Integer.parseInt(DateUtils.getTimes("yyyy"))+1 + "年：");
        tv_two.setText(Integer.parseInt(DateUtils.getTimes("yyyy"))+2 + "年：");
    }

    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
    }

    protected void initData() {
        id = this.getIntent().getStringExtra("itemId");
        final String value = this.getIntent().getStringExtra("value");
        tv_type.setText(value);
        String name = this.getIntent().getStringExtra("name");
        tv_name.setText(name);
        String task = this.getIntent().getStringExtra("task");
        // Empty or null text is set directly; otherwise the string is parsed as HTML and
        // HtmlImageGetter, bound to tv_task, supplies the images for img tags.
        if (TextUtils.isEmpty(task)){
            tv_task.setText(task);
        }else {
            tv_task.setText(Html.fromHtml(task, new HtmlImageGetter(this, tv_task), null));
        }
        String lead = this.getIntent().getStringExtra("lead");
        tv_unit.setText(lead);
        String cooperate = this.getIntent().getStringExtra("cooperate");
        tv_suitable.setText(cooperate);
        String deadline = this.getIntent().getStringExtra("deadline");
        tv_limit.setText(deadline);
        String pace = this.getIntent().getStringExtra("pace");
        tv_progress.setText(pace);
        String content = this.getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(content)){
            tv_content.setText(content);
        }else {
            tv_content.setText(Html.fromHtml(content, new HtmlImageGetter(this, tv_content), null));
        }
        String remarks = this.getIntent().getStringExtra("remarks");
        tv_bz.setText(remarks);
        String suggestion = this.getIntent().getStringExtra("suggestion"); //意见
        et_suggest.setText(suggestion);
        String status = this.getIntent().getStringExtra("status");
        // A pending item starts with no opinion so that save demands a choice; for any other item
        // the status string itself is shown as the opinion.
        if (status.equals("待督导")) {
            tv_suggest.setText("");
        } else {
            tv_suggest.setText(status);
        }

        //加载今年及后两年的目标
        if (!TextUtils.isEmpty(id)) {
            // Reached only with a non-empty id; the request asks for the time-limit rows that
            // belong to this item through highQuality.id.
            Map<String, String> map = new HashMap<>();
            map.put("highQuality.id", id);
            // onResponse runs later, when the reply arrives, and casts the result to YearBean.
            // Each row is matched on its year string. Rows for other years are ignored, a year
            // with no row leaves its view unchanged, and a later duplicate row overwrites an
            // earlier one.
            OkgoUtils.getInstance().getData("a/timeLimit/listData", map, YearBean.class, new OkGoListener() {
                @Override
                public void onResponse(Object object) {
                    YearBean bean = (YearBean) object;
                    // These keys leave out the colon used in the labels so that they can equal
                    // listBean.year, for example N年.
                    String zero_year = DateUtils.getTimes("yyyy") + "年";
                    String one_year = Integer.parseInt(DateUtils.getTimes("yyyy"))+1 + "年";
                    String two_year = Integer.parseInt(DateUtils.getTimes("yyyy"))+2 + "年";
                    year.clear();
                    year.addAll(bean.list);
                    for (YearBean.ListBean listBean : year) {
                        if (zero_year.equals(listBean.year)) {
                            // The unit suffix depends on the type text: 万亩 for the first type, 个
                            // for the three listed types, and none otherwise. value must be
                            // non-null here because equals is called on it.
                            if (value.equals("老龄、郁闭果园改造")){
                                tv_zeros.setText(listBean.area + "（万亩）");
                            }else if (value.equals("苹果专业合作社建设") || value.equals("烟台苹果体验店建设") || value.equals("苹果精深加工企业建设")){
                                tv_zeros.setText(listBean.area + "（个）");
                            }else {
                                tv_zeros.setText(listBean.area);
                            }
                        } else if (one_year.equals(listBean.year)) {
                            if (value.equals("老龄、郁闭果园改造")){
                                tv_ones.setText(listBean.area + "（万亩）");
                            }else if (value.equals("苹果专业合作社建设") || value.equals("烟台苹果体验店建设") || value.equals("苹果精深加工企业建设")){
                                tv_ones.setText(listBean.area + "（个）");
                            }else {
                                tv_ones.setText(listBean.area);
                            }
                        } else if (two_year.equals(listBean.year)) {
                            if (value.equals("老龄、郁闭果园改造")){
                                tv_twos.setText(listBean.area + "（万亩）");
                            }else if (value.equals("苹果专业合作社建设") || value.equals("烟台苹果体验店建设") || value.equals("苹果精深加工企业建设")){
                                tv_twos.setText(listBean.area + "（个）");
                            }else {
                                tv_twos.setText(listBean.area);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_suggest:
                // Only a pending item opens the opinion picker; for any other item this click does
                // nothing.
                if (this.getIntent().getStringExtra("status").equals("待督导")) {
                    Type();
                }
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    //选择
    private void Type() {
        // The popup has an empty title, and the chosen string goes to tv_suggest, where save reads
        // it back as the status.
        PopupUtils.getInstance().getData(this, "", suggest, new PopItemListener() {
            @Override
            public void onSelected(int position, String title) {
                tv_suggest.setText(title);
            }
        });
    }

    private void look() {
    }

    //保存
    private void save() {
        // headId holds the trimmed free-text suggestion, sent as the suggestion field; it may be
        // empty.
        String headId = et_suggest.getText().toString().trim();
        String s = tv_suggest.getText().toString().trim();
        // The opinion is the only required input; without it a toast appears and no request is
        // sent.
        if (TextUtils.isEmpty(s)){
            ToastUtils.show(this, "请选择审批意见!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("status",s);
        map.put("suggestion", headId);
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/highquality/saveSuggestion", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean bean = (SaveBean) object;
                // On success a 成功 mark is stored on MyApplication before the screen finishes; on
                // failure the server's message is toasted and the screen stays open for another
                // try.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                } else {
                    ToastUtils.show(ApprovalActivity.this, bean.message);
                }
            }
        });
    }
}
