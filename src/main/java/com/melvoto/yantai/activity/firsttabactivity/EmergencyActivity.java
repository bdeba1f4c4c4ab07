/*
 * Shows a pull-to-refresh list of emergency news items loaded 20 per page. initData loads page 1
 * and replaces the list; reaching the list end calls initUser, which fetches the user's roles and
 * profile flag and either prompts the user to complete a profile form or calls loadMore to fetch
 * the next page. pageNo, totalPageCount and loadGeneration are shared between these paths: refresh
 * resets pageNo to 2 and bumps loadGeneration so pages requested before the refresh are dropped
 * when their responses arrive. Tapping an item opens DetailsActivity with that item's fields as
 * extras.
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
import com.melvoto.yantai.adapter.EmergencyAdapter;
import com.melvoto.yantai.bean.ScrollBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmergencyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private EmergencyAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * The same list object backs the adapter, so it is only changed inside responses and followed
     * by notifyDataSetChanged.
     */
    private List<ScrollBean.DataBean.ListBean> scroll = new ArrayList<>();
    /**
     * pageNo is the next page to request and starts at 2 because initData always fetches page 1;
     * loadPage holds the page being requested; totalPageCount stays 0 until the first page
     * arrives.
     */
    private int pageNo = 2, loadPage, totalPageCount;
    /**
     * Incremented by refresh; each fillData captures it so late responses from before a refresh
     * can be recognised.
     */
    private int loadGeneration;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("应急中心");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter wraps the scroll list that every response fills, so list changes appear
        // after notifyDataSetChanged.
        adapter = new EmergencyAdapter(this, scroll);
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
                // Loading more is gated on the role check in initUser rather than fetching the
                // page directly.
                initUser();
            }
        });
    }

    /**
     * Sends no parameters; when status is false nothing further happens, so no page is loaded and
     * pageNo stays put.
     */
    private void initUser() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                TypeBean typeBean = (TypeBean) object;
                if (typeBean.status) {
                    // Only the first entry of the comma-separated roleNames decides the branch; an
                    // empty first entry loads nothing.
                    String[] split = typeBean.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(split[0])) {
                        if (split[0].contains("种植户")) {
                            // A no value of "false" means the profile is incomplete: a dialog
                            // offers the role's form, and loadMore is not called, so the page
                            // counter does not advance. Each role opens its own form, except that
                            // 果库 and 合作社 share AddBaseMessageActivity.
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(EmergencyActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                                DialogUtils.getInstance().getMessage(EmergencyActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                                DialogUtils.getInstance().getMessage(EmergencyActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                                DialogUtils.getInstance().getMessage(EmergencyActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                                DialogUtils.getInstance().getMessage(EmergencyActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                                DialogUtils.getInstance().getMessage(EmergencyActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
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
                                DialogUtils.getInstance().getMessage(EmergencyActivity.this, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(ConsumerActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else {
                            // A first role matching none of the listed names skips the profile
                            // check and loads the next page directly.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // Post-increment hands the current value to loadPage and then advances pageNo; right after
        // a refresh this gives loadPage 2 and pageNo 3. pageNo advances even when getAddSelf
        // declines the request.
        loadPage = pageNo++;
        // fillData runs only when AddSelfUtils.getAddSelf accepts loadPage against totalPageCount.
        if (AddSelfUtils.getAddSelf(loadPage, totalPageCount)) {
            fillData();
        }
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> mapped = new HashMap<>();
        // Always page 1 with the same page size of 20 that fillData uses, so later page numbers
        // line up with this first page.
        mapped.put("pageNo", "1");
        mapped.put("pageSize", "20");
        mapped.put("type", "emergencyNews");
        OkgoUtils.getInstance().getData("a/gxtapp/mainIndex/listData", mapped, ScrollBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // Runs on every response, ending the pull animation whether the call came from a
                // refresh or from the first load.
                refreshLayout.refreshComplete();
                ScrollBean bean = (ScrollBean) object;
                // A zero count hides the whole list area and leaves scroll and totalPageCount as
                // they were.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before adding makes this call replace the list, so a refresh does
                    // not duplicate items already shown.
                    scroll.clear();
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    scroll.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> mapped = new HashMap<>();
        mapped.put("pageNo", loadPage + "");
        mapped.put("pageSize", "20");
        mapped.put("type", "emergencyNews");
        // Captures the generation current at request time; the callback compares it with the field
        // when the response arrives.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData", mapped, ScrollBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // A refresh since this request means the response belongs to the old list;
                // appending it would place old later pages after the fresh page 1.
                if (generation != loadGeneration) {
                    return;
                }
                ScrollBean bean = (ScrollBean) object;
                scroll.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Back to 2 because initData reloads page 1 itself; the generation bump makes in-flight
        // pages stale.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener, so any click here closes the screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the extras DetailsActivity reads, with a fixed header title. No photo extra is
        // sent, so DetailsActivity loads no image for these items.
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("title", scroll.get(position).title);
        intent.putExtra("createDate", scroll.get(position).createDate);
        intent.putExtra("content", scroll.get(position).content);
        intent.putExtra("id", scroll.get(position).id);
        intent.putExtra("type", scroll.get(position).type);
        // Reads createBy.name, so each item needs a non-null createBy.
        intent.putExtra("name", scroll.get(position).createBy.name);
        intent.putExtra("centerTitle", "应急详情");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Opens the given profile form with the literal "design" and "cooperate" extras, using the
     * same forward transition as item taps.
     */
    private void openActivity(Class<? extends Activity> title) {
        Intent intent = new Intent(this, title);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
