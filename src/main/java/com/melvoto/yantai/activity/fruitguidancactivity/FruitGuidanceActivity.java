/*
 * Shows a searchable, paged list of orchardTech guidance entries and opens a detail screen for a
 * tapped entry. Each edit to the search box cancels and re-posts a delayed handler message, so one
 * refresh runs a second after typing stops. A refresh resets paging, raises a generation counter
 * and reloads page 1, replacing the list. Loading more first fetches the user's role and info; if
 * the first role still needs basic info, a dialog leads to the matching form instead of loading.
 * Otherwise the next page is requested and appended, unless a refresh has happened since the
 * request was sent.
 */
package com.melvoto.yantai.activity.fruitguidancactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AddAgentMessageActivity;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.firsttabactivity.DetailsActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.FruitAdapter;
import com.melvoto.yantai.bean.GuidanceBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FruitGuidanceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private ImageView iv_back, iv_delete;
    private TextView tv_centertitle;
    private EditText et_search;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    /**
     * Backing list shared with the adapter: initData replaces its contents, fillData appends to
     * it, and onItemClick reads entries by position.
     */
    private List<GuidanceBean.DataBean.ListBean> fruit = new ArrayList<>();
    private FruitAdapter adapter;
    /**
     * pageNo is the next page for load more and starts at 2 because initData always fetches page
     * 1. loadPage is the page fillData is fetching. totalPageCount comes from the item count of
     * the last non-empty page-1 response and stays 0 until one arrives.
     */
    private int pageNo = 2, loadPage,totalPageCount;
    /**
     * Trimmed search text sent as the title filter on every list request; an empty string is sent
     * as is.
     */
    private String key = "";
    /**
     * Generation counter raised by each refresh; fillData captures it so that page responses
     * requested before a refresh are dropped.
     */
    private int queryGen;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    /**
     * Handler that holds the activity weakly, so delayed search messages do not keep a finished
     * activity reachable; a message that arrives after the activity is collected is ignored.
     */
    private static class MyHandler extends Handler {
        //      1.弱引用避免内存泄漏
        WeakReference<FruitGuidanceActivity> mActivityReference;

        MyHandler(FruitGuidanceActivity activity) {
            //            2.创建弱引用
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //          3.获取引用
            FruitGuidanceActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Created during field initialization, so it exists before initListener's text watcher posts
     * search messages to it.
     */
    MyHandler mHandler = new MyHandler(this);


    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("技术指导");

        // The cursor stays hidden until the search box is tapped; onClick turns it on.
        et_search.setCursorVisible(false);

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter is bound to the same list instance that the load callbacks change, so
        // notifyDataSetChanged alone updates the view.
        adapter = new FruitAdapter(this, fruit);
        lv_listview.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: typing "a" and then "ab" within a second removes the first pending
                // message, so only one refresh runs, 1000 ms after the last edit.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // It is safe to set key after scheduling, because the delayed message runs later
                // on this same thread and reads the updated value.
                key = et_search.getText().toString().trim();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /*
                 * 下拉刷新
                 * */
                refresh();
            }
        });

        /*
         * 上拉加载
         * */
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initUser();
            }
        });

    }

    /**
     * Load-more entry point, which checks the user's role before paging. Only the first
     * comma-separated role name is tested, by substring, in the order shown. For a matched role
     * whose data.no is "false", a dialog offers that role's form and no page is loaded. Any other
     * first role loads the next page. A false status or an empty first role does nothing.
     */
    private void initUser() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                TypeBean typeBean = (TypeBean) object;
                if (typeBean.status) {
                    String[] roles = typeBean.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(roles[0])) {
                        if (roles[0].contains("种植户")) {  //种植户
                            if (typeBean.data.no.equals("false")){  //未填写基本信息
                                DialogUtils.getInstance().getMessage(FruitGuidanceActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            }else {     //已填写基本信息
                                loadMore();
                            }
                        } else if (roles[0].contains("果库")) {    //果库
                            if (typeBean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(FruitGuidanceActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            }else {
                                loadMore();
                            }
                        } else if (roles[0].contains("技术能人")) {    //技术能人
                            if (typeBean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(FruitGuidanceActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            }else {
                                loadMore();
                            }
                        } else if (roles[0].contains("经纪人")) {     //经纪人
                            if (typeBean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(FruitGuidanceActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            }else {
                                loadMore();
                            }
                        } else if (roles[0].contains("合作社")) {      //合作社
                            if (typeBean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(FruitGuidanceActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            }else {
                                loadMore();
                            }
                        } else {
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    /*
     *
     * 加载
     * */
    private void loadMore() {
        // Post-increment: with pageNo 2 this fetches page 2 and leaves pageNo at 3. The counter
        // advances before the check below.
        loadPage = pageNo++;
        // fillData runs only when AddSelfUtils.getAddSelf accepts this page against
        // totalPageCount.
        if (AddSelfUtils.getAddSelf(loadPage,totalPageCount)){
            fillData();
        }
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Always page 1 with the current key. Later pages are tracked by pageNo, which refresh
        // resets.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("type", "orchardTech");
        OkgoUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, GuidanceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // The pull-to-refresh animation ends on every response, before the count is
                // checked.
                refreshLayout.refreshComplete();
                GuidanceBean guidanceBean = (GuidanceBean) object;
                // A zero count hides the whole refresh layout and leaves the list untouched.
                // Otherwise the list is replaced rather than appended to, and the page total is
                // recalculated.
                if (guidanceBean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    fruit.clear();
                    totalPageCount = PageCountUtils.getCount(guidanceBean.data.count);
                    fruit.addAll(guidanceBean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
    /*
        加载数据
    * */
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", loadPage + "");
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("type", "orchardTech");
        // Snapshot of the generation at request time, compared when the response arrives.
        final int gen = queryGen;
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, GuidanceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // Example: page 2 is requested with gen 0, and then the user types, so refresh
                // makes queryGen 1. The late page 2 response then sees 0 != 1 and is discarded
                // instead of being appended to the new results.
                if (gen != queryGen) {
                    return;
                }
                GuidanceBean guidanceBean = (GuidanceBean) object;
                fruit.addAll(guidanceBean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The order matters: pageNo returns to 2 and queryGen is raised before the reload. In-flight
     * page responses are then discarded, and the next load more asks for page 2 of the new query.
     */
    private void refresh() {//刷新数据
        pageNo = 2;
        queryGen++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Clearing the text fires afterTextChanged, which schedules a refresh with an
                // empty key.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转详情页面
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("title", fruit.get(position).title);
        intent.putExtra("createDate", fruit.get(position).createDate);
        intent.putExtra("content", fruit.get(position).content);
        intent.putExtra("id", fruit.get(position).id);
        intent.putExtra("type", fruit.get(position).type);
        // Entries with no creator are credited to the system administrator label instead of a
        // user's name.
        if (fruit.get(position).createBy == null) {
            intent.putExtra("name", "系统管理员");
        } else {
            intent.putExtra("name", fruit.get(position).createBy.name);
        }
        intent.putExtra("centerTitle", "指导详情");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        // Every form opened from the role check receives these two fixed extras.
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4000) {
            refresh();
        }
        // Returning false reports the message as not consumed; MyHandler ignores this return
        // value.
        return false;
    }
}
