/*
 * Turns like notifications into item_prise rows: each row loads the liking user's photo as a
 * circular image and shows that user's name, followed by a fixed "liked you" suffix, in green.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.PriseBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class PraiseAdapter extends BaseListViewAdapter<PriseBean.DataBean.ListBean> {
    public PraiseAdapter(Context context, List<PriseBean.DataBean.ListBean> PriceBean) {
        super(context, PriceBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_prise);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<PriseBean.DataBean.ListBean> list, int position) {
        // user must be non-null for both the photo and the name. The text colour is set on every
        // bind from the hex string #51bf78 through Color.parseColor, which throws
        // IllegalArgumentException for a malformed colour string.
        GlideUtils.showCircleImage(mContext, list.get(position).user.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).user.name+"赞了你");
        ((TextView) holder.getViewById(R.id.tv_name)).setTextColor(Color.parseColor("#51bf78"));

    }
}
