/*
 * Shows planting records in item_admin rows: the variety as the headline, the acreage with a mu
 * unit, and an address taken from the entry's area remarks.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.PlantMessageBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class PlantMessageAdapter extends BaseListViewAdapter<PlantMessageBean.ListBean> {
    public PlantMessageAdapter(Context context, List<PlantMessageBean.ListBean> adminBean) {
        super(context, adminBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_admin);
    }

    /**
     * Here area hangs directly off the entry, not off a company object, and it must be non-null.
     * tv_phone and tv_idCard are reused for the acreage and the address. A plantAcre of 8 shows as
     * the area label, then 8, then 亩 with no space.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<PlantMessageBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).variety);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText("面积：" + list.get(position).plantAcre + "亩");
        ((TextView) holder.getViewById(R.id.tv_idCard)).setText( "地址："+list.get(position).area.remarks);
    }
}
