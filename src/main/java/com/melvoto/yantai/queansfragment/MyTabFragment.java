/*
 * Shows a pull-to-refresh list of questions from a/technicalForum/listData, filtered with remarks
 * "my" and fetched ten per page. initData replaces the list with page 1, refresh resets paging and
 * calls it, and the load-more listener appends later pages through fillData, guarded by a
 * generation counter. The quest list is shared with the adapter, so each change is followed by
 * notifyDataSetChanged. A save mark on the application object forces a reload on resume and is
 * cleared by a non-empty first-page load. Item clicks store the question's fields, which
 * openActivity sends as extras.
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
import com.melvoto.yantai.adapter.QuestAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.QuestBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button btn_add;
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    /**
     * The adapter built in initListener holds this same list, so it is only cleared and appended
     * to, never reassigned.
     */
    private List<QuestBean.ListBean> quest = new ArrayList<>();
    private int totalPageCount;
    /**
     * Page that the next load-more will request; page 1 always comes from initData, hence the
     * start at 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by refresh; fillData replies carrying an older value are discarded.
     */
    private int loadGeneration;
    private QuestAdapter adapter;
    private int loadPageNo;
    private ImageView iv_robot;
    /**
     * Set on item click and read by openActivity; button clicks send the values from the most
     * recent item click.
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
        // A save mark of "成功" triggers a reload; a non-zero first-page load then resets it to
        // null, while an empty load leaves it set.
        if("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())){
            refresh();
        }
    }

    @Override
    protected void initListener() {
        btn_add.setOnClickListener(this);
        iv_robot.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new QuestAdapter(context, quest);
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
                // Uses then advances pageNo: right after a refresh this asks for page 2 and sets
                // pageNo to 3.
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
        // The same "my" filter is sent by fillData, so the appended pages come from the same
        // filtered list as page 1.
        map.put("remarks", "my");
        OkgosUtils.getInstance().getData("a/technicalForum/listData", map, QuestBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                // Runs before the count check, so an empty reply still completes a
                // pull-to-refresh.
                refreshLayout.refreshComplete();
                QuestBean questBean = (QuestBean) json;
                // A count of 0 hides the list area and keeps the previous entries, page total and
                // save mark.
                if (questBean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // The list is cleared first so page 1 replaces the old contents instead of
                    // being added to them.
                    quest.clear();
                    //分页总数
                    totalPageCount = PageCountUtils.getCount(questBean.count);
                    quest.addAll(questBean.list);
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
        map.put("remarks", "my");
        // Remembers the generation when the request starts; if refresh has run by the time the
        // reply arrives, e.g. 0 captured and now 1, the page is not appended.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/technicalForum/listData", map, QuestBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                if (generation != loadGeneration) {
                    return;
                }
                QuestBean questBean = (QuestBean) json;
                quest.addAll(questBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Back to page 2 for the next load-more, matching the page 1 that initData is about to
        // load.
        pageNo = 2;
        // Makes any pending fillData reply stale; initData's own reply is applied without this
        // check.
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
        // The question's own id is passed on as itemId, together with its author id, content and
        // title.
        itemId = quest.get(position).id;
        createByid = quest.get(position).createBy.id;
        content = quest.get(position).content;
        title = quest.get(position).title;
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
        // Sets the next_in/next_out animations for the screen just started; it has to follow
        // startActivity to apply.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
