/*
 * Shows the purchase listings of the user whose id arrives in the hosting activity's intent, in a
 * pull-to-refresh list with paged loading, and lets each entry be edited, deleted or matched
 * against supply listings. Page 1 comes from initData and later pages from fillData. refresh
 * resets the page counter and bumps a generation number so that page responses requested before
 * the reset are dropped. Editing chains three steps: requestMessage copies the entry's form into
 * fields, queryDistricts adds area names, and openActivity passes all of them to
 * EditSupplyActivity. Matching opens a bottom dialog of supply entries whose phone numbers can be
 * called after a confirmation and a permission request.
 */
package com.melvoto.yantai.myreleasetabfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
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
import com.melvoto.yantai.adapter.DemandAdapter;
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
 * Registers itself as the list's item click listener in initListener.
 */
public class MyDemandTabFragment extends BaseFragment implements AdapterView.OnItemClickListener{


    private Button btn_send;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Backing list handed to DemandAdapter in initListener; the adapter holds this same instance,
     * so it is only cleared and appended to, never replaced.
     */
    private List<DemandBean.ListBean> demand=new ArrayList<>();
    /**
     * Popup labels; onItemClick picks the action by comparing the chosen text with these entries,
     * so entry 0 edits, entry 1 deletes and entry 2 matches.
     */
    private String [] type={"修改","删除","匹配"};
    private DemandAdapter adapter;
    /**
     * Next page for load-more. Page 1 is fetched by initData, so this starts at 2, and refresh
     * resets it there.
     */
    private int pageNo=2;
    /**
     * Bumped by each refresh; fillData compares it with the value captured at request time to
     * discard pages requested before the list was reloaded.
     */
    private int loadGeneration;
    /**
     * Page number of the load-more request being sent, taken from pageNo before pageNo is
     * incremented.
     */
    private int loadPageNo;
    /**
     * Derived by PageCountUtils from the item count in the last non-empty page-1 response and
     * passed to AddSelfUtils to decide whether more pages load; it stays 0 until such a response
     * arrives.
     */
    private int totalPageCount;
    /**
     * User id from the hosting activity's intent, sent as userInfo.id with every list request.
     */
    private String id;
    //修改采购所需数据
    private String fruitTypeValue;
    private String kind;
    private String variety;
    private String spec;
    private String storeType;
    private String packageType;
    private String price;
    private String quantity;
    private String content;
    private String photo;
    private String areaId;
    /**
     * Entry id from the form response, sent as the "ids" extra; inside onItemClick a local
     * variable of the same name shadows it.
     */
    private String ids;
    private String province;
    private String city;
    private String county;
    private String town;
    private String village;
    private String title;


    @Override
    public View initView() {
        View view=InflatUtils.inflate(R.layout.fragment_employ);
        btn_send = view.findViewById(R.id.btn_send);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // INVISIBLE rather than GONE keeps the button's space in the reused fragment_employ
        // layout.
        btn_send.setVisibility(View.INVISIBLE);
        // The hosting activity must supply this extra before the first list request is sent.
        id = getActivity().getIntent().getStringExtra("id");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A save mark of "成功" set elsewhere in the application triggers a reload when the fragment
        // comes back to the foreground; initData clears the mark again only after a non-empty
        // response.
        if ("成功".equals(((MyApplication)context.getApplicationContext()).getSaveMark())){
            refresh();
        }
    }

