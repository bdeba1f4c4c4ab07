/*
 * Shows the signed-in user's own labour-hiring posts in a pull-to-refresh list. The list can be
 * filtered by status through a popup that writes its label into the search field. The text watcher
 * turns that label into a status value and reloads. initData fetches page 1 and fillData appends
 * later pages, while refresh resets paging and bumps loadGeneration so replies to older requests
 * are dropped. Each row can call the poster, edit the post (after looking up area names), delete
 * it after confirmation, or list matching job seekers in a bottom dialog. onResume reloads when
 * the application's save mark reads "成功".
 */
package com.melvoto.yantai.myreleasetabfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.personactivity.EditMessageActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.MatchJobBean;
import com.melvoto.yantai.bean.RecruitBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我发布的Tab栏
 */
public class RecruitTabFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    /**
     * Labels offered by the status popup. The text watcher compares the field against these exact
     * strings, and only "已过期" maps to status "1".
     */
    private String[] type = {"进行中", "已过期"};
    private List<RecruitBean.ListBean> recruit = new ArrayList<>();
    private CommonAdapter<RecruitBean.ListBean> adapter;
    /**
     * Sent unchanged as the status parameter. It stays the empty string for "进行中", for a cleared
     * field and for any other text.
     */
    private String status = "";
    /**
     * Next page to request on load-more. It starts at 2 because initData always fetches page 1,
     * and refresh resets it back to 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by each refresh. Every request captures the value, and its callback ignores the
     * reply if the value has changed since, so a slow reply for an old filter cannot replace or
     * extend the new list.
     */
    private int loadGeneration;
    /**
     * Page number sent by the pending fillData request, copied from pageNo before pageNo is
     * incremented.
     */
    private int i;
    /**
     * Page total from the last non-empty page-1 load, used to decide whether load-more may request
     * page i.
     */
    private int totalPageCount;
    /**
     * User id taken from the hosting activity's intent and sent as userId in every list request.
     */
    private String id;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_recruit);
        et_search = view.findViewById(R.id.et_search);
        iv_delete = view.findViewById(R.id.iv_delete);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        Intent intent = getActivity().getIntent();
        id = intent.getStringExtra("id");
        return view;
    }

    /**
     * 判断是否添加/编辑成功，成功，刷新；反之，什么都不处理
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        String mark = myApplication.getSaveMark();
        // The mark is cleared by initData only after a non-empty load. If the list comes back
        // empty the mark stays, and every later resume reloads again.
        if ("成功".equals(mark)) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        lv_listview.setDividerHeight(0);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        initAdapter();
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (et_search.getText().toString().trim().equals("进行中")) {
                    status = "";
                } else if (et_search.getText().toString().trim().equals("已过期")) {
                    status = "1";
                } else {
                    status = "";
                }
                // Runs on every text change, including the popup choice and the clear button, so
                // each one restarts from page 1 under the new status.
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
                // For example, the first load-more after a refresh sends page 2 and leaves pageNo
                // at 3. pageNo advances even when AddSelfUtils refuses the page and no request is
                // made.
                i = pageNo++;
                boolean b = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (b) {
                    fillData();
                }
            }
        });
    }

    /**
     * 列表的adapter
     */
    private void initAdapter() {
        // The adapter keeps a reference to the recruit list itself, so loads change that list in
        // place and then notify the adapter.
        adapter = new CommonAdapter<RecruitBean.ListBean>(context, R.layout.item_recruit, recruit) {
            @Override
            protected void convert(ViewHolder holder, final RecruitBean.ListBean item, int position) {
                GlideUtils.showCircleImage(context, item.photo, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_type, item.useType);
                holder.setText(R.id.tv_location, item.address);
                // substring(5, 10) turns a yyyy-MM-dd… value into MM-dd. A date string shorter
                // than 10 characters throws here.
                holder.setText(R.id.tv_time, item.startDate.substring(5, 10) + "~" + item.endDate.substring(5, 10));
                holder.setText(R.id.tv_money, item.amout + "元/天");
                try {
                    // Day count comes from DateUtils over the first 10 characters of both dates.
                    // On ParseException the note is not set, so a recycled row keeps its previous
                    // note text.
                    holder.setText(R.id.tv_note, "备注：" + item.isFoods + "、" + item.isRoom + "、" + DateUtils.getCalculatDays(item.startDate.substring(0, 10), item.endDate.substring(0, 10)) + "天");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.tv_name, item.userName);
                // Only the masked number is shown. The click handler passes the full number on to
                // the call dialog.
                holder.setText(R.id.tv_phone, HideNumberUtils.getStarMobile(item.mobile));
                holder.setText(R.id.tv_date, item.createDate.substring(0, 10));

                holder.setOnClickListener(R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert(item.mobile);
                    }
                });
                holder.setOnClickListener(R.id.ll_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes every field as a string for the editor: useNum and amout are
                        // turned into text by concatenation, and dates are cut to yyyy-MM-dd.
                        queryDistrict(item.area.id, item.userName, item.sex, item.address, item.mobile, item.useType, item.useNum+"", item.amout+"", item.isRoom, item.startDate.substring(0, 10),
                                item.endDate.substring(0, 10), item.isFoods, item.remarks, item.id);
                    }
                });
                holder.setOnClickListener(R.id.ll_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete(item.id);
                            }
                        });
                    }
                });
                holder.setOnClickListener(R.id.ll_match, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        query(item.id);
                    }
                });
            }
        };
        lv_listview.setAdapter(adapter);
    }

    /**
     * 根据返回的地区ID查询出省市区镇村名称
     */

    private void queryDistrict(final String districtIds, final String userName, final String sex, final String address, final String mobile, final String jobType, final String num, final String money, final String isRoom,
                               final String startTime, final String endTime, final String isFoods, final String remarks, final String id) {
        // Shown before the area lookup so the user sees progress while the editor intent is
        // prepared.
        LoadingUtils.show(context,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("id", districtIds);
        OkgoUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean = (AreaNameBean) response;
                // Only a successful lookup opens the editor. It gets the resolved
                // province-to-village names together with the district ids and all the post's
                // fields, so the form can be prefilled.
                if (bean.status) {
                    Intent intent = new Intent(context, EditMessageActivity.class);

                    intent.putExtra("districtIds", districtIds);
                    intent.putExtra("province", bean.data.province);
                    intent.putExtra("city", bean.data.city);
                    intent.putExtra("county", bean.data.county);
                    intent.putExtra("town", bean.data.town);
                    intent.putExtra("village", bean.data.village);
                    intent.putExtra("userName", userName);
                    intent.putExtra("sex", sex);
                    intent.putExtra("address", address);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("jobType", jobType);
                    intent.putExtra("num", num);
                    intent.putExtra("money", money);
                    intent.putExtra("isRoom", isRoom);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("isFoods", isFoods);
                    intent.putExtra("remarks", remarks);
                    intent.putExtra("id", id);
                    // Fixed type value, matching the "用工" type used by this fragment's list
                    // requests.
                    intent.putExtra("type","用工");
                    startActivity(intent);
                    // Custom enter and exit animations are applied right after starting the
                    // editor.
                    mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }

        });

    }

    /**
     * 根据id删除发布的招工
     */
    private void delete(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkgosUtils.getInstance().getData("f/labor/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                // A successful delete reloads from page 1 through refresh, which also makes any
                // pending page reply stale.
                if (bean.status) {
                    refresh();
                } else {
                    ToastUtils.show(context, bean.message);
                }
            }
        });
    }

    /**
     * 显示dialog，确定要拨打此联系方式吗？
     */
    private void showAlert(final String mobile) {
        DialogUtils.getInstance().getMessage(context, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(mobile);
            }
        });
    }

    /**
     * 拨打电话方法
     */
    private void requestCall(final String mobile) {
        // The dial happens only in the success callback, after the call permission is granted.
        PermissionUtils.getInstance().getPermission(context, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(context, mobile);
            }
        });
    }

    /**
     * 当点击匹配求职时，查询出对应求职信息
     */
    private void query(String id) {
        Map<String, String> map = new HashMap<>();
        // Asks the match endpoint for scored job seekers for this post, with status fixed at "1".
        map.put("status", "1");
        map.put("id", id);
        OkgosUtils.getInstance().getData("f/labor/matchScoreListData", map, MatchJobBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                MatchJobBean matchJobBean = (MatchJobBean) response;
                // A zero count shows a toast and opens no dialog.
                if (matchJobBean.count == 0) {
                    ToastUtils.show(context, "暂无匹配求职信息!");
                } else {
                    ShowPop(matchJobBean);
                }
            }
        });
    }

    /**
     * dialog显示求职信息
     */
    private void ShowPop(MatchJobBean bean) {
        // A separate list owned by the dialog's adapter, filled with a copy of the returned
        // entries.
        List<MatchJobBean.ListBean> list = new ArrayList<>();
        list.clear();
        list.addAll(bean.list);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        // The dialog is shown first and then given the custom layout, a transparent background and
        // bottom gravity.
        dialog.show();
        View view = InflatUtils.inflate(R.layout.alert_match);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView tv_num = view.findViewById(R.id.tv_num);//匹配条数
        tv_num.setText(bean.count + "条");
        // This local list view shadows the fragment's list field inside this method.
        final ListView lv_listview = view.findViewById(R.id.lv_listview);
        lv_listview.setDividerHeight(0);

        lv_listview.setAdapter(new CommonAdapter<MatchJobBean.ListBean>(context, R.layout.item_match, list) {
            @Override
            protected void convert(ViewHolder holder, final MatchJobBean.ListBean item, int position) {
                holder.setText(R.id.tv_type, item.useType);
                // matchScore is scaled to a percentage and rounded. For example, 0.856 becomes
                // 85.6 and then 86, shown as "86%".
                holder.setText(R.id.tv_percent, "匹配指数：" + Math.round(item.matchScore * 100.00f) + "%");
                holder.setText(R.id.tv_location, item.address);
                holder.setText(R.id.tv_time, item.startDate.substring(5, 10) + "~" + item.endDate.substring(5, 10));
                try {
                    // If the dates fail to parse, the whole expectation line is skipped, including
                    // amount, food and room.
                    holder.setText(R.id.tv_note, "求职期望：" + item.amout + "元/天" + "、" + item.isFoods + "、" + item.isRoom + "、" + DateUtils.getCalculatDays(item.startDate.substring(0, 10), item.endDate.substring(0, 10)) + "天");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                GlideUtils.showCircleImage(mContext, item.photo, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, item.userName);
                holder.setText(R.id.tv_phone, HideNumberUtils.getStarMobile(item.mobile));
                holder.setText(R.id.tv_date, item.createDate.substring(0, 10));
                holder.setOnClickListener(R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert(item.mobile);
                    }
                });
            }
        });
    }

    /**
     * 请求我发布的Tab的全部信息
     */
    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // Always requests the first page of 10 with the current status filter, whatever pageNo
        // holds.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "用工");
        map.put("userId", id);
        map.put("status", status);
        // Captures the generation so this reply can be checked against refreshes made while it was
        // in flight.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/jicheng/laborListData", map, RecruitBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Ends the pull-to-refresh animation before the staleness check, so the spinner
                // stops even when the reply is ignored.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                RecruitBean bean = (RecruitBean) response;
                // An empty result hides the whole list area but leaves recruit and totalPageCount
                // as they were. The save mark is not cleared in this case.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clears before adding so a reload replaces the list rather than appending to
                    // it.
                    recruit.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    recruit.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    MyApplication myApplication = (MyApplication) context.getApplicationContext();
                    myApplication.setSaveMark(null);
                }
            }
        });
    }

    /**
     * 上拉加载，请求后台数据方法
     */
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        // Sends the page number reserved by the load-more listener, with the same size, type, user
        // and status as initData.
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("type", "用工");
        map.put("userId", id);
        map.put("status", status);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/jicheng/laborListData", map, RecruitBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Stale replies are dropped. Unlike initData, this callback does not touch the
                // refresh indicator.
                if (generation != loadGeneration) {
                    return;
                }
                RecruitBean bean = (RecruitBean) response;
                // Appends the page to the end of the shared list. Nothing here checks for entries
                // already present.
                recruit.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 下拉刷新，重新获取数据
     */
    private void refresh() {
        // Resets paging and invalidates pending replies before the new page-1 request, so a late
        // reply from the old load cannot be applied.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                select();
                break;
            case R.id.iv_delete:
                // Emptying the field fires the text watcher, which sets status to "" and reloads.
                et_search.setText("");
                break;
        }
    }

    /**
     * 点击下拉弹出选择框
     */
    private void select() {
        // The chosen label is written into et_search. The text watcher then maps it to a status
        // and refreshes.
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                et_search.setText(item);
            }
        });
    }
}
