/*
 * Plays one video and shows its title, date and summary, all taken from intent extras. The back
 * key goes to the player first, and every player is released when the screen pauses.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

//视频播放
public class PlayVideoActivity extends BaseActivity {

    private JZVideoPlayerStandard videoplayer;
    private String videoPath;
    private String title;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_content;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playvideo;
    }

    @Override
    public void initView() {
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_content = (TextView) findViewById(R.id.tv_content);

        videoPath = getIntent().getStringExtra("videoPath");
        title = getIntent().getStringExtra("title");
        String date = getIntent().getStringExtra("date");
        String content = getIntent().getStringExtra("summary");

        tv_title.setText(title);
        // Keeps the first ten characters of the date extra, so the extra must hold at least ten
        // characters or substring throws.
        tv_date.setText(date.substring(0, 10));//只取前10个
        tv_content.setText(content);
    }

    @Override
    public void initListener() {
        // videoPath is a path appended to the portal host; the same path is passed to GlideUtils
        // to load the cover frame.
        videoplayer.setUp("http://fruitportal.example" + videoPath, 0,
                title);
        GlideUtils.loadFrameCover(this, videoPath, videoplayer.thumbImageView);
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
        // Releasing every player on pause stops playback when the screen is left or covered.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Left empty because everything shown comes from the intent.
     */
    @Override
    protected void initData() {

    }
}
