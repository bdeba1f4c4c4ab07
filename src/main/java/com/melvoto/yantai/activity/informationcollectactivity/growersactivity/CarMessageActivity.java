/*
 * Lists the vehicle records of one user, fetched from "a/carInfo/listData" and filtered by the
 * search text, and offers edit or delete for each row. initView reads userId from the launching
 * intent. initListener binds the adapter to the shared car list and wires search, pull-to-refresh
 * and row clicks to initData. Each response replaces the contents of car in place. onRestart
 * reloads when the application save mark reads "成功". A row click stores itemId, which openActivity
 * forwards to the edit screen and delete sends to the server before reloading.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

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
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.CarAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.CarBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆信息
 */
public class CarMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageView iv_back;
    private TextView tv_centertitle;
    private Button btn_add;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private CarAdapter adapter;
    private String userId;
    /**
     * The adapter holds this same list instance, so responses clear and refill it rather than
     * assigning a new list.
     */
    private List<CarBean.ListBean> car = new ArrayList<>();
    /**
     * Set on each row click and read later by openActivity and delete; it is null until a row has
     * been clicked.
     */
    private String itemId;//条目Id
    /**
     * onItemClick compares the selected text against these exact strings, so a changed label must
     * also be changed there.
     */
    private String[] type = {"修改","删除"};
    /**
     * Sent as the "remarks" parameter; it starts empty and afterwards holds the trimmed search
     * text.
     */
    private String key = "";
    /**
     * Incremented by each initData call so that only the newest request's response is applied. For
     * example, typing "A" then "AB" sends requests 1 and 2; if request 1 answers last, it is
     * ignored.
     */
    private int requestSeq;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_carmessage;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The success branch of initData resets this mark to null, so the next restart does not
        // reload again unless the mark is set once more.
        String mark=((MyApplication)getApplication()).getSaveMark();
        if ("成功".equals(mark)) {
            initData();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_add = (Button) findViewById(R.id.btn_add);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("车辆信息");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        et_search.setHint("请输入要查询的车牌号或车辆品牌");
        // Stays hidden until the search box is clicked, which shows it in onClick.
        et_search.setCursorVisible(false);
        userId=getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new CarAdapter(this, car);
        lv_listview.setAdapter(adapter);
        // Each text change starts a new request, so fast typing can leave several in flight;
        // requestSeq keeps only the last one.
        et_search.addTextChangedListener(new MyTextWatcher(){

            @Override
            protected void onAfterTextChanged() {
                key=et_search.getText().toString().trim();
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
    protected void initData() {
       LoadingUtils.show(CarMessageActivity.this, "数据加载中，请稍候……");
        // Captured in a final local so the callback can compare its own number against the current
        // counter.
        final int seq = ++requestSeq;
        Map<String, String> params = new HashMap<>();
        params.put("userInfo.id", userId);
        params.put("remarks",key);
        OkgoUtils.getInstance().getData("a/carInfo/listData", params, CarBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                // Ends the refresh animation for every response, stale ones included, because this
                // runs before the sequence check.
                refreshLayout.refreshComplete();
                if (seq != requestSeq) {
                    return;
                }
                CarBean bean = (CarBean) json;
                // With zero results the list is only hidden; the old items in car and the save
                // mark are left as they were.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    car.clear();
                    car.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in,R.anim.pre_out);
                break;
            case R.id.btn_add:
                openActivity(AddCarMessageActivity.class);
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemId = car.get(position).id;
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String des) {
                if (des.equals("修改")) {
                    openActivity(EditCarMessageActivity.class);
                } else if (des.equals("删除")) {
                    //根据remarks来做判断是否是采集员
                    String caiji = (String) SpUtils.get("session", "remarks", "");
                    if (!caiji.equals("caiji")) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    } else {
                        DialogUtils.getInstance().getMessage(CarMessageActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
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

    /**
     * Sends the current itemId. On a true status the list reloads through initData; on a false
     * status nothing further happens here.
     */
    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/carInfo/delete", params, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object json) {
                DeleteBean bean = (DeleteBean) json;
                if (bean.status) {
                    initData();
                }
            }
        });
    }

    /**
     * Both extras are always attached. For the add screen, itemId is whatever row was clicked
     * last, or null if none was.
     */
    private void openActivity(Class<? extends Activity> mClass) {
        Intent intent = new Intent(this, mClass);
        intent.putExtra("userId", userId);
        intent.putExtra("itemId", itemId);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }

}