    @Override
    protected void initListener() {
        lv_listview.setDividerHeight(0);
        //条目的点击监听事件
        lv_listview.setOnItemClickListener(this);

        // The adapter wraps demand itself, so later clear and addAll calls followed by
        // notifyDataSetChanged update the list view.
        adapter = new DemandAdapter(context, demand);
        lv_listview.setAdapter(adapter);

        /**
         * 下拉刷新
         * */
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        /**
         * 上拉加载
         * */
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: with pageNo at 2 the request is for page 2 and pageNo becomes 3.
                // pageNo advances even when the check below stops the load.
                loadPageNo=pageNo++;
                //判断是否还需要加载数据loadPageNo是将要加载的页
                if (AddSelfUtils.getAddSelf(loadPageNo,totalPageCount)){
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
        //type类型(是采购还是供应)
        map.put("type", "purchase");
        map.put("userInfo.id",id);
        // Page 1 is requested without the generation check that fillData uses, and its response
        // replaces the whole list.
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", map, DemandBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // The refresh spinner is stopped on every response, whether or not it holds items.
                refreshLayout.refreshComplete();
                DemandBean demandBean = (DemandBean) o;
                // With a count of 0 the whole refresh layout is hidden, demand keeps its previous
                // rows and the save mark stays set.
                if (demandBean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Cleared only once the response arrives, so the old rows stay visible while
                    // page 1 loads.
                    demand.clear();
                    totalPageCount= PageCountUtils.getCount(demandBean.count);
                    demand.addAll(demandBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication)context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }


    /**
     * 请求填充数据
     * */
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", loadPageNo + "");
        map.put("pageSize", "10");
        map.put("type", "purchase");
        map.put("userInfo.id",id);
        // Captured before sending. Example: page 3 is requested under generation 0, the user pulls
        // to refresh and the generation becomes 1, and when page 3 arrives 0 != 1, so it is
        // dropped instead of being appended after the fresh page 1.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", map, DemandBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (generation!=loadGeneration){
                    return;
                }
                DemandBean demandBean = (DemandBean) o;
                // Appends to the rows already shown; totalPageCount is left unchanged.
                demand.addAll(demandBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
     * 下拉刷新
     * */
    private void refresh() {
        // Reset before initData so the next load-more asks for page 2 again.
        pageNo=2;
        // Invalidates any fillData response still in flight.
        loadGeneration++;
        initData();
    }

    //条目的点击监听事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The item id is read now, before the popup shows, and captured by the callbacks below.
        // The parameter id shadows the user id field here.
        final String ids=demand.get(position).id;
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int index, String content) {
                if (content.equals(type[0])){
                    // totalType is read by position when the option is chosen and is sent with the
                    // id to fetch the edit form.
                    String totalType=demand.get(position).totalType;
                    requestMessage(ids,totalType);
                }else if (content.equals(type[1])){
                    // Deletion runs only from the confirm dialog's click callback.
                    DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            deleteMessage(ids);
                        }
                    });
                }else if (content.equals(type[2])){
                    query(ids);
                }
            }
        });
    }

    /**
     *匹配触发的方法
     * */
    private void query(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Asks the server for supply entries matched to this purchase entry by its id.
        OkgosUtils.getInstance().getData("a/gxtapp/supply/matchScoreListData", map, SupplyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SupplyBean bean = (SupplyBean) o;
                // A zero count shows a toast instead of an empty dialog.
                if (bean.count == 0) {
                    ToastUtils.show(context, "暂无匹配信息!");
                } else {
                    ShowPop(bean);
                }
            }
        });
    }

    /**
     * 显示匹配信息
     * */
    private void ShowPop(SupplyBean bean) {
        // The dialog's adapter gets its own list, filled from the response.
        final List<SupplyBean.ListBean> list = new ArrayList<>();
        list.clear();
        list.addAll(bean.list);
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        // show() comes before setContentView because AlertDialog builds its own layout when first
        // shown, which would otherwise replace the custom view.
        dialog.show();
        View view = InflatUtils.inflate(R.layout.alert_matchssupply);
        dialog.setContentView(view);
        // A fully transparent window background and bottom gravity let the inflated layout's own
        // shape sit at the bottom of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView tv_num = view.findViewById(R.id.tv_num);
        ListView lv_listview = view.findViewById(R.id.lv_listview);
        // The count text uses bean.count, not the size of the list.
        tv_num.setText(bean.count + "条");
        lv_listview.setAdapter(new CommonAdapter<SupplyBean.ListBean>(context, R.layout.item_supplys, list) {
            @Override
            protected void convert(ViewHolder holder, final SupplyBean.ListBean item, int position) {
                GlideUtils.showCircleImage(mContext, item.userInfo.photo, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, item.userInfo.name);
                holder.setText(R.id.tv_content, item.content);
                holder.setText(R.id.tv_kg, "总量" + item.quantity + "斤");
                holder.setText(R.id.tv_price, "价格" + item.price + "元/斤");
                // Keeps only the first ten characters of createDate, so the value must be at least
                // ten characters long.
                holder.setText(R.id.tv_date, item.createDate.substring(0, 10));
                // The row shows a masked number, but the click handler below passes the full
                // mobile on.
                holder.setText(R.id.tv_phone, HideNumberUtils.getStarMobile(item.userInfo.mobile));
                holder.setOnClickListener(R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert(item.userInfo.mobile);
                    }
                });
            }
        });
    }


    /**拨打电话*/
    private void showAlert(final String mobile) {
        // Nothing is dialed until this dialog's confirm button is pressed.
        DialogUtils.getInstance().getMessage(context, "联系方式", "确定要拨打此联系方式吗？", new ClickListener() {
            @Override
            public void onClick() {
                requestCall(mobile);
            }
        });
    }

    /***
     * 申请拨打电话权限后拨打电话
     * */
    private void requestCall(final String mobile) {
        // This fragment reacts only to the success callback, so the call is placed only once the
        // permission is granted.
        PermissionUtils.getInstance().getPermission(context, PermissionList.getCall(), new PermissionListener() {
            @Override
            public void onSucess() {
                CallPhoneUtils.getCall(context, mobile);
            }
        });
    }

    /**
     * 请求修改信息
     * */
    private void requestMessage(String itemId, String totalType) {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("totalType", totalType);
        // Fetches the full form of one entry; totalType is sent along with its id.
        OkgosUtils.getInstance().getData("a/gxtapp/supplyForm", map, SupplyFormBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SupplyFormBean supplyFormBean = (SupplyFormBean) o;
                // A false status ends the edit flow with no message.
                if (supplyFormBean.status){
                    // Each dto value is stored in a field because openActivity, run after the next
                    // request, reads them from there.
                    areaId=supplyFormBean.data.dto.area.id;
                    title = supplyFormBean.data.dto.title;
                    fruitTypeValue = supplyFormBean.data.dto.totalType;
                    kind = supplyFormBean.data.dto.kind;
                    variety = supplyFormBean.data.dto.variety;
                    spec = supplyFormBean.data.dto.spec;
                    storeType = supplyFormBean.data.dto.storeType;
                    packageType = supplyFormBean.data.dto.packageType;
                    price=supplyFormBean.data.dto.price;
                    quantity=supplyFormBean.data.dto.quantity;
                    content = supplyFormBean.data.dto.content;
                    photo=supplyFormBean.data.dto.photo;
                    ids=supplyFormBean.data.dto.id;
                    // The edit screen also needs area names; queryDistricts resolves the area id
                    // and only then opens it.
                    queryDistricts(areaId);
                }
            }
        });


    }

    /**
     * 查询地区信息
     * */
    private void queryDistricts(String districtIds) {
        Map<String, String> map = new HashMap<>();
        map.put("id", districtIds);
        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                AreaNameBean bean = (AreaNameBean) o;
                // On success the five area levels are stored and the edit screen opens. Otherwise
                // a toast reports that no area was found, and the form fields stay set but are not
                // used.
                if (bean.status) {
                    province = bean.data.province;
                    city = bean.data.city;
                    county = bean.data.county;
                    town = bean.data.town;
                    village = bean.data.village;
                    //传递跳转页面的数据并且跳转的方法
                    openActivity(EditSupplyActivity.class);
                } else {
                    ToastUtils.show(context, "暂未查询到地区!");
                }
            }
        });
    }


    /**
     *删除消息
     * */
    private void deleteMessage(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkgosUtils.getInstance().getData("a/gxtapp/supply/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DeleteBean deleteBean = (DeleteBean) o;
                // A successful delete reloads page 1 through refresh, which also drops any
                // load-more still in flight; a failure shows the server's message.
                if (deleteBean.status) {
                    refresh();
                } else {
                    ToastUtils.show(context, deleteBean.message);
                }
            }
        });
    }


    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        //跳转type类型(是采购还是供应)参数
        intent.putExtra("type", "purchase");
        // Every extra is read from fields set by requestMessage and queryDistricts, so this runs
        // only after both have succeeded.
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
        intent.putExtra("quantity",quantity);
        intent.putExtra("content", content);
        intent.putExtra("photo",photo);
        intent.putExtra("ids",ids);
        startActivity(intent);
        // The transition is applied through mainActivity right after startActivity, so the custom
        // enter and exit animations replace the default ones.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }



}
