/*
 * Binds each VideoListBean to a full-size JZVideoPlayerStandard created in code, with no layout
 * XML. Each view holder owns one player, and binding sets the player's source, title and cover
 * frame. The list is held by reference, so a caller that changes it must notify the adapter, and
 * release stops players through the library's static call rather than per holder.
 */
package com.melvoto.yantai.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.bean.VideoBean;

import java.util.List;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * 果园视频竖向列表：每页一个整屏播放器
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private Context context;
    private List<VideoBean.DataBean.VideoListBean> list;

    public VideoAdapter(Context context, List<VideoBean.DataBean.VideoListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        JZVideoPlayerStandard player = new JZVideoPlayerStandard(context);
        // MATCH_PARENT in both directions makes every item fill the RecyclerView, which with
        // VideoPlayRecyclerView's PagerSnapHelper gives one video per page.
        player.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(player);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoBean.DataBean.VideoListBean video = list.get(position);
        // fileUrl is a path appended to the media host for playback, while the cover loader below
        // receives the same path unprefixed.
        holder.player.setUp("http://media.example" + video.fileUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, video.title);
        GlideUtils.loadFrameCover(context, video.fileUrl, holder.player.thumbImageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 页面销毁时释放播放器
     */
    public void release() {
        // Static, so it stops every JZVideoPlayer in the process, not only those in this list.
        JZVideoPlayer.releaseAllVideos();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        JZVideoPlayerStandard player;

        ViewHolder(JZVideoPlayerStandard player) {
            super(player);
            this.player = player;
        }
    }
}
