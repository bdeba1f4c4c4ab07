/*
 * Fills item_fruitlist rows with park records: bindView reads the contact, name, type and address
 * from each entry's nested park object, and the status from the entry itself.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ParksBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ParkAdapter extends BaseListViewAdapter<ParksBean.ListBean> {
    public ParkAdapter(Context context, List<ParksBean.ListBean> adminBean) {
        super(context, adminBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruitlist);
    }

    /**
     * The park object must be non-null. tv_phone shows the status string, not a phone number.
     * Name, type and address each get a fixed label prefix, and a null value prints as the text
     * null after its label because of concatenation.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ParksBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).park.contacts);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText(list.get(position).status);
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("园区名称：" + list.get(position).park.name);
        ((TextView) holder.getViewById(R.id.tv_capacity)).setText("园区类型：" + list.get(position).park.type);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("详细地址：" + list.get(position).park.address);
    }
}
