/*
 * Shows a paged list of "找工" labour posts, filtered by work type or lodging mode, and lets the
 * user publish a new post. initData fetches page 1 and replaces the list. Scrolling to the bottom
 * runs initUser, which checks the user's first role and profile before loadMore, and fillData then
 * appends the next page. refresh resets the page counter and bumps loadGeneration so that append
 * responses still in flight are dropped. Picking a filter or clearing it changes et_search's text,
 * and the text watcher turns that into a refresh.
 */
package com.melvoto.yantai.laborplatformfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AddAgentMessageActivity;
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.personactivity.EditMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.JobAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CertificationBean;
import com.melvoto.yantai.bean.JobBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  找工
 */

public class SeekJobTabFragment extends BaseFragment implements View.OnClickListener {
    private Button btn_send;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; it is cleared and filled in place, so
     * notifyDataSetChanged on the same adapter is enough to redraw.
     */
    private List<JobBean.ListBean> job = new ArrayList<>();
    private JobAdapter adapter;
    private EditText et_search;
    /**
     * Page number handed from loadMore to fillData, because fillData builds its request from this
     * field rather than a parameter.
     */
    private int currentPage;
    /**
     * Next page to append; it starts at 2 because initData always fetches page 1, and refresh
     * resets it to 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by every refresh; fillData captures it so a response that arrives after a
     * refresh is ignored.
     */
    private int loadGeneration;
    /**
     * Derived from the total row count of the last non-empty page-1 response; loadMore passes it
     * to AddSelfUtils.getAddSelf to decide whether another page is fetched.
     */
    private int totalPageCount;
    private String id, roleNames;
    private String[] select = new String[] {"用工类型", "用工模式"};
    private String[] employTypes = new String[] {"套袋工", "卸袋工", "卸果工", "疏花工", "修剪工", "杂工"};
    private String[] employKinds = new String[] {"无住宿", "有住宿"};
    /**
     * Empty string means no filter; it is sent as "useType" on every list request, and at most one
     * of employType and employKind is non-empty after a popup choice.
     */
    private String employType = "";
    private String employKind = "";


    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_employ);
        et_search = view.findViewById(R.id.et_search);
        btn_send = view.findViewById(R.id.btn_send);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        view.findViewById(R.id.iv_delete).setOnClickListener(this);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // Both values come from the host activity's intent: id is sent as "userId" on list
        // requests, and roleNames decides whether btn_send skips identity verification.
        id = getActivity().getIntent().getStringExtra("id");
        roleNames = getActivity().getIntent().getStringExtra("roleNames");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application-wide mark is cleared by initData only after a load that returns rows, so
        // while results stay empty every resume triggers another refresh.
        String saveMark = ((MyApplication) context.getApplicationContext()).getSaveMark();   //用于判断是否添加成功、如果成功就刷新页面
        if ("成功".equals(saveMark)) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        lv_listview.setDividerHeight(0);
        btn_send.setOnClickListener(this);
        adapter = new JobAdapter(context,job);
        lv_listview.setAdapter(adapter);

        // Every text change reloads page 1, including the programmatic setText calls made by the
        // filter popups and the delete icon.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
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
            @Override
            public void onLoadMore() {
                // Paging is not direct: initUser first checks the user's role and profile, and
                // only loadMore actually advances the page.
                initUser();
            }
        });
    }

    /**
     * The request sends an empty map. Nothing happens if status is false or the first role is
     * empty. Otherwise an incomplete profile (no is "false") shows a dialog whose button opens
     * that role's form, and the next page is not loaded.
     */
    private void initUser() {
        HashMap<String,String> map = new HashMap<>();

        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo",map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean bean = (TypeBean) response;
                if (bean.status){
                    // Only the first comma-separated role is checked; for "种植户,消费者" ss[0] is "种植户"
                    // and the planter branch runs. The contains checks run in order, so the first
                    // keyword found wins.
                    String[] ss = bean.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(ss[0])){
                        if (ss[0].contains("种植户")){
                            if (bean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            }else {
                                loadMore();
                            }
                        }else if (ss[0].contains("果库")){
                            // The "果库" and "合作社" roles both lead to AddBaseMessageActivity.
                            if (bean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            }else {
                                loadMore();
                            }
                        }else if (ss[0].contains("技术能人")){
                            if (bean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            }else {
                               loadMore();
                            }
                        }else if (ss[0].contains("经纪人")){
                            if (bean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            }else {
                               loadMore();
                            }
                        }else if (ss[0].contains("合作社")){
                            if (bean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            }else {
                               loadMore();
                            }
                        }else if (ss[0].contains("专卖店")){
                            if (bean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddShopActivity.class);
                                    }
                                });
                            }else {
                               loadMore();
                            }
                        }else if (ss[0].contains("消费者")){
                            if (bean.data.no.equals("false")){
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(ConsumerActivity.class);
                                    }
                                });
                            }else {
                               loadMore();
                            }
                        }else {
                            // Roles matching none of the keywords skip the profile check and page
                            // straight on.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // Post-increment: after a refresh page is 2 and pageNo becomes 3. The counter advances
        // even when getAddSelf returns false, so that page is never requested until the next
        // refresh.
        int page = pageNo++;
        currentPage = page;
        if (AddSelfUtils.getAddSelf(page, totalPageCount)) {
            fillData();
        }
    }

    @Override
    public void initData() {
        // Same parameters as fillData except the fixed page 1, which is what lets refresh start
        // the list over.
        Map<String,String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "找工");
        map.put("userId", id);
        map.put("status", "");
        map.put("useType", employType);
        map.put("isRoom", employKind);

        OkgosUtils.getInstance().getData("a/jicheng/laborListData",map, JobBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Called before inspecting the result, so the pull header stops for empty results
                // too.
                refreshLayout.refreshComplete();
                JobBean bean = (JobBean) response;
                // An empty result hides the whole refresh area but leaves the old rows in job and
                // keeps the previous totalPageCount.
                if (bean.count == 0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing happens only on a non-empty result, right before the new page-1
                    // rows go in, so the list is replaced rather than appended to.
                    job.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    job.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);   //当刷新完毕时，清空标记
                }
            }
        });
    }

    private void fillData() {
        Map<String,String> map = new HashMap<>();
        map.put("pageNo", "" + currentPage);
        map.put("pageSize", "10");
        map.put("type", "找工");
        map.put("userId", id);
        map.put("status", "");
        map.put("useType", employType);
        map.put("isRoom", employKind);

        // Snapshot of the generation at request time. For example, page 3 is requested at
        // generation 4, the user changes a filter and generation becomes 5, and the late page-3
        // rows for the old filter are discarded.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/jicheng/laborListData",map, JobBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration){
                    return;
                }
                JobBean bean = (JobBean) response;
                // Rows are appended, not replaced, because each call loads the page after those
                // already shown.
                job.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // The counter reset and generation bump come before initData so that a load-more fired
        // during the reload starts from page 2 and any pending appends are dropped.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_search:
                showDialog();
                break;
            case R.id.btn_send:
                // Accounts whose role string contains "管理员" go straight to the editor; everyone
                // else must pass the identity check in Certification.
                if (roleNames.contains("管理员")){
                    openActivity(EditMessageActivity.class);
                }else {
                    Certification();
                }
                break;
            case R.id.iv_delete:
                // Both filters are cleared before the text, because setText fires the watcher and
                // its refresh reads these fields.
                employType = "";
                employKind = "";
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // The popup item's text, not its index, picks which second popup opens.
        PopupUtils.getInstance().getData(context, "查询条件", select, new PopItemListener() {
            @Override
            public void onSelected(int i, String string) {
                if (string.equals("用工类型")){
                    showEmployType();
                }else if (string.equals("用工模式")){
                    showEmployKind();
                }
            }
        });
    }

    private void showEmployType() {
        PopupUtils.getInstance().getData(context, "用工类型选择", employTypes, new PopItemListener() {
            @Override
            public void onSelected(int i, String string) {
                // Choosing a work type drops the lodging filter, so only one filter is sent at a
                // time. employType is set before setText for the same reason as the delete icon:
                // the watcher's refresh must see the new value.
                employKind = "";
                if (string.equals("套袋工")){
                    employType = "套袋工";
                }else if (string.equals("卸袋工")){
                    employType = "卸袋工";
                }else if (string.equals("卸果工")){
                    employType = "卸果工";
                }else if (string.equals("疏花工")){
                    employType = "疏花工";
                }else if (string.equals("修剪工")){
                    employType = "修剪工";
                }else if (string.equals("杂工")){
                    employType = "杂工";
                }
                et_search.setText(string);
            }
        });
    }

    private void showEmployKind() {
        // The type filter is cleared as soon as this popup opens, before any choice is made. No
        // refresh happens until a choice changes the search text.
        employType = "";
        PopupUtils.getInstance().getData(context, "用工模式选择", employKinds, new PopItemListener() {
            @Override
            public void onSelected(int i, String string) {
                if (string.equals("无住宿")){
                    employKind = "无住宿";
                }else if (string.equals("有住宿")){
                    employKind = "有住宿";
                }
                et_search.setText(string);
            }
        });
    }

    private void Certification() {
        HashMap<String,String> map = new HashMap<>();
        // Sends an empty map. The editor opens only if status is true and isphoto is set; a false
        // status shows nothing at all.
        OkgosUtils.getInstance().getData("a/gxtapp/user/isPhoto",map,CertificationBean.class,new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CertificationBean bean = (CertificationBean) response;
                if (bean.status){
                    if (bean.data.isphoto){
                       openActivity(EditMessageActivity.class);
                    }else {
                        ToastUtils.show(context,"您尚未进行身份认证，请前往个人中心进行身份认证!");
                    }
                }
            }
        });
    }

    /**
     * Every launch passes an empty id, the fixed type "找工" and constant design/cooperate extras.
     * It then applies the next_in/next_out transition through mainActivity, because the transition
     * must be set on an activity rather than on this fragment.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("id","");
        intent.putExtra("type","找工");
        intent.putExtra("design","design");
        intent.putExtra("cooperate","cooperate");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }

}
