/*
 * Lists sale price entries of type sActual for one user, ten per page, narrowed by four filter
 * pickers: variety, spec, sack type and storage type. Each picker fetches its options from
 * a/gxtapp/dictType and shows them in a popup. A choice stores a filter value and calls refresh,
 * which resets paging, bumps loadGeneration and reloads page 1 through initData. Scrolling to the
 * end fetches later pages through fillData. Tapping a row offers edit or delete: edit loads the
 * full record into fields that openActivity passes as intent extras, and delete asks for
 * confirmation and reloads on success.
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
import com.melvoto.yantai.activity.storageplatformactivity.AddSellActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditSellActivity;
import com.melvoto.yantai.adapter.AdvanceAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AdvanceBean;
import com.melvoto.yantai.bean.BaggBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.FruitTypeBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SellMessageBean;
import com.melvoto.yantai.bean.VarietyBean;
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

public class SellTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<AdvanceBean.ListBean> advance = new ArrayList<>();
    private AdvanceAdapter adapter;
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
    private List<VarietyBean.DataBean> kinds = new ArrayList<>();
    private List<String> kindName = new ArrayList<>();
    private List<BaggBean.DataBean> bag = new ArrayList<>();
    private List<String> bagName = new ArrayList<>();
    private List<FruitTypeBean.DataBean> saveType = new ArrayList<>();
    private List<String> saveTypeName = new ArrayList<>();
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * onItemClick matches the chosen popup text against these exact strings, so changing a label
     * here means changing the comparison there too.
     */
    private String[] type = {"修改销售", "删除销售"};
    private String userInfoId;//之前传过来的用户id
    private String itemId;
    /**
     * Recomputed from bean.count on every nonzero first-page load, and used only as the limit that
     * load-more checks against.
     */
    private int totalPageCount;//总页数
    /**
     * Holds the next page that load-more will request. It starts at 2 because initData always
     * fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Incremented by every refresh. A fillData response carrying an older value is dropped.
     */
    private int loadGeneration;
    /**
     * The page number most recently taken by load-more; fillData sends it as pageNo.
     */
    private int pageIndex;
    /**
     * This field and the ones after it are filled by requestMessage, and openActivity sends each
     * of them as an extra of the same name.
     */
    private String storageId;
    private String storageName;
    private String variety;
    private String spec1;
    private String sackType;
    private String storeType;
    private String price;
    private String num;
    private String districtIds;
    private String districtName;
    private String target;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_sell);
        tv_variety = view.findViewById(R.id.tv_variety);
        ll_variety = view.findViewById(R.id.ll_variety);
        tv_specs = view.findViewById(R.id.tv_specs);
        ll_specs = view.findViewById(R.id.ll_specs);
        tv_bagg = view.findViewById(R.id.tv_bagg);
        ll_bagg = view.findViewById(R.id.ll_bagg);
        tv_storage = view.findViewById(R.id.tv_storage);
        ll_storage = view.findViewById(R.id.ll_storage);
        ll_flush = view.findViewById(R.id.ll_flush);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        btn_add = view.findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // Read from the host activity's "itemId" extra, but onItemClick later replaces it with the
        // tapped row's user id.
        userInfoId = getActivity().getIntent().getStringExtra("itemId");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A successful nonzero first-page load resets the save mark to null, so a resume reloads
        // only once per mark.
        if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            refresh();//刷新数据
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
        lv_listview.setOnItemClickListener(this);
        adapter = new AdvanceAdapter(context, advance);
        lv_listview.setAdapter(adapter);
        //设置刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();//刷新数据
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Trace: after a refresh pageNo is 2, so the first load-more sets pageIndex to 2
                // and pageNo to 3, and the next one sets 3 and 4. pageNo advances on every call,
                // whether or not a request is sent.
                pageIndex = pageNo++;//添加之后一页
                // AddSelfUtils.getAddSelf decides from pageIndex and totalPageCount whether this
                // page gets fetched at all.
                boolean isAddSelf = AddSelfUtils.getAddSelf(pageIndex, totalPageCount);
                if (isAddSelf) {
                    fillData();//填充数据
                }
            }
        });
    }

    @Override
    public void initData() {

        Map<String, String> params = new HashMap<>();
        // Always page 1 with pageSize 10 and the current filter values. fillData sends the same
        // keys and differs only in pageNo, so the two parameter sets must change together.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("type", "sActual");
        params.put("userInfo.id", userInfoId);
        params.put("variety.value", kindValue);
        params.put("spec.value", specsValue);
        params.put("sackType.value", bagValue);
        params.put("storeType.value", storageValue);
        OkgosUtils.getInstance().getData("a/fruitPriceDetail/listData", params, AdvanceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The refresh indicator is stopped before count is inspected, so it ends on both
                // branches.
                refreshLayout.refreshComplete();
                final AdvanceBean bean = (AdvanceBean) response;
                // A zero count only hides the list. The old rows stay in advance and the save mark
                // is left set, because rows are replaced only in the nonzero branch.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    advance.clear();
                    // Worked out from the new total, so load-more's limit follows the current
                    // filters.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    advance.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillData() {
        //加载更多
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        params.put("type", "sActual");
        params.put("userInfo.id", userInfoId);
        params.put("variety.value", kindValue);
        params.put("spec.value", specsValue);
        params.put("sackType.value", bagValue);
        params.put("storeType.value", storageValue);
        // Records which refresh cycle this request belongs to, before the asynchronous call goes
        // out.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/fruitPriceDetail/listData", params, AdvanceBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                // Trace: a load-more for page 3 goes out with generation 1, then a filter choice
                // runs refresh, making loadGeneration 2. When the page 3 reply arrives, 1 does not
                // equal 2, so it is not appended to the new first page.
                if (generation != loadGeneration) {
                    return;
                }
                final AdvanceBean bean = (AdvanceBean) response;
                // Appended without clearing, in order after the pages already shown.
                advance.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Resets paging so that the next load-more asks for page 2 of the new result, and bumps
        // the generation so that in-flight page replies are discarded.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    /**
     * The filter values start empty and are sent as-is by both initData and fillData. The ll_flush
     * case sets all four, and their labels, back to empty before reloading.
     */
    private String kindValue = "";
    private String specsValue = "";
    private String bagValue = "";
    private String storageValue = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_variety://品种
                kinds();
                break;
            case R.id.ll_specs:
                specs();
                break;
            case R.id.ll_bagg:
                bagg();
                break;
            case R.id.ll_storage:
                storage();
                break;
            case R.id.ll_flush:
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
            case R.id.btn_add:
                openActivity(AddSellActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 储存方式
     */
    private void storage() {

        // The loading indicator is shown before the dictionary request is sent.
        LoadingUtils.show(context, "数据加载中，请稍候……");// 等待加载
        Map<String, String> params = new HashMap<>();
        params.put("type", "storeType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, FruitTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                final FruitTypeBean bean = (FruitTypeBean) response;
                if (bean.status) {
                    // Names and beans are cleared and refilled together in the same order, so a
                    // popup position indexes the matching bean in saveType.
                    saveTypeName.clear();
                    saveType.clear();
                    saveType.addAll(bean.data);//存基本类型数据
                    for (FruitTypeBean.DataBean dataBean : saveType) {
                        saveTypeName.add(dataBean.label);//存名
                    }
                    showStorage(saveTypeName.toArray(new String[saveTypeName.size()]));
                }
            }
        });
    }

    /**
     * 显示储存方式
     *
     * @param typeName
     */
    private void showStorage(String[] typeName) {
        PopupUtils.getInstance().getData(context, "储存方式", typeName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_storage.setText(content);
                // The stored filter is the bean's value found by position, not the displayed
                // label.
                storageValue = saveType.get(position).value;
                refresh();
            }
        });
    }

    /**
     * 套袋信息
     */
    private void bagg() {
        LoadingUtils.show(context, "数据加载中，请稍候……");// 等待加载
        Map<String, String> params = new HashMap<>();
        params.put("type", "apple_sackType");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, BaggBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                final BaggBean bean = (BaggBean) response;
                if (bean.status) {
                    bagName.clear();
                    bag.clear();
                    bag.addAll(bean.data);//存基本类型数据
                    for (BaggBean.DataBean dataBean : bag) {
                        bagName.add(dataBean.label);//存名
                    }
                    // An empty dictionary shows a toast instead of opening an empty popup.
                    if (bagName.size() == 0 || bagName == null) {
                        ToastUtils.show(context, "暂无相关套袋数据!");
                    } else {
                        showBagData(bagName.toArray(new String[bagName.size()]));
                    }
                }
            }
        });
    }


    /**
     * 显示套袋数据
     *
     * @param bag
     */
    private void showBagData(String[] bag) {
        PopupUtils.getInstance().getData(context, "套袋方式", bag, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_bagg.setText(content);
                // Qualified with SellTabFragment.this because the parameter bag hides the field of
                // the same name.
                bagValue = SellTabFragment.this.bag.get(position).value;
                refresh();
            }
        });
    }

    /**
     * 规格
     */
    private void specs() {

        Map<String, String> params = new HashMap<>();
        params.put("type", "apple_spec");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                final JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);//存基本类型数据
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        // The spec popup lists each entry's value instead of its label, so
                        // showJobType uses the selected text itself as specsValue without looking
                        // up the list.
                        jobName.add(dataBean.value);//存名
                    }
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(context, "暂无相关类型数据!");
                    } else {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 显示规格
     *
     * @param typeName
     */
    private void showJobType(String[] typeName) {
        PopupUtils.getInstance().getData(context, "规格", typeName, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_specs.setText(content);
                // Unlike the other pickers, the filter is the popup text itself.
                specsValue = content;
                refresh();
            }
        });
    }

    /**
     * 品种
     */
    private void kinds() {

        LoadingUtils.show(context, "数据加载中，请稍候……");// 等待加载
        Map<String, String> params = new HashMap<>();
        params.put("type", "苹果品种");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", params, VarietyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                final VarietyBean bean = (VarietyBean) response;
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data);//存基本类型数据
                    for (VarietyBean.DataBean dataBean : kinds) {
                        kindName.add(dataBean.label);//存名
                    }
                    if (kindName.size() == 0 || kindName == null) {
                        ToastUtils.show(context, "暂无相关品种数据!");
                    } else {
                        showKindData(kindName.toArray(new String[kindName.size()]));
                    }
                }
            }
        });
    }

    /**
     * 显示品种数据
     *
     * @param kind
     */
    private void showKindData(String[] kind) {
        PopupUtils.getInstance().getData(context, "品种", kind, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                tv_variety.setText(content);
                // The position maps into kinds, which was filled in the same order as kindName.
                kindValue = SellTabFragment.this.kinds.get(position).value;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Overwrites userInfoId with the tapped row's user id. Later initData and fillData calls,
        // and every openActivity extra, then use this user.
        userInfoId = advance.get(position).userInfo.id;
        itemId = advance.get(position).id;
        // The inner position parameter hides the outer one; the action is chosen by comparing the
        // content text.
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String content) {
                if (content.equals("修改销售")) {
                    requestMessage();
                } else if (content.equals("删除销售")) {
                    // Delete is offered only when the stored session remark equals "caiji". A
                    // missing remark defaults to "" and falls into the toast branch.
                    String checkCode = (String) SpUtils.get("session", "remarks", "");//拿到备注
                    if (checkCode.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();//删除销售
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
     * 请求消息
     */
    private void requestMessage() {

        Map<String, String> params = new HashMap<>();
        // itemId is the row id captured in onItemClick.
        params.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");// 等待加载
        OkgoUtils.getInstance().getData("a/gxtapp/storagePriceForm", params, SellMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                final SellMessageBean bean = (SellMessageBean) response;
                if (bean.status) {

                    // Each value copied here is passed on by openActivity. The numeric price and
                    // quantity become strings by concatenation with "".
                    itemId = bean.data.id;
                    storageId = bean.data.storageInfo.id;
                    storageName = bean.data.storageInfo.name;
                    variety = bean.data.variety.value;
                    spec1 = bean.data.spec.value;
                    sackType = bean.data.sackType.value;
                    storeType = bean.data.storeType.value;
                    price = bean.data.minPrice + "";
                    num = bean.data.saleQuantity + "";
                    districtIds = bean.data.area.id;
                    districtName = bean.data.area.name;
                    target = bean.data.saleObj.value;
                    // EditSellActivity opens only after a true status, with all fields already
                    // filled.
                    openActivity(EditSellActivity.class);
                }
            }
        });
    }

    /**
     * 删除
     */
    private void delete() {

        Map<String, String> params = new HashMap<>();
        // Deletes the row whose id onItemClick captured.
        params.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");// 等待加载
        OkgoUtils.getInstance().getData("a/fruitPriceDetail/delete", params, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                final DeleteBean bean = (DeleteBean) response;
                if (bean.status) {
                    // The list reloads from page 1 only when the delete succeeds; otherwise the
                    // rows stay as they are.
                    refresh();
                }
            }
        });
    }

    /**
     * 页面切换
     *
     * @param clz
     */
    private void openActivity(Class<? extends Activity> clz) {
        Intent openActivity = new Intent(context, clz);
        // Every extra is sent whichever activity is opened. For the add button these fields hold
        // whatever the last requestMessage left, or null if none has run.
        openActivity.putExtra("userInfoId", userInfoId);
        openActivity.putExtra("districtIds", districtIds);
        openActivity.putExtra("districtName", districtName);
        openActivity.putExtra("target", target);
        openActivity.putExtra("itemId", itemId);
        openActivity.putExtra("storageId", storageId);
        openActivity.putExtra("storageName", storageName);
        openActivity.putExtra("variety", variety);
        openActivity.putExtra("spec1", spec1);
        openActivity.putExtra("sackType", sackType);
        openActivity.putExtra("storeType", storeType);
        openActivity.putExtra("price", price);
        openActivity.putExtra("num", num);
        startActivity(openActivity);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);//页面切换动画
    }
}
