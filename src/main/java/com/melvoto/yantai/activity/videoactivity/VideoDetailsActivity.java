/*
 * Plays one video and manages its comments and like state. initView reads the item id, video path
 * and title from the Intent. initListener prepares the player, binds ComentVideoAdapter to the
 * praise list, and wires pull-to-refresh and load-more. initData loads comment page 1 with 10
 * items and separately asks whether the user has liked the video; fillData appends later pages.
 * Refreshes, successful posts and successful likes reset paging and bump loadGeneration, so a page
 * request still in flight from before the reset cannot append stale rows.
 */
package com.melvoto.yantai.activity.videoactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.EmojiUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.ComentVideoAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ComentVideoBean;
import com.melvoto.yantai.bean.PraiseSaveBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.bean.StatusBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private JZVideoPlayerStandard videoplayer;
    private ImageView iv_heart;
    private TextView tv_listnum;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_send;
    private EditText et_content;
    /**
     * Comment rows shown by the adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private List<ComentVideoBean.ListBean> praise=new ArrayList<>();
    private ComentVideoAdapter adapter;

    private String itemId;
    private String videoPath;
    private String title;

    @Override
    public void initView() {
        videoplayer = (JZVideoPlayerStandard)findViewById(R.id.videoplayer);
        iv_heart = (ImageView) findViewById(R.id.iv_heart);
        tv_listnum = (TextView)findViewById(R.id.tv_listnum);
        lv_listview = (ListViewUtils)findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        btn_send = (Button)findViewById(R.id.btn_send);
        et_content = (EditText)findViewById(R.id.et_content);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        itemId = getIntent().getStringExtra("itemId");
        videoPath = getIntent().getStringExtra("videoPath");
        title = getIntent().getStringExtra("title");
        et_content.setCursorVisible(false);
    }

    @Override
    public void initListener() {
        iv_heart.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // videoPath from the Intent is appended to a fixed host prefix, so it must be a path on
        // that host rather than a full URL.
        videoplayer.setUp("http://video-host.example"+videoPath, 0,
                 title);
        GlideUtils.loadFrameCover(this,videoPath,videoplayer.thumbImageView);
        adapter = new ComentVideoAdapter(this, praise);
        lv_listview.setAdapter(adapter);

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: the first load-more after a reset sets currentPage to 2 and
                // pageNo to 3, the next sets 3 and 4, and so on. pageNo advances even when no
                // request is sent.
                currentPage = pageNo++;
                // fillData runs only when AddSelfUtils approves currentPage against
                // totalPageCount, which the page-1 response computed from the comment count.
                boolean isAdd = AddSelfUtils.getAddSelf(currentPage, totalPageCount);
                if (isAdd) {
                    fillData();
                }

            }
        });
    }

    @Override
    protected void initData() {
        // The comment list and the like state come from two independent requests, so their
        // responses can arrive in either order.
        initFirstData();

        Map<String, String> parames = new HashMap<>();
        parames.put("video.id", itemId);
        OkgosUtils.getInstance().getData("a/videoPraise/isPraise", parames, StatusBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                StatusBean bean=(StatusBean)o;
                // When status is false, the heart icon is left as it was.
                if(bean.status){
                    if(bean.data){
                        iv_heart.setImageResource(R.mipmap.heart_select);
                    }else{
                        iv_heart.setImageResource(R.mipmap.heart_normal);
                    }
                }
            }
        });
    }

    private void initFirstData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> parames = new HashMap<>();
        // Page 1 is requested with the same page size of 10 that fillData uses, so page numbers
        // line up across both paths.
        parames.put("pageNo", "1");
        parames.put("pageSize", "10");
        parames.put("video.id", itemId);
        OkgoUtils.getInstance().getData("a/videoComment/listData", parames, ComentVideoBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                ComentVideoBean bean = (ComentVideoBean) o;
                // The header shows the server's total count, not the number of rows loaded so far.
                tv_listnum.setText("全部观点（"+bean.count+"条）");
                // With zero comments the whole list area is hidden; praise is not cleared on this
                // branch.
                if(bean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    praise.clear();
                    // totalPageCount is set only here, so load-more compares against the count
                    // from the latest page-1 response.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    praise.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Next page to load; it starts at 2 because initFirstData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Bumped on each reset; fillData compares it with the value captured when its request was
     * sent.
     */
    private int loadGeneration;
    private int currentPage;
    private int totalPageCount;
    private void fillData() {
        Map<String, String> parames = new HashMap<>();
        parames.put("pageNo", "" + currentPage);
        parames.put("pageSize", "10");
        parames.put("video.id", itemId);
        // Captures the generation so the callback can tell whether a reset happened while the
        // request was running.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/videoComment/listData", parames, ComentVideoBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // For example, a page-3 request sent in generation 0 and answered after a refresh
                // raised it to 1 is dropped instead of being added after the fresh page 1.
                if (generation != loadGeneration) {
                    return;
                }
                ComentVideoBean bean = (ComentVideoBean) o;
                praise.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Reset to 2 so the next load-more asks for page 2 again after page 1 reloads.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_videodetails;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_heart:
                heart();
                break;

            case R.id.btn_send:
                String content = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    request(content);
                }
                break;

            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;
        }
    }

    private void request(String content) {
        Map<String, String> parames = new HashMap<>();
        parames.put("video.id", itemId);
        parames.put("reviewContent", EmojiUtils.getEmojiEncode(content));
        OkgosUtils.getInstance().getData( "a/videoComment/save", parames, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean=(SaveBean)o;
                if(bean.status){
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    et_content.setText("");
                    // A new comment resets paging and reloads page 1, so the count and the list
                    // include it.
                    refresh();
                }else{
                    ToastUtils.show(VideoDetailsActivity.this, bean.message);
                }

            }
        });
    }

    /**
     * Sends a like request for this video. On success it repeats refresh's steps inline, reloading
     * both the comments and the heart state.
     */
    private void heart() {
        Map<String, String> parames = new HashMap<>();
        parames.put("video.id", itemId);
        OkgoUtils.getInstance().getData("a/videoPraise/savePrise", parames, PraiseSaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                PraiseSaveBean bean = (PraiseSaveBean) o;
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    pageNo = 2;
                    loadGeneration++;
                    initData();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All players are released whenever the screen is paused, so playback does not continue in
        // the background.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
