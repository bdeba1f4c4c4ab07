package com.melvoto.yantai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.videoactivity.PeopleOpusActivity;
import com.melvoto.yantai.bean.VideoListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Rows for the video list. Tapping the author name opens that author's works page.
 */
public class FruitVideoAdapter extends BaseListViewAdapter<VideoListBean.ListBean> {

    public FruitVideoAdapter(Context context, List<VideoListBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_video);
    }

    @Override
    public void bindView(BaseListViewHolder holder, final List<VideoListBean.ListBean> dataList, final int position) {
        GlideUtils.loadFrameCover(mContext, dataList.get(position).fileUrl, (ImageView) holder.getViewById(R.id.iv_videoImage));
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).createBy.name);
        // Each branch sets text, colour and icon, so a reused row never keeps the other state's
        // styling. Zero gets grey and the normal icon; any other count gets green and the selected
        // icon.
        if (dataList.get(position).commentCount == 0) {
            ((TextView) holder.getViewById(R.id.tv_comentnum)).setText("0");
            ((TextView) holder.getViewById(R.id.tv_comentnum)).setTextColor(Color.parseColor("#666666"));
            ((ImageView) holder.getViewById(R.id.iv_coment)).setImageResource(R.mipmap.coment_normal);
        } else {
            ((TextView) holder.getViewById(R.id.tv_comentnum)).setText(dataList.get(position).commentCount + "");
            ((TextView) holder.getViewById(R.id.tv_comentnum)).setTextColor(Color.parseColor("#51bf78"));
            ((ImageView) holder.getViewById(R.id.iv_coment)).setImageResource(R.mipmap.coment_select);
        }
        // Same rule as the comment count, applied to the praise count and the heart icon.
        if (dataList.get(position).praiseCount == 0) {
            ((TextView) holder.getViewById(R.id.tv_dznum)).setText("0");
            ((TextView) holder.getViewById(R.id.tv_dznum)).setTextColor(Color.parseColor("#666666"));
            ((ImageView) holder.getViewById(R.id.iv_heart)).setImageResource(R.mipmap.praise_normal);
        } else {
            ((TextView) holder.getViewById(R.id.tv_dznum)).setText(dataList.get(position).praiseCount + "");
            ((TextView) holder.getViewById(R.id.tv_dznum)).setTextColor(Color.parseColor("#51bf78"));
            ((ImageView) holder.getViewById(R.id.iv_heart)).setImageResource(R.mipmap.praise_select);
        }
        holder.getViewById(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The author id is read when the click happens, at the position captured during
                // bind.
                String id = dataList.get(position).createBy.id;
                Intent intent = new Intent(mContext, PeopleOpusActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity;
                // without it such a start throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
            }
        });
    }
}
