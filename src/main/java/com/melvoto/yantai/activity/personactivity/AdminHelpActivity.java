/*
 * Shows a pull-to-refresh, paged list of help questions. The list can be filtered by search text,
 * question type and answered state, and any entry can be replied to or deleted. initData loads
 * page 1 and replaces the list, while fillData appends later pages as the list scrolls. Each
 * filter change, pull, deletion or save-mark reload goes through refresh(), which resets paging
 * and bumps loadGeneration so answers to earlier requests are dropped. Tapping a row stores that
 * row's fields in shared state, which openActivity passes on as Intent extras and delete() uses
 * for the id.
 */
package com.melvoto.yantai.activity.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.AdminHelpAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.HelpBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助文档
 */

public class AdminHelpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back, iv_robot, iv_delete;
    private TextView tv_centertitle, tv_question, tv_answer;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private LinearLayout ll_questionType, ll_answerType;
    private AdminHelpAdapter adapter;
    private EditText et_search;
    private List<HelpBean.ListBean> help = new ArrayList<>();
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private String[] answer = {"已回答", "未回答"}, type = {"回复", "删除"};
    /**
     * pageNo is the next page to request; page 1 always comes from initData, so pageNo restarts at
     * 2. currentPage is the page fillData asks for, and totalPageCount comes from the last
     * non-empty first-page response.
     */
    private int pageNo = 2, currentPage, totalPageCount;
    /**
     * Incremented by each refresh(). A response whose captured generation differs from this
     * belongs to a superseded request and is ignored.
     */
    private int loadGeneration;
    /**
     * key, question and answers are the filters sent as "question", "type.value" and "state", and
     * stay empty strings until chosen. itemId and the three value fields hold the last tapped row.
     */
    private String key = "", question = "", answers = "", itemId, questionvalue, answervalue, value;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_helps;
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // A successful save elsewhere sets this mark to "成功" (AddComentActivity does so). initData
        // clears it only after a load that returns rows, so an empty result leaves it set for the
        // next restart.
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {

            refresh();

        }

    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_robot = (ImageView) findViewById(R.id.iv_robot);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_answer = (TextView) findViewById(R.id.tv_answer);
        ll_questionType = (LinearLayout) findViewById(R.id.ll_questionType);
        ll_answerType = (LinearLayout) findViewById(R.id.ll_answerType);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));


        tv_centertitle.setText("常见问题");
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的问题");
    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        iv_robot.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ll_questionType.setOnClickListener(this);
        ll_answerType.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new AdminHelpAdapter(this, help);
        lv_listview.setAdapter(adapter);

        // Each edit of the search text, including the clearing done by iv_delete, reloads page 1
        // with the trimmed text as key.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                key = et_search.getText().toString().trim();

                refresh();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: with pageNo at 2, currentPage becomes 2 and pageNo 3.
                // AddSelfUtils decides from currentPage and totalPageCount whether that page is
                // fetched. pageNo advances even when nothing is fetched, until refresh() resets
                // it.
                currentPage = pageNo++;
                boolean isAdd = AddSelfUtils.getAddSelf(currentPage, totalPageCount);

                if (isAdd) {
                    fillData();
                }
            }
        });

    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        param.put("state", answers);
        param.put("question", key);
        param.put("type.value", question);
        // Captured before the request so the callback can tell whether a newer refresh() has
        // started since.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/helpdocument/listData", param, HelpBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // Called before the generation check so the pull-to-refresh header finishes even
                // when the response is dropped.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                HelpBean helpBean = (HelpBean) object;
                // With no matches the whole list is hidden and help is left as it was. Only a
                // non-zero count replaces the rows, recomputes totalPageCount and clears the save
                // mark.
                if (helpBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);

                } else {
                    refreshLayout.setVisibility(View.VISIBLE);

                    help.clear();

                    totalPageCount = PageCountUtils.getCount(helpBean.count);

                    help.addAll(helpBean.list);

                    adapter.notifyDataSetChanged();

                    ((MyApplication) getApplication()).setSaveMark(null);

                }

            }
        });
    }


    private void fillData() {
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", currentPage + "");
        param.put("pageSize", "10");
        param.put("state", answers);
        param.put("question", key);
        param.put("type.value", question);
        final int generation = loadGeneration;
        // Uses the same filters as initData but for currentPage, and appends the rows. A response
        // from before the latest refresh() is dropped, so it cannot mix into a list loaded with
        // other filters.
        OkgosUtils.getInstance().getData("a/helpdocument/listData", param, HelpBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                if (generation != loadGeneration) {
                    return;
                }
                HelpBean helpBean = (HelpBean) object;
                help.addAll(helpBean.list);
                adapter.notifyDataSetChanged();

            }
        });

    }

    private void refresh() {
        // Resets paging and invalidates in-flight responses before reloading page 1.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);

                break;
            case R.id.iv_robot:
                openActivity(CommonProblemActivity.class);
                break;
            case R.id.ll_questionType:
                questionType();
                break;
            case R.id.ll_answerType:
                answerType();
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Clears both popup filters. Setting the search text to empty leaves the reload to
                // the text watcher set in initListener, so no refresh() is called here.
                question = "";
                answers = "";
                tv_question.setText("");
                tv_answer.setText("");
                et_search.setText("");

                break;
        }

    }

    private void answerType() {
        PopupUtils.getInstance().getData(this, "回答类型", answer, new PopItemListener() {
            @Override
            public void onSelected(int pos, String text) {
                tv_answer.setText(text);
                // Maps the popup text to the server's state value: "已回答" sends "是", and the other
                // choice sends "否".
                if (text.equals("已回答")) {
                    answers = "是";
                } else {
                    answers = "否";

                }
                refresh();
            }
        });
    }

    private void questionType() {
        // Fetches the question-type dictionary on each tap and offers its value strings as
        // choices. An empty dictionary shows a toast instead of the popup, and a false status
        // shows nothing.
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("type", "questions_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", param, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                JobTypeBean jobTypeBean = (JobTypeBean) object;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();

                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean jobs : jobType) {
                        jobName.add(jobs.value);
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(AdminHelpActivity.this, "暂无相关类型数据!");

                    } else {

                        showType(jobName.toArray(new String[jobName.size()]));

                    }


                }
            }
        });
    }


    private void showType(String[] type) {
        PopupUtils.getInstance().getData(this, "问题类型", type, new PopItemListener() {
            @Override
            public void onSelected(int pos, String text) {
                tv_question.setText(text);
                // The chosen dictionary value itself is sent as "type.value".
                question = text;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the tapped row before the action popup opens, because both the reply screen and
        // delete() read these fields later.
        itemId = help.get(i).id;
        questionvalue = help.get(i).question;
        answervalue = help.get(i).answer;
        value = help.get(i).type.value;
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int pos, String text) {
                // Reply opens EditReflectActivity with the stored row. Delete asks for
                // confirmation first and only then calls delete().
                if (text.equals("回复")) {
                    openActivity(EditReflectActivity.class);
                } else if (text.equals("删除")) {

                    DialogUtils.getInstance().getMessage(AdminHelpActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            delete();
                        }
                    });

                }
            }
        });
    }

    /**
     * Deletes the row stored by the last onItemClick and reloads only when the server reports
     * success.
     */
    private void delete() {
        Map<String, String> param = new HashMap<>();
        param.put("id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/helpdocument/delete", param, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                DeleteBean deleteBean = (DeleteBean) object;
                if (deleteBean.status) {
                    refresh();
                }
            }
        });

    }

    /**
     * 打开Activity
     */
    private void openActivity(Class<? extends Activity> clazz) {
        // All four extras are sent for every target, including CommonProblemActivity from
        // iv_robot; before any row is tapped they are null.
        Intent intent = new Intent(AdminHelpActivity.this, clazz);

        intent.putExtra("itemId", itemId);
        intent.putExtra("questionvalue", questionvalue);
        intent.putExtra("answervalue", answervalue);
        intent.putExtra("value", value);

        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);

    }

}
