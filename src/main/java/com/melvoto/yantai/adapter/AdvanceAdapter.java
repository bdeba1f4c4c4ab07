/*
 * Binds AdvanceBean.ListBean entries to item_advance rows, combining several nested fields of each
 * entry into a summary line, a date, a price and a quantity.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.AdvanceBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class AdvanceAdapter extends BaseListViewAdapter<AdvanceBean.ListBean> {

    public AdvanceAdapter(Context context, List<AdvanceBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_advance);
    }

    /**
     * The summary joins storageInfo.name and the values of variety, spec and storeType with
     * slashes; for example, name A with values B, C and D reads A/B/C/D, so all four nested
     * objects must be non-null. minPrice and saleQuantity are concatenated as they are between
     * their labels and units. createDate keeps only its first ten characters.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<AdvanceBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_message)).setText(dataList.get(position).storageInfo.name+"/"+dataList.get(position).variety.value+"/"+dataList.get(position).spec.value+"/"+dataList.get(position).storeType.value);
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(position).createDate.substring(0,10));
        ((TextView) holder.getViewById(R.id.tv_price)).setText("销售价格："+dataList.get(position).minPrice+"元/斤");
        ((TextView) holder.getViewById(R.id.tv_num)).setText("供应量："+dataList.get(position).saleQuantity+"斤");
    }
}
