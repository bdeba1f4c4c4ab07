/*
 * Shows one detail entry from text, an optional picture and an optional video, all read from the
 * launching intent's extras. Each media view is hidden when its extra is empty. The video player
 * releases all videos in onPause and gets the first chance to handle a back press. A click on the
 * back icon closes the screen.
 */
package com.melvoto.yantai.activity.personactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class ComentDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back,iv_image;
    private TextView tv_centertitle,tv_content;
    private JZVideoPlayerStandard videoplayer;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        tv_centertitle.setText("详情");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String content = getIntent().getStringExtra("content");
        tv_content.setText(content);
        String picture = getIntent().getStringExtra("picture");
        // An absent or empty "picture" extra hides the image view entirely.
        if (TextUtils.isEmpty(picture)){
            iv_image.setVisibility(View.GONE);
        }else {
            iv_image.setVisibility(View.VISIBLE);
            GlideUtils.showImage(this,picture,iv_image);
        }
        String video = getIntent().getStringExtra("video");
        if (TextUtils.isEmpty(video)){
            videoplayer.setVisibility(View.GONE);
        }else {
            videoplayer.setVisibility(View.VISIBLE);
            // The video extra is a relative path appended to a fixed host for playback.
            videoplayer.setUp("http://media.example" + video,0,"");
            // The cover frame is loaded from the same value as passed in, without the host prefix.
            GlideUtils.loadFrameCover(this,video,videoplayer.thumbImageView);
        }

    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, for example when leaving full screen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playback when the screen loses focus or closes.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any click here closes the screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_details;
    }
}
