/*
 * Shows a paged list of purchase records of input type product_match_type for the user id taken
 * from the host activity's intent, filtered by year and by a product-name search, with add, edit
 * and delete actions. initData loads page 1 into the shared manure list that the adapter reads,
 * and fillData appends later pages on scroll. refresh resets paging and increments loadGeneration.
 * Both initData and fillData drop responses whose captured generation is stale, so only results
 * for the latest filters land in the list. The search text, the year picker, pull-to-refresh, a
 * successful delete and the application's save mark all lead to refresh.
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

public class MachineTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_varity;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Backing list shared with the adapter; a non-empty page-1 response replaces its contents, and
     * later pages extend it.
     */
    private List<ManureBean.ListBean> manure = new ArrayList<>();
    private ManureAdapter adapter;
    /**
     * Year filter choices: the current year and the two before it.
     */
    private String[] year = {DateUtils.getTimes("yyyy"), (Integer.parseInt(DateUtils.getTimes("yyyy")) - 1) + "", (Integer.parseInt(DateUtils.getTimes("yyyy")) - 2) + ""};
    /**
     * Next page for load-more; it starts at 2 because page 1 comes from initData.
     */
    private int pageNo = 2;
    /**
     * Incremented by each refresh so that responses to older requests are ignored.
     */
    private int loadGeneration;
    private int i, totalPageCount;
    /**
     * Trimmed search text, sent as inputInfo.productName; when the field is empty, an empty string
     * is sent.
     */
    private String key = "";
    /**
     * Fields from the last clicked row; openActivity forwards all of them, so the add button also
     * sends the values of any row clicked earlier.
     */
    private String userId,itemId,inputInfoId,unit,quantity,price,money,synum,year1,usecount;
    private String[] type = {"修改","删除"};
    private String Year = DateUtils.getTimes("yyyy");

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
        // The cursor stays hidden until the field is tapped, when onClick turns it on.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的机械名称");
        tv_varity.setHint("年份");
        userId = getActivity().getIntent().getStringExtra("userId");
        return view;
    }

    /**
     * Reloads on return only when the application-wide save mark is "成功"; a non-empty page-1 load
     * sets it back to null.
     */
    @Override
    public void onResume() {
        super.onResume();
        String myyear = ((MyApplication) context.getApplicationContext()).getSaveMark();
        if ("成功".equals(myyear)) {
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
        adapter = new ManureAdapter(context, manure);
        lv_listview.setAdapter(adapter);
        // Each text change reloads from page 1 with the trimmed text, so typing starts several
        // requests, and the generation check keeps only the last.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                key = et_search.getText().toString().trim();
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
                // Post-increment: the first load-more after a refresh requests page 2 and leaves
                // pageNo at 3, whether or not a request follows.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount))//true可继续加
                {
                    fillData();
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("userInfo.id", userId);
        params.put("inputInfo.inputType", "product_match_type");
        params.put("year",Year);
        params.put("inputInfo.productName", key);
        // Page 1 also checks the generation here, so when quick typing fires several reloads only
        // the newest response fills the list.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/inputBuy/listData", params, ManureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                // The spinner is stopped before the stale check, so it ends even when the response
                // is dropped.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                ManureBean bean = (ManureBean) json;
                // An empty result hides the list but leaves the earlier rows in manure.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    manure.clear();
                    // Page total derived from the server count; load-more compares the requested
                    // page against it.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    manure.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication)context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map params = new HashMap<>();
        params.put("pageNo", "" + i);
        params.put("pageSize", "10");
        params.put("userInfo.id", userId);
        params.put("inputInfo.inputType", "product_match_type");
        params.put("year",Year);
        params.put("inputInfo.productName", key);
        // Captured so that a page requested before a later refresh is not appended to the new
        // results.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/inputBuy/listData", params, ManureBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                if (generation != loadGeneration) {
                    return;
                }
                ManureBean bean = (ManureBean) json;
                manure.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Adding starts from FertilizerListActivity, while editing opens
                // AddItemFertilActivity directly.
                openActivity(FertilizerListActivity.class);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Resets the year filter and clears both labels; the reload comes from the search
                // field's text watcher set in initListener, not from a direct refresh call.
                Year = DateUtils.getTimes("yyyy");
                tv_varity.setText("");
                et_search.setText("");
                break;
            case R.id.tv_varity:
                varity();
                break;
        }
    }

    private void varity() {
        PopupUtils.getInstance().getData(context, "年份", year, new PopItemListener() {
            @Override
            public void onSelected(int pos, String value) {
                tv_varity.setText(value);
                // The picked year becomes the filter for page 1 and for all later pages.
                Year = value;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captures the row before the menu opens; each row's inputInfo is read here for its id and
        // unit.
        itemId = manure.get(position).id;
        inputInfoId = manure.get(position).inputInfo.id;
        unit = manure.get(position).inputInfo.unit;
        quantity = manure.get(position).quantity + "";
        price = manure.get(position).unitPrice + "";
        money = manure.get(position).amount + "";
        // remarks is forwarded under the synum extra name.
        synum = manure.get(position).remarks+"";
        year1 = manure.get(position).year+"";
        usecount = manure.get(position).usecount;
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int pos, String value) {
                if (value.equals("修改")) {
                    openActivity(AddItemFertilActivity.class);
                } else if (value.equals("删除")) {
                    // Only sessions whose stored remarks value is "caiji" may delete; all others
                    // get a toast.
                    String roleType = (String) SpUtils.get("session", "remarks", "");
                    if (roleType.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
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

    private void delete() {
        Map params = new HashMap<>();
        // Deletes the row whose id was captured in onItemClick; on success, the callback below
        // reloads from page 1.
        params.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/inputBuy/delete", params, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                DeleteBean bean = (DeleteBean) json;
                if (bean.status) {
                    refresh();
                }
            }
        });
    }

    /**
     * inputType is fixed to product_match_type, the same type this list queries. The row fields
     * are sent even when they belong to an earlier click.
     */
    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("itemId", itemId);
        intent.putExtra("inputInfoId", inputInfoId);
        intent.putExtra("userId", userId);
        intent.putExtra("unit", unit);
        intent.putExtra("inputType", "product_match_type");
        intent.putExtra("quantity", quantity);
        intent.putExtra("price", price);
        intent.putExtra("money", money);
        intent.putExtra("synum", synum);
        intent.putExtra("usecount", usecount);
        intent.putExtra("year1", year1);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
