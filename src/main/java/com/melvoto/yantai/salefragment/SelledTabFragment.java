/*
 * Lists one cooperative's sale records in a pull-to-refresh list, filtered by a sale type, with
 * add, edit and delete actions. initData posts the cooperative id and the current filter value.
 * The filter is chosen from a popup, loaded from the "sale_type" dictionary when the search field
 * is tapped, and the clear icon resets it to empty. Tapping a row stores its fields in shared
 * members. Editing first resolves the row's area id into province-to-village names through
 * queryDistrict, then openActivity forwards everything to the add/edit screen. Deleting needs a
 * confirmation and a session flag. A successful delete, or a successful save seen in onResume,
 * reloads the list.
 */
package com.melvoto.yantai.salefragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.coperativactivity.AddSelledActivity;
import com.melvoto.yantai.adapter.SellAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.SellBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelledTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter; initData replaces its contents in place.
     */
    private List<SellBean.DataBean>sell=new ArrayList<>();
    private SellAdapter adapter;
    private ListViewUtils lv_listview;
    private EditText et_search;
    private Button btn_send;
    private ImageView iv_delete;
    /**
     * itemId, districtIds, typeValue, variety and quantity hold the last tapped row. onItemClick
     * fills them and the add button clears them.
     */
    private String itemId;
    private String districtIds;
    private String typeValue;
    private String variety;
    private String coprateId;
    private String quantity ;
    /**
     * jobType and jobName are parallel lists filled in one loop. Index i in the popup therefore
     * names entry i of jobType, and showJobTypes relies on that.
     */
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private String[] type = {"修改", "删除"};
    /**
     * The five area names are set only by a successful queryDistrict and cleared by the add
     * button.
     */
    private String province1;
    private String city1;
    private String county;
    private String village;
    private String town1;
    /**
     * Current sale-type filter, sent as "type". It starts empty, so the first load sends an empty
     * type, and the clear icon sets it back to empty.
     */
    private String value="";
    @Override
    public View initView() {

        View view = InflatUtils.inflate(R.layout.fragment_supply);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        btn_send.setText("添加");
        coprateId = getActivity().getIntent().getStringExtra("coprateId");
        UiUtils.setInvisibleViews(btn_send);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reload when an add/edit screen reported a successful save
        String content = ((MyApplication) context.getApplicationContext()).getSaveMark();
        if ("成功".equals(content)) {
            initData();
        }
    }
    @Override
    protected void initListener() {
        // The search field opens the type popup on a click; the list is filtered by the chosen
        // type, not by free text.
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new SellAdapter(context,sell);
        lv_listview.setAdapter(adapter);


        // Any text change reloads the list, including the setText calls made by showJobTypes and
        // the clear icon. Picking or clearing a filter therefore refreshes the list.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                initData();

            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String>map=new HashMap<>();
        map.put("cooperate.id",coprateId);
        // The filter key is sent on every load, even when value is empty.
        map.put("type",value);

        OkgosUtils.getInstance().getData("a/gxtapp/companySaleList",map, SellBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();
                SellBean bean= (SellBean) response;
                if (bean.data != null && bean.data.size() != 0){
                refreshLayout.setVisibility(View.VISIBLE);
                    // Same refill as the other lists. The save mark is reset only when rows
                    // arrive, so after an empty response onResume keeps reloading.
                    sell.clear();
                    sell.addAll(bean.data);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }else {
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // value is emptied before setText("") so that the reload fired by the text change
                // already sends an empty type.
                value="";
                et_search.setText("");
                break;
            case R.id.et_search:
                showDialog();
                break;
            case R.id.btn_send:
                // Chained assignments null every row field and area name. This makes the add
                // screen open blank, without names left over from an earlier edit.
                itemId = districtIds = typeValue = variety = quantity = null;
                province1 = city1 = county = town1 = village = null;
                openActivity(AddSelledActivity.class);
                break;
        }
    }
    private void showDialog() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "sale_type");
        // The dictionary is fetched again on each tap, so the popup shows the server's current
        // types; if status is false, no popup and no toast appear.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                JobTypeBean bean = (JobTypeBean) response;
                if (bean.status) {
                    // Both lists are cleared before refilling, which keeps them aligned and avoids
                    // duplicates across repeated taps.
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean data : jobType) {
                        jobName.add(data.value);
                    }
                         // A dictionary with no entries gives a toast instead of an empty popup.
                         if (jobName.size() != 0 && jobName != null){
                             showJobTypes(jobName.toArray(new String[jobName.size()]));
                         }else {
                             ToastUtils.show(context, "暂无相关类型数据!");
                         }
                }
            }
        });
    }
    private void showJobTypes(String[] textArray) {
        PopupUtils.getInstance().getData(context, "", textArray, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                // The position indexes jobType, which lines up with the text shown. For example,
                // with three types and the second picked, position 1 gives jobType.get(1).value,
                // the same string as data. value is set before setText, so the reload uses the new
                // type.
                value = jobType.get(position).value;
                et_search.setText(data);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemId =sell.get(position).id;
        // districtIds is the area key that queryDistrict later resolves into names for the edit
        // screen.
        districtIds =sell.get(position).area.id;
        typeValue =sell.get(position).type;
        variety =sell.get(position).variety;
        // Appending "" turns the row's quantity into the String that the intent extra carries.
        quantity =sell.get(position).quantity + "";
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                if (data.equals("修改")) {

                    // Edit does not open the screen directly. It waits for the area-name lookup,
                    // and if the lookup fails, only a toast is shown and nothing opens.
                    queryDistrict(districtIds);
                } else if (data.equals("删除")) {
                    // Deleting is only allowed for sessions whose remarks are "caiji"
                    String kind = (String) SpUtils.get("session","remarks","");
                    // SpUtils falls back to "" when the key is absent, so a session without the
                    // remarks value gets the permission toast, not the delete dialog.
                    if (kind.equals("caiji")){
                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();
                            }
                        });
                    }else {
                        ToastUtils.show(null,"系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; onItemClick passes the field's current
     * value.
     */
    private void queryDistrict(String districtIds) {
        Map<String, String> map = new HashMap<>();
        map.put("id", districtIds);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AreaNameBean bean = (AreaNameBean) response;
                if (bean.status) {
                    // The names are stored before openActivity reads them, overwriting any names
                    // from a previous edit.
                    province1 = bean.data.province;
                    city1 = bean.data.city;
                    county = bean.data.county;
                    town1 = bean.data.town;
                    village = bean.data.village;
                    openActivity(AddSelledActivity.class);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }
        });
    }

    private void delete() {
        Map<String, String> map = new HashMap<>();
        // Deletes the row tapped last, because itemId was set in onItemClick before the popup
        // opened.
        map.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/CooperationSale/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                // On success the list is reloaded from the server; a failed status leaves it as it
                // was.
                if (bean.status) {
                    initData();
                }
            }
        });
    }
    /**
     * Add and edit share this method. For edit, the area names are the ones from the most recent
     * successful queryDistrict; add clears them first.
     */
    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("coprateId", coprateId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("districtIds", districtIds);
        intent.putExtra("typeValue", typeValue);
        intent.putExtra("variety", variety);
        intent.putExtra("quantity", quantity + "");
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        intent.putExtra("village", village);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
