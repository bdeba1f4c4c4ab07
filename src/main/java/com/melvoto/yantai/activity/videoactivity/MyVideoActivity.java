/*
 * Plays one video passed in through extras. initData reads "videoPath" and "title", builds the
 * play URL by putting a fixed host in front of the path, and loads a cover frame into the player's
 * thumbnail.
 */
package com.melvoto.yantai.activity.videoactivity;

import cn.jzvd.JZVideoPlayerStandard;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class MyVideoActivity extends BaseActivity {

    private JZVideoPlayerStandard videoplayer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myvideo;
    }

    @Override
    public void initView() {
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void initData() {
        String videoPath = getIntent().getStringExtra("videoPath");
        String videoTitle = getIntent().getStringExtra("title");
        //初始化数据
        videoplayer.setUp("http://media.example" + videoPath,
                0, videoTitle);
        // The cover is loaded from the bare path, not from the full URL given to the player.
        GlideUtils.loadFrameCover(this, videoPath, videoplayer.thumbImageView);
    }
}
