/*
 * Shows a searchable, page-by-page list of articles of type dipTedh, fetched from
 * a/gxtapp/mainIndex/listData, and opens DetailsActivity for a tapped item. initData loads page 1
 * and replaces the list. fillData appends later pages, reached from the list's load-more event
 * through initUser, which first queries a/gxtapp/getUserRoleAndInfo and may prompt the user to
 * fill in a profile instead. Pull-to-refresh and search edits both go through refresh; search
 * edits are debounced by one second through MyHandler. The fields pageNo, i, totalPageCount and
 * listGeneration are shared by these calls and keep appended pages in step with the current query.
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
import com.melvoto.yantai.adapter.PestAdapter;
import com.melvoto.yantai.bean.PestBean;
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

public class PestsTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private EditText et_search;
    private ListViewUtils lv_listview;
    /**
     * Backing list handed to PestAdapter in initListener; it is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private List<PestBean.DataBean.ListBean> pest = new ArrayList<>();
    private PestAdapter adapter;
    /**
     * Trimmed search text, sent as the title parameter by both initData and fillData, so later
     * pages use the same filter as page 1.
     */
    private String key="";
    /**
     * Next page to request on load-more; it starts at 2 because initData always fetches page 1,
     * and refresh puts it back to 2.
     */
    private int pageNo = 2;
    /**
     * Page number taken by loadMore and read by fillData when it builds its request.
     */
    private int i;
    /**
     * Set from PageCountUtils.getCount on each non-empty page-1 response and stays 0 until then.
     */
    private int totalPageCount;
    /**
     * Incremented by each refresh; fillData compares its captured copy against it to drop pages
     * from an earlier query or refresh.
     */
    private int listGeneration;

    private RefreshLayout refreshLayout;
    private ImageView iv_delete;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_peststab);

        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);

        // 下拉刷新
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
        // The adapter is created here, after initView, and holds the pest list reference.
        adapter = new PestAdapter(context, pest);
        lv_listview.setAdapter(adapter);

        // 搜索框数据监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit cancels any pending 4000 message and schedules a new one
                // 1000 ms out. Typing "a" and then "ab" within a second gives a single refresh,
                // one second after the last keystroke.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is read only when the delayed message runs, so setting it after scheduling
                // still sends the latest text.
                key = et_search.getText().toString().trim();
            }
        });

        // 下拉刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // 上拉加载更多
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not page directly: initUser checks the user's role and profile
                // first, and only then calls loadMore.
                initUser();
            }
        });
    }

//    搜索
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep the fragment alive;
         * messages that arrive after it is collected are ignored.
         */
        WeakReference<PestsTabFragment> mActivityReference;

        MyHandler(PestsTabFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final PestsTabFragment activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
     MyHandler mHandler = new MyHandler(this);
    @Override
    public boolean handleMessage(Message msg) {
        // Only 4000, the search debounce, is handled; it restarts the list from page 1 with the
        // current key. MyHandler ignores the returned false.
        switch (msg.what) {
            case 4000:
                refresh();
                break;

            default:
                break;
        }
        return false;
    }

    private void initUser() {
        HashMap<String, String> params=new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", params, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean info = (TypeBean) response;
                // A false status or an empty first role ends here without calling loadMore, so
                // that load-more event fetches nothing.
                if (info.status) {
                    // Only the first comma-separated role decides the branch; any further roles
                    // are ignored.
                    String[] strings = info.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(strings[0])) {
                        // For each listed role, data.no equal to "false" shows a prompt whose
                        // button opens that role's profile form, and no page is loaded. Any other
                        // value loads the next page. The storage-role and cooperative-role
                        // branches both open AddBaseMessageActivity.
                        if (strings[0].contains("种植户")) {
                            if (info.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        }else if (strings[0].contains("果库")){
                            if (info.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        }else if (strings[0].contains("技术能人")){
                            if (info.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        }else if (strings[0].contains("经纪人")){
                            if (info.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        }else if (strings[0].contains("合作社")) {
                            if (info.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        }else if (strings[0].contains("专卖店")) {
                            if (info.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddShopActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        }else if (strings[0].contains("消费者")) {
                            if (info.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(ConsumerActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        }else{
                            // A first role that matches none of the listed names loads the next
                            // page with no profile check.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    // 加载更多数据
    private void loadMore() {
        // Post-increment: with pageNo at 2, i becomes 2 and pageNo 3, so the next call asks for
        // page 3. pageNo advances even when no request follows.
        i = pageNo++;

        // fillData runs only when AddSelfUtils.getAddSelf(i, totalPageCount) returns true.
        if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
            fillData();
        }
    }

    @Override
    public void initData() {
        Map<String, String> param = new HashMap<>();
        // Always asks for page 1 with 10 items and the current key, whatever pageNo holds.
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        param.put("title", key);
        param.put("type", "dipTedh");
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", param, PestBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The refresh indicator is stopped before the count check, so it also ends on an
                // empty result.
                refreshLayout.refreshComplete(); // 结束刷新控件
                PestBean pestBean = (PestBean) response;
                // A zero count hides the list area and leaves pest and totalPageCount as they
                // were.
                if (pestBean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list, so a new search or refresh does not stack on
                    // earlier results.
                    pest.clear();
                    totalPageCount = PageCountUtils.getCount(pestBean.data.count);
                    pest.addAll(pestBean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 添加数据
    private void fillData() {

        Map map = new HashMap();
        // i and key are read when the request is built, so a later loadMore or edit does not
        // change this request.
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("type", "dipTedh");
        // Captured before the request. If generation 0 is captured and a search then raises
        // listGeneration to 1 before the response, the page is discarded rather than appended to
        // the new query's results.
        final int generation = listGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, PestBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != listGeneration) {
                    return;
                }
                PestBean pestBean = (PestBean) response;
                // 更新数据
                pest.addAll(pestBean.data.list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    // 刷新
    private void refresh() {
        // Incrementing first makes any fillData response still in flight stale; pageNo goes back
        // to 2, so the next load-more asks for the page after the fresh page 1.
        listGeneration++;
        pageNo = 2;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

        // position indexes pest directly, so the list and the adapter must hold the same items.
        // The item's fields go out as extras, along with a fixed author name and page title.
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("title", pest.get(position).title);
        intent.putExtra("createDate", pest.get(position).createDate);
        intent.putExtra("content", pest.get(position).content);
        intent.putExtra("id", pest.get(position).id);
        intent.putExtra("type", pest.get(position).type);
        intent.putExtra("name", "系统管理员");
        intent.putExtra("centerTitle", "文章详情");
        startActivity(intent);
        // Both navigation paths use the same next_in/next_out transition through mainActivity.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
    /**
     * Opens the profile form chosen in initUser's prompt, with fixed design and cooperate extras
     * and the same transition used for item taps.
     */
    private void openActivity(Class<? extends Activity> c) {
        Intent intent = new Intent(context, c);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
