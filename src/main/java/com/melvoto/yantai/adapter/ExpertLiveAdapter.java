/*
 * Binds live-session entries into item_expertseminar, the same layout ExpertSeminarAdapter uses.
 * Each row gets the image via GlideUtils.showCircleCornerImages, the title, the date part of
 * starttime and the type.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ExpertLiveBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ExpertLiveAdapter extends BaseListViewAdapter<ExpertLiveBean.ListBean> {
    public ExpertLiveAdapter(Context mContext, List<ExpertLiveBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_expertseminar);
    }

    /**
     * starttime, not createDate, supplies the date here and is cut to its first ten characters. It
     * must be non-null and at least ten characters long, or binding throws.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ExpertLiveBean.ListBean> dataList, int position) {
       GlideUtils.showCircleCornerImages(mContext,dataList.get(position).image, (ImageView) holder.getViewById(R.id.iv_newsImage));

        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(position).starttime.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText(dataList.get(position).type);

    }
}
