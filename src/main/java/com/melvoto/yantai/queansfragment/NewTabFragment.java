/*
 * Shows a pull-to-refresh list of approved forum questions, ten per request, and opens the
 * question detail, ask and robot screens from it. initData loads page 1 and sets the page total,
 * while the list's load-more callback first runs initUser's role and profile check, which either
 * prompts the user to complete a profile or calls loadMore. loadMore advances pageNo and has
 * fillData append the next page. The callbacks share quest, pageNo, loadPage, totalPageCount and
 * loadGeneration, and refresh bumps loadGeneration so an append requested before the refresh is
 * dropped.
 */
package com.melvoto.yantai.queansfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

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
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.personactivity.AddAskActivity;
import com.melvoto.yantai.activity.personactivity.CommentActivity;
import com.melvoto.yantai.activity.personactivity.RobotAnswerActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.QuestsAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.QuestBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答列表的Fragment
 */
public class NewTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button btn_add;
    private ImageView iv_robot;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private QuestsAdapter adapter;
    /**
     * Backing list handed to the adapter; initData clears and refills it, fillData appends to it,
     * and the adapter only sees changes after notifyDataSetChanged.
     */
    private List<QuestBean.ListBean> quest = new ArrayList<>();
    /**
     * Next page for load-more; it starts at 2 because initData always fetches page 1, and refresh
     * puts it back to 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by every refresh. Example: page 3 is requested at generation 0, the user pulls
     * to refresh (generation 1), and the late page 3 reply is discarded instead of landing after
     * the new page 1.
     */
    private int loadGeneration;
    /**
     * Page chosen by the latest loadMore; fillData reads it when building its request.
     */
    private int loadPage;
    /**
     * Page total from the last non-empty initData; it stays 0 until then and is what loadMore
     * checks the next page against.
     */
    private int totalPageCount;
    /**
     * These four fields hold the last tapped question and stay null until an item is tapped;
     * openActivity sends them on every launch, including the add, robot and profile-prompt
     * screens.
     */
    private String itemId;
    private String createByid;
    private String content;
    private String title;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_queans);
        btn_add = view.findViewById(R.id.btn_add);
        iv_robot = view.findViewById(R.id.iv_robot);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //保存标记为成功时刷新页面
        if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        btn_add.setOnClickListener(this);
        iv_robot.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter holds this same list instance, so quest is changed in place and never
        // reassigned.
        adapter = new QuestsAdapter(context, quest);
        lv_listview.setAdapter(adapter);
        //下拉刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //加载更多
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Reaching the list end runs the role check first; loadMore is only reached from
                // inside initUser's response.
                initUser();
            }
        });

    }


    /**
     * 判定角色的方法
     */
    private void initUser() {
        // 根据角色及是否补齐信息判断是否加载更多
        Map<String, String> map = new HashMap<>();
        // The request carries no parameters. If status is false, or the first role is empty, the
        // callback does nothing and no page is fetched.
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean typeBean = (TypeBean) response;
                if (typeBean.status) {
                    //分割角色名字
                    String[] split = typeBean.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(split[0])) {
                        if (split[0].contains("种植户")) {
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
                                        // The cooperative branch opens the same form as the
                                        // fruit-storage branch.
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
                            // A first role matching none of the listed names loads the next page
                            // without any profile check.
                            loadMore();
                        }

                    }

                }
            }
        });
    }


    /**
     * 加载更多的方法
     */
    private void loadMore() {
        // Post-increment: with pageNo 2, page 2 is chosen and pageNo becomes 3, even when the
        // check below then declines to fetch.
        int current = pageNo++;
        loadPage = current;
        // AddSelfUtils.getAddSelf compares the chosen page with the known total and returns
        // whether a request should go out.
        boolean loadmore = AddSelfUtils.getAddSelf(loadPage, totalPageCount);
        if (loadmore) {
            //加载更多
            fillData();
        }
    }


    /**
     * 网络请求获取数据,初始化数据
     */
    @Override
    public void initData() {
        // A loading dialog is shown before page 1 is requested.
        LoadingUtils.show(context, "数据加载中，请稍候……");
        //请求数据
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("questionStatus", "审核通过");
        OkgoUtils.getInstance().getData("a/technicalForum/listData", map, QuestBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The pull-to-refresh header is finished on every reply, whether or not it has
                // questions.
                refreshLayout.refreshComplete();
                QuestBean questBean = (QuestBean) response;
                // A zero total hides the whole refresh layout; the items already in quest are left
                // untouched.
                if (questBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    quest.clear();
                    // PageCountUtils turns the server's total item count into the page total that
                    // loadMore checks against.
                    totalPageCount = PageCountUtils.getCount(questBean.count);
                    quest.addAll(questBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);

                }

            }
        });
    }

    /**
     * 加载更多
     */
    private void fillData() {
        //请求数据
        Map<String, String> map = new HashMap<>();
        // Uses the page fixed by loadMore, not pageNo, which has already moved on.
        map.put("pageNo", loadPage + "");
        map.put("pageSize", "10");
        map.put("questionStatus", "审核通过");
        // The generation is taken when the request is sent, for comparison when the reply arrives.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/technicalForum/listData", map, QuestBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // A refresh has happened since this request was sent, so the reply belongs to the
                // old list.
                if (generation != loadGeneration) {
                    return;
                }
                QuestBean questBean = (QuestBean) response;
                // Rows are added in the order the server returns them, after everything already
                // shown.
                quest.addAll(questBean.list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 刷新
     */
    private void refresh() {
        // The page counter and generation change before initData sends its request, so any append
        // still in flight is invalidated before the new page 1 arrives.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                //发起提问
                openActivity(AddAskActivity.class);
                break;
            case R.id.iv_robot:
                //机器人回复
                openActivity(RobotAnswerActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入问题详情
        //封装上页面需要的数据
        itemId = quest.get(position).id;
        createByid = quest.get(position).createBy.id;
        content = quest.get(position).content;
        title = quest.get(position).title;
        openActivity(CommentActivity.class);
    }


    /**
     * Every launch carries the same six extras: the four last-tapped fields plus two fixed
     * strings.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("itemId", itemId);
        intent.putExtra("createByid", createByid);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        // The transition animation is applied through mainActivity rather than through the
        // fragment.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
