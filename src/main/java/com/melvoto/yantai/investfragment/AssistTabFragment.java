/*
 * Lists one user's auxiliary-product purchase records for a chosen year, with search,
 * pull-to-refresh, load-more paging, and edit or delete of a clicked row. refresh() is the single
 * reload path: it sets the next load-more page to 2, increments loadGeneration and asks initData()
 * for page 1. onLoadMore hands each later page number to fillData() through the field i. Each
 * network callback keeps the generation it started with and ignores its response once a newer
 * refresh has begun. onItemClick stores the picked row in fields that openActivity() and delete()
 * use later.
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

public class AssistTabFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_varity;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Rows shown by the adapter; the same instance is cleared and refilled, never replaced.
     */
    private List<ManureBean.ListBean> manure = new ArrayList<>();
    private ManureAdapter adapter;
    /**
     * Year picker choices: the current year Y and then Y-1 and Y-2, fixed at construction.
     */
    private String[] year = {DateUtils.getTimes("yyyy"),
            (Integer.parseInt(DateUtils.getTimes("yyyy"))-1)+"",(Integer.parseInt(DateUtils.getTimes("yyyy"))-2)+""};
    private String[] type = {"修改","删除"};
    private int pageNo=2;//当前页码 默认为2。初始化的时候传1，加载更多传对应的页码数
    /**
     * Incremented by each refresh(); requests capture it, and a response whose captured value no
     * longer matches is discarded.
     */
    private int loadGeneration;
    /**
     * Stays 0 until a page-1 response with a non-zero count sets it; load-more compares page
     * numbers against it.
     */
    private int totalPageCount;
    private String userId;//用户id
    private String itemId;
    /**
     * Row values copied by the last item click, all as strings; openActivity() and delete() read
     * them, not the list.
     */
    private String inputInfoId,unit,quantity,price,money,synum,usecount,year1;
    private String key="";//模糊查询
    /**
     * Year filter for every list request; it starts at the current year.
     */
    private String Year = DateUtils.getTimes("yyyy");
    /**
     * Page number chosen by the latest load-more, consumed by fillData().
     */
    private int i;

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
        et_search.setHint("请输入要查询的辅助名称");
        tv_varity.setHint("年份");
        // Taken from the host activity's intent and used both as the list filter and as an extra
        // for opened screens.
        userId = getActivity().getIntent().getStringExtra("userId");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //保存成功后返回时刷新
        String saveState = ((MyApplication)context.getApplicationContext()).getSaveMark();
        // Because only a non-empty page-1 load resets the mark to null, a "成功" mark keeps causing
        // a refresh on each resume until such a load happens.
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
        // Built on the manure list itself, so later edits to it appear after notifyDataSetChanged.
        adapter = new ManureAdapter(context,manure);
        lv_listview.setAdapter(adapter);

        //搜索
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // The trimmed text becomes the product-name filter and paging restarts; clearing
                // the field sends an empty key.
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
                // Right after refresh() the first call yields i = 2 and pageNo = 3, the second i =
                // 3 and pageNo = 4; fillData() runs only when AddSelfUtils accepts i for
                // totalPageCount.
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
        // Page 1 here; fillData() handles every later page.
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        map.put("inputInfo.inputType","auxiliary_product");
        map.put("year",Year);
        map.put("inputInfo.productName",key);
        // Capturing the generation before sending lets the callback tell whether a newer refresh
        // started meanwhile.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/inputBuy/listData", map, ManureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                // Called ahead of the generation check, so the pull-down indicator ends for stale
                // responses too.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                ManureBean manureBean = (ManureBean) data;
                // With zero results the list area is hidden, and the old rows, page count and save
                // mark are not touched.
                if (manureBean.count==0){
                    //刷新隐藏
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the current rows instead of adding to them.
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
        // i holds the page number set by onLoadMore just before this call.
        map.put("pageNo",i+"");
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        map.put("inputInfo.inputType","auxiliary_product");
        map.put("year",Year);
        map.put("inputInfo.productName",key);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/inputBuy/listData", map, ManureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                // A page that belongs to a query replaced by a later refresh() is not appended.
                if (generation != loadGeneration) {
                    return;
                }
                ManureBean manureBean = (ManureBean) data;
                // Adds this page after the rows already present; the page count is left unchanged.
                manure.addAll(manureBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh(){
        // pageNo and loadGeneration are updated before initData() reads the generation, so the
        // fresh request carries the new value and older replies fail the check.
        pageNo = 2;
        loadGeneration++;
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
                // The year and its label are reset here, but nothing reloads directly; the reload
                // relies on the text watcher reacting to setText on the search field.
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
                // The chosen label becomes the year filter as is, and the list restarts at page 1.
                Year = content;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row values are saved first because the popup callback and openActivity() work from
        // these fields after this method returns.
        itemId = manure.get(position).id;
        inputInfoId = manure.get(position).inputInfo.id;
        unit = manure.get(position).inputInfo.unit;
        quantity = manure.get(position).quantity+"";
        price = manure.get(position).unitPrice+"";
        money = manure.get(position).amount+"";
        synum = manure.get(position).remarks+"";
        year1 = manure.get(position).year+"";
        usecount = manure.get(position).usecount;
        PopupUtils.getInstance().getData(context,"", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                if (content.equals("修改")){
                    openActivity(AddItemFertilActivity.class);
                }else if(content.equals("删除")){
                    // Only a stored session remarks value of "caiji" reaches the confirm dialog;
                    // any other value gets a toast and no request.
                    String remarks  = (String) SpUtils.get("session", "remarks", "");
                    if (remarks.equals("caiji")) {

                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                // Reached only when the user confirms deletion.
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
        // Uses itemId from the last clicked row.
        map.put("id",itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/inputBuy/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                DeleteBean deleteBean = (DeleteBean) data;
                // The list reloads only when the server reports success.
                if (deleteBean.status){
                    refresh();
                }
            }
        });
    }

    /**
     * Extras come from the shared row fields, so opening the add screen sends the last clicked
     * row's values, or nulls if none was clicked; inputType is fixed to this tab's auxiliary type.
     */
    private void openActivity(Class<? extends Activity> c){
        Intent intent = new Intent(context,c);
        intent.putExtra("itemId",itemId);
        intent.putExtra("inputInfoId",inputInfoId);
        intent.putExtra("userId",userId);
        intent.putExtra("unit",unit);
        intent.putExtra("inputType","auxiliary_product");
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
