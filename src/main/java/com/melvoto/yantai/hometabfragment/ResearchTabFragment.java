/*
 * Shows a searchable, paged list of research news items with pull-to-refresh and load-more. The
 * first page comes from initData, which replaces the contents of the list shared with the adapter.
 * Load-more first asks the server for the user's role and profile state, then appends the next
 * page through loadMore and fillData. Typing in the search box is debounced through a weakly held
 * handler that posts message 4000. Both that message and pull-to-refresh go through refresh, which
 * resets paging and bumps a generation counter so that late load-more replies are dropped.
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
import com.melvoto.yantai.adapter.ResearchAdapter;
import com.melvoto.yantai.bean.ResearchBean;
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
 * Handles its own view clicks, list item taps and handler messages; MyHandler forwards each
 * delayed message to handleMessage here.
 */
public class ResearchTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;

    /**
     * The same list instance is handed to the adapter in initListener, so it must only be changed
     * in place (clear, addAll); assigning a new list would leave the adapter showing stale data.
     */
    private List<ResearchBean.DataBean.ListBean> research = new ArrayList<>();
    private ResearchAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Current trimmed search text, sent as the title parameter by both initData and fillData.
     */
    private String key = "";
    /**
     * Next page a load-more will request; it starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Set only when initData gets a non-zero count, and passed to AddSelfUtils.getAddSelf to
     * decide whether loadMore fetches another page.
     */
    private int totalPageCount;
    /**
     * Page number of the load-more request being built; fillData reads it when filling in its
     * parameters.
     */
    private int loadingPage;
    /**
     * Bumped on every refresh; fillData captures it so that a reply arriving after a refresh is
     * discarded instead of being appended to the new list.
     */
    private int listGeneration;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_researchtab);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        et_search.setHintTextColor(Color.parseColor("#7F7F7F"));
        // The cursor stays hidden until the search box is tapped; see onClick.
        et_search.setCursorVisible(false);
        return view;
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new ResearchAdapter(context, research);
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
                // Debounce: refresh one second after the last edit
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // The key is updated on every edit, so when the delayed message fires, refresh
                // searches with the latest text.
                key = et_search.getText().toString().trim();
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
                // Load-more is gated on the user's profile check rather than fetching the next
                // page directly.
                initUser();
            }
        });
    }

    // Loads more only if the user's basic info is complete; otherwise prompts to fill it in
    private void initUser() {
        Map<String, String> map = new HashMap<String, String>();
        // Sends an empty parameter map; the reply is only used to choose between prompting for a
        // profile and loading the next page.
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object genericClass) {
                TypeBean typeBean = (TypeBean) genericClass;
                // If the status is false or the first role name is empty, nothing is loaded and no
                // prompt is shown.
                if (typeBean.status == true) {
                    // Only the first comma-separated role name is checked. Each known role opens
                    // its own form when the profile is incomplete, and both the storage and
                    // cooperative branches open AddBaseMessageActivity.
                    String[] split = typeBean.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(split[0])) {
                        if (split[0].contains("种植户")) {
                            // A no value of exactly "false" means the basic profile is missing, so
                            // a dialog is shown instead of loading; its button opens the matching
                            // form.
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("果库")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("技术能人")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("经纪人")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("合作社")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("专卖店")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddShopActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("消费者")) {
                            if (typeBean.data.no.equals("false")) {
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
                            // A role name that matches none of the known ones loads the next page
                            // with no profile check.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // Post-increment: after a refresh, pageNo is 2, so this request uses page 2 and pageNo
        // becomes 3. pageNo advances even when getAddSelf rejects the page.
        loadingPage = pageNo++;
        if (AddSelfUtils.getAddSelf(loadingPage, totalPageCount)) {
            fillData();
        }
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("type", "sciencePhotoNews");
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, ResearchBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object genericClass) {
                // Ends the pull-to-refresh animation before the reply is inspected, so the header
                // also stops when the result is empty.
                refreshLayout.refreshComplete();
                ResearchBean researchBean = (ResearchBean) genericClass;
                int count = researchBean.data.count;
                // With no results, the whole refresh layout is hidden, but the old items stay in
                // the list; they are only cleared when a non-empty result arrives.
                if (count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    research.clear();
                    // The page count is derived from the server's total count by PageCountUtils,
                    // and loadMore checks it before each later page.
                    totalPageCount = PageCountUtils.getCount(count);
                    research.addAll(researchBean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", loadingPage + "");
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("type", "sciencePhotoNews");
        // Captured before the request so that the reply can tell whether a refresh happened while
        // it was in flight.
        final int generation = listGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, ResearchBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object genericClass) {
                if (generation != listGeneration) {
                    return;
                }
                ResearchBean researchBean = (ResearchBean) genericClass;
                // Appends in arrival order; pages are assumed to come back in the order they were
                // requested.
                research.addAll(researchBean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Resets paging before reloading page 1 so the next load-more asks for page 2 again.
        pageNo = 2;
        listGeneration++;
        initData();
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                // Shows the cursor hidden in initView once the user taps the search box.
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Clearing the text fires afterTextChanged, so the list is refreshed with an empty
                // key one second later.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped item's fields into extras, adding a fixed author name and a fixed
        // screen title for DetailsActivity.
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("title", research.get(position).title);
        intent.putExtra("createDate", research.get(position).createDate);
        intent.putExtra("content", research.get(position).content);
        intent.putExtra("id", research.get(position).id);
        intent.putExtra("type", research.get(position).type);
        intent.putExtra("name", "系统管理员");
        intent.putExtra("photo", research.get(position).photo);
        intent.putExtra("centerTitle", "科研详情");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Opens the chosen profile form with two fixed marker extras, using the same slide transition
     * as the detail screen.
     */
    private void openActivity(Class<? extends Activity> targetActivity) {
        Intent intent = new Intent(context, targetActivity);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 4000, the debounced search, is acted on; any other what value is ignored.
        int what = msg.what;
        switch (what) {
            case 4000:
                refresh();
                break;
        }
        // Returning false tells the caller that the message was not consumed; MyHandler ignores
        // the return value anyway.
        return false;
    }

    /**
     * Static so it holds no implicit reference to the fragment; the weak reference lets a pending
     * delayed search message be dropped if the fragment has already been collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<ResearchTabFragment> mActivityReference;

        MyHandler(ResearchTabFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ResearchTabFragment activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}
