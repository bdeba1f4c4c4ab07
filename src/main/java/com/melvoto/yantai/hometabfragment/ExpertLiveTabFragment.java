/*
 * Shows a searchable, pull-to-refresh list of live entries fetched page by page from
 * a/live/listData, and opens LiveVideoActivity for a tapped row. Typing in the search box is
 * debounced through mHandler: one second after the last edit, refresh resets paging, bumps
 * loadGeneration and reloads page 1 with the current title filter. Scrolling to the end requests
 * the next page through fillData, which appends rows to the shared live list that the adapter
 * displays. fillData uses loadGeneration to drop page responses that arrive after a refresh has
 * started.
 */
package com.melvoto.yantai.hometabfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.LiveVideoActivity;
import com.melvoto.yantai.adapter.ExpertLiveAdapter;
import com.melvoto.yantai.bean.ExpertLiveBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertLiveTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback{
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private ExpertLiveAdapter adapter;
    /**
     * Backing list shared with the adapter. initData replaces its contents and fillData appends to
     * it, and each then calls notifyDataSetChanged.
     */
    private List<ExpertLiveBean.ListBean> live=new ArrayList<>();
    /**
     * Current title filter, taken from the trimmed search text and sent with every page request.
     * An empty string means no filter.
     */
    private String key="";
    private RefreshLayout refreshLayout;
    /**
     * Next page number for load-more. It starts at 2 because initData always fetches page 1, so
     * after a refresh the first load-more asks for page 2 and leaves pageNo at 3.
     */
    private int pageNo=2;
    /**
     * Incremented by each refresh. fillData captures it for each request and ignores a response
     * whose captured value no longer matches.
     */
    private int loadGeneration;
    private int pageIndex;
    /**
     * Derived by PageCountUtils from the server's total count in initData. It stays 0 until the
     * first non-empty page 1 arrives.
     */
    private int totalPageCount;
    @Override
    public View initView() {
        View view= InflatUtils.inflate(R.layout.fragment_experttab);
        et_search=view.findViewById(R.id.et_search);
        iv_delete=view.findViewById(R.id.iv_delete);
        lv_listview=view.findViewById(R.id.lv_listview);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));

        et_search.setHintTextColor(Color.parseColor("#7F7F7F"));
        // The cursor stays hidden until the search box is tapped (see onClick).
        et_search.setCursorVisible(false);
        return view;
    }

    @Override
    protected void initListener() {
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter is created here, after initView, and holds the same live list instance that
        // the load callbacks modify.
        adapter=new ExpertLiveAdapter(context,live);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: any pending refresh is cancelled and a new one is posted one second
                // out. Typing three letters quickly therefore triggers a single refresh about 1000
                // ms after the last letter.
                if (mHandler.hasMessages(4000)){
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000,1000L);
                // key is updated at once, so the delayed refresh reads the latest text.
                key= et_search.getText().toString().trim();
            }
        });
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNo advances on every load-more attempt, whether or not a request is sent.
                // The page is fetched only when AddSelfUtils.getAddSelf accepts this page number
                // against totalPageCount.
                pageIndex=pageNo++;
                if (AddSelfUtils.getAddSelf(pageIndex,totalPageCount)){
                    fillData();
                }
            }
        });
    }

    /**
     * Fetches page 1 for the current key and stops the refresh indicator on every response. A zero
     * total hides the refresh layout; otherwise live is replaced with the returned rows and
     * totalPageCount is recomputed.
     */
    @Override
    public void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("title",key);
        OkgosUtils.getInstance().getData("a/live/listData", map, ExpertLiveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();
                ExpertLiveBean bean= (ExpertLiveBean) response;
                if (bean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    live.clear();
                    totalPageCount=PageCountUtils.getCount(bean.count);
                    live.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*
        加载数据
    */
    private void fillData() {
        // Requests page pageIndex with the same size and filter as page 1 and appends its rows to
        // live.
        Map<String,String> map=new HashMap<>();
        map.put("pageNo",pageIndex+"");
        map.put("pageSize","10");
        map.put("title",key);
        final int generation=loadGeneration;
        OkgosUtils.getInstance().getData("a/live/listData", map, ExpertLiveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // A refresh happened after this request was sent, so these rows belong to an older
                // result set and are discarded.
                if (generation!=loadGeneration){
                    return;
                }
                ExpertLiveBean bean= (ExpertLiveBean) response;
                live.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
        刷新
     */
    private void refresh() {
        // Resets load-more to page 2 and invalidates in-flight fillData requests before reloading
        // page 1.
        pageNo=2;
        loadGeneration++;
        initData();
    }

    /**
     * Tapping the search box reveals the cursor. The delete icon clears the text, which fires the
     * watcher and a debounced refresh with an empty key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
        }
    }

    /**
     * Opens the tapped entry's video with its title, image and remarks, using position as a direct
     * index into live, then applies the next_in/next_out transition.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getContext(), LiveVideoActivity.class);
        intent.putExtra("videoPath",live.get(position).videoaddress);
        intent.putExtra("title",live.get(position).title);
        intent.putExtra("image",live.get(position).image);
        intent.putExtra("remarks",live.get(position).remarks);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Created together with the fragment instance; it delivers the debounce message 4000 back to
     * handleMessage.
     */
    MyHandler mHandler=new MyHandler(this);

    /**
     * Message 4000 is the debounced search; other codes are ignored. MyHandler does not use the
     * return value.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 4000:
                refresh();
                break;
        }
        return false;
    }

    /**
     * Reaches the fragment only through a WeakReference, so a pending delayed message does not
     * keep the fragment strongly reachable. If the fragment has been collected, the message is
     * dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<ExpertLiveTabFragment> mActivityReference;
        MyHandler(ExpertLiveTabFragment activity){
            mActivityReference=new WeakReference<ExpertLiveTabFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final ExpertLiveTabFragment activity=mActivityReference.get();
            if (activity!=null){
                activity.handleMessage(msg);
            }
        }
    }
}
