/*
 * Shows a read-only detail screen for one supervised task. Most fields are copied straight from
 * Intent extras. A per-year figure for the current year and the next two is fetched from
 * a/timeLimit/listData, keyed by the itemId extra. initView looks up the views and labels the
 * three year rows, and initData fills the text, picks which of two sections is visible from the
 * value extra, and starts the request whose callback writes the yearly figures. The back arrow
 * only closes the screen.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.YearBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperviseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the rows of the latest timeLimit response. It is cleared and refilled on each
     * response, so it only ever reflects the last reply.
     */
    private List<YearBean.ListBean> year = new ArrayList<>();

    private TextView tv_zero, tv_one, tv_two;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_superdetail;
    }

    private ImageView iv_back;
    private TextView tv_centertitle, tv_type;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        ll_limit = (LinearLayout) findViewById(R.id.ll_limit);
        et_name = (TextView) findViewById(R.id.et_name);
        et_task = (TextView) findViewById(R.id.et_task);
        et_unit = (TextView) findViewById(R.id.et_unit);
        et_suitable = (TextView) findViewById(R.id.et_suitable);
        et_limit = (TextView) findViewById(R.id.et_limit);
        et_progress = (TextView) findViewById(R.id.et_progress);
        et_zero = (TextView) findViewById(R.id.et_zero);
        et_one = (TextView) findViewById(R.id.et_one);
        et_two = (TextView) findViewById(R.id.et_two);
        et_content = (TextView) findViewById(R.id.et_content);
        et_bz = (TextView) findViewById(R.id.et_bz);
        tv_zero = (TextView) findViewById(R.id.tv_zero);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_centertitle.setText("督导");
        // All three labels come from the same year string: if it parses to n, the rows read n年：,
        // n+1年： and n+2年：. The response callback builds matching keys so each figure lands beside
        // its label.
        tv_zero.setText(DateUtils.getTimes("yyyy") + "年：");
        tv_one.setText(Integer.parseInt(DateUtils.getTimes("yyyy")) + 1 + "年：");
        tv_two.setText(Integer.parseInt(DateUtils.getTimes("yyyy")) + 2 + "年：");
    }

    private LinearLayout ll_year, ll_limit;
    private TextView et_name, et_task, et_unit, et_suitable, et_limit,
            et_progress, et_zero, et_one, et_two, et_content, et_bz;

    /**
     * Item key read from the itemId extra in initData. When it is null or empty, no yearly data is
     * requested and this class never sets the three figure views.
     */
    private String id;

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("itemId");
        final String value = getIntent().getStringExtra("value");
        tv_type.setText(value);
        // The 苹果产业高质量发展 category shows the ll_limit section and hides the three-year section, and
        // every other value does the reverse. The yearly request below still runs in both cases
        // when an id is present.
        if (value.equals("苹果产业高质量发展")) {
            ll_year.setVisibility(View.GONE);
            ll_limit.setVisibility(View.VISIBLE);
        } else {
            ll_year.setVisibility(View.VISIBLE);
            ll_limit.setVisibility(View.GONE);
        }
        // The remaining extras are copied one to one into text views. The lead extra feeds et_unit
        // and cooperate feeds et_suitable, so extra keys and view names do not line up.
        final String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        final String task = getIntent().getStringExtra("task");
        et_task.setText(task);
        final String lead = getIntent().getStringExtra("lead");
        et_unit.setText(lead);
        final String cooperate = getIntent().getStringExtra("cooperate");
        et_suitable.setText(cooperate);
        final String deadline = getIntent().getStringExtra("deadline");
        et_limit.setText(deadline);
        final String pace = getIntent().getStringExtra("pace");
        et_progress.setText(pace);
        final String content = getIntent().getStringExtra("content");
        et_content.setText(content);
        final String remarks = getIntent().getStringExtra("remarks");
        et_bz.setText(remarks);
        // TextUtils.isEmpty treats both null and the empty string as missing, so only a non-empty
        // itemId triggers the request.
        if (!TextUtils.isEmpty(id)) {
            Map<String, String> params = new HashMap<>();
            // The item id is sent under the highQuality.id parameter name that this endpoint is
            // queried with.
            params.put("highQuality.id", id);
            OkgoUtils.getInstance().getData("a/timeLimit/listData", params, YearBean.class, new OkGoListener() {
                @Override
                public void onResponse(Object response) {
                    YearBean yearBean = (YearBean) response;
                    // The keys are rebuilt here as n年, without the colon used in the labels, so
                    // they compare equal to each row's year field.
                    String string_zero = DateUtils.getTimes("yyyy") + "年";
                    String string_one = (Integer.parseInt(DateUtils.getTimes("yyyy")) + 1) + "年";
                    String string_two = (Integer.parseInt(DateUtils.getTimes("yyyy")) + 2) + "年";
                    year.clear();
                    year.addAll(yearBean.list);
                    // Each row is matched against the three year keys. Rows for any other year are
                    // ignored, and if two rows share a year the later one overwrites the earlier
                    // text.
                    for (YearBean.ListBean listBean : year) {
                        if (string_zero.equals(listBean.year)) {
                            // The unit suffix depends on the category: one value appends （万亩）,
                            // three listed values append （个）, and any other value shows the area
                            // as is. The same three-way choice is repeated for each year row.
                            if (value.equals("老龄、郁闭果园改造")) {
                                et_zero.setText(listBean.area + "（万亩）");
                            } else if (value.equals("苹果专业合作社建设") || value.equals("烟台苹果体验店建设") || value.equals("苹果精深加工企业建设")) {
                                et_zero.setText(listBean.area + "（个）");
                            } else {
                                et_zero.setText(listBean.area);
                            }
                        } else if (string_one.equals(listBean.year)) {
                            if (value.equals("老龄、郁闭果园改造")) {
                                et_one.setText(listBean.area + "（万亩）");
                            } else if (value.equals("苹果专业合作社建设") || value.equals("烟台苹果体验店建设") || value.equals("苹果精深加工企业建设")) {
                                et_one.setText(listBean.area + "（个）");
                            } else {
                                et_one.setText(listBean.area);
                            }
                        } else if (string_two.equals(listBean.year)) {
                            if (value.equals("老龄、郁闭果园改造")) {
                                et_two.setText(listBean.area + "（万亩）");
                            } else if (value.equals("苹果专业合作社建设") || value.equals("烟台苹果体验店建设") || value.equals("苹果精深加工企业建设")) {
                                et_two.setText(listBean.area + "（个）");
                            } else {
                                et_two.setText(listBean.area);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so only its id is handled and
        // finish closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
