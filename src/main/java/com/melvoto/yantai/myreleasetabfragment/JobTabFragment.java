/*
 * Shows one user's job-seeking posts as a paged list, filtered by status, with actions on each row
 * to call, edit, delete or find matching recruitment posts. Picking a filter, pulling down,
 * deleting a row, or resuming after the application's save mark reads "成功" all go through
 * refresh(), which resets paging, bumps a generation counter and reloads page 1. Scrolling to the
 * end loads the next page through fillData(). Both loaders capture the generation when they send a
 * request and drop any response whose generation is no longer current, so an old page cannot mix
 * into a newer list.
 */
package com.melvoto.yantai.myreleasetabfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.melvoto.yantai.bean.JobBean;
import com.melvoto.yantai.bean.MatchJobBean;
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

public class JobTabFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Popup choices for the filter box; the text watcher maps the second entry ("expired") to
     * status "1", and the first or any other text to an empty status.
     */
    private String[] type={"进行中","已过期"};
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    private CommonAdapter<JobBean.ListBean> adapter;
    /**
     * Backing list shared by the adapter, initData() and fillData(); it is changed in place so the
     * adapter keeps the same reference.
     */
    private List<JobBean.ListBean> job=new ArrayList<>();
    /**
     * Sent as the "status" request parameter on every page load; empty means the in-progress
     * posts, "1" the expired ones.
     */
    private String status="";
    /**
     * pageNo is the next page to ask for by load-more, starting at 2 because initData() always
     * fetches page 1; i holds the page number that fillData() sends.
     */
    private int pageNo=2,i;
    /**
     * Incremented by every refresh(); a response whose captured value differs from the current one
     * is ignored.
     */
    private int loadGeneration;
    /**
     * Set from the total row count by PageCountUtils when page 1 arrives, and checked before each
     * load-more.
     */
    private int totalPageCount;
    /**
     * User id taken from the host activity's intent and sent as "userId" on list requests.
     */
    private String id;

    @Override
    public View initView() {
        View view= InflatUtils.inflate(R.layout.fragment_recruit);

        et_search=view.findViewById(R.id.et_search);
        iv_delete=view.findViewById(R.id.iv_delete);
        lv_listview=view.findViewById(R.id.lv_listview);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // Read here because initData() runs later and needs it for the "userId" parameter.
        id=getActivity().getIntent().getStringExtra("id");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A mark of "成功" in the application triggers a reload; initData() clears the mark to null
        // once a non-empty page 1 is shown.
        if("成功".equals(((MyApplication)context.getApplicationContext()).getSaveMark())){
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
                // Any change to the box, including clearing it through iv_delete, sets status and
                // reloads from page 1.
                if(et_search.getText().toString().trim().equals("进行中")){
                    status="";
                } else if(et_search.getText().toString().trim().equals("已过期")){
                    status="1";
                } else {
                    status="";
                }
                refresh();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();//刷新
            }
        });

        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: with pageNo at 2, i becomes 2 and pageNo 3, so the first
                // load-more asks for page 2 and the next for page 3 until refresh() resets pageNo.
                i=pageNo++;
                // Requests the page only when AddSelfUtils.getAddSelf accepts i against
                // totalPageCount.
                if(AddSelfUtils.getAddSelf(i,totalPageCount)){
                     fillData();
                }
            }

        });
    }

    private void initAdapter() {
        adapter=new CommonAdapter<JobBean.ListBean>(context,R.layout.item_job,job) {
            @Override
            protected void convert(ViewHolder holder, JobBean.ListBean item, int i) {
                GlideUtils.showCircleImage(context,item.photo,(ImageView)holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_type,item.useType);
                holder.setText(R.id.tv_location,item.address);
                // substring(5,10) takes characters 5 to 9, so a date starting "yyyy-MM-dd" shows
                // as "MM-dd" on each side of the "~".
                holder.setText(R.id.tv_time,item.startDate.substring(5,10)+"~"+item.endDate.substring(5,10));
                try {
                    // The day count comes from DateUtils.getCalculatDays on the first ten
                    // characters of each date; on a ParseException the note is left as it was.
                    holder.setText(R.id.tv_note,"求职期望："+item.amout+"元/天、"+item.isFoods+"、"+item.isRoom+"、"+ DateUtils.getCalculatDays(item.startDate.substring(0,10),item.endDate.substring(0,10))+"天");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.tv_name,item.userName);
                holder.setText(R.id.tv_phone,HideNumberUtils.getStarMobile(item.mobile));
                holder.setText(R.id.tv_date,item.createDate.substring(0,10));

                //点击开始拨号
                holder.setOnClickListener(R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert(item.mobile);
                    }
                });

                //点击跳转至编辑信息页面
                holder.setOnClickListener(R.id.ll_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the area names first, because the edit screen needs them along
                        // with the row's fields passed as strings.
                        queryDistrict(item.area.id,item.userName,item.sex,item.address,item.mobile,item.useType,item.useNum+"",item.amout+"",item.isRoom,item.startDate.substring(0,10),item.endDate.substring(0,10),item.isFoods,item.remarks,item.id);
                    }
                });

                //点击删除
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

                //查询是否有匹配的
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
     * The id parameter shadows the field of the same name, so the intent carries the post's id
     * rather than the user id. On a true status the region names from the response and every field
     * go to EditMessageActivity with type "找工"; otherwise only a toast is shown.
     */
    private void queryDistrict(String districtIds, final String userName, final String sex, final String address, final String mobile, final String jobType, final String num, final String money, final String isRoom, final String startTime, final String endTime, final String isFoods, final String remarks, final String id) {
        LoadingUtils.show(context,"数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("id",districtIds);
        // Uses OkgoUtils, not OkgosUtils as the other requests do.
        OkgoUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean= (AreaNameBean) response;
                if(bean.status){
                    Intent intent=new Intent(context, EditMessageActivity.class);
                    intent.putExtra("districtIds",districtIds);
                    intent.putExtra("province",bean.data.province);
                    intent.putExtra("city",bean.data.city);
                    intent.putExtra("county",bean.data.county);
                    intent.putExtra("town",bean.data.town);
                    intent.putExtra("village",bean.data.village);
                    intent.putExtra("userName",userName);
                    intent.putExtra("sex",sex);
                    intent.putExtra("address",address);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("jobType",jobType);
                    intent.putExtra("num",num);
                    intent.putExtra("money",money);
                    intent.putExtra("isRoom",isRoom);
                    intent.putExtra("startTime",startTime);
                    intent.putExtra("endTime",endTime);
                    intent.putExtra("isFoods",isFoods);
                    intent.putExtra("remarks",remarks);
                    intent.putExtra("id",id);
                    intent.putExtra("type","找工");
                    startActivity(intent);
                    mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
                } else {
                    ToastUtils.show(context,"暂未查询到地区!");
                }
            }
        });
    }

    /**
     * Deletes one post by id; on success the list reloads from page 1 so paging and totalPageCount
     * match the server again, otherwise the server's message is shown.
     */
    private void delete(String id) {
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        OkgosUtils.getInstance().getData("f/labor/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean= (DeleteBean) response;
                if(bean.status){
                    refresh();
                } else {
                    ToastUtils.show(context,bean.message);
                }
            }
        });
    }

    /**
     * Asks for confirmation first; only the confirm button goes on to the permission check and the
     * call.
     */
    private void showAlert(final String mobile) {
        DialogUtils.getInstance().getMessage(context, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(mobile);
            }
        });
    }

    private void requestCall(final String mobile) {
        // The call is placed only in the permission success callback, so nothing is dialled while
        // the permission is missing.
        PermissionUtils.getInstance().getPermission(context, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(context,mobile);
            }
        });
    }

    /**
     * Asks the server for posts matching this one with status "1"; a count of 0 shows a toast
     * instead of the popup.
     */
    private void query(String id) {
        //查询是否有匹配的
        Map<String,String> map=new HashMap<>();
        map.put("status","1");
        map.put("id",id);
        OkgosUtils.getInstance().getData("f/labor/matchScoreListData", map, MatchJobBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                MatchJobBean bean= (MatchJobBean) response;
                if(bean.count==0){
                    ToastUtils.show(context,"暂无匹配招聘信息!");
                } else {
                    //展示匹配的
                    ShowPop(bean);
                }
            }
        });
    }

    /**
     * Builds a bottom sheet of matches; the rows are copied into a new local list so the dialog
     * adapter never shares the fragment's job list.
     */
    private void ShowPop(MatchJobBean bean) {
        List<MatchJobBean.ListBean> list=new ArrayList<>();
        list.clear();
        list.addAll(bean.list);

        //匹配的列表
        final Dialog dialog=new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.show();
        View view= InflatUtils.inflate(R.layout.alert_matchs);
        dialog.setContentView(view);
        // A transparent window background lets the inflated layout's own shape show, and BOTTOM
        // gravity anchors it to the bottom of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView tv_num=view.findViewById(R.id.tv_num);
        // The total match count from the response, which may differ from the number of rows
        // actually listed.
        tv_num.setText(bean.count+"条");

        ListView lv_listview=view.findViewById(R.id.lv_listview);
        lv_listview.setDividerHeight(0);
        lv_listview.setAdapter(new CommonAdapter<MatchJobBean.ListBean>(context,R.layout.item_matchs,list) {
            @Override
            protected void convert(ViewHolder holder, final MatchJobBean.ListBean item, int i) {
                holder.setText(R.id.tv_type,item.useType);
                // matchScore is a fraction: 0.856 gives Math.round(85.6) = 86, shown as "86%".
                holder.setText(R.id.tv_percent,"匹配指数："+Math.round(item.matchScore*100)+"%");
                holder.setText(R.id.tv_location,item.address);
                holder.setText(R.id.tv_time,item.startDate.substring(5,10)+"~"+item.endDate.substring(5,10));
                holder.setText(R.id.tv_money,item.amout+"元/天");
                try {
                    holder.setText(R.id.tv_note,"备注："+item.isFoods+"、"+item.isRoom+"、"+ DateUtils.getCalculatDays(item.startDate.substring(0,10),item.endDate.substring(0,10))+"天");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                GlideUtils.showCircleImage(mContext,item.photo,(ImageView)holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name,item.userName);
                holder.setText(R.id.tv_phone, HideNumberUtils.getStarMobile(item.mobile));
                holder.setText(R.id.tv_date,item.createDate.substring(0,10));
                // The number shown is starred by HideNumberUtils, but the full number from the
                // item is what gets dialled.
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
     * Always loads page 1 with page size 10 and type "找工"; refresh() is the path that also resets
     * pageNo and the generation.
     */
    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("type","找工");
        map.put("userId",id);
        map.put("status",status);
        // Captured before sending so the callback can tell whether a refresh happened while the
        // request was pending.
        final int generation=loadGeneration;
        OkgosUtils.getInstance().getData("a/jicheng/laborListData", map, JobBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Called before the generation check so the pull-down spinner stops even when the
                // response is dropped.
                refreshLayout.refreshComplete();//关闭刷新加载
                if(generation!=loadGeneration){
                    return;
                }
                JobBean bean= (JobBean) response;
                // With no rows the whole refresh layout is hidden; otherwise the list is replaced,
                // not appended, and totalPageCount is recalculated.
                if(bean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    job.clear();
                    totalPageCount= PageCountUtils.getCount(bean.count);
                    job.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication)context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * Appends page i to the list. It never clears or touches totalPageCount; that stays the job of
     * initData().
     */
    private void fillData() {
        Map<String,String> map=new HashMap<>();
        map.put("pageNo",i+"");
        map.put("pageSize","10");
        map.put("type","找工");
        map.put("userId",id);
        map.put("status",status);
        // If refresh() runs while this page is loading, the generation changes, for example from 3
        // to 4, and the stale page is not appended to the new list.
        final int generation=loadGeneration;
        OkgosUtils.getInstance().getData("a/jicheng/laborListData", map, JobBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if(generation!=loadGeneration){
                    return;
                }
                JobBean bean= (JobBean) response;
                job.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resetting pageNo to 2 before loading makes the next load-more ask for page 2 again; bumping
     * loadGeneration makes any request still in flight be ignored.
     */
    private void refresh() {
        pageNo=2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping the search box opens the status picker instead of editing text.
            case R.id.et_search:
                select();
                break;
            case R.id.iv_delete:
                // Setting an empty text fires the text watcher, which resets status to empty and
                // reloads.
                et_search.setText("");
                break;
        }
    }

    private void select() {
        // The chosen label is written into the box, and the text watcher turns it into a status
        // and a reload.
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                et_search.setText(content);
            }
        });

    }
}
