/*
 * Shows a paged, filterable list of supply posts of type "serve", loaded from the listData
 * endpoint into a list shared with the adapter. refresh() reloads page 1 and bumps a generation
 * counter. Scrolling to the bottom first fetches the user's role info, and only then appends the
 * next page through loadMore and fillData. The region, price and combined pickers write
 * districtIds and prices and then set the search text, whose watcher calls refresh so the new
 * filters are applied. Province, city and area lists for the region picker are parsed on a worker
 * thread and swapped in on the main thread.
 */
package com.melvoto.yantai.supplyanddemandfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.melvoto.baselibrary.jsondata.GetJsonDataUtils;
import com.melvoto.baselibrary.jsondata.JsonBean;
import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.ConditionListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AddAgentMessageActivity;
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.activity.supplyanddemandactivity.AddSupplyActivity;
import com.melvoto.yantai.activity.supplyanddemandactivity.SupplyDetailActivity;
import com.melvoto.yantai.adapter.SupplyAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AddressBean;
import com.melvoto.yantai.bean.SupplyBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.ShowConditionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 供应页面pager中的fragment
 */

public class SupplyTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et_search;
    private ImageView iv_delete;
    private Button btn_send;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Labels matched by their text in showDialog to choose which picker opens.
     */
    private String[] select = {"地区", "价格", "综合"};
    /**
     * Labels matched by their text in showPrice to pick the codes price1 to price5.
     */
    private String[] price = {"1元以下", "1~2元", "2~3元", "3~5元", "5元以上"};
    /**
     * The same list object is handed to the adapter and indexed by onItemClick, so it is changed
     * in place and never reassigned.
     */
    private List<SupplyBean.ListBean> supply = new ArrayList<>();
    private SupplyAdapter adapter;
    /**
     * Three parallel picker levels: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(c) holds the areas of city c.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Next page for load-more; starts at 2 because initData always requests page 1.
     */
    private int pageNo = 2;
    /**
     * Incremented by each refresh; fillData drops a response whose captured value no longer
     * matches, so a page requested before a refresh is not appended to the new list.
     */
    private int loadGeneration;
    /**
     * Set from bean.count on each non-empty first-page response, and never set by fillData.
     */
    private int totalPageCount;
    /**
     * Page number claimed by the latest loadMore and read by fillData when it builds its request.
     */
    private int currentPage;
    /**
     * Price code sent as the detailAddress parameter; empty means no price filter.
     */
    private String prices = "";
    /**
     * Region id sent as area.id; empty means no region filter.
     */
    private String districtIds = "";

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_supply);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        btn_send.setText("发布");
        // The parse starts again each time the view is built; the picker fields are replaced when
        // it finishes.
        JsonData();
        return view;
    }

    private void JsonData() {
        // The province file is parsed off the main thread when the view is created. Until it
        // finishes, the picker lists are empty.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //子线程中解析省市区数据
                initJsonData();
            }
        });
        thread.start();
    }

    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtils().getJson(context, "province.json");
        // parseData returns whatever it parsed before any failure, possibly an empty list, in
        // which case the loops below do nothing and the pickers stay empty.
        final ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        final ArrayList<ArrayList<String>> items2 = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> items3 = new ArrayList<>();
        // For a province with 2 cities, items2 gets a 2-entry city list and items3 gets 2 area
        // lists, which keeps the indexes aligned for the picker.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的地区列表

                //没有地区数据时添加空字符串占位
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // Keeps every city's area list non-empty, so the third level can always be
                    // read; this entry adds nothing to the text built in showDistrict.
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);
            }

            items2.add(CityList);
            items3.add(Province_AreaList);//添加地区列表数据
        }
        // The fields are read on the main thread by showDistrict, so whole new lists are assigned
        // there rather than filled from the worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //添加省份数据
                options1Items = jsonBean;
                options2Items = items2;
                options3Items = items3;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        //发布成功后刷新数据
        if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // Because the adapter shares the supply list, clear or addAll followed by
        // notifyDataSetChanged is enough to redraw the rows.
        adapter = new SupplyAdapter(context, supply);
        lv_listview.setAdapter(adapter);
        // Every text change refreshes, including setText calls from the filter pickers and the
        // clear button; this is how a filter choice takes effect.
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                refresh();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Load-more goes through the role check in initUser, not straight to loadMore.
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initUser();
            }
        });
    }

    private void initUser() {//获取用户拥有的角色
        Map<String, String> map = new HashMap<>();
        // Sent with no parameters. If status is false, or the first role name is empty, nothing is
        // loaded and no message is shown.
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                TypeBean bean = (TypeBean) response;
                if (bean.status) {
                    // Only the first entry is checked: for roleNames "X,Y" just "X" is tested
                    // against the roles below, in order, and the first contains match wins.
                    String[] nameSplit = bean.data.roleNames.split(",");
                    if (!TextUtils.isEmpty(nameSplit[0])) {
                        //基本信息未填写时提示前往完善，否则加载更多
                        if (nameSplit[0].contains("种植户")) {//种植户
                            // no equal to "false" means the profile is unfilled: a dialog offers
                            // that role's form and this load-more is skipped; otherwise the next
                            // page loads.
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (nameSplit[0].contains("果库")) {//果库
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (nameSplit[0].contains("技术能人")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (nameSplit[0].contains("经纪人")) {//经纪人
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (nameSplit[0].contains("合作社")) {//合作社
                            // This role uses the same profile form as the 果库 branch.
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (nameSplit[0].contains("专卖店")) {//专卖店
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddShopActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (nameSplit[0].contains("消费者")) {
                            if (bean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(ConsumerActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else {
                            // A first role that matches none of the listed names loads the next
                            // page without any profile check.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {//加载更多
        // Just after a refresh this sets currentPage to 2 and pageNo to 3; pageNo advances even
        // when no request follows.
        currentPage = pageNo++;
        // fillData runs only when AddSelfUtils.getAddSelf accepts the claimed page together with
        // the known page count.
        if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
            fillData();
        }
    }

    @Override
    public void initData() {
        //pageNo  pageSize    area.id   detailAddress  type   relate
        Map<String, String> map = new HashMap<>();
        // Always page 1 with 10 rows, which is why load-more starts from page 2.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "serve");
        map.put("relate", "list");
        // The filters are sent as they stand; empty strings when none is chosen.
        map.put("area.id", districtIds);
        map.put("detailAddress", prices);
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", map, SupplyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Stops the refresh indicator before the count is checked, so it stops for an
                // empty result too.
                refreshLayout.refreshComplete();
                SupplyBean bean = (SupplyBean) response;
                // A zero count hides the list layout and leaves supply, totalPageCount and the
                // save mark untouched.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing first makes page 1 replace the list rather than add to it.
                    supply.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    supply.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        // Built when fillData is called, so it carries the filters in force at that moment.
        map.put("pageNo", "" + currentPage);
        map.put("pageSize", "10");
        map.put("type", "serve");
        map.put("relate", "list");
        map.put("area.id", districtIds);
        map.put("detailAddress", prices);
        // Captured before the request so the callback can tell whether a refresh happened while it
        // was pending.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", map, SupplyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Example: page 3 is requested with generation 4, then the user changes a filter
                // and refresh makes it 5; the late page 3 response sees 4 != 5 and is ignored.
                if (generation != loadGeneration) {
                    return;
                }
                SupplyBean bean = (SupplyBean) response;
                // Appends after the rows already shown; the page count is not updated here.
                supply.addAll(bean.list);
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void refresh() {
        pageNo = 2;//首页已加载，加载更多从第2页开始
        // Bumped before initData so any pending fillData responses are ignored once the new first
        // page starts loading.
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                showDialog();
                break;
            case R.id.iv_delete:
                // Both filters are cleared before the text, so the refresh started by the text
                // watcher sends no filters.
                districtIds = "";
                prices = "";
                et_search.setText("");
                break;
            case R.id.btn_send:
                add();
                break;
        }
    }

    /**
     * 添加供应
     */
    private void add() {
        Intent intent = new Intent(context, AddSupplyActivity.class);
        // Same type value the list requests send, so the new post belongs to this list; onResume
        // refreshes when the application's save mark reads "成功".
        intent.putExtra("type", "serve");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * 筛选条件
     */
    private void showDialog() {
        PopupUtils.getInstance().getData(context, "查询条件", select, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Dispatch is by the label text passed back, which must match the entries of
                // select.
                if (text.equals("地区")) {//显示地区
                    showDistrict();
                } else if (text.equals("价格")) {//显示价格
                    showPrice();
                } else if (text.equals("综合")) {//综合搜索
                    showMultiple();
                }
            }
        });
    }

    /***
     * 展示地区数据
     */
    private void showDistrict() {
        //地区选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String provinceText = "";
                String cityText = "";
                String areaText = "";
                String areaName = "";
                //返回的分别是三个级别的选中位置
                if (options1Items.size() > 0) {
                    provinceText = options1Items.get(options1).getPickerViewText();
                }
                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0) {
                    cityText = options2Items.get(options1).get(option2);
                }
                // The third level is read at the same province and city indexes; a city with no
                // areas yields the "" placeholder.
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    areaText = options3Items.get(options1).get(option2).get(options3);
                }
                areaName = areaText;
                // Example: province "P", city "C" and a placeholder area give "PC" as the lookup
                // key, with areaName "", so the search box is set to an empty string.
                String areaAll = provinceText + cityText + areaText;
                requestAddressId(areaAll, areaName);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.parseColor("#ACACAD"))
                .setTextColorCenter(Color.parseColor("#51bf78"))
                .setContentTextSize(18)
                .build();
        // Hands over the lists in their current state; opening the picker before the parse
        // finishes shows empty columns.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();

    }

    /**
     * 查询选择地址对应的ID
     */
    private void requestAddressId(String areaAll, final String areaName) {//根据选择地区获得id
        // A successful region lookup drops any price filter, so only one of the two is active at a time.
        Map<String, String> map = new HashMap<>();
        // The concatenated region name is sent as remarks. On success the response's message field
        // carries the id; on failure it carries text shown as a toast.
        map.put("remarks", areaAll);
        OkgosUtils.getInstance().getData("f/gxtapp/findId", map, AddressBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AddressBean bean = (AddressBean) response;
                if (bean.status) {
                    districtIds = bean.message;
                    prices = "";
                    // Set after both filters so the refresh triggered by the text change uses the
                    // new region id with no price.
                    et_search.setText(areaName);//展示选择的地区
                } else {
                    ToastUtils.show(context, bean.message);
                }
            }
        });
    }

    /**
     * 根据价格搜索数据
     */
    private void showPrice() {
        PopupUtils.getInstance().getData(context, "价格选择", price, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                // Choosing a price drops the region filter, just as a region choice drops the
                // price.
                districtIds = "";
                // Mapped by label text rather than by position: for example "2~3元" becomes
                // "price3".
                if (text.equals("1元以下")) {
                    prices = "price1";
                } else if (text.equals("1~2元")) {
                    prices = "price2";
                } else if (text.equals("2~3元")) {
                    prices = "price3";
                } else if (text.equals("3~5元")) {
                    prices = "price4";
                } else if (text.equals("5元以上")) {
                    prices = "price5";
                }
                // Setting the label runs the watcher's refresh with the new price code.
                et_search.setText(text);
            }
        });
    }

    /**
     * 综合搜索
     */
    private void showMultiple() {
        ShowConditionUtils.getInstance().getMessage(context, "serve", new ConditionListener() {
            @Override
            public void onSure(String priceCode, String priceName, String areaId, String areaName) {
                // The combined dialog is the only path that sets region and price together; the
                // search box then reads "areaName-priceName".
                districtIds = areaId;
                prices = priceCode;
                et_search.setText(areaName + "-" + priceName);
            }
        });
    }

    /**
     * 解析省市区三级联动数据
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        // Each array element is turned back into a JSON string and parsed by Gson. Any exception,
        // such as input that is not a JSON array or an element that is not an object, stops the
        // loop, and the entries parsed so far are returned.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return detail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the index into supply.
        int pos = position;
        Intent intent = new Intent(context, SupplyDetailActivity.class);
        intent.putExtra("id", supply.get(pos).id);
        intent.putExtra("type", "serve");
        intent.putExtra("Image", supply.get(pos).photo);
        intent.putExtra("kind", supply.get(pos).variety);
        intent.putExtra("quantity", supply.get(pos).quantity);
        intent.putExtra("createDate", supply.get(pos).createDate);
        intent.putExtra("name", supply.get(pos).userInfo.name);
        intent.putExtra("mobile", supply.get(pos).userInfo.mobile);
        // The area is optional; the remarks extra is added only when it is present.
        if (supply.get(pos).area != null) {
            intent.putExtra("remarks", supply.get(pos).area.remarks);
        }
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);

    }

    /**
     * Opens one of the profile forms from the initUser dialogs, always passing the design and
     * cooperate extras and using the same slide transition as the other screens.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
