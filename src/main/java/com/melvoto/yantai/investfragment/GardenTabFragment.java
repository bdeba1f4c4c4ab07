/*
 * Shows a paged, filterable list of employment records for the user whose id comes from the host
 * activity's intent, and lets the user add, edit or delete records. initData loads page 1 into the
 * shared garden list that the adapter reads. Scrolling to the end calls fillData, which appends
 * later pages. refresh resets the page counter and bumps loadGeneration, so page responses started
 * before it are dropped. The year and type filters, the reset button, a successful delete and the
 * application's save mark all go through refresh, and item clicks copy the chosen row into fields
 * that openActivity passes as intent extras.
 */
package com.melvoto.yantai.investfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGardenActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditGardenActivity;
import com.melvoto.yantai.adapter.GardenAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.GardenBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 果园
 */
public class GardenTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_year;
    private LinearLayout ll_year;
    private TextView tv_type;
    private LinearLayout ll_type;
    private LinearLayout ll_flush;
    private ListViewUtils lv_listview;
    /**
     * Backing list shared with the adapter; a non-empty page-1 response clears and refills it, and
     * later pages append to it.
     */
    private List<GardenBean.ListBean> garden = new ArrayList<>();
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    /**
     * 用工类型的名称集合
     */
    private List<String> jobName = new ArrayList<>();
    private GardenAdapter adapter;
    private Button btn_add;
    /**
     * Year choices for the list filter: the current year and the two before it, so a current year
     * Y gives Y, Y-1 and Y-2.
     */
    private String[] year = {DateUtils.getTimes("yyyy"), (Integer.parseInt(DateUtils.getTimes("yyyy")) - 1) + "", (Integer.parseInt(DateUtils.getTimes("yyyy")) - 2) + ""};
    /**
     * Year choices offered when adding a record: only the current year and the one before it.
     */
    private String[] date = {DateUtils.getTimes("yyyy"), (Integer.parseInt(DateUtils.getTimes("yyyy")) - 1) + ""};
    /**
     * Next page to request on load-more; it starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Incremented by each refresh; a page response whose captured value no longer matches this one
     * is discarded.
     */
    private int loadGeneration;
    private RefreshLayout refreshLayout;
    /**
     * i is the page number of the load-more request in flight; totalPageCount is set from the
     * record count of the last non-empty page-1 response.
     */
    private int i, totalPageCount;
    /**
     * Year filter sent with every list request; it defaults to the current year even while the
     * year label is blank.
     */
    private String Year = DateUtils.getTimes("yyyy");
    private String type = "";
    private String nian = "";
    /**
     * itemId, job and the fields below hold the last clicked row; openActivity sends them on every
     * call, so the add screen also gets the values of any row clicked earlier.
     */
    private String userId,itemId,job;
    private String[] types = {"修改","删除"};
    private String num,price,money,year1;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_garden);
        tv_year = view.findViewById(R.id.tv_year);
        ll_year = view.findViewById(R.id.ll_year);
        tv_type = view.findViewById(R.id.tv_type);
        ll_type = view.findViewById(R.id.ll_type);
        ll_flush = view.findViewById(R.id.ll_flush);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        btn_add = view.findViewById(R.id.btn_add);
        UiUtils.setInvisibleViews(btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // Sent as userInfo.id with every list request; the host activity must have been started
        // with a userId extra for the filter to be set.
        userId = getActivity().getIntent().getStringExtra("userId");
        return view;
    }

    /**
     * Reloads on return only when the application-wide save mark is "成功"; initData sets the mark
     * back to null after a non-empty load, so the reload does not repeat on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        String myyear = ((MyApplication)context.getApplicationContext()).getSaveMark();
        if ("成功".equals(myyear)){
            refresh();
        }
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {
        ll_year.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_flush.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter is built around the garden list itself, so changing that list and calling
        // notifyDataSetChanged is how new rows reach the screen.
        adapter = new GardenAdapter(context, garden);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: the first load-more after a refresh requests page 2 and leaves
                // pageNo at 3; pageNo advances even when no request is made.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount))//true可继续加
                {
                    fillData();
                }
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        // Always page 1 with 10 rows, filtered by the current Year and type values.
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("userInfo.id", userId);
        params.put("year",Year);
        params.put("type.value", type);
        OkgoUtils.getInstance().getData("a/employment/listData", params, GardenBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                // The pull-to-refresh spinner is stopped before the count check, so it also ends
                // on an empty result.
                refreshLayout.refreshComplete();
                GardenBean bean = (GardenBean) json;
                // With no records the list is hidden, but garden keeps its previous rows; only a
                // non-empty result replaces them.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    garden.clear();
                    // Page total derived from the server count; load-more uses it to decide
                    // whether another page exists.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    garden.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication)context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }
    private void fillData(){
        Map params = new HashMap<>();
        params.put("pageNo", "" + i);
        params.put("pageSize", "10");
        params.put("userInfo.id", userId);
        params.put("year",Year);
        params.put("type.value", type);
        // Captures the generation at request time; because refresh increments loadGeneration, a
        // page that arrives after a filter change or reload is not appended to the new list.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/employment/listData", params, GardenBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                if (generation != loadGeneration) {
                    return;
                }
                GardenBean bean = (GardenBean) json;
                garden.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh(){
        // Resets paging so the next load-more asks for page 2 of the new result, and invalidates
        // pending page requests before reloading page 1.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    /**
     * 监听的实现
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_year:
                years();//选择年份
                break;
            case R.id.ll_type:
                jobTypes();//选择用工类型
                break;
            case R.id.ll_flush:
                // The reset restores the default year filter while clearing the label to blank,
                // and empties the type filter.
                Year = DateUtils.getTimes("yyyy");
                tv_year.setText("");
                type = "";
                tv_type.setText("");
                refresh();//刷新
                break;
            case R.id.btn_add:
                add();//添加园地信息
                break;
        }
    }

    /**
     * 选择年份后添加
     */
    private void add(){
        // The picked year is stored in nian before openActivity reads it.
        PopupUtils.getInstance().getData(context, "年份", date, new PopItemListener() {
            @Override
            public void onSelected(int pos, String value) {
                nian =value;
                openActivity(AddGardenActivity.class);
            }
        });
    }

    /**
     * 获取类型对应的内容
     */
    private void jobTypes(){
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String, String> params = new HashMap<>();
        // Asks the dictionary endpoint for the manpower_type entries; each entry's value becomes
        // one popup choice.
        params.put("type", "manpower_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                JobTypeBean bean = (JobTypeBean) json;
                // When status is false, nothing is shown and the previously loaded names are kept.
                if (bean.status) {
                    // Both lists are cleared first, so opening the picker again does not add
                    // duplicate names.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean data : jobType) {
                        jobName.add(data.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(context, "暂无相关用工类型数据!");
                    }
                }
            }
        });
    }

    /**
     * 显示用工类型选择
     * @param names
     */
    private void showJobType(String[] names) {
        PopupUtils.getInstance().getData(context, "用工类型", names, new PopItemListener() {
            @Override
            public void onSelected(int pos, String value) {
                // The chosen name is used directly as the type.value filter for later requests.
                tv_type.setText(value);
                type = value;
                refresh();
            }
        });
    }

    private void years(){
        PopupUtils.getInstance().getData(context, "年份", year, new PopItemListener() {
            @Override
            public void onSelected(int pos, String value) {
                tv_year.setText(value);
                Year = value;
                refresh();
            }
        });
    }

    /**
     * 条目点击
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the clicked row into fields before showing the menu, because the menu callbacks
        // and openActivity read those fields later.
        itemId = garden.get(position).id;
        job = garden.get(position).type.value;
        num = garden.get(position).quantity+"";
        price = garden.get(position).unitPrice+"";
        money = garden.get(position).amout+"";
        year1 = garden.get(position).year+"";
        PopupUtils.getInstance().getData(context, "", types, new PopItemListener() {
            @Override
            public void onSelected(int pos, String value) {
               if (value.equals("修改")){
                    openActivity(EditGardenActivity.class);
                }else if (value.equals("删除")){
                   // Only sessions whose stored remarks value is "caiji" may delete; every other
                   // value, including the empty default, gets a toast.
                   String roleType = (String) SpUtils.get("session","remarks","");
                   if (roleType.equals("caiji")){
                       DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                           @Override
                           public void onClick() {
                               delete();
                           }
                       });
                   }else {
                       ToastUtils.show(null,"系统检测到您没有权限，请联系管理平台认证您的信息!");
                   }

                }
            }
        });
    }

    private void delete(){
        Map params = new HashMap<>();
        // Deletes the row whose id was captured in onItemClick.
        params.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/employment/delete", params, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                DeleteBean bean = (DeleteBean) json;
               // On success the list reloads from page 1; a false status leaves the list
               // unchanged.
               if (bean.status){
                   refresh();
               }
            }
        });
    }

    /**
     * Sends every captured field as a string extra whichever activity is opened; fields not yet
     * set are sent as null. It then applies the next_in and next_out animation through the host
     * activity.
     */
    private void openActivity(Class<? extends Activity> clazz)
    {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("nian",nian);
        intent.putExtra("userId",userId);
        intent.putExtra("itemId",itemId);
        intent.putExtra("job",job);
        intent.putExtra("num",num);
        intent.putExtra("price",price);
        intent.putExtra("money",money);
        intent.putExtra("year1",year1);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }

}
