/*
 * Shows one user's supply posts (type "serve") in a pull-to-refresh list and lets the user edit,
 * delete or match each post. initData loads page 1, refresh resets paging and reloads, and
 * fillData appends later pages only while no refresh has happened since it was sent. Tapping a row
 * opens a popup: edit fetches the full form and then the area names and starts EditSupplyActivity
 * with them, delete asks for confirmation and refreshes on success, and match shows matching
 * demands in a bottom dialog. The edit flow shares its data through instance fields, so each step
 * must finish before the next one reads them.
 */
package com.melvoto.yantai.myreleasetabfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.CallPhoneUtils;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.supplyanddemandactivity.EditSupplyActivity;
import com.melvoto.yantai.adapter.SupplyAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.DemandBean;
import com.melvoto.yantai.bean.SupplyBean;
import com.melvoto.yantai.bean.SupplyFormBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供应
 */

public class MySupplyTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * User id taken from the host activity's intent, sent as "userInfo.id" on every list request.
     */
    private String id;
    private Button btn_send;
    /**
     * Custom list view whose load-more callback drives paging; rows come from the supply list.
     */
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Backing list owned by the adapter; initData clears and refills it, and fillData appends to
     * it.
     */
    private List<SupplyBean.ListBean> supply = new ArrayList<>();
    private SupplyAdapter adapter;
    /**
     * Page count derived from the server's total count in initData; the load-more check uses it.
     */
    private int totalPageCount;
    /**
     * Fields from areaId to photo hold the form from requestMessage until openActivity copies them
     * into the intent.
     */
    private String areaId;
    private String ids;
    private String title;
    private String fruitTypeValue;
    private String kind;
    private String variety;
    private String storeType;
    private String packageType;
    private String price;
    private String quantity;
    private String spec;
    private String content;
    private String photo;
    /**
     * Popup labels; onItemClick dispatches on these exact strings, so a renamed label must also
     * change there.
     */
    private String[] type = {"修改", "删除", "匹配"};
    /**
     * Next page to request; starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Page number captured for the pending fillData call.
     */
    private int loadPageNo;
    /**
     * Incremented on each refresh so fillData can drop responses sent before that refresh.
     */
    private int loadGeneration;
    /**
     * Area names filled by queryDistricts and forwarded to the edit screen.
     */
    private String province;
    private String city;
    private String county;
    private String town;
    private String village;


    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_employ);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        MyRefreshHeader header = new MyRefreshHeader(context);
        refreshLayout.setRefreshHeader(header);
        // The shared layout has a send button that this tab does not use; it stays invisible so
        // the list keeps its place.
        btn_send.setVisibility(View.INVISIBLE);
        Intent intent = getActivity().getIntent();
        id = intent.getStringExtra("id");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "成功" mark makes the list reload on return; initData clears it only after a non-empty
        // result, so an empty result leaves it set.
        String saveMark = ((MyApplication) context.getApplicationContext()).getSaveMark();
