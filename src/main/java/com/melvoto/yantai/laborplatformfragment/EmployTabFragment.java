/*
 * Shows a paged, filterable list of labor postings of the 用工 type, loaded from the
 * a/jicheng/laborListData endpoint into a RecruitAdapter. initData fetches page 1 and replaces the
 * rows. Load-more goes through initUser, which checks the user's first role and profile flag
 * before loadMore and fillData append the next page. Every filter change sets the search box text,
 * and its text watcher calls refresh, which resets paging and bumps loadGeneration so that late
 * page responses from an older query are dropped. The send button opens the posting editor, either
 * directly for administrators or after an identity check.
 */
package com.melvoto.yantai.laborplatformfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.melvoto.baselibrary.jsondata.GetJsonDataUtils;
import com.melvoto.baselibrary.jsondata.JsonBean;
import com.melvoto.baselibrary.listenner.ClickListener;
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
import com.melvoto.yantai.activity.personactivity.EditMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.adapter.RecruitAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AddressBean;
import com.melvoto.yantai.bean.CertificationBean;
import com.melvoto.yantai.bean.RecruitBean;
import com.melvoto.yantai.bean.TypeBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EmployTabFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_search;
    private Button btn_send;
    private ListViewUtils lv_listview;
    private List<RecruitBean.ListBean> recruit = new ArrayList<>();
    private RecruitAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Next page that load-more will request. It starts at 2 because initData always loads page 1,
     * and refresh resets it to 2 for the same reason.
     */
    private int pageNo = 2;
    /**
     * Counter bumped by every refresh. fillData captures it so that a response arriving after a
     * newer refresh is ignored instead of being appended to the new list.
     */
    private int loadGeneration;
    /**
     * Page count taken from the last non-empty page-1 response, computed by PageCountUtils from
     * the total row count. loadMore checks page numbers against it.
     */
    private int totalPageCount;
    /**
     * Page number passed from loadMore to fillData for the next request.
     */
    private int i;
    /**
     * Province, city and area columns for the district picker. Index k of each list belongs to
     * province k, and initJsonData swaps all three in together on the main thread.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Both are read from the host activity's intent in initView. roleNames decides in onClick
     * whether the send button skips the identity check.
     */
    private String roleNames, id;
    /**
     * Menu entries of the filter popup. showDialog dispatches on these exact strings, so they must
     * match its comparisons.
     */
    private String[] select = {"用工类型", "用工模式"};
    private String[] employTypes = {"套袋工", "卸袋工", "卸果工", "疏花工", "修剪工", "杂工"};
    private String[] employKinds = {"无住宿", "有住宿"};
    /**
     * These start empty and are sent unchanged as area.id, useType and isRoom by both initData and
     * fillData, so page 1 and later pages always carry the same filter.
     */
    private String employType = "", employKind = "", districtIds = "";


    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_employ);
        et_search = view.findViewById(R.id.et_search);
        btn_send = view.findViewById(R.id.btn_send);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        view.findViewById(R.id.iv_delete).setOnClickListener(this);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // The extras are read once here, so later changes to the activity's intent are not seen by
        // this fragment.
        id = getActivity().getIntent().getStringExtra("id");
        roleNames = getActivity().getIntent().getStringExtra("roleNames");
        return view;
    }

    //解析数据
    private void JsonData() {
        // Parsing the bundled file happens off the UI thread. The option lists are handed over on
        // the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //子线程中解析省市区数据
                initJsonData();
            }
        });
        thread.start();//启动子线程
    }

    //加载json文件，解析数据
    private void initJsonData() {
        //读取省市区数据
        GetJsonDataUtils jsonDataUtils = new GetJsonDataUtils();
        // The text is parsed into one JsonBean per province. On a parse error, parseData returns
        // only the entries read before the error, possibly none, and the loops below then build
        // empty lists.
        String jsonData = jsonDataUtils.getJson(context, "province.json");
        final ArrayList<JsonBean> jsonBean = parseData(jsonData);
        // The three levels are built aside and handed to the picker lists together on the main
        // thread, so they stay index-aligned.
        final ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> areaItems = new ArrayList<>();
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<ArrayList<String>>();
            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {
                String cityName = jsonBean.get(i).getCityList().get(j).getName();
                cityList.add(cityName);
                ArrayList<String> city_AreaList = new ArrayList<String>();
                // A city with no areas gets a single empty entry, so the third column still has
                // one list per city and area index 0 stays valid. For example, a city whose area
                // list is null yields [""].
                if (jsonBean.get(i).getCityList().get(j).getArea() == null
                        || jsonBean.get(i).getCityList().get(j).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                }
                province_AreaList.add(city_AreaList);
            }
            cityItems.add(cityList);
            areaItems.add(province_AreaList);
        }
        // Posting the assignment to the main looper replaces the picker lists on the same thread
        // that showDistrict and its listener read them from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options1Items = jsonBean;
                options2Items = cityItems;
                options3Items = areaItems;
            }
        });
    }

    /**
     * Each element of the JSON array is converted to a JsonBean with Gson. Any exception stops the
     * loop, including one from an element that is not an object, and the beans parsed so far are
     * returned, so an unreadable file gives an empty list rather than an error.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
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
    public void onResume() {
        super.onResume();
        // The application-wide save mark is compared with the literal 成功. initData resets it to
        // null only after a non-empty load, so a set mark keeps causing a reload on each resume
        // until such a load succeeds.
        if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        lv_listview.setDividerHeight(0);
        btn_send.setOnClickListener(this);
        adapter = new RecruitAdapter(context, recruit);
        lv_listview.setAdapter(adapter);
        // Every filter popup and the clear button change the search box text, so this watcher is
        // where a filter change reloads the list.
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
        // Load-more does not page directly. It first runs the profile check in initUser, which
        // calls loadMore only when that check lets it through.
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initUser();
            }

        });
    }

    private void initUser() {
        HashMap<String, String> map = new HashMap<>();
        // Fetches the user's roles and profile flag. The first role is matched against the role
        // keywords in order, so a role containing several keywords takes the first matching
        // branch.
        OkgosUtils.getInstance().getData("a/gxtapp/getUserRoleAndInfo", map, TypeBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object object) {
                final TypeBean typeBean = (TypeBean) object;
                if (typeBean.status) {
                    // Only the first comma-separated role counts. For example, roleNames "果库,消费者"
                    // is checked as 果库 alone.
                    String[] split = typeBean.data.roleNames.split(",");
                    // If status is false or the first role is empty, the callback does nothing, so
                    // that load-more gesture fetches no page.
                    if (!TextUtils.isEmpty(split[0])) {
                        if (split[0].contains("种植户")) {
                            // For each known role, data.no equal to "false" opens a dialog that
                            // offers the matching profile form, and no page is loaded. Any other
                            // value lets loadMore run.
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("果库")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("技术能人")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddTepersonActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("经纪人")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddAgentMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("合作社")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddBaseMessageActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("专卖店")) {
                            if (typeBean.data.no.equals("false")) {
                                DialogUtils.getInstance().getMessage(context, "温馨提示", "基本信息尚未填写，请前往完善!", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openActivity(AddShopActivity.class);
                                    }
                                });
                            } else {
                                loadMore();
                            }
                        } else if (split[0].contains("消费者")) {
                            if (typeBean.data.no.equals("false")) {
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
                            // Roles that match none of the keywords skip the profile check and
                            // page at once.
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // pageNo advances before the check, so the counter moves even when no request is sent. For
        // example, right after a refresh, pageNo 2 yields a request for page 2 and leaves pageNo
        // at 3, provided AddSelfUtils.getAddSelf accepts 2 against totalPageCount.
        int pageNo = this.pageNo;
        this.pageNo = pageNo + 1;
        i = pageNo;
        if (AddSelfUtils.getAddSelf(pageNo, totalPageCount)) {
            fillData();
        }
    }

    @Override
    public void initData() {
        // Always requests page 1 with page size 10 and the current filters. fillData repeats the
        // same parameter set except for the page number.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", "用工");
        map.put("area.id", districtIds);
        map.put("status", "");
        map.put("useType", employType);
        map.put("isRoom", employKind);
        OkgosUtils.getInstance().getData("a/jicheng/laborListData", map, RecruitBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // The pull-to-refresh spinner is stopped on every response, before the count is
                // examined.
                refreshLayout.refreshComplete();
                RecruitBean recruitBean = (RecruitBean) object;
                // A count of 0 hides the list layout and leaves recruit and totalPageCount as they
                // were. Only a non-empty result clears and replaces the rows.
                if (recruitBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    recruit.clear();
                    totalPageCount = PageCountUtils.getCount(recruitBean.count);
                    recruit.addAll(recruitBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("type", "用工");
        map.put("area.id", districtIds);
        map.put("status", "");
        map.put("useType", employType);
        map.put("isRoom", employKind);
        // This is the generation at send time. If refresh runs before the reply arrives, for
        // example a request sent at generation 3 with loadGeneration now 4, the reply is dropped
        // so rows from the old filter are not appended after the new page 1.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/jicheng/laborListData", map, RecruitBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                if (generation != loadGeneration) {
                    return;
                }
                RecruitBean recruitBean = (RecruitBean) object;
                recruit.addAll(recruitBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets paging and invalidates page loads still in flight before reloading page 1. pageNo
     * goes back to 2 because initData supplies page 1 itself.
     */
    private void refresh() {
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
            case R.id.btn_send:
                // Users whose roleNames contain 管理员 open the editor directly. Everyone else goes
                // through Certification first.
                if (roleNames.contains("管理员")) {
                    openActivity(EditMessageActivity.class);
                }else {
                    Certification();
                }
                break;
            case R.id.iv_delete:
                // Only the type and mode filters are cleared here, and districtIds keeps its
                // value. Clearing the text then triggers refresh through the text watcher.
                employType = "";
                employKind = "";
                et_search.setText("");
                break;
        }
    }

    private void showDialog() {
        // The popup returns the chosen label, and dispatch is by string comparison with the select
        // entries.
        PopupUtils.getInstance().getData(context, "查询条件", select, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                if (string.equals("用工类型")) {
                    showEmployType();
                } else if (string.equals("用工模式")) {
                    showEmployKind();
                }
            }
        });
    }

    private void showEmployType() {
        // The type and mode filters exclude each other. Opening this chooser clears employKind
        // before anything is picked, so the mode filter is gone even if no type is chosen.
        employKind = "";
        PopupUtils.getInstance().getData(context, "用工类型选择", employTypes, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                if (string.equals("套袋工")) {
                    employType = "套袋工";
                } else if (string.equals("卸袋工")) {
                    employType = "卸袋工";
                } else if (string.equals("卸果工")) {
                    employType = "卸果工";
                } else if (string.equals("疏花工")) {
                    employType = "疏花工";
                } else if (string.equals("修剪工")) {
                    employType = "修剪工";
                } else if (string.equals("杂工")) {
                    employType = "杂工";
                }
                // Showing the label in the search box fires the text watcher, which reloads the
                // list with the new employType.
                et_search.setText(string);
            }
        });
    }

    private void showEmployKind() {
        // Mirrors showEmployType: opening the mode chooser clears the type filter.
        employType = "";
        PopupUtils.getInstance().getData(context, "用工模式选择", employKinds, new PopItemListener() {
            @Override
            public void onSelected(int position, String string) {
                if (string.equals("无住宿")) {
                    employKind = "无住宿";
                } else if (string.equals("有住宿")) {
                    employKind = "有住宿";
                }
                et_search.setText(string);
            }
        });
    }

    private void showDistrict() {
        // Builds a three-column picker from the option lists. If initJsonData has not delivered
        // them yet, the lists are empty and each size guard leaves its part as an empty string.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String add1 = "";
                String add2 = "";
                String add3 = "";
                if (options1Items.size() > 0) {
                    add1 = options1Items.get(options1).getPickerViewText();
                }
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    add2 = options2Items.get(options1).get(options2);
                }
                if (options3Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0) {
                    add3 = options3Items.get(options1).get(options2).get(options3);

                }
                // The full province, city and area string is sent for lookup, and only the area
                // name is shown in the search box. For example, picking a city with no areas gives
                // add3 "" and an empty label.
                String[] place = {add1 + add2 + add3, add3};
                requestAddressId(place[0], place[1]);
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
     * Resolves the concatenated address to a district id through f/gxtapp/findId, clearing
     * employType first. On success the id becomes districtIds, and setting the label triggers
     * refresh. On failure the server message is shown as a toast and districtIds is unchanged.
     */
    private void requestAddressId(String address, String place) {
        employType = "";
        Map<String, String> map = new HashMap<>();
        map.put("remarks", address);
        OkgosUtils.getInstance().getData("f/gxtapp/findId", map, AddressBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                AddressBean addressBean = (AddressBean) object;
                if (addressBean.status) {
                    districtIds = addressBean.message;
                    et_search.setText(place);
                } else {
                    ToastUtils.show(context, addressBean.message);
                }
            }
        });
    }

    private void Certification() {
        HashMap<String, String> map = new HashMap<>();
        // Asks whether the user has passed identity verification. Only status true with isphoto
        // true opens the editor; isphoto false shows a toast, and status false does nothing.
        OkgosUtils.getInstance().getData("a/gxtapp/user/isPhoto", map, CertificationBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CertificationBean certificationBean = (CertificationBean) response;
                if (certificationBean.status) {
                    if (certificationBean.data.isphoto) {
                        openActivity(EditMessageActivity.class);
                    } else {
                        ToastUtils.show(context, "您尚未进行身份认证，请前往个人中心进行身份认证!");
                    }
                }
            }
        });
    }

    /**
     * Every screen opened from here, the posting editor and the profile forms alike, gets the same
     * fixed extras: an empty id and type 用工.
     */
    private void openActivity(Class<? extends Activity> acticity) {
        Intent intent = new Intent(context, acticity);
        intent.putExtra("id", "");
        intent.putExtra("type", "用工");
        intent.putExtra("design", "design");
        intent.putExtra("cooperate", "cooperate");
        startActivity(intent);
        // The transition override runs on mainActivity right after startActivity, so the custom
        // animation applies to this launch.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
