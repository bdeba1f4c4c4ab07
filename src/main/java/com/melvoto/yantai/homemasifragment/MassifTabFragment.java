/*
 * Lists the land plots of the user whose id arrives in the activity intent, with filters for plot
 * name and apple variety. initData is the single reload path. It is reached from pull-to-refresh,
 * a debounced search box, variety selection, a successful delete, and onResume when the
 * application save mark is set. Tapping a row stores its id and kind in fields, then offers edit
 * or delete. openActivity and delete read those fields later. Search debouncing goes through
 * MyHandler, which holds the fragment weakly and forwards message 4000 to handleMessage.
 */
package com.melvoto.yantai.homemasifragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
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
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddAppleActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddFoodActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditAppleActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditFoodActivity;
import com.melvoto.yantai.adapter.MassifAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.MassifBean;
import com.melvoto.yantai.bean.VarietyBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MassifTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {
    private Button btn_add;
    private EditText et_search;
    private ListViewUtils lv_listview;
    private TextView tv_varity;
    /**
     * Rows shown by the adapter; replaced as a whole by each non-empty load.
     */
    private List<MassifBean.ListBean> massif = new ArrayList<>();
    /**
     * Variety entries from the last dictionary fetch, kept in step with kindName.
     */
    private List<VarietyBean.DataBean> kinds = new ArrayList<>();
    /**
     * Labels of kinds in the same order, turned into the popup choices.
     */
    private List<String> kindName = new ArrayList<>();
    private MassifAdapter adapter;
    /**
     * Owner user id read from the activity intent. It is sent as the filter for every list load
     * and passed to the add and edit screens.
     */
    private String id;
    private RefreshLayout refreshLayout;
    private ImageView iv_delete;
    /**
     * id of the last tapped row, read later by openActivity and delete.
     */
    private String itemId;
    /**
     * Kind label of the last tapped row; it picks the apple or the food edit screen.
     */
    private String label;
    /**
     * Popup choices for a row. The listener compares the chosen item against these same literals,
     * so both places must change together.
     */
    private String[] type = {"修改", "删除"};
    /**
     * Add-menu choices, matched by text in add().
     */
    private String[] types = {"添加苹果地块","添加粮食地块"};
    /**
     * Search text sent as the name filter; updated on every edit of the search box.
     */
    private String key = "";
    /**
     * Selected variety label sent as the variety filter; cleared by the delete icon.
     */
    private String variety = "";
    /**
     * Created with the fragment so it can take delayed search messages from the first keystroke.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_massif);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        tv_varity = (TextView) view.findViewById(R.id.tv_varity);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        //设置按钮文字
        btn_add.setText("添加");
        //隐藏添加按钮
        UiUtils.setInvisibleViews(btn_add);
        //设置搜索框的样式
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的地块名称");
        // Read once while building the view; every later request and launched screen uses this
        // value.
        id = getActivity().getIntent().getStringExtra("userId");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //添加采集后需要刷新地块的情况
        String saveMark = ((MyApplication) context.getApplicationContext()).getSaveMark();
        // The application save mark equal to the success text means a screen reported a save, so
        // the list reloads. initData clears the mark after a non-empty load.
        if("成功".equals(saveMark)){
            initData();
        }
    }

    @Override
    protected void initListener() {
        btn_add.setOnClickListener(this);
        et_search.setOnClickListener(this);
        tv_varity.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new MassifAdapter(context, massif);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dropping the pending message restarts the one-second wait. Typing three letters
                // quickly therefore leads to a single load, one second after the last letter.
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is stored right away; the load runs when the delayed message is handled and
                // reads the latest value.
                key = et_search.getText().toString().trim();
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
        // Name and variety filters are sent together, so a search keeps any selected variety and
        // the reverse.
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<String, String>();
        map.put("farmerInfo.userInfo.id", id);
        map.put("name", key);
        map.put("variety.value", variety);
        OkgosUtils.getInstance().getData("a/acreBasicInfo/listData", map, MassifBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();
                MassifBean bean = (MassifBean) response;
                // With a zero count the list area is hidden, massif keeps its old rows, and the
                // save mark is not cleared.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    massif.clear();
                    massif.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    //添加采集信息后刷新地块该的操作
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                add();
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.tv_varity:
                varity();
                break;
            case R.id.iv_delete:
                // Clearing the search text fires the text watcher, which schedules the reload with
                // both filters now reset.
                variety = "";
                tv_varity.setText("");
                et_search.setText("");
                break;
        }
    }

    private void add() {
        PopupUtils.getInstance().getData(context,"",types, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                // Chooses the add screen by the text of the selected item.
                if (item.equals("添加苹果地块")){
                    openActivity(AddAppleActivity.class);
                }else if (item.equals("添加粮食地块")){
                    openActivity(AddFoodActivity.class);
                }
            }
        });
    }

    private void varity() {
        LoadingUtils.show(context, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // Requests the dictionary entries of the apple-variety type; each entry's label becomes a
        // popup choice.
        map.put("type", "苹果品种");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, VarietyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                VarietyBean bean = (VarietyBean) response;
                // When status is false the call does nothing visible.
                if (bean.status) {
                    kindName.clear();
                    kinds.clear();
                    kinds.addAll(bean.data);
                    for (VarietyBean.DataBean data : kinds) {
                        kindName.add(data.label);
                    }
                    if (kindName.size() != 0 && kindName != null) {
                        String[] kindss = kindName.toArray(new String[kindName.size()]);
                        showKindData(kindss);
                    } else {
                        ToastUtils.show(context, "暂无相关品种数据!");
                    }
                }
            }
        });
    }

    private void showKindData(String[] kindss) {
        PopupUtils.getInstance().getData(context, "品种", kindss, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_varity.setText(item);
                // The chosen label becomes the variety filter and the list reloads at once,
                // without the search delay.
                variety = item;
                initData();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Saved in fields because the popup callback and the screens it opens run after this
        // method returns.
        itemId = massif.get(position).id;
        label = massif.get(position).kind.label;
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, final String item) {
                if (item.equals("修改")) {
                    // Labels other than the two handled kinds open nothing.
                    if (label.equals("苹果")) {
                        openActivity(EditAppleActivity.class);
                    } else if (label.equals("粮食")) {
                        openActivity(EditFoodActivity.class);
                    }
                } else if (item.equals("删除")) {
                    // Delete is offered only when the stored session remarks value equals caiji;
                    // otherwise a notice is shown.
                    String str = (String) SpUtils.get("session", "remarks", "");
                    if (str.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                // Runs only after the user confirms in the dialog.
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
        Map<String, String> map = new HashMap<>();
        // Deletes the row most recently tapped in onItemClick.
        map.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/acreBasicInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                // After a successful delete the list reloads, so the removed row disappears.
                if (bean.status) {
                    initData();
                }
            }
        });
    }

    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("userId", id);
        // For the add screens this still holds the last tapped row, or null if no row has been
        // tapped yet.
        intent.putExtra("itemId", itemId);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4000) {
            initData();
        }
        // Returning false tells the handler the message was not consumed; MyHandler ignores the
        // result.
        return false;
    }

    /**
     * Static, with a weak reference, so a pending delayed message does not keep the fragment
     * reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<MassifTabFragment> mActivityReference;

        MyHandler(MassifTabFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped without a reload.
            MassifTabFragment activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