//        保存成功后刷新界面
        if ("成功".equals(saveMark)) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        lv_listview.setOnItemClickListener(this);
        adapter = new SupplyAdapter(context, supply);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // pageNo advances on every load-more, even when no request is sent, so each call moves to
        // the next page. Example: first call uses page 2 and leaves pageNo at 3.
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPageNo = pageNo++;
                // fillData runs only when AddSelfUtils.getAddSelf allows this page for
                // totalPageCount.
                if (AddSelfUtils.getAddSelf(loadPageNo, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "serve");
        map.put("userInfo.id", id);
        // Completes the pull-to-refresh header on every response, empty or not.
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", map, SupplyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                SupplyBean bean = (SupplyBean) o;
                // With no posts the whole list area is hidden, and the list contents are left as
                // they are.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);

                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    supply.clear();
                    // Existing rows are cleared only here, so a refresh replaces the list instead
                    // of adding to it.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    supply.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    //成功后将saveMark设为null,防止刷新界面
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", loadPageNo + "");
        map.put("pageSize", "10");
        map.put("type", "serve");
        map.put("userInfo.id", id);
        // Captures the generation at send time. Example: a page-3 request goes out with generation
        // 0, the user refreshes (generation becomes 1), and the late page-3 reply is ignored so it
        // doesn't land after the reloaded page 1.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", map, SupplyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (generation != loadGeneration) {
                    return;
                }
                SupplyBean bean = (SupplyBean) o;
                supply.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void refresh() {
        // Reset pageNo before reloading so the next load-more asks for page 2 again.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The item id and totalType are both read when the row is tapped.
        final String itemId = supply.get(position).id;
        final String totalType = supply.get(position).totalType;
        // The popup's own position is named position2 so it doesn't shadow the tapped row's
        // position.
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position2, String valueName) {
                if (valueName.equals("修改")) {
                    requestMessage(itemId, totalType);
                } else if (valueName.equals("删除")) {
                    DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            deleteMessage(itemId);
                        }
                    });
                } else if (valueName.equals("匹配")) {
                    query(itemId);
                }

            }
        });
    }

    /**
     * Asks the server for demands matching this supply post; zero matches only shows a toast.
     */
    private void query(String itemId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        OkgosUtils.getInstance().getData("a/gxtapp/supply/matchScoreListData", map, DemandBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DemandBean bean = (DemandBean) o;
                if (bean.count == 0) {
                    ToastUtils.show(context, "暂无匹配信息!");
                } else {
                    ShowPop(bean);
                }
            }
        });
    }

    private void ShowPop(DemandBean response1) {
        // Copies the matches into a local list that only the dialog's adapter uses.
        List<DemandBean.ListBean> list = new ArrayList<>();
        list.clear();
        list.addAll(response1.list);
        final Dialog alert = new AlertDialog.Builder(context).create();
        alert.setCancelable(true);
        // The custom layout is set after show(), so it replaces the content the AlertDialog sets
        // up when it is shown.
        alert.show();
        View root = InflatUtils.inflate(R.layout.alert_matchsdemand);
        alert.setContentView(root);
        // Transparent background and bottom gravity make the layout look like a bottom sheet.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window dialogWindow = alert.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        TextView tv_num = (TextView) root.findViewById(R.id.tv_num);
        tv_num.setText(response1.count + "条");

        ListView lv_listview = (ListView) root.findViewById(R.id.lv_listview);
        lv_listview.setDividerHeight(0);
        lv_listview.setAdapter(new CommonAdapter<DemandBean.ListBean>(context, R.layout.item_demand, list) {
            @Override
            protected void convert(ViewHolder holder, final DemandBean.ListBean item, int position) {
                GlideUtils.showCircleImage(mContext, item.photo, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, item.userInfo.name);
                // The phone number is shown masked, but the click handler dials the full number
                // from item.userInfo.mobile.
                holder.setText(R.id.tv_phone, HideNumberUtils.getStarMobile(item.userInfo.mobile));
                // Keeps the first ten characters of createDate; a shorter string throws
                // StringIndexOutOfBoundsException.
                holder.setText(R.id.tv_date, item.createDate.substring(0, 10));
                // area may be null. In that case the position text is cleared.
                if (item.area != null) {
                    holder.setText(R.id.tv_position, item.area.remarks);
                } else {
                    holder.setText(R.id.tv_position, "");
                }
                holder.setText(R.id.tv_content, item.content);
                holder.setText(R.id.tv_kg, "总量" + item.quantity + "斤");
                holder.setText(R.id.tv_price, "价格" + item.price + "元/斤");
                holder.setText(R.id.tv_type, item.title);
                // 点击号码拨打电话
                holder.setOnClickListener(R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert(item.userInfo.mobile);
                    }
                });

            }

        });
    }

    /**
     * 弹出框
     */
    private void showAlert(final String mobile) {

        // The call goes through a confirmation dialog and then a permission check before
        // CallPhoneUtils dials.
        DialogUtils.getInstance().getMessage(context, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(mobile);
            }
        });

    }

    /**
     * 权限申请
     */
    private void requestCall(final String mobile) {
        // Dials only after the call permission from PermissionList.getCall is granted; no handler
        // is given for a refusal.
        PermissionUtils.getInstance().getPermission(context, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(context, mobile);

            }
        });
    }

    /**
     * First step of editing: loads the stored form for the post, fills the fields, then resolves
     * the area names. Nothing happens when status is false.
     */
    private void requestMessage(String itemId, String totalType) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("totalType", totalType);
        OkgosUtils.getInstance().getData("a/gxtapp/supplyForm", map, SupplyFormBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SupplyFormBean bean = (SupplyFormBean) o;
                if (bean.status) {
                    // The area id is both forwarded as "districtIds" and used to look up the area
                    // names.
                    areaId = bean.data.dto.area.id;
                    title = bean.data.dto.title;
                    fruitTypeValue = bean.data.dto.totalType;
                    kind = bean.data.dto.kind;
                    variety = bean.data.dto.variety;
                    spec = bean.data.dto.spec;
                    storeType = bean.data.dto.storeType;
                    packageType = bean.data.dto.packageType;
                    price = bean.data.dto.price;
                    quantity = bean.data.dto.quantity;
                    content = bean.data.dto.content;
                    photo = bean.data.dto.photo;
                    ids = bean.data.dto.id;
                    // Must run after the fields above are set, because its callback opens the edit
                    // screen from them.
                    queryDistricts(areaId);
                }
            }
        });
    }

    private void queryDistricts(String areaId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", areaId);
        // Turns the area id into names for province, city, county, town and village so the edit
        // screen can show the saved location.
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                AreaNameBean response = (AreaNameBean) o;
                if (response.status) {
                    province = response.data.province;

                    city = response.data.city;

                    county = response.data.county;

                    town = response.data.town;

                    village = response.data.village;

                    // Only a successful area lookup opens the edit screen; otherwise the edit
                    // stops with a toast.
                    openActivity(EditSupplyActivity.class);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }
        });
    }

    private void deleteMessage(String itemId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        OkgosUtils.getInstance().getData("a/gxtapp/supply/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DeleteBean bean = (DeleteBean) o;
                if (bean.status) {
                    // A successful delete reloads from page 1 and drops any pending load-more
                    // reply.
                    refresh();
                } else {
                    ToastUtils.show(context, bean.message);
                }
            }
        });
    }

    /**
     * 跳转activity
     */
    private void openActivity(Class<? extends Activity> classOf) {
        // Builds the edit intent entirely from fields set by requestMessage and queryDistricts.
        Intent intent = new Intent(context, classOf);
        // "serve" matches the type used by the list requests.
        intent.putExtra("type", "serve");
        intent.putExtra("districtIds", areaId);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("county", county);
        intent.putExtra("town", town);
        intent.putExtra("village", village);
        intent.putExtra("title", title);
        intent.putExtra("fruitTypeValue", fruitTypeValue);
        intent.putExtra("kind", kind);
        intent.putExtra("variety", variety);
        intent.putExtra("spec", spec);
        intent.putExtra("storeType", storeType);
        intent.putExtra("packageType", packageType);
        intent.putExtra("price", price);
        intent.putExtra("quantity", quantity);
        intent.putExtra("content", content);
        intent.putExtra("photo", photo);

//        需要修改的界面要带ids到修改界面再上传
        intent.putExtra("ids", ids);
        startActivity(intent);
        // The slide animation is set on mainActivity, the host activity, right after
        // startActivity.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

}
