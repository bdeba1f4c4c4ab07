/*
 * Fills item_fruitlist rows from ManageBean.ListBean entries. Title and status are set without a
 * prefix, while the input product name, its type value and the entry's remarks each get a label.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ManageBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ManageAdapter extends BaseListViewAdapter<ManageBean.ListBean> {

    public ManageAdapter(Context context, List<ManageBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruitlist);
    }

    /**
     * inputInfo and inputInfo.type are read without checks, so both must be non-null. The remarks
     * field is shown under the 地区 label.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ManageBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText(list.get(position).status);
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("投入品名称："+list.get(position).inputInfo.productName);
        ((TextView) holder.getViewById(R.id.tv_capacity)).setText("商品类型："+list.get(position).inputInfo.type.value);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("地区："+list.get(position).remarks);
    }
}
