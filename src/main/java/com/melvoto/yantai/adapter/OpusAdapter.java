/*
 * Shows video entries as rows of the item_opusvideo layout, where the only per-row content is a
 * cover image: bindView hands the entry's fileUrl to GlideUtils.loadFrameCover, which draws it
 * into iv_head.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.OpusBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class OpusAdapter extends BaseListViewAdapter<OpusBean.DataBean.VideoListBean> {
    public OpusAdapter(Context context, List<OpusBean.DataBean.VideoListBean> PestBean) {
        super(context, PestBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_opusvideo);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<OpusBean.DataBean.VideoListBean> list, int position) {
        // No text views are bound here, and the file URL is passed on unchanged; position must be
        // a valid index into list, since list.get is called without a bounds check.
        GlideUtils.loadFrameCover(mContext,list.get(position).fileUrl,(ImageView)holder.getViewById(R.id.iv_head));
    }
}
