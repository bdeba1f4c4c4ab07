/*
 * Shows a paged, filterable list of presale price entries for one user and lets each row be edited
 * or deleted. initData loads page 1 and replaces the rows, and fillData appends later pages as the
 * list scrolls. refresh resets paging and bumps a generation counter so that late appended pages
 * are dropped. Four filter pickers fetch dictionary entries, show them in a popup, store the
 * chosen value and refresh, and the ll_flush button clears all four. Tapping a row offers edit,
 * which loads the entry's details into fields that openActivity passes on as extras, or delete,
 * which asks for confirmation, deletes and refreshes.
 */
package com.melvoto.yantai.reportmessagefragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.storageplatformactivity.AddAdvanceActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditAdvanceActivity;
import com.melvoto.yantai.adapter.AdvanceAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AdvanceBean;
import com.melvoto.yantai.bean.AdvanceMessageBean;
import com.melvoto.yantai.bean.BaggBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.FruitTypeBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.VarietyBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvanceTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_variety;
    private LinearLayout ll_variety;
    private TextView tv_specs;
    private LinearLayout ll_specs;
    private TextView tv_bagg;
    private LinearLayout ll_bagg;
    private TextView tv_storage;
    private LinearLayout ll_storage;
    private LinearLayout ll_flush;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Derived from the server's total count by PageCountUtils in initData, and checked before each
     * load-more request.
     */
    private int totalPageCount;
    /**
     * Page number sent by fillData, taken from pageNo when the list asks for more.
     */
    private int pageIndex;
    private String userInfoId;
    /**
     * Id of the last tapped row, later replaced by the id in the detail response; it is sent as
     * the delete and detail id and as the itemId extra.
     */
    private String itemId;
    /**
     * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
     * is called, so it must not be reassigned.
     */
    private List<AdvanceBean.ListBean> advance = new ArrayList<>();
    private AdvanceAdapter adapter;
    /**
     * Each entry list below is paired with a name list built from it in the same order, so a popup
     * position indexes straight into the entry list.
     */
    private List<VarietyBean.DataBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    private List<BaggBean.DataBean> bag = new ArrayList<>();
    private List<String> bagName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Row menu labels; onItemClick compares the selected text with these exact strings, so a label
     * changed here must also change there.
     */
    private String[] type = new String[]{"修改预售", "删除预售"};
    //添加页面
    private String storageId;
    /**
     * Filled by requestMessage and sent as extras by openActivity; they stay null until an edit is
     * loaded, and afterwards keep the last loaded entry's values, also when the add screen is
     * opened.
     */
    private String storageName;
    private String variety;
    private String sack;
    private String spec1;
    private String storeType;
    private String price;
    private String num;
    private String name;
    private String tel;
    private String remarks;
    /**
     * Next page for load-more; it starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Raised by every refresh; fillData captures it so that a response from before a refresh can
     * be recognised and ignored.
     */
    private int loadGeneration;
    /**
     * Filter values sent with every list request; an empty string is sent as is when no filter is
     * chosen.
     */
    private String kindValue = "";
    private String specsValue = "";
    private String bagValue = "";
    private String storageValue = "";

    @Override
    public View initView() {

        View view = InflatUtils.inflate(R.layout.fragment_sell);
        tv_variety = (TextView) view.findViewById(R.id.tv_variety);
        ll_variety = (LinearLayout) view.findViewById(R.id.ll_variety);
        tv_specs = (TextView) view.findViewById(R.id.tv_specs);
        ll_specs = (LinearLayout) view.findViewById(R.id.ll_specs);
        tv_bagg = (TextView) view.findViewById(R.id.tv_bagg);
        ll_bagg = (LinearLayout) view.findViewById(R.id.ll_bagg);
        tv_storage = (TextView) view.findViewById(R.id.tv_storage);
        ll_storage = (LinearLayout) view.findViewById(R.id.ll_storage);
        ll_flush = (LinearLayout) view.findViewById(R.id.ll_flush);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));//下拉刷新头部设置
        // The user id comes from the host activity's "itemId" extra and is sent as userInfo.id in
        // every list request.
        Intent intent = getActivity().getIntent();
        userInfoId = intent.getStringExtra("itemId");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on resume only when the application-wide save mark equals this text;
        // initData clears the mark after a non-empty load.
        if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        ll_variety.setOnClickListener(this);
        ll_specs.setOnClickListener(this);
        ll_bagg.setOnClickListener(this);
        ll_storage.setOnClickListener(this);
        ll_flush.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);//一级条目点击事件
        // The adapter wraps the advance list itself, so later in-place changes show once
        // notifyDataSetChanged runs.
        adapter = new AdvanceAdapter(context, advance);
        lv_listview.setAdapter(adapter);
        //刷新监听事件
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //上拉加载
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Takes the current pageNo, then advances it; after a refresh the first load-more
                // requests page 2 and leaves pageNo at 3, the next asks for page 3.
                pageIndex = pageNo++;
                // fillData runs only when AddSelfUtils.getAddSelf accepts this page index against
                // totalPageCount.
                if (AddSelfUtils.getAddSelf(pageIndex, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    @Override
    public void initData() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Always page 1 with ten rows, plus the four current filter values.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "sPredict");
        map.put("userInfo.id", userInfoId);
        map.put("variety.value", kindValue);
        map.put("spec.value", specsValue);
        map.put("sackType.value", bagValue);
        map.put("storeType.value", storageValue);
        OkgoUtils.getInstance().getData("a/fruitPriceDetail/listData", map, AdvanceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                // The pull-to-refresh spinner is ended first, whichever branch follows.
                refreshLayout.refreshComplete();
                AdvanceBean advanceBean = (AdvanceBean) s;
                // A zero count hides the whole list area but leaves the old rows in advance and
                // the save mark unchanged.
                if (advanceBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before adding makes a reload replace the rows instead of appending
                    // to them.
                    advance.clear();
                    totalPageCount = PageCountUtils.getCount(advanceBean.count);
                    advance.addAll(advanceBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + pageIndex);
        map.put("pageSize", "10");
        map.put("type", "sPredict");
        map.put("userInfo.id", userInfoId);
        map.put("variety.value", kindValue);
        map.put("spec.value", specsValue);
        map.put("sackType.value", bagValue);
        map.put("storeType.value", storageValue);
        // Captured now so the response can be checked against the counter as it is when the
        // response arrives.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/fruitPriceDetail/listData", map, AdvanceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                // Example: a load-more sent with generation 3 returns after a filter change has
                // raised loadGeneration to 4, so its rows are dropped instead of being appended to
                // the newly filtered list.
                if (generation != loadGeneration) {
                    return;
                }
                AdvanceBean advanceBean = (AdvanceBean) s;
                // Pages from load-more are appended after the existing rows, never replacing them.
                advance.addAll(advanceBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }
    //重新刷新
    private void refresh() {
        // Paging is reset and the generation raised before reloading, so pending appends are
        // discarded and the next load-more asks for page 2.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加
            case R.id.btn_add:
                openActivity(AddAdvanceActivity.class);
                break;
            //套袋
            case R.id.ll_bagg:
                bagg();
                break;
            //刷新
            case R.id.ll_flush:
                // Clears every filter value together with its label, then reloads the unfiltered
                // list.
                kindValue = "";
                tv_variety.setText("");
                specsValue = "";
                tv_specs.setText("");
                bagValue = "";
                tv_bagg.setText("");
                storageValue = "";
                tv_storage.setText("");
                refresh();
                break;
            //规格
            case R.id.ll_specs:
                specs();
                break;
            //储存方式
            case R.id.ll_storage:
                storage();
                break;
            //品种
            case R.id.ll_variety:
                kinds();
                break;
            default:
                break;
        }
    }

    //储存方式
    private void storage() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "storeType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                FruitTypeBean fruitTypeBean = (FruitTypeBean) s;
                // When status is false nothing is shown; unlike the other pickers, an empty result
                // is still passed to the popup.
                if (fruitTypeBean.status) {
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(fruitTypeBean.data);
                    for (FruitTypeBean.DataBean dataBean : saveType) {
                        saveTypeName.add(dataBean.label);
                    }
                    // The popup lists the labels, and the matching value is looked up by position
                    // on selection.
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }
    //显示储存方式
    private void showStorage(String[] classify) {
        PopupUtils.getInstance().getData(context, "储存方式", classify, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_storage.setText(value);
                // The position maps into saveType because saveTypeName was built from it in order;
                // the value, not the label, is sent as the filter.
                storageValue = saveType.get(position).value;
                refresh();
            }
        });
    }

    //查询套袋
    private void bagg() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_sackType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, BaggBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                BaggBean baggBean = (BaggBean) s;
                if (baggBean.status) {
                    bagName.clear();
                    bag.clear();
                    bag.addAll(baggBean.data);
                    for (BaggBean.DataBean dataBean : bag) {
                        bagName.add(dataBean.label);
                    }
                    // With no bag types, a toast is shown instead of the popup.
                    if (bagName.size() != 0 && bagName != null) {
                        showBagData(bagName.toArray(new String[bagName.size()]));
                    } else {
                        ToastUtils.show(context, "暂无相关套袋数据!");
                    }
                }
            }
        });
    }

    //套袋方式
    private void showBagData(String[] bagData) {
        PopupUtils.getInstance().getData(context, "套袋方式", bagData, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_bagg.setText(value);
                // The value of the chosen entry is the filter, while the label is only displayed.
                bagValue = bag.get(position).value;
                refresh();
            }
        });
    }

    /*规格*/
    private void specs() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "apple_spec");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                JobTypeBean jobTypeBean = (JobTypeBean) s;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        // This picker lists each entry's value rather than its label.
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(context, "暂无相关类型数据!");
                    }
                }
            }
        });
    }

    //显示规格
    private void showJobType(String[] job) {
        PopupUtils.getInstance().getData(context, "规格", job, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_specs.setText(value);
                // Because the popup shows values, the selected text can be used as the filter
                // directly without a position lookup.
                specsValue = value;
                refresh();
            }
        });
    }

    //所有品种
    private void kinds() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("type", "苹果品种");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, VarietyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                VarietyBean varietyBean = (VarietyBean) s;
                if (varietyBean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(varietyBean.data);
                    for (VarietyBean.DataBean dataBean : kinds) {
                        // Varieties are displayed by label and later filtered by the value at the
                        // same position.
                        kindName.add(dataBean.label);
                    }
                    if (kindName.size() != 0 && kindName != null) {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    } else {
                        ToastUtils.show(context, "暂无相关品种数据!");
                    }
                }
            }
        });
    }

    //显示品种
    private void showKindData(String[] kind) {
        PopupUtils.getInstance().getData(context, "品种", kind, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                tv_variety.setText(value);
                kindValue = kinds.get(position).value;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replaces the user id taken from the intent, so later list requests filter by this row's
        // user and it is passed on as the userInfoId extra.
        userInfoId = advance.get(position).userInfo.id;
        itemId = advance.get(position).id;
        // The popup has no title; the inner position parameter shadows the row position, which was
        // already used above.
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String value) {
                //编辑
                if (value.equals("修改预售")) {
                    requestMessage();
                } else if (value.equals("删除预售")) {
                    // Deletion runs only after the user confirms the dialog.
                    DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            delete();
                        }
                    });
                }
            }
        });
    }

    //删除
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/fruitPriceDetail/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                DeleteBean deleteBean = (DeleteBean) s;
                // The list reloads only when the server reports success; otherwise it stays as it
                // is.
                if (deleteBean.status) {
                    refresh(); //刷新
                }
            }
        });
    }

    //点击编辑查询接口
    private void requestMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/storagePriceForm", map, AdvanceMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object s) {
                AdvanceMessageBean messageBean = (AdvanceMessageBean) s;
                if (messageBean.status) {
                    // Takes the id from the detail response and copies every field that
                    // openActivity sends, then opens the edit screen only when status is true.
                    itemId = messageBean.data.id;
                    storageId = messageBean.data.storageInfo.id;
                    storageName = messageBean.data.storageInfo.name;
                    variety = messageBean.data.variety.value;
                    spec1 = messageBean.data.spec.value;
                    sack = messageBean.data.sackType.value;
                    storeType = messageBean.data.storeType.value;
                    // Numeric price and quantity are turned into strings by concatenation, so they
                    // travel as string extras.
                    price = messageBean.data.minPrice + "";
                    num = messageBean.data.saleQuantity + "";
                    name = messageBean.data.linkMan;
                    tel = messageBean.data.linkTel;
                    remarks = messageBean.data.remarks;
                    openActivity(EditAdvanceActivity.class);
                }
            }
        });
    }

    /**
     * Shared by add and edit; both receive the same set of extras, whatever the fields hold at
     * call time.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("userInfoId", userInfoId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("storageId", storageId);
        intent.putExtra("storageName", storageName);
        intent.putExtra("variety", variety);
        intent.putExtra("spec1", spec1);
        intent.putExtra("sackType", sack);
        intent.putExtra("storeType", storeType);
        intent.putExtra("price", price);
        intent.putExtra("num", num);
        intent.putExtra("name", name);
        intent.putExtra("tel", tel);
        intent.putExtra("remarks", remarks);
        startActivity(intent);
        // The custom transition is applied through the host activity right after the start.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
