/*
 * Shows a searchable, pull-to-refresh list of seminar videos from a/lesson/listData and opens
 * PlayVideoActivity for a tapped row. Every search text change refreshes straight away: refresh
 * resets paging, bumps loadGeneration and reloads page 1. Both page callbacks compare a captured
 * generation so that responses from before the latest refresh are dropped. Loading further pages
 * depends on the user's profile: onLoadMore first calls initUser, which fetches the user's roles.
 * It then either loads the next page or, for a listed role with incomplete basic information,
 * shows a dialog that leads through openActivity to that role's form.
 */
package com.melvoto.yantai.hometabfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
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
import com.melvoto.yantai.activity.firsttabactivity.PlayVideoActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.ExpertSeminarAdapter;
import com.melvoto.yantai.bean.ExpertSeminarBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertSeminarTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private ExpertSeminarAdapter adapter;
    /**
     * Rows shown by the adapter. initData replaces them and fillData appends to them.
     */
    private List<ExpertSeminarBean.DataBean.ListBean> expertSeminar=new ArrayList<>();
    private String key="";
    private RefreshLayout refreshLayout;
    /**
     * Next page to request on load-more. It starts at 2 because page 1 always comes from initData.
     */
    private int pageNo=2;
    /**
     * Bumped by refresh. initData and fillData each compare a captured copy against it and ignore
     * responses from an earlier generation.
     */
    private int loadGeneration;
    private int pageIndex;
    /**
     * Set by PageCountUtils from the server's total count in initData. It stays 0 until a
     * non-empty page 1 has been received.
     */
    private int totalPageCount;
    @Override
    public View initView() {
        View view= InflatUtils.inflate(R.layout.fragment_experttab);
        et_search=view.findViewById(R.id.et_search);
        iv_delete=view.findViewById(R.id.iv_delete);
        lv_listview=view.findViewById(R.id.lv_listview);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        et_search.setHintTextColor(Color.parseColor("#7F7F7F"));
        et_search.setCursorVisible(false);
        return view;
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter=new ExpertSeminarAdapter(context,expertSeminar);
        lv_listview.setAdapter(adapter);
        // This watcher is not debounced: it refreshes on every text change MyTextWatcher reports.
        // key is updated first, so the new request carries the current trimmed text.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                key= et_search.getText().toString().trim();
                refresh();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            // The next page is not fetched directly. initUser checks the user's profile first and
            // calls loadMore only when loading is allowed.
            @Override
            public void onLoadMore() {
                initUser();
            }
        });
    }

    /**
     * Asks a/gxtapp/getUserRoleAndInfo for the current user's roles. Only the first
     * comma-separated role is examined, and the role keywords are checked in the order written, so
     * the first keyword it contains decides the branch. For a matched role, data.no equal to
     * "false" shows a prompt to fill in basic information, whose button opens that role's form.
     * Any other value loads the next page.
     */
    private void initUser() {
        HashMap<String, String> map = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean bean = (TypeBean) response;
                // A false status does nothing: no dialog appears, no page loads and pageNo is not
                // advanced.
                if (bean.status == true) {
                    String roles = bean.data.roleNames;
                    // Example: roleNames "果库,消费者" gives s[0] = "果库", so only the 果库 branch runs
                    // and the 消费者 role is never looked at.
                    String[] s = roles.split(",");
                    // An empty first role, as from an empty roleNames or one starting with a
                    // comma, skips every branch, so no page loads.
                    if (!TextUtils.isEmpty(s[0])) {
                        if (s[0].contains("种植户")) {
                            // Only the exact string "false" blocks loading. In that case the
                            // dialog's button opens AddMessageActivity and no page is requested.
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
                        } else if (s[0].contains("果库")) {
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
                        } else if (s[0].contains("技术能人")) {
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
                        } else if (s[0].contains("经纪人")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (s[0].contains("合作社")) {
                            // The 果库 and 合作社 branches both lead to AddBaseMessageActivity.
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
                        } else if (s[0].contains("专卖店")) {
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
                        } else if (s[0].contains("消费者")) {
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
                            // A first role that matches none of the keywords is not checked for
                            // completeness and loads the next page.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * pageNo is incremented only here, that is, only after the profile check has passed. fillData
     * runs only when AddSelfUtils.getAddSelf accepts pageIndex against totalPageCount. Example:
     * after a refresh, the first call sets pageIndex to 2 and pageNo to 3.
     */
    private void loadMore() {
        pageIndex=pageNo++;
        if (AddSelfUtils.getAddSelf(pageIndex,totalPageCount)){
            fillData();
        }
    }

    /**
     * Loads page 1 for the current key.
     */
    @Override
    public void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("pageNo","1");
        // The first page uses pageSize 10, the same as fillData uses for later pages.
        map.put("pageSize","10");
        map.put("title",key);
        final int generation=loadGeneration;
        OkgosUtils.getInstance().getData("a/lesson/listData", map, ExpertSeminarBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The refresh indicator is stopped before the generation check, so even a stale
                // response ends the pull-to-refresh animation.
                refreshLayout.refreshComplete();
                if (generation!=loadGeneration){
                    return;
                }
                ExpertSeminarBean bean= (ExpertSeminarBean) response;
                // A false status leaves the list and page count unchanged. A zero total hides the
                // refresh layout and leaves expertSeminar as it was.
                if (bean.status) {
                    if (bean.data.count == 0) {
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        expertSeminar.clear();
                        totalPageCount = PageCountUtils.getCount(bean.data.count);
                        expertSeminar.addAll(bean.data.list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /*
        加载数据
    */
    private void fillData() {
        // Requests page pageIndex with the same size and title filter as page 1 and appends its
        // rows, unless a refresh has happened since the request was sent.
        Map<String,String> map=new HashMap<>();
        map.put("pageNo",pageIndex+"");
        map.put("pageSize","10");
        map.put("title",key);
        final int generation=loadGeneration;
        OkgosUtils.getInstance().getData("a/lesson/listData", map, ExpertSeminarBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation!=loadGeneration){
                    return;
                }
                ExpertSeminarBean bean= (ExpertSeminarBean) response;
                expertSeminar.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
        刷新
     */
    private void refresh() {
        // pageNo is reset and loadGeneration bumped before initData, so responses to any earlier
        // initData or fillData request are ignored.
        pageNo=2;
        loadGeneration++;
        initData();
    }

    /**
     * Tapping the search box shows the cursor. The delete icon clears the text, which triggers the
     * watcher and so an immediate refresh with an empty key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
        }
    }

    /**
     * Opens PlayVideoActivity with the tapped row's video path, title, creation date and summary,
     * indexing expertSeminar by position, then applies the next_in/next_out transition.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getContext(), PlayVideoActivity.class);
        intent.putExtra("videoPath",expertSeminar.get(position).videoPath);
        intent.putExtra("title",expertSeminar.get(position).title);
        intent.putExtra("date",expertSeminar.get(position).createDate);
        intent.putExtra("summary",expertSeminar.get(position).summary);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
    /**
     * Starts the given activity with the extras "design" and "cooperate", each set to its own
     * name, and the same transition as item taps. It is called from the incomplete-profile
     * dialogs.
     */
    private void openActivity(Class<? extends Activity> c) {
        Intent intent = new Intent(context,c);
        intent.putExtra("design","design");
        intent.putExtra("cooperate","cooperate");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
