/*
 * Shows a cover image with a 20-second countdown, then swaps the image for a video player. The
 * title, image and videoPath intent extras feed the caption, the cover and the player. The
 * countdown runs through CountdownUtils, which writes to tv_time and calls back when it ends. Back
 * presses go to the player first, and pausing the activity releases all players.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvoto.baselibrary.listenner.CompleteListener;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.utils.CountdownUtils;

public class LiveActivity extends BaseActivity {
    private ImageView iv_image;
    private JZVideoPlayerStandard videoplayer;
    private TextView tv_time;
    private TextView tv_content;
    /**
     * Read once in initView and reused in the countdown callback as the player's title.
     */
    private String title;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_livevideo;
    }

    @Override
    public void initView() {
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_time = (TextView) findViewById(R.id.tv_time);
        title = getIntent().getStringExtra("title");
        tv_content.setText(title);
    }

    @Override
    public void initListener() {
        // The same image extra is used again as the player's thumbnail once the countdown ends.
        GlideUtils.showLiveImage(this, getIntent().getStringExtra("image"), iv_image);
    }

    @Override
    protected void initData() {

        //倒计时结束后播放视频
        CountdownUtils.getInstance().getTimer(20000L, tv_time, new CompleteListener() {
            @Override
            public void onComplete() {
                videoplayer.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the timer's space in the layout, so the views
                // around it do not shift.
                tv_time.setVisibility(View.INVISIBLE);

                videoplayer.setUp(getIntent().getStringExtra("videoPath"), 0, title);
                GlideUtils.showLiveImage(LiveActivity.this, getIntent().getStringExtra("image"), videoplayer.thumbImageView);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // If the player's static backPress handles the press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player whenever the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
