/*
 * Lists weather warnings from the main-index listData endpoint, ten per page, filtered by the
 * search box text. initData loads page 1 and replaces the list; refresh resets paging, bumps a
 * generation counter and calls initData. Load-more first asks the server for the user's role and
 * profile status. If the first role's profile is unfilled, a dialog offers the matching form;
 * otherwise loadMore picks the next page and fillData appends it, dropping replies from an older
 * generation. Typing in the search box is debounced through a weakly held Handler that triggers
 * refresh one second after the last change.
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
import com.melvoto.yantai.adapter.WeatherWarnAdapter;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.bean.WeatherWarnBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EarlyWarnTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private WeatherWarnAdapter adapter;
    private List<WeatherWarnBean.DataBean.ListBean> warn = new ArrayList<>();
    /**
     * Current search text, sent as the title filter. It stays empty until the user types, so the
     * first load sends an empty title.
     */
    private String key = "";
    /**
     * Page number that fillData requests, copied from pageNo just before each load-more fetch.
     */
    private int pageToLoad;
    /**
     * Next page to load. It starts at 2 because initData always fetches page 1, and refresh puts
     * it back to 2.
     */
    private int pageNo = 2;
    /**
     * Bumped on every refresh so load-more replies for an earlier list are dropped.
     */
    private int listGeneration;
    /**
     * Delivers the debounced search message 4000 to handleMessage on the looper of the thread that
     * created the fragment.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Page total derived by PageCountUtils from the item count of the last non-empty page-1 reply;
     * loadMore checks pageToLoad against it.
     */
    private int totalPageCount;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_warntab);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        et_search.setHintTextColor(Color.parseColor("#7F7F7F"));
        // The cursor stays hidden until the search box is tapped, which makes onClick turn it on.
        et_search.setCursorVisible(false);
        return view;
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new WeatherWarnAdapter(context, warn);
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
                // Debounce: each edit removes any pending message 4000 and schedules a new one
                // 1000 ms out. Typing "rain" quickly therefore triggers a single refresh one
                // second after the last letter.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is stored right after scheduling, and the message fires a second later, so
                // refresh reads the latest text.
                key = et_search.getText().toString().trim();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //加载更多监听
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //类型判断
                initUser();
            }
        });
    }

    /**
     * Gate for load-more. It fetches the user's role names and profile flag and looks only at the
     * first comma-separated role. It then either shows a dialog leading to that role's info form
     * or calls loadMore. Nothing happens when status is false or the first role is empty.
     */
    private void initUser() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                TypeBean bean = (TypeBean) o;
                if (bean.status) {
                    // For example, "果库,消费者" splits to ["果库","消费者"] and only "果库" is checked, so
                    // the 果库 branch runs and the 消费者 branch is never reached.
                    String s = bean.data.roleNames;
                    //进行切分
                    String[] split = s.split(",");
                    //判断 类型
                    if (!TextUtils.isEmpty(split[0])) {
                        if (split[0].contains("种植户")) {
                            // A no value of "false" marks the profile as unfilled. In that case no
                            // page is loaded; the dialog's confirm opens the form instead.
                            if (bean.data.no.equals("false")) {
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

                            // 果库 and 合作社 both lead to the same base-message form.
                            if (bean.data.no.equals("false")) {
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
                            if (bean.data.no.equals("false")) {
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
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                //请求数据
                                loadMore();
                            }
                        } else if (split[0].contains("合作社")) {
                            if (bean.data.no.equals("false")) {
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
                            if (bean.data.no.equals("false")) {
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
                            if (bean.data.no.equals("false")) {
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
                            // Roles that match none of the listed names skip the profile check and
                            // load straight away.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        //加载下一页
        pageToLoad = pageNo++;
        // The page-against-total comparison is done by AddSelfUtils; fillData runs only when it
        // returns true.
        boolean isAdd = AddSelfUtils.getAddSelf(pageToLoad, totalPageCount);
        if (isAdd) {
            //请求数据
            fillData();
        }
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // Always page 1, so this reply replaces the list instead of appending to it.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("type", "weatherWarning");
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, WeatherWarnBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                WeatherWarnBean bean = (WeatherWarnBean) o;
                //判断 是否有数据
                if (bean.data.count == 0) {
                    // A zero count hides the whole list area; the existing items and
                    // totalPageCount are left as they were.
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    warn.clear();
                    //计算一共多少页数据
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    warn.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        //更多数据
        Map map = new HashMap();
        map.put("pageNo", pageToLoad + "");
        // Captures the generation at request time. If a page-3 reply arrives after a refresh has
        // moved listGeneration from 0 to 1, its captured 0 no longer matches and it is ignored
        // rather than appended to the fresh list.
        final int generation = listGeneration;
        map.put("pageSize", "10");
        map.put("title", key);
        map.put("type", "weatherWarning");
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, WeatherWarnBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (generation != listGeneration) {
                    return;
                }
                WeatherWarnBean bean = (WeatherWarnBean) o;
                // Appends to the rows already shown; the page number sent, not any check of
                // contents, keeps pages apart.
                warn.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets paging and invalidates in-flight load-more replies, then reloads page 1. Both
     * pull-to-refresh and the search debounce use it.
     */
    private void refresh() {
        pageNo = 2;
        listGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Clearing the text fires the TextWatcher, so the search reruns with an empty
                // title through the same one-second debounce.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped row's fields, plus a fixed author name and page title, to the detail
        // screen.
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("title", warn.get(position).title);
        intent.putExtra("createDate", warn.get(position).createDate);
        intent.putExtra("content", warn.get(position).content);
        intent.putExtra("id", warn.get(position).id);
        intent.putExtra("type", warn.get(position).type);
        intent.putExtra("name", "系统管理员");
        intent.putExtra("centerTitle", "气象详情");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }


    /**
     * Opens a profile form with two fixed marker extras; only the dialogs in initUser call it.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        //动画
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4000:
                refresh();
                break;
        }
        // Returns false, though MyHandler does not read the return value.
        return false;
    }

    /**
     * Holds the fragment weakly so a pending delayed search message does not keep a destroyed
     * fragment alive. If the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        //对于Handler 防止内存泄漏  弱引用
        WeakReference<EarlyWarnTabFragment> mActivityReference;

        MyHandler(EarlyWarnTabFragment activityReference) {
            this.mActivityReference = new WeakReference<>(activityReference);
        }

        @Override
        public void handleMessage(Message msg) {
            final EarlyWarnTabFragment activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
