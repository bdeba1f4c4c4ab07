/*
 * Shows one company's certification records in a pull-to-refresh list and lets the user add, edit
 * or delete them. initView reads the company id from the host activity's intent. initData posts
 * that id to the list endpoint and refills the shared identify list that the adapter draws.
 * Tapping a row copies its fields into itemId, typeValue, start and end, and openActivity forwards
 * them to the add/edit screen; the add button nulls them first, so the same screen opens empty. A
 * successful delete reloads the list, and so does onResume when the application-wide save mark
 * reads "成功".
 */
package com.melvoto.yantai.salefragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.coperativactivity.AddIdentifyActivity;
import com.melvoto.yantai.adapter.IdentifyAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.IdentifyBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentifyTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<IdentifyBean.DataBean>identify=new ArrayList<>();
    private Button btn_send;
    private ListViewUtils lv_listview;
    private IdentifyAdapter adapter;
    private RefreshLayout refreshLayout;
    private String coprateId;
    /**
     * Popup entries. onItemClick compares the chosen text against these exact strings, so renaming
     * one means changing the matching branch too.
     */
    private String[] type = {"修改", "删除"};
    /**
     * itemId, typeValue, start and end describe the last tapped row. onItemClick sets them,
     * onClick clears them, and openActivity reads them.
     */
    private String itemId;
    private String typeValue;
    private String start;
    private String end;
    @Override
    public View initView() {

        View view = InflatUtils.inflate(R.layout.fragment_employ);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        lv_listview = (ListViewUtils) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // Read once here. Every list request and the intent extra reuse this value, so if the host
        // intent lacks the extra they all carry null.
        coprateId = getActivity().getIntent().getStringExtra("coprateId");
        btn_send.setText("添加");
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
        btn_send.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // The adapter is created here, not in initView. initData's callback calls
        // notifyDataSetChanged on it, so initListener must have run before any list response
        // arrives.
        adapter = new IdentifyAdapter(context,identify);
        lv_listview.setAdapter(adapter);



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
        map.put("company.id",coprateId);

        OkgosUtils.getInstance().getData("a/gxtapp/companyCertificationList",map, IdentifyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Ends the refresh animation before either branch, so it stops even when the
                // response is empty.
                refreshLayout.refreshComplete();
                IdentifyBean bean= (IdentifyBean) response;
                // An empty or missing list hides the whole refresh layout instead of clearing
                // identify. The save mark is reset only on this branch, so after an empty response
                // it stays "成功" and every later onResume reloads again.
                if (bean.data != null && bean.data.size() != 0){
                refreshLayout.setVisibility(View.VISIBLE);
                    identify.clear();
                    identify.addAll(bean.data);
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
        itemId = null;
        typeValue = null;
        start = null;
        end = null;
        // Clearing the row fields first makes openActivity send null extras, which is what
        // separates add from edit.
        openActivity(AddIdentifyActivity.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row fields are captured before the popup opens, because the selection callback runs
        // later and its own position parameter shadows this one.
        itemId = identify.get(position).id;
        typeValue = identify.get(position).type;
        start = identify.get(position).certificateDate;
        end = identify.get(position).validity;
        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String data) {
                if (data.equals("修改")) {
                    openActivity(AddIdentifyActivity.class);
                } else if (data.equals("删除")) {
                    // Deletion runs only after the user confirms in this dialog; dismissing it
                    // leaves the list untouched.
                    DialogUtils.getInstance().getMessage(context, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            delete();
                        }
                    });
                }
            }
        });
    }

    private void delete() {
        Map<String, String> map = new HashMap<>();
        // Sends the id of the row tapped last, so a delete always targets the row that opened the
        // popup.
        map.put("id", itemId);
        LoadingUtils.show(context, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/gxtapp/CompanyCertification/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                // On success the list is reloaded from the server rather than edited locally; when
                // status is false nothing changes.
                if (bean.status) {
                    initData();
                }
            }
        });
    }

    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        // All five extras are always put, including nulls, so the receiving screen gets the same
        // keys in add and edit mode.
        intent.putExtra("companyId", coprateId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("typeValue", typeValue);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        startActivity(intent);
        // The slide transition is applied through the hosting activity right after starting the
        // new screen.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
