/*
 * Home screen for the orchard, listing the user's videos in a playing recycler view. initData
 * fetches the video list without parameters. When the response status is true, it replaces the
 * shared data list, or shows a toast if the list is null or empty. onRestart reloads only when the
 * shared save mark reads "成功", and onDestroy hands teardown to the adapter.
 */
package com.melvoto.yantai.activity.videoactivity;

import android.view.View;
import android.widget.ImageView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.VideoBean;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SlideMenuUtils;
import com.melvoto.yantai.video.VideoAdapter;
import com.melvoto.yantai.video.VideoPlayRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 果园主页
 */

public class GardenActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_menu;
    private VideoPlayRecyclerView mRvVideo;
    private VideoAdapter adapter;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * reassigned.
     */
    private List<VideoBean.DataBean.VideoListBean> data = new ArrayList<>();

    @Override
    protected void onRestart() {
        super.onRestart();
        //从另外一个页面跳转回来的时候，如果是保存成功的，就刷新数据，如果不是保存成功，就不用刷新数据
        String saveMark = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(saveMark)){
            // Unlike the fruit-video list, this reload does not reset the save mark.
            initData();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video;
    }

    @Override
    public void initView() {
        mRvVideo = (VideoPlayRecyclerView) findViewById(R.id.rvVideo);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
    }

    @Override
    public void initListener() {
        iv_menu.setOnClickListener(this);
        //设置适配器
        adapter = new VideoAdapter(this, data);
        mRvVideo.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HashMap<String, String> parms = new HashMap<>();
        OkgosUtils.getInstance().getData("a/gxtapp/videoUserInfo", parms, VideoBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                VideoBean bean = (VideoBean) response;
                // When status is false, nothing changes and no message is shown.
                if (bean.status) {
                    if (bean.data.videoList ==null || bean.data.videoList.size() == 0){
                        ToastUtils.show(GardenActivity.this,"暂无相关数据!");
                    }else {
                        data.clear();
                        data.addAll(bean.data.videoList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        SlideMenuUtils.getMenu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in initListener, and its release runs after the base class
        // teardown.
        adapter.release();
    }
}
