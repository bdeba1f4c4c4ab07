/*
 * Shows the user's praise records in a pull-to-refresh list, filled from the
 * "a/gxtapp/getPraiseInfo" request. initView inflates the layout and hides its send button.
 * initListener binds the adapter to the shared list and wires the pull gesture to initData.
 * initData sends an empty parameter map; its callback stops the refresh and either hides the
 * refresh layout when the count is zero or replaces the list contents in place. Because the
 * callback touches refreshLayout and adapter, initView and initListener must run before a response
 * can arrive.
 */
package com.melvoto.yantai.mymessagefragment;

import android.view.View;
import android.widget.Button;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.adapter.PraiseAdapter;
import com.melvoto.yantai.bean.PriseBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PraiseTabFragment extends BaseFragment {
    private Button btn_send;
    private PraiseAdapter adapter;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * The adapter keeps this same list, so rows are updated by mutating it and never by assigning
     * a new list.
     */
    private List<PriseBean.DataBean.ListBean> prise=new ArrayList<>();
    @Override
    public View initView() {
        View view= InflatUtils.inflate(R.layout.fragment_employ);
        btn_send=(Button)view.findViewById(R.id.btn_send);
        lv_listview=(ListViewUtils)view.findViewById(R.id.lv_listview);
        refreshLayout=(RefreshLayout)view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
        // The button still occupies its space because INVISIBLE keeps layout, whereas GONE would
        // remove it.
        btn_send.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    protected void initListener() {
        adapter=new PraiseAdapter(context,prise);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull reloads everything through the same request.
                initData();
            }
        });
    }

    @Override
    public void initData() {
        HashMap<String,String> map=new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/getPraiseInfo",map, PriseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The refresh indicator is stopped first so it ends whether or not rows are shown.
                refreshLayout.refreshComplete();
                PriseBean acountBean= (PriseBean) response;
                // A zero count hides the layout and leaves earlier rows in the list; once GONE it
                // cannot be pulled, so only a later initData call can show it again.
                if(acountBean.data.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clear then addAll swaps in the new rows; for example, 5 old and 2 new rows
                    // leave 2, not 7.
                    prise.clear();
                    prise.addAll(acountBean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        })
        ;
    }
}
