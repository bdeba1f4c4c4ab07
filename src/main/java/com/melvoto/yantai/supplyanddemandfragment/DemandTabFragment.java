/*
 * Shows a pull-to-refresh, paged list of purchase ("purchase" type) listings, filtered by district
 * or price, with a button to post a new one. initView binds the views and starts a background
 * parse of the bundled province file into three picker lists, which are handed to the main thread
 * when done. Pull-to-refresh, search-text changes and a save marker seen in onResume all go
 * through refresh, which reloads page 1 and resets paging. Load-more first checks the user's role
 * and profile, then fetches the next page. A generation counter makes page responses that arrive
 * after a refresh get dropped.
 */
package com.melvoto.yantai.supplyanddemandfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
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
import com.melvoto.yantai.adapter.DemandAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AddressBean;
import com.melvoto.yantai.bean.DemandBean;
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
 * 求购
 */
public class DemandTabFragment extends BaseFragment implements View.OnClickListener {


    private EditText et_search;
    private ImageView iv_delete;
    private Button btn_send;
    private ListViewUtils lv_listview;
    /**
     * Menu labels for showDialog; onSelected matches them by exact string, so a label changed here
     * must also be changed there.
     */
    private String[] select = {"地区", "价格", "综合"};
    /**
     * Price labels; showPrice maps each one, by exact text, to a price code sent with every list
     * request.
     */
    private String[] price = {"1元以下", "1~2元", "2~3元", "3~5元", "5元以上"};
    private RefreshLayout refreshLayout;
    private DemandAdapter adapter;
    private List<DemandBean.ListBean> demand = new ArrayList<>();
    /**
     * Page number used by the next fillData call; loadMore sets it just before calling fillData.
     */
    private int i;

    /**
     * Province, city and area lists for the district picker. They stay empty until the background
     * parse posts its results, so a picker opened earlier has nothing to show.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Page count worked out from the last page-1 response; loadMore checks page numbers against
     * it.
     */
    private int totalPageCount;
    /**
     * Next page for load-more. It starts at 2 because initData always fetches page 1 itself.
     */
    private int pageNo = 2;
    /**
     * Bumped by each refresh; fillData compares it with the value it captured to drop responses
     * that belong to an older query.
     */
    private int loadGeneration;
    /**
     * Price filter code (for example "price3"), sent as "detailAddress". An empty string means no
     * price filter.
     */
    private String prices = "";
    /**
     * District id from the server lookup, sent as "area.id". An empty string means no district
     * filter.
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
        btn_send.setText("求购");
        // Parsing the province data is started off the main thread here, so the first screen is
        // not held up by reading and parsing the asset.
        JsonData();
        return view;
    }

    private void JsonData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
    }

    private void initJsonData() {//解析数据

        // Reads the bundled asset as one string; parseData turns it into province beans.
        String JsonData = new GetJsonDataUtils().getJson(context, "province.json");//获取assets目录下的json文件数据

        final ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        final ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
        // Built fully in local lists and published in one step, so the picker never sees a
        // half-built list.
        final ArrayList<ArrayList<ArrayList<String>>> areaItems = new ArrayList<>();

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃

                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加市数据
             */
            cityItems.add(CityList);

