/*
 * Plays the single video whose path arrives in the video extra, using a JZVideoPlayerStandard with
 * a frame from that path as its thumbnail. Back press and pause hand control to the player's
 * static helpers.
 */
package com.melvoto.yantai.activity.blockactivity;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class BlockVideoActivity extends BaseActivity {

    private String video;
    private JZVideoPlayerStandard videoplayer;

    @Override
    public void initView() {
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        video = getIntent().getStringExtra("video");

    }

    @Override
    public void initListener() {
        // The extra is appended to a fixed host prefix, so it must hold only the path part.
        videoplayer.setUp("http://203.0.113.8" + video, 0, "");
        GlideUtils.loadFrame(this, video, videoplayer.thumbImageView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playvideo;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
