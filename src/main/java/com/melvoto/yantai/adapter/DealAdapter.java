/*
 * Shows deal entries in item_warn rows with a title and a ten-character date cut from createDate,
 * the same binding as the other item_warn lists here.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.DealBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class DealAdapter extends BaseListViewAdapter<DealBean.ListBean> {
    public DealAdapter(Context mContext, List<DealBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_warn);
    }

    /**
     * createDate is cut to its first ten characters, so it must be non-null and at least that
     * long. A shorter value throws StringIndexOutOfBoundsException while the row is bound.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<DealBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(position).createDate.substring(0, 10));
    }
}