            /**
             * 添加地区数据
             */
            areaItems.add(Province_AreaList);
        }
        // Posting the swap to the main looper means the three fields are only written on the UI
        // thread, which is the thread where showDistrict reads them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options2Items = cityItems;
                options3Items = areaItems;
                options1Items = jsonBean;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The constant is placed first, so a null marker just gives false. initData clears the
        // marker after a successful load, so each save causes only one refresh.
        if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            refresh();
        }
    }


    @Override
    protected void initListener() {
        lv_listview.setDividerHeight(0);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        adapter = new DemandAdapter(context, demand);
        lv_listview.setAdapter(adapter);

        // Each change to the search text reloads from page 1. Selecting a filter works by writing
        // its label into this field, so that is also how filter changes reach the server.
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
        // Load-more does not fetch directly. initUser checks the user's profile first and only
        // then calls loadMore.
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initUser();
            }
        });
    }

    private void initUser() {


        Map<String, String> params = new HashMap<>();
        // Asks for the current user's roles and profile state before any extra page is loaded.
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", params, TypeBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                TypeBean bean = (TypeBean) response;
                // If status is false, or the first role is empty, nothing happens and no page is
                // loaded.
                if (bean.status) {
                    // Only the first comma-separated role is checked. An empty roleNames gives a
                    // single empty element, which the next check rejects.
                    String[] role = bean.data.roleNames.split(",");
                    if(!TextUtils.isEmpty(role[0])) {
                        if (role[0].contains("种植户")) {
                            // A "false" value makes the code show a prompt that opens this role's
                            // profile form instead of loading the page. Any other value loads the
                            // page.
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
                        } else if (role[0].contains("果库")) {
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
                        } else if (role[0].contains("技术能人")) {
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
                        } else if (role[0].contains("经纪人")) {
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
                        } else if (role[0].contains("合作社")) {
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
                        } else if (role[0].contains("专卖店")) {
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
                        } else if (role[0].contains("消费者")) {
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
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {

        // Uses the current value and then advances it: right after a refresh, the first load-more
        // uses page 2 and leaves pageNo at 3, and the next uses page 3. pageNo still advances when
        // the check below refuses the load.
        i = pageNo++;

        if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
            fillData();
        }
    }

    @Override
    public void initData() {

        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        // Page size 10 matches fillData, so the page numbers that load-more uses line up with this
        // first page.
        params.put("pageSize", "10");
        params.put("type", "purchase");
        params.put("relate", "list");
        params.put("area.id", districtIds);
        // The price code goes in "detailAddress", the field name the list endpoint is sent for
        // this filter.
        params.put("detailAddress", prices);
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", params, DemandBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The refresh spinner is stopped before the data is looked at, so it also stops
                // when the result is empty.
                refreshLayout.refreshComplete();
                DemandBean bean = (DemandBean) response;

                // When there are no matches, the whole list area is hidden. The items already held
                // are left in place, and pagination state is not updated.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // The list is cleared only when new results arrived, so a refresh swaps the
                    // old list for page 1 in one step.
                    demand.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    demand.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {

        Map<String, String> params = new HashMap<>();
        params.put("pageNo", i + "");
        params.put("pageSize", "10");
        params.put("type", "purchase");
        params.put("relate", "list");
        params.put("area.id", districtIds);
        params.put("detailAddress", prices);
        // Captures the generation when the request is sent. Example: a page-3 request goes out
        // while the generation is 4, then the user picks a filter and refresh raises it to 5. When
        // the page-3 reply arrives, 4 != 5, so it is dropped instead of being appended to the
        // newly filtered page 1.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/gxtapp/supply/listData", params, DemandBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                DemandBean bean = (DemandBean) response;
                // Pages are appended in the order their replies arrive.
                demand.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Resets paging before the reload, so the next load-more asks for page 2 of the new query.
        pageNo = 2;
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
                // Clears both filters before clearing the text, so the refresh that follows the
                // text change asks for the unfiltered list.
                districtIds = "";
                prices = "";
                et_search.setText("");
                break;
            case R.id.btn_send:
                Intent intent = new Intent(context, AddSupplyActivity.class);
                // Tells the posting screen to create a purchase entry rather than a supply entry.
                intent.putExtra("type", "purchase");
                startActivity(intent);
                mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
                break;
        }
    }

    private void showDialog() {
        // The search field is not typed into. Tapping it opens this menu, and each choice opens
        // its own picker.
        PopupUtils.getInstance().getData(context, "查询条件", select, new PopItemListener() {
            @Override
            public void onSelected(int position, String select) {
                if (select.equals("地区")) {
                    showDistrict();
                } else if (select.equals("价格")) {
                    showPrice();
                } else if (select.equals("综合")) {
                    showMultiple();
                }
            }
        });
    }

    private void showDistrict() {

        // The picker returns index positions in the three lists. They are turned back into names
        // here and then looked up on the server.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                String tx1 = "";
                String tx2 = "";

                // The size checks cover a picker opened before the background parse finished, when
                // all three lists are still empty.
                if (options1Items.size() > 0) {
                    tx = options1Items.get(options1).getPickerViewText();
                }
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    tx1 = options2Items.get(options1).get(options2);
                }

                if (options3Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) {
                    tx2 = options3Items.get(options1).get(options2).get(options3);
                }
                // Province, city and area names joined together form the lookup key. The area name
                // alone becomes the text shown in the search field.
                requestAddressId(tx + tx1 + tx2, tx2);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.parseColor("#ACACAD"))
                .setTextColorCenter(Color.parseColor("#51bf78"))
                .setContentTextSize(18)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * 根据clientResult请求获得addressId
     *
     * @param clientResult
     */
    private void requestAddressId(String clientResult, final String content) {
        // Choosing a district drops any price filter, just as showPrice drops the district, so
        // these two single-filter pickers replace each other.
        prices = "";
        Map<String, String> params = new HashMap<>();
        params.put("remarks", clientResult);
        OkgosUtils.getInstance().getData("f/gxtapp/findId", params, AddressBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                AddressBean bean = (AddressBean) response;

                if (bean.status) {
                    // The server puts the district id in the message field on success and an error
                    // text there on failure.
                    districtIds = bean.message;
                    // Changing the text here triggers the reload with the new district id.
                    et_search.setText(content);
                } else {
                    ToastUtils.show(context, bean.message);
                }
            }
        });
    }

    private void showPrice() {
        PopupUtils.getInstance().getData(context, "价格选择", price, new PopItemListener() {

            @Override
            public void onSelected(int position, String select) {
                // Clears the district first, so only the price filter applies to the reload set
                // off by the text change below.
                districtIds = "";
                if (select.equals("1元以下")) {
                    prices = "price1";
                } else if (select.equals("1~2元")) {
                    prices = "price2";
                } else if (select.equals("2~3元")) {
                    prices = "price3";
                } else if (select.equals("3~5元")) {
                    prices = "price4";
                } else if (select.equals("5元以上")) {
                    prices = "price5";
                }
                et_search.setText(select);
            }
        });
    }

    private void showMultiple() {

        // The combined picker gives both filters at once: options3 is used as the district id and
        // options1 as the price code, while content and options2 form the displayed label.
        ShowConditionUtils.getInstance().getMessage(context, "purchase", new ConditionListener() {
            @Override
            public void onSure(String options1, String options2, String options3, String content) {
                districtIds = options3;
                prices = options1;
                // The text change sets off the refresh with both filters applied.
                et_search.setText(content + "-" + options2);
            }
        });
    }


    /**
     * Each array element is turned back into a string and decoded with Gson on its own. Any error
     * is caught and the beans parsed so far are returned, so bad input gives a short or empty
     * province list instead of a crash.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            // Throws on text that is not a JSON array; the catch below turns this into an empty
            // result.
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

    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        // Every profile form opened from the role prompt gets these same two marker extras.
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        // Uses the same slide animation as the post button.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
