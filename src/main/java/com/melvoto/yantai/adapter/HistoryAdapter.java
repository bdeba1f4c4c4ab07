package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.HistoryBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Operation history rows: the operation type followed by the item type in full-width brackets,
 * then the quantity and the date.
 */
public class HistoryAdapter extends BaseListViewAdapter<HistoryBean.ListBean> {
    public HistoryAdapter(Context context, List<HistoryBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_history);
    }

    /**
     * operDate must have at least 10 characters. substring(0, 10) keeps the first 10 and throws on
     * a shorter string.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<HistoryBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_message)).setText(dataList.get(position).operType+ "（" + dataList.get(position).itemType + "）");
        ((TextView) holder.getViewById(R.id.tv_num)).setText("操作数量："+ dataList.get(position).num);
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(position).operDate.substring(0, 10));
    }
}
