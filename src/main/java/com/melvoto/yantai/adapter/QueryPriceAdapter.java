/*
 * Renders price entries into item_price rows: a picture loaded through
 * GlideUtils.showCircleCornerImages, the type as the name, the price with a yuan suffix, and the
 * title as the description.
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
import com.melvoto.yantai.bean.QueryPriceBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class QueryPriceAdapter extends BaseListViewAdapter<QueryPriceBean.DataBean.ListBean> {
    public QueryPriceAdapter(Context context, List<QueryPriceBean.DataBean.ListBean> PriceBean) {
        super(context, PriceBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_price);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<QueryPriceBean.DataBean.ListBean> list, int position) {
        // The picture goes through showCircleCornerImages, not the showCircleCornerImage used for
        // news rows. price is concatenated with 元, so 3.5 displays as 3.5元 and a null price shows
        // as null元. The title is placed in tv_descripte.
        GlideUtils.showCircleCornerImages(mContext,list.get(position).photo,(ImageView)holder.getViewById(R.id.iv_picture));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).type);
        ((TextView) holder.getViewById(R.id.tv_price)).setText(list.get(position).price+"元");
        ((TextView) holder.getViewById(R.id.tv_descripte)).setText(list.get(position).title);

    }
}
