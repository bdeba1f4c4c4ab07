/*
 * Shows one user's pesticide purchase records for a chosen year as a paged, searchable list and
 * lets the user edit or delete a row. Every reload goes through refresh(), which resets the next
 * load-more page to 2, bumps loadGen and calls initData() for page 1 with the current key and
 * Year. Load-more then calls fillData() for later pages and appends them. Both network callbacks
 * compare the generation they captured with loadGen, so pages from an older query are never mixed
 * into a newer one. An item click copies the chosen row into fields that openActivity() and
 * delete() read afterwards.
 */
package com.melvoto.yantai.investfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddItemFertilActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.FertilizerListActivity;
import com.melvoto.yantai.adapter.ManureAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.ManureBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgriTabFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_varity;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter always sees the same instance.
     */
    private List<ManureBean.ListBean> manure = new ArrayList<>();
    private ManureAdapter adapter;
    /**
     * Year picker choices, computed once when the fragment is constructed: the current four-digit
     * year Y, then Y-1 and Y-2 as strings.
     */
    private String[] year = {DateUtils.getTimes("yyyy"),
            (Integer.parseInt(DateUtils.getTimes("yyyy"))-1)+"",(Integer.parseInt(DateUtils.getTimes("yyyy"))-2)+""};
    private String[] type = {"修改","删除"};
    private int pageNo=2;//当前页码 默认为2。初始化的时候传1，加载更多传对应的页码数
    /**
     * Set only by a non-empty page-1 response and stays 0 until then; load-more checks page
     * numbers against it.
     */
    private int totalPageCount;
    private String userId;//用户id
    private String itemId;
    /**
     * Values of the last clicked row, kept as strings; openActivity() forwards them as extras and
     * delete() uses itemId, so an item click must set them first.
     */
    private String inputInfoId,unit,quantity,price,money,synum,usecount,year1;
    private String key="";//模糊查询
    /**
     * Year filter sent with every list request; the picker changes it and the clear button resets
     * it to the current year.
     */
    private String Year = DateUtils.getTimes("yyyy");
    /**
     * Page number of the latest load-more request, read by fillData() when it builds its
     * parameters.
     */
    private int i;
    /**
     * Bumped on every reload so load-more responses from before it are dropped.
     */
    private int loadGen;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_massif);
        et_search = view.findViewById(R.id.et_search);
        iv_delete = view.findViewById(R.id.iv_delete);
        tv_varity = view.findViewById(R.id.tv_varity);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        btn_add = view.findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的农药名称");
        tv_varity.setHint("年份");
        // userId comes from the host activity's intent; it is sent with every list request and
        // forwarded to opened activities.
        userId = getActivity().getIntent().getStringExtra("userId");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //保存成功后返回时刷新
        String saveState = ((MyApplication)context.getApplicationContext()).getSaveMark();
        // The mark is set to null only after a non-empty page-1 load, so while it stays "成功" each
        // return to this fragment triggers another refresh.
        if("成功".equals(saveState)){
            refresh();
        }
    }

    @Override
    protected void initListener() {
        btn_add.setOnClickListener(this);
        et_search.setOnClickListener(this);
        tv_varity.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter wraps the same manure list, so later clear/addAll calls show up on
        // notifyDataSetChanged.
        adapter = new ManureAdapter(context,manure);
        lv_listview.setAdapter(adapter);

        //搜索
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Each text change restarts paging from page 1, with the trimmed text as the
                // product-name filter; an empty field sends an empty key.
                key = et_search.getText().toString().trim();
                refresh();
            }
        });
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
                //取当前页码后加1，未超过总页数时加载该页
                i = pageNo++;
                // With pageNo reset to 2 by refresh(), the first load-more gives i = 2 and pageNo
                // = 3, and the next gives i = 3; the page is fetched only when AddSelfUtils
                // accepts i against totalPageCount.
                if (AddSelfUtils.getAddSelf(i,totalPageCount)){
                    fillData();
                }
            }
        });
    }

    @Override
    public void initData() {

        //封装数据
        Map<String, String> map = new HashMap<>();
        // Always page 1; later pages come from fillData().
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        map.put("inputInfo.inputType","pesticide_type");
        map.put("year",Year);
        map.put("inputInfo.productName",key);
        // The generation is captured now, so a response that arrives after another refresh() can
        // be recognized as stale.
        final int gen = loadGen;
        OkgosUtils.getInstance().getData("a/inputBuy/listData", map, ManureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                // The spinner is stopped before the staleness check, so it stops even when the
                // response is dropped.
                refreshLayout.refreshComplete();
                if (gen != loadGen) return;
                ManureBean manureBean = (ManureBean) data;
                // A zero count hides the whole list area and leaves the rows, totalPageCount and
                // the save mark as they were.
                if (manureBean.count==0){
                    //刷新隐藏
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before adding makes page 1 replace the shown rows rather than
                    // extend them.
                    manure.clear();
                    totalPageCount = PageCountUtils.getCount(manureBean.count);
                    manure.addAll(manureBean.list);
                    adapter.notifyDataSetChanged();
                    //刷新之后将保存状态的区域赋值为空
                    ((MyApplication)context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData(){
        //封装数据
        Map<String, String> map = new HashMap<>();
        // i was set by onLoadMore just before this call.
        map.put("pageNo",i+"");
        final int gen = loadGen;
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        map.put("inputInfo.inputType","pesticide_type");
        map.put("year",Year);
        map.put("inputInfo.productName",key);
        OkgosUtils.getInstance().getData("a/inputBuy/listData", map, ManureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                // A page requested before the last refresh() is dropped, so it is not appended to
                // the new query's rows.
                if (gen != loadGen) return;
                ManureBean manureBean = (ManureBean) data;
                // Appends to the rows already shown; totalPageCount is not updated here.
                manure.addAll(manureBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh(){
        // Order matters: pageNo and loadGen change before initData() captures the generation, so
        // the new request carries the new value and every earlier response is rejected.
        pageNo = 2;
        loadGen++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add:
                openActivity(FertilizerListActivity.class);
                break;

            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;

            case R.id.iv_delete:
                // Resets the year filter and its label; no reload is called here, because the
                // reload comes from the search field's text watcher when setText changes the text.
                Year = DateUtils.getTimes("yyyy");
                tv_varity.setText("");
                et_search.setText("");
                break;

            case R.id.tv_varity:
                varity();
                break;
        }
    }
    /**
     * 年份
     */
    private void varity() {
        PopupUtils popupUtils = PopupUtils.getInstance();
        popupUtils.getData(context, "年份", year, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_varity.setText(content);
                // The picked label is used directly as the year filter, then the list reloads from
                // page 1.
                Year = content;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row is copied into fields before the edit/delete menu opens, because the menu
        // callbacks and openActivity() read those fields, not the row.
        itemId = manure.get(position).id;
        inputInfoId = manure.get(position).inputInfo.id;
        unit = manure.get(position).inputInfo.unit;
        quantity = manure.get(position).quantity+"";
        price = manure.get(position).unitPrice+"";
        money = manure.get(position).amount+"";
        synum = manure.get(position).remarks+"";
        usecount = manure.get(position).usecount;
        year1 = manure.get(position).year+"";
        PopupUtils.getInstance().getData(context,"", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                if (content.equals("修改")){
                    openActivity(AddItemFertilActivity.class);
                }else if(content.equals("删除")){
                    // Delete goes ahead only when the session's stored remarks equal "caiji";
                    // otherwise a toast is shown and no request is sent.
                    String remarks  = (String) SpUtils.get("session", "remarks", "");
                    if (remarks.equals("caiji")) {

                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                // Runs only after the user confirms the dialog.
                                delete();
                            }
                        });
                    } else {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
            }
        });
    }

    private void delete(){
        Map<String,String> map = new HashMap<>();
        // Deletes by itemId, which is the row chosen in the last item click.
        map.put("id",itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/inputBuy/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                DeleteBean deleteBean = (DeleteBean) data;
                // Only a successful status reloads the list; otherwise the shown rows stay as they
                // are.
                if (deleteBean.status){
                    refresh();
                }
            }
        });
    }

    /**
     * Every extra comes from the shared row fields, so the add button passes whatever the last
     * item click left, or nulls before any click; inputType is fixed to this tab's pesticide type.
     */
    private void openActivity(Class<? extends Activity> c){
        Intent intent = new Intent(context,c);
        intent.putExtra("itemId",itemId);
        intent.putExtra("inputInfoId",inputInfoId);
        intent.putExtra("userId",userId);
        intent.putExtra("unit",unit);
        intent.putExtra("inputType","pesticide_type");
        intent.putExtra("quantity",quantity);
        intent.putExtra("price",price);
        intent.putExtra("money",money);
        intent.putExtra("synum",synum);
        intent.putExtra("usecount",usecount);
        intent.putExtra("year1",year1);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }
}
