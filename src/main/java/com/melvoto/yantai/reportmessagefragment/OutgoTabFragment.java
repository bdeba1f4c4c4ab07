/*
 * Shows the list of storage entries for one user, loaded in a single request from
 * a/gxtapp/getNumByUser with no paging. The user id comes from the host activity's intent, and
 * each reload replaces the whole list shared with OutgoAdapter. A reload runs on pull-to-refresh,
 * and on resume when the application-wide save mark matches the literal checked there. A
 * successful load resets that mark to null, so the next resume does not reload again. Tapping a
 * row opens StoreListActivity for that row's storage.
 */
package com.melvoto.yantai.reportmessagefragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.storageplatformactivity.StoreListActivity;
import com.melvoto.yantai.adapter.OutgoAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.OutgoBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutgoTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListViewUtils lv_listview;
    private List<OutgoBean.DataBean> outgo = new ArrayList<>();
    private OutgoAdapter adapter;
    private RefreshLayout refreshLayout;
    private Button btn_send;
    private String userInfoId;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_employ);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        btn_send = view.findViewById(R.id.btn_send);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // Read from the host activity's "itemId" extra, then sent as storageInfo.userInfo.id on
        // every load.
        userInfoId = getActivity().getIntent().getStringExtra("itemId");
        btn_send.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData's success branch sets the save mark back to null, so each time the mark is set
        // this triggers only one resume reload.
        if ("成功".equals(((MyApplication) context.getApplicationContext()).getSaveMark())) {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        lv_listview.setOnItemClickListener(this);
        // The adapter holds the same outgo list instance, so the clear, addAll and
        // notifyDataSetChanged in initData update the rows without creating a new adapter.
        adapter = new OutgoAdapter(context, outgo);
        lv_listview.setAdapter(adapter);
        //设置刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();//刷新数据
            }
        });
    }

    @Override
    public void initData() {

        Map<String, String> params = new HashMap<>();
        params.put("storageInfo.userInfo.id", userInfoId);
        OkgosUtils.getInstance().getData("a/gxtapp/getNumByUser", params, OutgoBean.class, new OkGoListener() {

            @Override
            public void onResponse(Object response) {
                final OutgoBean bean = (OutgoBean) response;
                // When status is false, nothing changes: the rows, the refresh indicator and the
                // save mark all stay as they were.
                if (bean.status) {
                    outgo.clear();
                    outgo.addAll(bean.data);
                    adapter.notifyDataSetChanged();
                    refreshLayout.refreshComplete();
                    ((MyApplication) context.getApplicationContext()).setSaveMark(null);
                    if ((outgo.size()) == 0 || outgo == null) {
                        // With no rows, the whole refresh layout is hidden rather than showing an
                        // empty list.
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes outgo directly, which is the list the adapter displays, and the
        // row's storage id is passed on under the extra key "itemId".
        String storageId = outgo.get(position).storageInfo.id;
        Intent goStoreList = new Intent(context, StoreListActivity.class);
        goStoreList.putExtra("itemId", storageId);//传递
        startActivity(goStoreList);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);//页面切换动画
    }
}
