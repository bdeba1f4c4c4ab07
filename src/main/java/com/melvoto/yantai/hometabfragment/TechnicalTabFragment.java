/*
 * Shows a searchable, paged list of guidance entries of type orchardTech, fetched from the
 * listData endpoint and drawn by FruitAdapter inside a pull-to-refresh layout. Each edit in the
 * search box restarts a one-second delayed message on mHandler. When that message is handled it
 * calls refresh, which resets paging, bumps loadGeneration and reloads page 1 through initData.
 * Reaching the end of the list goes through initUser first, which checks the user's first role and
 * profile state. It then either offers a profile-entry screen or calls loadMore, which fetches the
 * next page with fillData and appends it. The shared list fruit backs the adapter and supplies the
 * extras for the detail screen opened on an item tap.
 */
package com.melvoto.yantai.hometabfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AddAgentMessageActivity;
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.firsttabactivity.DetailsActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.FruitAdapter;
import com.melvoto.yantai.bean.GuidanceBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, item-click and message callback. handleMessage is reached because
 * MyHandler calls it directly, not because the fragment is registered as a Handler.Callback.
 */
public class TechnicalTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {


    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    /**
     * Backing list shared with the adapter: initData replaces its contents, fillData appends to
     * it, and onItemClick reads it by position.
     */
    private List<GuidanceBean.DataBean.ListBean> fruit = new ArrayList<>();
    private FruitAdapter adapter;
    private RefreshLayout refreshLayout;
    private int pageNo = 2;//下一个页
    /**
     * Incremented by each refresh. fillData records it when a request starts and drops the
     * response if it has changed, so a page requested under an older search or before a
     * pull-to-refresh is not appended to the new results.
     */
    private int loadGeneration;
    /**
     * Page number chosen by the latest loadMore; fillData sends it as pageNo.
     */
    private int currentPage;
    /**
     * Page total from PageCountUtils, based on the last non-empty first-page count. refresh does
     * not reset it, so until the new page 1 arrives, loadMore still checks against the old total.
     */
    private int totalPageCount;
    /**
     * Search text sent as title. It is updated at once on every edit while the reload waits for
     * the debounce, so a load-more fired during that second already uses the new text.
     */
    private String key = "";
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the fragment.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    public View initView() {
        // initListener uses the views looked up here, so it has to run after this method.
        View view = InflatUtils.inflate(R.layout.fragment_warntab);
        et_search = ((EditText) view.findViewById(R.id.et_search));
        iv_delete = ((ImageView) view.findViewById(R.id.iv_delete));
        lv_listview = ((ListViewUtils) view.findViewById(R.id.lv_listview));
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        et_search.setHintTextColor(Color.parseColor("#7F7F7F"));
        // The cursor stays hidden until the box is tapped; onClick turns it on.
        et_search.setCursorVisible(false);
        return view;
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter is created here over the shared fruit list, and initData's response calls
        // notifyDataSetChanged on it, so initData must not run before initListener.
        adapter = new FruitAdapter(context, fruit);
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
                // Debounce: any pending 4000 message is dropped and a new one is posted one second
                // out, so only a full second of quiet triggers refresh. For example, edits at 0 ms
                // and 600 ms produce a single reload at 1600 ms.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                key = et_search.getText().toString().trim();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh takes the same reset path as a search.
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//加载数据的触发条件
                // Each load-more first re-checks the user's role and profile, so paging costs an
                // extra request and stops at a dialog when the profile is incomplete.
                initUser();
            }
        });
    }

    /**
     * Continues only when status is true and the first role name is non-empty. If that role
     * contains one of the listed labels and data.no equals "false", a dialog offers the matching
     * profile screen instead of loading. Otherwise, including for roles not listed, it calls
     * loadMore. With status false or an empty first role, this load-more ends without a request.
     */
    private void initUser() {
        HashMap<String, String> params = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", params, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                TypeBean bean = (TypeBean) t;
                if (bean.status) {
                    // Only the text before the first comma is judged, so for two roles only the
                    // first one decides the branch.
                    String[] names = bean.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(names[0])) {
                        // Labels are tested in this order with contains, so a name holding two
                        // labels takes the first branch that matches.
                        if (names[0].contains("种植户")) {
                            String no = bean.data.no;
                            // The literal string false is the only value that stops loading; any
                            // other value of no lets the page load.
                            if (no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (names[0].contains("果库")) {
                            String no = bean.data.no;
                            if (no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (names[0].contains("技术能人")) {
                            String no = bean.data.no;
                            if (no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (names[0].contains("经纪人")) {
                            String no = bean.data.no;
                            if (no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (names[0].contains("合作社")) {
                            String no = bean.data.no;
                            if (no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (names[0].contains("专卖店")) {
                            String no = bean.data.no;
                            if (no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddShopActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (names[0].contains("消费者")) {
                            String no = bean.data.no;
                            if (no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(ConsumerActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else {
                            // Roles not listed page without any profile check.
                            loadMore();
                        }

                    }
                }
            }
        });


    }

    private void loadMore() {
        // Post-increment: the first load after a refresh asks for page 2 and leaves pageNo at 3.
        // pageNo advances even when the check below refuses the fetch.
        currentPage = pageNo++;
        // AddSelfUtils decides from currentPage and totalPageCount whether this page is fetched;
        // fillData runs only when it returns true.
        if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
            fillData();
        }
    }

    /**
     * Loads page 1 of ten items for the current key and replaces the list.
     */
    @Override
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "1");//第一初始页
        params.put("pageSize", "10");
        params.put("title", key);
        params.put("type", "orchardTech");
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", params, GuidanceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                // The refresh header is stopped before the result is examined, so it also stops on
                // an empty result.
                refreshLayout.refreshComplete();
                GuidanceBean bean = (GuidanceBean) t;
                // An empty result hides the whole list area and leaves fruit and totalPageCount as
                // they were; the next non-empty result clears and replaces them.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing waits for the response, so the old results stay visible while the
                    // request is running.
                    fruit.clear();
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    fruit.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    private void fillData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", currentPage + "");
        params.put("pageSize", "10");
        params.put("title", key);
        params.put("type", "orchardTech");
        // Snapshot compared against loadGeneration when the response arrives.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", params, GuidanceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                if (generation != loadGeneration) {
                    return;
                }
                GuidanceBean bean = (GuidanceBean) t;
                fruit.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void refresh() {
        // Reset to 2 because initData fetches page 1 itself; the next loadMore then asks for page
        // 2.
        pageNo = 2;
        // Bumping the generation before reloading voids any fillData request still in flight.
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View view) {
        // The delete icon clears the text. Through the TextWatcher this also schedules a refresh
        // with an empty key.
        switch (view.getId()) {
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("title", fruit.get(position).title);
        intent.putExtra("createDate", fruit.get(position).createDate);
        intent.putExtra("content", fruit.get(position).content);
        intent.putExtra("id", fruit.get(position).id);
        intent.putExtra("type", fruit.get(position).type);
        // An entry without createBy is shown with the fixed author label 系统管理员.
        if (fruit.get(position).createBy == null) {
            intent.putExtra("name", "系统管理员");
        } else {
            intent.putExtra("name", fruit.get(position).createBy.name);
        }
        intent.putExtra("centerTitle", "指导详情");
        startActivity(intent);
        // Slide transition applied through mainActivity right after starting, as openActivity also
        // does.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        // Every profile screen opened from initUser gets the same two marker extras, whatever role
        // led to it.
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }


    /**
     * Only message 4000, the search debounce, is acted on. The false return is ignored, since
     * MyHandler calls this method directly.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4000:
                refresh();
                break;
        }
        return false;
    }

    /**
     * Static, so it holds no implicit reference to the fragment. If the weakly held fragment has
     * been collected while a delayed message is still queued, that message is simply dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<TechnicalTabFragment> mActivityReference;

        MyHandler(TechnicalTabFragment activity) {
            mActivityReference = new WeakReference<TechnicalTabFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TechnicalTabFragment activity = mActivityReference.get();
            if (activity != null) {
                //执行业务逻辑
                activity.handleMessage(msg);
            }
        }

    }
}
