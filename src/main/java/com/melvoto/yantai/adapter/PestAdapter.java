/*
 * Rows use the item_warn layout and show titled entries with their creation date: bindView sets
 * tv_title and a shortened tv_date for the entry at position.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.PestBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class PestAdapter extends BaseListViewAdapter<PestBean.DataBean.ListBean> {
    public PestAdapter(Context context, List<PestBean.DataBean.ListBean> PestBean) {
        super(context, PestBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_warn);
    }

    /**
     * createDate is cut with substring(0,10), so every entry needs a date string of at least ten
     * characters. A shorter or null value throws while that row is being bound.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<PestBean.DataBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(list.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(list.get(position).createDate.substring(0,10));
    }
}
