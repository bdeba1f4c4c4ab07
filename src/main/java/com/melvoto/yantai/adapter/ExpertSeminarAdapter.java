/*
 * Shows seminar videos in item_expertseminar rows. The cover image comes from
 * GlideUtils.loadFrameCover given videoPath, and the text shows the title, the date part of
 * createDate and the creator's name.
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
import com.melvoto.yantai.bean.ExpertSeminarBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ExpertSeminarAdapter extends BaseListViewAdapter<ExpertSeminarBean.DataBean.ListBean> {
    public ExpertSeminarAdapter(Context mContext, List<ExpertSeminarBean.DataBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_expertseminar);
    }

    /**
     * createBy is dereferenced for the name, so every item needs a non-null createBy. createDate
     * needs at least ten characters for the substring, or binding throws.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ExpertSeminarBean.DataBean.ListBean> dataList, int position) {
        GlideUtils.loadFrameCover(mContext, dataList.get(position).videoPath, (ImageView) holder.getViewById(R.id.iv_newsImage));

        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(position).createDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText(dataList.get(position).createBy.name);

    }
}
