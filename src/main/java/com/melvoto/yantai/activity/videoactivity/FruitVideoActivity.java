/*
 * Shows a paged list of orchard videos with pull-to-refresh and load-more. initData always fetches
 * page 1 with page size 10 and replaces the list, while load-more asks for later pages through
 * fillData and appends them. pageNo, currentPage and totalPageCount track paging, and
 * loadGeneration lets refresh discard load-more answers sent before it. When the user returns from
 * another screen, onRestart reloads only if the shared save mark reads "成功". A successful page-1
 * load clears that mark.
 */
package com.melvoto.yantai.activity.videoactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.FruitVideoAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.VideoListBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.SlideMenuUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 果园视频界面
 */

public class FruitVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private FruitVideoAdapter adapter;

    /**
     * The adapter holds this same list. It is changed in place and followed by
     * notifyDataSetChanged, so the list must never be reassigned.
     */
    private List<VideoListBean.ListBean> video = new ArrayList<>();
    /**
     * Starts at 2 because initData has already loaded page 1; refresh resets it to 2.
     */
    private int pageNo = 2;//下一次要加载的页码
    private int currentPage;//当前的页数
    private int totalPageCount;//总页数
    /**
     * Each fillData response compares its captured value with this field. Example: load-more for
     * page 2 captures 0, then the user pulls to refresh and the field becomes 1. The late page-2
     * answer is then dropped instead of being appended after the fresh page 1.
     */
    private int loadGeneration;//每次刷新加1，用来丢弃刷新前发出的加载更多结果

    @Override
    protected void onRestart() {
        super.onRestart();
        //这个页面在另外一个新的Activity之后会调用，如果是从新页面回来，保存成功，就直接刷新数据，在添加了数据之后，如果在次回到此页面，就进行刷新操作
        // 在进入下一个页面时（需要刷新）Application里保存一个字段  进入新的页面  设置字段为空  保存成功后  将字段设置为保存成功
        //从新页面回来后，判断字段  如果是保存成功，就直接刷新数据，如果不是就不刷新
        String mark = ((MyApplication) getApplication()).getSaveMark();
        // Any other value, null included, keeps the current list and scroll position.
        if ("成功".equals(mark)) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        iv_back.setImageResource(R.mipmap.icon_menu);
        tv_centertitle.setText("好果园");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        //设置Adapter
        adapter = new FruitVideoAdapter(this, video);
        lv_listview.setAdapter(adapter);
        //设置上拉刷新和加载更多
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉时刷新第一页的数据
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载第pageNo页的数据
                currentPage = pageNo++;//取当前页码，之后页码加1
                // The helper's answer, based on the requested page and the total page count,
                // decides whether any request is sent.
                boolean b = AddSelfUtils.getAddSelf(currentPage, totalPageCount);
                if (b) {
                    //加载第currentPage页的数据
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        //请求服务器获取第一页的数据
        Map<String, String> parms = new HashMap<>();
        parms.put("pageNo", "1");
        parms.put("pageSize", "10");
        OkgoUtils.getInstance().getData("a/orchardVideo/videoListData", parms, VideoListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                //关闭刷新页面
                refreshLayout.refreshComplete();
                VideoListBean bean = (VideoListBean) response;
                // A count of 0 hides the whole refresh layout; the list contents and the save mark
                // are left as they were.
                if (bean.count == 0) {
                    //没有数据就隐藏RefreshLayout
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    //有数据就清空集合，解析数据
                    refreshLayout.setVisibility(View.VISIBLE);
                    video.clear();
                    // The total page count comes from the item count, and later load-more checks
                    // compare against it.
                    totalPageCount = PageCountUtils.getCount(bean.count);//返回总的页数
                    video.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    //设置SaveMark为空
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        // Captured before the request, so the callback can tell whether a refresh happened in the
        // meantime.
        final int generation = loadGeneration;
        Map<String, String> parms = new HashMap<>();
        parms.put("pageNo", "" + currentPage);
        parms.put("pageSize", "10");
        OkgoUtils.getInstance().getData("a/orchardVideo/videoListData", parms, VideoListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                //解析数据，把解析的数据填充到存放数据的集合中
                VideoListBean bean = (VideoListBean) response;
                // Rows are added after the existing ones rather than replacing them.
                video.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets paging and bumps the generation before reloading. Pending load-more answers are then
     * ignored, and the next load-more asks for page 2 again.
     */
    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        // The menu icon is the only registered click target, so any click opens the slide menu.
        SlideMenuUtils.getMenu(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruitvideo;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        //获取点击的item对应的视频的信息
        String itemId = video.get(position).id;
        String videoPath = video.get(position).fileUrl;
        String videoTitle = video.get(position).title;
        Intent intent = new Intent(this, VideoDetailsActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("title", videoTitle);
        startActivity(intent);
    }
}
