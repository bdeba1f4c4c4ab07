/*
 * Lists stock records in item_outgo rows: for each position bindView reads the nested storageInfo
 * for the name and warehouse capacity, and the entry's own num for the stock on hand, appending a
 * tonne unit to both figures.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.OutgoBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class OutgoAdapter extends BaseListViewAdapter<OutgoBean.DataBean> {
    public OutgoAdapter(Context context, List<OutgoBean.DataBean> salesBean) {
        super(context, salesBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_outgo);
    }

    /**
     * storageInfo must be non-null for every entry, since its fields are read without a check. The
     * numbers are joined by string concatenation, so a capacity of 50 shows as the capacity label
     * followed by "50吨", and a null num prints as the text null.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<OutgoBean.DataBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_message)).setText(list.get(position).storageInfo.name);
        ((TextView) holder.getViewById(R.id.tv_price)).setText("仓库容量：" + list.get(position).storageInfo.capacity + "吨");
        ((TextView) holder.getViewById(R.id.tv_num)).setText("库存量：" + list.get(position).num + "吨");
    }
}
