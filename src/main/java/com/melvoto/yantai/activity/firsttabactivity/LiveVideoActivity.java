/*
 * Plays a single video whose address, title, thumbnail image and caption text come from intent
 * extras. initView sets the caption from "remarks", and initListener sets up the player and loads
 * the thumbnail. Back presses go to the player first, and pausing releases all players.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

/**
 * 播放视频
 */
public class LiveVideoActivity extends BaseActivity {
    private JZVideoPlayerStandard videoplayer;
    private TextView tv_content;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playvideo;
    }

    @Override
    public void initView() {
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(getIntent().getStringExtra("remarks"));
    }

    @Override
    public void initListener() {
        videoplayer.setUp(getIntent().getStringExtra("videoPath"), 0, getIntent().getStringExtra("title"));
        // The thumbnail comes from the "image" extra and is drawn into the player's own
        // thumbImageView.
        GlideUtils.showLiveImage(this, getIntent().getStringExtra("image"), videoplayer.thumbImageView);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // A true result from the player means it handled the press, so the activity does not
        // close.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback once the screen is no longer in the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
