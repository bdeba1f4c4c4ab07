/*
 * Shows a pull-to-refresh list of answer entries, fetched ten per page from a/forumRef/myRefList.
 * initData loads page 1 and replaces the list, refresh resets the paging state before calling it,
 * and the load-more listener appends later pages through fillData. All three share the answer list
 * that the adapter reads, so each change is followed by notifyDataSetChanged. A save mark on the
 * application object triggers a reload on resume and is cleared after a non-empty first-page load.
 * An item click stores that entry's fields, and openActivity passes them as extras to the next
 * screen.
 */
package com.melvoto.yantai.queansfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.personactivity.AddAskActivity;
import com.melvoto.yantai.activity.personactivity.CommentActivity;
import com.melvoto.yantai.activity.personactivity.RobotAnswerActivity;
import com.melvoto.yantai.adapter.AnswerAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AnswerBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btn_add;
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    /**
     * Given to the adapter in initListener and only changed in place (clear and addAll), so the
     * adapter always reads this same list.
     */
    private List<AnswerBean.ListBean> answer = new ArrayList<>();
    private int totalPageCount;
    /**
     * Next page for load-more; it starts at 2 because initData always fetches page 1 itself.
     */
    private int pageNo = 2;
    /**
     * Raised by each refresh so that append responses requested before it can be recognised and
     * dropped.
     */
    private int loadGeneration;
    /**
     * Page number of the load-more request being built; fillData reads it when it builds the
     * request.
     */
    private int loadPageNo;
    private AnswerAdapter adapter;
    private ImageView iv_robot;
    /**
     * Filled by onItemClick and sent by openActivity; the button clicks also send whatever the
     * last item click left here.
     */
    private String itemId;
    private String title;
    private String createByid;
    private String content;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_queans);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        iv_robot = (ImageView) view.findViewById(R.id.iv_robot);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        //设置自定义刷新头部
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the application's save mark equals "成功"; initData sets the mark back
        // to null, but only after a load with a non-zero count.
        if("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())){
            refresh();
        }
    }

    @Override
    protected void initListener() {
        btn_add.setOnClickListener(this);
        iv_robot.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new AnswerAdapter(context, answer);
        lv_listview.setAdapter(adapter);

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //Listview添加数据
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: the first load-more after a refresh requests page 2 and leaves
                // pageNo at 3.
                loadPageNo = pageNo++;
                //添加数据
                boolean isTrue = AddSelfUtils.getAddSelf(loadPageNo, totalPageCount);
                if (isTrue) {
                    fillData();
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        OkgosUtils.getInstance().getData("a/forumRef/myRefList", map, AnswerBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                // Called before the count check, so the refresh is completed for an empty result
                // as well.
                refreshLayout.refreshComplete();
                AnswerBean answerBean = (AnswerBean) json;
                // With a count of 0 the list area is hidden, and the old entries, page total and
                // save mark are left unchanged.
                if (answerBean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list instead of being appended, so a refresh does not
                    // duplicate entries.
                    answer.clear();
                    //分页总数
                    totalPageCount = PageCountUtils.getCount(answerBean.count);
                    answer.addAll(answerBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map map = new HashMap<>();
        map.put("pageNo", "" + loadPageNo);
        map.put("pageSize", "10");
        // Captures the generation at request time; if refresh runs before the reply (captured 0,
        // refresh makes it 1), the reply is ignored.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/forumRef/myRefList", map, AnswerBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                if (generation != loadGeneration) {
                    return;
                }
                AnswerBean answerBean = (AnswerBean) json;
                answer.addAll(answerBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // After the fresh page 1, the next load-more asks for page 2 again.
        pageNo = 2;
        // Invalidates any fillData reply still in flight; the initData reply itself is not checked
        // against the generation.
        loadGeneration++;
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                openActivity(AddAskActivity.class);
                break;
            case R.id.iv_robot:
                openActivity(RobotAnswerActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry's forum id, not the entry's own id, is what goes out as itemId.
        itemId = answer.get(position).forum.id;
        createByid = answer.get(position).createBy.id;
        content = answer.get(position).content;
        openActivity(CommentActivity.class);
    }


    /**
     * 打开界面
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("itemId", itemId);
        intent.putExtra("title", title);
        intent.putExtra("createByid", createByid);
        intent.putExtra("content", content);
        startActivity(intent);
        // Applies the next_in/next_out animations to the transition just started; this must come
        // after startActivity to take effect.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
