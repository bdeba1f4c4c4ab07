/*
 * Shows a searchable, paged list of one user's fertilizer purchase records, filtered by year and
 * product name, with options to add, edit and delete records. initView and initListener build the
 * views and hook up search, year choice, pull-to-refresh and load-more, and each of these ends in
 * refresh(). refresh() resets paging, bumps loadGeneration and calls initData for page 1, and
 * fillData then appends later pages. Tapping a row copies that record into fields that
 * openActivity puts into the Intent for the edit screen. Delete first checks a stored role flag
 * and then reloads after the server reports success.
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

public class ManureTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private List<ManureBean.ListBean> manure = new ArrayList<>();
    /**
     * Holds the current year and the two years before it as strings; for a current year Y this is
     * {Y, Y-1, Y-2}. These are the choices in the year popup.
     */
    private String[] year = {DateUtils.getTimes("yyyy"), (Integer.parseInt(DateUtils.getTimes("yyyy"))-1)+"", (Integer.parseInt(DateUtils.getTimes("yyyy"))-2)+""};
    private TextView tv_varity;// 年份
    private ImageView iv_delete;// 搜索框的删除键
    private EditText et_search;// 搜索框
    private ListViewUtils lv_listview;
    private Button btn_add;
    private RefreshLayout refreshLayout;
    /**
     * Filled by onItemClick from the tapped record and read by openActivity. The add button passes
     * whatever these hold at that moment.
     */
    private String itemId, inputInfoId, userId, year1, unit, usecount;
    private String[] type = {"修改", "删除"};
    private ManureAdapter adapter;
    private int totalPageCount, page;
    private String quantity, price, money, synum;
    /**
     * initData always fetches page 1, so the first load-more asks for page 2; refresh() sets it
     * back to 2.
     */
    private int pageNo = 2;//默认从第2页开始加载数据
    /**
     * Each refresh() increments this, and each request captures its value when sent. A response
     * whose captured value no longer matches is ignored, so a slow reply for an old year or search
     * key cannot overwrite or extend the newer list.
     */
    private int loadGeneration;
    private String key = "";
    /**
     * The year filter sent with every list request. It starts at the current year, is replaced by
     * the popup choice and is reset by the clear button.
     */
    private String Year = DateUtils.getTimes("yyyy");


    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_massif);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        tv_varity = (TextView) view.findViewById(R.id.tv_varity);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的肥料名称");//搜索框
        tv_varity.setHint("年份");//年份
        // 获取到userId
        userId = getActivity().getIntent().getStringExtra("userId");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets this application-wide mark after a successful save. Seeing it here
        // on resume triggers a reload, and initData clears it once a non-empty list arrives.
        String mark = ((MyApplication) context.getApplicationContext()).getSaveMark();
        if ("成功".equals(mark)) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        btn_add.setOnClickListener(this);
        et_search.setOnClickListener(this);
        tv_varity.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        // ListView的Item的点击监听
        lv_listview.setOnItemClickListener(this);
        // The adapter wraps the same list object that initData and fillData mutate, so those
        // methods only need to call notifyDataSetChanged.
        adapter = new ManureAdapter(context, manure);
        lv_listview.setAdapter(adapter);

        // 监听搜索框
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Every text change reloads from page 1 with the trimmed text as the product-name
                // filter.
                key = et_search.getText().toString().trim();
                refresh();
            }
        });
        // 下啦刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // 上拉加载
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Takes the next page number and advances the counter, so repeated scrolls ask for
                // 2, 3, 4 and so on. The counter advances even when AddSelfUtils refuses the load.
                page = pageNo++;
                // 是否可以进行加载数据
                boolean addSelf = AddSelfUtils.getAddSelf(page, totalPageCount);
                if (addSelf) {
                    fillData();
                }
            }
        });

    }
    @Override
    public void initData() {
        // 开始向服务器请求数据
        Map<String, String> map = new HashMap<>();
        // Always page 1 with page size 10. The same filters are repeated in fillData so that
        // appended pages match this query.
        map.put("pageNo", "1");
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        map.put("inputInfo.inputType","fertilizer_type");
        map.put("year",Year);
        map.put("inputInfo.productName",key);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/inputBuy/listData", map, ManureBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object o) {
                // The refresh spinner is stopped before the generation check, so it stops even for
                // a response that is then discarded.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                ManureBean manureBeans = (ManureBean) o;
                // A zero count only hides the list area. The list is cleared and refilled only
                // when count is nonzero.
                if(manureBeans.count == 0){
                    // 数据为空
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    manure.clear();
                    // 获取数据总数
                    totalPageCount = PageCountUtils.getCount(manureBeans.count);
                    manure.addAll(manureBeans.list);
                    adapter.notifyDataSetChanged();
                    // 重置保存标记
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        // Uses the page number chosen in onLoadMore rather than pageNo, which has already moved on
        // to the next page.
        map.put("pageNo", page+"");
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        map.put("inputInfo.inputType","fertilizer_type");
        map.put("year",Year);
        map.put("inputInfo.productName",key);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/inputBuy/listData", map, ManureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (generation != loadGeneration) {
                    return;
                }
                ManureBean manuresPageBean = (ManureBean) o;
                // Appends to the list without clearing it, so a page that loads after refresh()
                // has run is dropped by the generation check above.
                manure.addAll(manuresPageBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Must be reset together with the generation bump; otherwise load-more after a new search
        // would continue numbering from the old query's pages.
        pageNo = 2;// 默认从第2页开始加载数据
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add: // 添加
                openActivity(FertilizerListActivity.class);
                break;
            case R.id.et_search: // 搜索框
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete: //搜索框的删除键
                // Resets the year filter, but this branch calls no refresh itself. Clearing the
                // search text goes through the text watcher, which reloads with the reset year.
                Year=DateUtils.getTimes("yyyy");
                tv_varity.setText("");
                et_search.setText("");
                break;
            case R.id.tv_varity: //年份
                varity();
                break;
        }
    }

    /**
     * 年份
     */
    private void varity() {
        PopupUtils.getInstance().getData(context, "年份", year, new PopItemListener() {
            @Override
            public void onSelected(int index, String varity) {
                tv_varity.setText(varity);
                // The chosen label is used directly as the year filter and then triggers a reload.
                Year=varity;
                refresh();
            }
        });
    }

    /**
     * Item的点击事件
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 获取单个条目的数值
        itemId = manure.get(position).id;
        // Copies the tapped record's fields into instance fields, because the popup and dialog
        // callbacks run later and openActivity reads these fields. Numeric values are turned into
        // strings here.
        inputInfoId = manure.get(position).inputInfo.id;
        unit = manure.get(position).inputInfo.unit;
        quantity = manure.get(position).quantity + "";
        price = manure.get(position).unitPrice + "";
        money = manure.get(position).amount + "";
        synum = manure.get(position).remarks + "";
        year1 = manure.get(position).year+""; // 年份
        usecount = manure.get(position).usecount; // 使用次数
        // 弹出修改 和 删除
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int index, String type) {
                // The callback's type parameter hides the field of the same name. It is the chosen
                // label, compared against the two entries of that array.
                if (type.equals("修改")) {
                    openActivity(AddItemFertilActivity.class);
                } else if (type.equals("删除")) {
                    // Delete is allowed only when the stored session value remarks equals "caiji";
                    // any other value, including the empty default, shows the permission toast.
                    String value = (String) SpUtils.get("session", "remarks", "");
                    if (value.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？",
                                new ClickListener() {
                            @Override
                            public void onClick() {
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

    /**
     * 删除数据
     */
    private void delete() {
        Map<String, String> map = new HashMap<String, String>();
        // Deletes by the id from the most recent onItemClick.
        map.put("id", itemId);
        // 显示进度框
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/inputBuy/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                boolean status = ((DeleteBean) o).status;
                // Only a true status reloads the list; a false status leaves it unchanged.
                if (status) {
                    // 重新加载
                    refresh();
                }
            }
        });

    }

    /**
     * 启动Activity
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        // Sends every selected-record field plus the fixed inputType "fertilizer_type". When
        // nothing has been tapped yet, these extras are null, and userId and inputType are still
        // set.
        intent.putExtra("itemId", itemId);
        intent.putExtra("inputInfoId", inputInfoId);
        intent.putExtra("userId",userId);
        intent.putExtra("unit", unit);
        intent.putExtra("inputType", "fertilizer_type");
        intent.putExtra("quantity", quantity);
        intent.putExtra("price", price);
        intent.putExtra("money", money);
        intent.putExtra("synum", synum);
        intent.putExtra("usecount", usecount);
        intent.putExtra("year1",year1);
        startActivity(intent);
        // The transition animation is applied through the host activity right after startActivity.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
