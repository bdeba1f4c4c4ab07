/*
 * Shows a paged, filterable list of storage records and supports search, pull-to-refresh,
 * load-more, edit and delete. refresh resets paging, bumps loadGeneration and reloads page 1
 * through initData. fillData appends later pages. Both responses are dropped if a newer refresh
 * has started since they were sent. Filter state (key, storages, refrigeration) and userInfoId are
 * shared by every list request. Editing chains two requests: requestStorageMessage fills the
 * detail fields, queryDistrict fills the area fields, and then openActivity passes them all as
 * Intent extras.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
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
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.StorageListAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AreaNameBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.bean.StorageBean;
import com.melvoto.yantai.bean.StorageListBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageMessageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    //请输入查找的仓储
    private EditText et_search;
    private TextView tv_storage;
    private TextView tv_cool;
    private LinearLayout ll_storage;
    private LinearLayout ll_cool;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private Button btn_add;
    private List<StorageListBean.ListBean> storage = new ArrayList<>();
    private StorageListAdapter adapter;
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * Detail fields filled by requestStorageMessage; openActivity copies them into the next
     * screen's Intent. They keep their last values, or stay null if never loaded, when the add
     * button opens a screen.
     */
    private String areaId, name, photo, acreage, storageLabel, cool, capacity, rent,
            rentdays, address, introduction, bz, userInfoId, itemId;
    private String province1, city1, county, town1, village;
    private String[] type = new String[]{"修改仓储信息", "删除仓储信息"};
    /**
     * Page number of the load-more request in flight, set in onLoadMore and read by fillData.
     */
    private int i;
    /**
     * Next page to load; initData always fetches page 1, so after a refresh the first load-more
     * asks for page 2.
     */
    private int pageNo = 2;//页数
    private int loadGeneration;//每次刷新加1，丢弃刷新前发出的加载更多结果
    private String key = "";//模糊查询名称
    private String storages = "";//仓储类型
    private String refrigeration = "";//制冷媒介

    /**
     * Set from the server's record count in initData and used by onLoadMore to decide whether
     * another page exists.
     */
    private int totalPageCount;//总页数

    @Override
    protected void onRestart() {
        super.onRestart();
        //判断是否保存成功
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_storage = (TextView) findViewById(R.id.tv_storage);
        ll_storage = (LinearLayout) findViewById(R.id.ll_storage);
        tv_cool = (TextView) findViewById(R.id.tv_cool);
        ll_cool = (LinearLayout) findViewById(R.id.ll_cool);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);
        //自定义基础头布局
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("仓储列表");
        //设置按钮文字
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);//设置按钮不可见
        //设置焦点不聚集
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的仓储名称");

        //获得value
        userInfoId = getIntent().getStringExtra("itemId");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ll_storage.setOnClickListener(this);
        ll_cool.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new StorageListAdapter(this, storage);
        lv_listview.setAdapter(adapter);

        //编辑搜索
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                key = et_search.getText().toString().trim();
                // Every edit of the search box restarts the list from page 1 with the new key.
                refresh();
            }
        });

        //下拉刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //上啦加载
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: after a refresh pageNo is 2, so i becomes 2 and pageNo becomes
                // 3. pageNo advances even when AddSelfUtils.getAddSelf returns false and nothing
                // is fetched.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    //上啦加载
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        //展示数据对话框
        LoadingUtils.show(this, "数据加载中，请稍候……");
        //获得数据
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("userInfo.id", userInfoId);

        //模糊查询名称
        map.put("name", key);

        //仓储类型
        map.put("storageType.label", storages);

        //制冷媒质
        map.put("refrigeration.label", refrigeration);

        // Captures the generation at send time. For example, a refresh that ran while this request
        // was out makes loadGeneration larger, so the older response is ignored.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/storageInfo/listData", map, StorageListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Called before the staleness check so the pull-to-refresh header stops spinning
                // even when the response is discarded.
                refreshLayout.refreshComplete();//刷新完成
                if (generation != loadGeneration) {
                    return;
                }
                StorageListBean bean = (StorageListBean) o;
                // A count of 0 hides the whole list container; rows already in storage are left as
                // they were.
                if (bean.count == 0) {
                    //隐藏
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Replaces rather than appends, because this response is always page 1.
                    storage.clear();
                    //总页数
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    //数据添加
                    storage.addAll(bean.list);
                    //刷新
                    adapter.notifyDataSetChanged();

                    //将标记重置为空
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * Appends page i with the same filters as initData; on success the rows are added after the
     * existing ones.
     */
    private void fillData() {
        //获得数据
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + i);
        map.put("pageSize", "10");
        map.put("userInfo.id", userInfoId);

        //模糊查询名称
        map.put("name", key);

        //仓储类型
        map.put("storageType.label", storages);

        //制冷媒质
        map.put("refrigeration.label", refrigeration);

        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/storageInfo/listData", map, StorageListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Example: page 3 is requested under generation 4, then the user changes a filter,
                // so refresh makes it 5. When page 3 arrives it is dropped, so rows from the old
                // filter are not appended to the new list.
                if (generation != loadGeneration) {
                    return;
                }
                StorageListBean bean = (StorageListBean) o;
                //数据添加
                storage.addAll(bean.list);
                //刷新
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resetting pageNo and bumping loadGeneration before initData makes any load-more result still
     * in flight stale.
     */
    private void refresh() {
        //进行一次网络请求
        pageNo = 2;//重置
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                //跳转
                openActivity(AddStorageMessageActivity.class);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // The filters are reset before the search text is cleared, so a refresh started by
                // the text watcher reads the emptied values.
                storages = "";
                refrigeration = "";
                tv_storage.setText("");
                tv_cool.setText("");
                et_search.setText("");
                break;
            case R.id.ll_storage:
                storageType();
                break;
            case R.id.ll_cool:
                cool();
                break;
        }

    }

    //查询仓储类型
    private void storageType() {
        //状态对话框
        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> map = new HashMap<>();
        map.put("type", "storage_type");

        // Fetches the storage-type dictionary; the same jobType and jobName lists are reused by
        // cool(), so both are cleared before filling.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();

                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean bean1 : jobType) {
                        jobName.add(bean1.value);
                    }

                    //判断
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(StorageMessageActivity.this, "暂无相关评级类型数据!");
                    } else {
                        //转换为数组
                        showStorageType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The picked text is both shown and used as the storageType.label filter, then the list
     * reloads from page 1.
     */
    private void showStorageType(String[] name) {
        PopupUtils.getInstance().getData(this, "仓储类型", name, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                tv_storage.setText(s);
                //赋值
                storages = s;
                //刷新
                refresh();
            }
        });
    }

    //查询制冷媒质
    private void cool() {
        //状态对话框
        LoadingUtils.show(this, "数据加载中，请稍候……");

        Map<String, String> map = new HashMap<>();
        map.put("type", "refrigeration_type");

        // Same flow as storageType, but it reads the refrigeration dictionary and shows its own
        // toast when the list is empty.
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean bean = (JobTypeBean) o;
                if (bean.status) {
                    jobName.clear();
                    jobType.clear();

                    jobType.addAll(bean.data);
                    for (JobTypeBean.DataBean bean1 : jobType) {
                        jobName.add(bean1.value);
                    }

                    //判断
                    if (jobName.size() == 0 || jobName == null) {
                        ToastUtils.show(StorageMessageActivity.this, "暂无相关制冷媒介数据!");
                    } else {
                        //转换为数组
                        showCoolType(jobName.toArray(new String[jobName.size()]));
                    }
                }
            }
        });
    }

    /**
     * The picked text becomes the refrigeration.label filter, and the list reloads from page 1.
     */
    private void showCoolType(String[] name) {
        PopupUtils.getInstance().getData(this, "制冷媒介", name, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                tv_cool.setText(s);
                //赋值
                refrigeration = s;
                //刷新
                refresh();
            }
        });
    }

    //item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //某项的id
        itemId = storage.get(position).id;
        // Both ids are stored in fields because the popup callbacks and the later requests read
        // them after this method returns.
        userInfoId = storage.get(position).userInfo.id;

        // The option is chosen by matching its text against the type array entries. Delete needs
        // the stored session remarks value to match a fixed string and a confirm dialog; editing
        // has no such check.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String s) {
                if (s.equals("修改仓储信息")) {
                    //进行数据的请求
                    requestStorageMessage();
                } else if (s.equals("删除仓储信息")) {
                    //判断权限
                    if (!((String) SpUtils.get("session", "remarks", "")).equals("caiji")) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    } else {
                        DialogUtils.getInstance().getMessage(StorageMessageActivity.this, "删除",
                                "确定要删除此项信息吗？", new ClickListener() {
                                    @Override
                                    public void onClick() {
                                        delete();
                                    }
                                });
                    }
                }
            }
        });
    }

    //执行删除项操作
    private void delete() {
        // Deletes the record in itemId; the list refreshes only when the server reports success.
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);

        //状态对话框
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/storageInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                DeleteBean bean = (DeleteBean) o;
                if (bean.status) {
                    refresh();//刷新
                }
            }
        });
    }

    /**
     * First step of editing: loads the record details. Its area id is needed before queryDistrict
     * can look up the area names.
     */
    private void requestStorageMessage() {
        //获得数据
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("userInfo.id", userInfoId);

        //状态对话框
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/storageInfo/formDataForAndroid", map, StorageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                StorageBean bean = (StorageBean) o;

                if (bean.status) {
                    // Reading area, storageType and refrigeration dereferences nested objects, so
                    // a response missing any of them throws here.
                    areaId = bean.data.area.id;
                    name = bean.data.name;
                    photo = bean.data.photo;
                    // Number fields are turned into strings with + "" so they can be passed as
                    // String extras.
                    acreage = bean.data.acreage + "";
                    storageLabel = bean.data.storageType.label;
                    cool = bean.data.refrigeration.label;
                    capacity = bean.data.capacity + "";
                    rent = bean.data.rent + "";
                    rentdays = bean.data.rentdays + "";
                    address = bean.data.detailAddress;
                    introduction = bean.data.introduction;
                    bz = bean.data.remarks;

                    //进行地区的查询
                    queryDistrict(areaId);
                }
            }
        });
    }

    /**
     * Second step of editing: fills the five area-name fields, then opens the edit screen only
     * when the lookup succeeds.
     */
    private void queryDistrict(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        OkgosUtils.getInstance().getData("f/gxtapp/getAreaName", map, AreaNameBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                AreaNameBean bean = (AreaNameBean) o;
                if (bean.status) {
                    province1 = bean.data.province;
                    city1 = bean.data.city;
                    county = bean.data.county;
                    town1 = bean.data.town;
                    village = bean.data.village;

                    //跳转
                    openActivity(EditStorageMessageActivity.class);
                } else {
                    ToastUtils.show(StorageMessageActivity.this, "暂未查询到地区!");
                }
            }
        });
    }


    /**
     * Every target screen gets the same extras, including "mark" and the current detail and area
     * fields, whatever state they are in.
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("messageId", userInfoId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("mark", "mark");
        intent.putExtra("districtIds", areaId);
        intent.putExtra("province", province1);
        intent.putExtra("city", city1);
        intent.putExtra("county", county);
        intent.putExtra("town", town1);
        intent.putExtra("village", village);
        intent.putExtra("name", name);
        intent.putExtra("photo", photo);
        intent.putExtra("acreage", acreage);
        intent.putExtra("storageLabel", storageLabel);
        intent.putExtra("cool", cool);
        intent.putExtra("capacity", capacity);
        intent.putExtra("rent", rent);
        intent.putExtra("rentdays", rentdays);
        intent.putExtra("address", address);
        intent.putExtra("introduction", introduction);
        intent.putExtra("bz", bz);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storagelist;
    }
}
