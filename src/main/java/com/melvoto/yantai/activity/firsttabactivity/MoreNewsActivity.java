/*
 * Shows a paged news list: page one loads on start, later pages are appended as the list reaches
 * its end, and pull-to-refresh reloads from page one. The news list is shared with MoreNewsAdapter
 * and is changed in place before each notifyDataSetChanged. Every load-more first asks the server
 * for the user's role, and if that role's profile is flagged as not filled in, a dialog sends the
 * user to a form instead of loading a page. Paging state is held in pageNo, currentPage and
 * totalPageCount, and loadGeneration lets a refresh discard load-more responses that were started
 * before it.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.MoreNewsAdapter;
import com.melvoto.yantai.bean.MoreNewsBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多新闻
 */
public class MoreNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    /**
     * Backing list handed to the adapter. initData clears and refills it, fillData appends to it,
     * and onItemClick reads from it by position.
     */
    private List<MoreNewsBean.DataBean.ListBean> news = new ArrayList<>();
    private ListViewUtils lv_listview;
    private MoreNewsAdapter adapter;
    /**
     * Next page to request on load-more. It starts at 2 because initData always fetches page 1,
     * and refresh sets it back to 2.
     */
    private int pageNo = 2;
    /**
     * Bumped by each refresh. fillData captures it when a request starts and drops the response if
     * it has changed since then.
     */
    private int loadGeneration;
    /**
     * Page number of the load-more request in flight. loadMore copies it from pageNo and fillData
     * sends it.
     */
    private int currentPage;
    /**
     * Set from the item count on each non-empty initData response, and stays 0 until the first one
     * arrives.
     */
    private int totalPageCount;
    private RefreshLayout refreshLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = ((RefreshLayout) findViewById(R.id.refreshLayout));
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("新闻资讯");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new MoreNewsAdapter(this, news);
        lv_listview.setAdapter(adapter);
        // Pull-to-refresh resets paging and reloads page one through refresh().
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //ListView加载更多
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more goes through the role check first, and pages are fetched only from
                // inside that check's callback.
                initUser();
            }
        });
    }

    //识别当前角色
    private void initUser() {
        //判断角色
        Map<String, String> map = new HashMap();
        // Fetches the current user's role and profile info. A response whose status is false ends
        // here, and no page is loaded.
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                TypeBean bean = (TypeBean) o;
                if (bean.status) {
                    String role = bean.data.roleNames;
                    // Only the first comma-separated role name is used, so roleNames "A,B" is
                    // decided by "A" alone.
                    String[] split = role.split(",");
                    // An empty first role stops this load-more with nothing fetched.
                    if (TextUtils.isEmpty(split[0])) {
                        return;
                    }
                    // Role labels are matched by substring in this order, so the first label found
                    // in split[0] picks the branch. A no value of "false" shows the dialog, whose
                    // confirm opens that role's form, and no page is loaded. Any other value loads
                    // the next page.
                    if (split[0].contains("种植户")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(MoreNewsActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                @Override
                                public void onClick() {
                                    openActivity(AddMessageActivity.class);
                                }
                            });
                        } else {
                            loadMore();
                        }
                    } else if (split[0].contains("果库")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(MoreNewsActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                            DialogUtils.getInstance().getMessage(MoreNewsActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                            DialogUtils.getInstance().getMessage(MoreNewsActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                @Override
                                public void onClick() {
                                    openActivity(AddAgentMessageActivity.class);
                                }
                            });
                        } else {
                            loadMore();
                        }

                    } else if (split[0].contains("合作社")) {
                        // The cooperative role opens the same form as the fruit storage role.
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(MoreNewsActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                            DialogUtils.getInstance().getMessage(MoreNewsActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                @Override
                                public void onClick() {
                                    openActivity(AddShopActivity.class);
                                }
                            });
                        } else {
                            loadMore(); }
                    } else if (split[0].contains("消费者")) {
                        if (bean.data.no.equals("false")) {
                            DialogUtils.getInstance().getMessage(MoreNewsActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                @Override
                                public void onClick() {
                                    openActivity(ConsumerActivity.class);
                                }
                            });
                        } else {
                            loadMore();
                        }
                    }else {
                        // A first role that matches none of the labels loads the next page without
                        // any profile check.
                        loadMore();
                    }  }
            }
        });
    }
    /**
     * 是否可以加载更多
     */
    private void loadMore() {
        // Post-increment: when pageNo is 2, this requests page 2 and leaves pageNo at 3. pageNo
        // advances even when the check below turns the page down.
        currentPage = pageNo++;
        //判断是否可以加载更多
        boolean b = AddSelfUtils.getAddSelf(currentPage, totalPageCount);
        // AddSelfUtils weighs the page against totalPageCount, and the request is sent only on a
        // true result.
        if (b) {
            fillData();
        }
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        //请求数据

        Map<String, String> map = new HashMap();
        // Always asks for page one with pageSize 10 and the same type that fillData sends, so the
        // later pages follow on from this one.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "mainPhotoNews");
        OkgoUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // The refresh header is closed on every response, whether it is empty or not.
                refreshLayout.refreshComplete();
                MoreNewsBean bean = (MoreNewsBean) o;
                // With zero items the whole list area is hidden, news is left as it was, and
                // totalPageCount keeps its earlier value.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before adding makes a refresh replace the list rather than extend
                    // it.
                    news.clear();
                    //计算总页数
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    news.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * 加载更多
     */
    private void fillData() {
        Map map = new HashMap();
        map.put("pageNo", "" + currentPage);
        map.put("pageSize", "10");
        map.put("type", "mainPhotoNews");
        // Captured so the callback can tell whether a refresh happened while this request was
        // pending.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", map, MoreNewsBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // If a refresh happened after the request started, this page belongs to the old
                // list. It is dropped rather than appended after the fresh page one.
                if (generation != loadGeneration) {
                    return;
                }
                MoreNewsBean bean = (MoreNewsBean) o;
                news.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Paging and generation are reset before initData, so the next load-more starts from page
        // 2 and any load-more still pending is ignored.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only iv_back registers this listener, so any click here closes the screen with the back
        // animation.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes news directly. The detail screen gets the item's fields plus a fixed
        // publisher name and a fixed title.
        Intent intent = new Intent(MoreNewsActivity.this, DetailsActivity.class);
        intent.putExtra("title", news.get(position).title);
        intent.putExtra("createDate", news.get(position).createDate);
        intent.putExtra("content", news.get(position).content);
        intent.putExtra("id", news.get(position).id);
        intent.putExtra("type", news.get(position).type);
        intent.putExtra("name", "系统管理员");
        intent.putExtra("photo", news.get(position).photo);
        intent.putExtra("centerTitle", "新闻详情");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
    /**
     * Opens a profile form from the role dialog, always adding the fixed design and cooperate
     * extras.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(MoreNewsActivity.this, cls);
        intent.putExtra("design","design");
        intent.putExtra("cooperate","cooperate");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
