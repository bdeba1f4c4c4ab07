/*
 * Fills item_datas rows with a masked name, an address and a status. The status text is coloured
 * green when it equals the online marker "在线" and grey otherwise.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.DatasBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class DatasAdapter extends BaseListViewAdapter<DatasBean.ListBean> {
    public DatasAdapter(Context mContext, List<DatasBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_datas);
    }

    /**
     * The name is masked by keeping only its first character and appending two asterisks, so a
     * three-character name shows as that first character plus "**". A null or empty name throws
     * here.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<DatasBean.ListBean> dataList, int position) {


        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).name.substring(0, 1) + "**");
        ((TextView) holder.getViewById(R.id.tv_position)).setText(dataList.get(position).address);
        ((TextView) holder.getViewById(R.id.tv_status)).setText(dataList.get(position).status);
        // The colour is set in both branches, so the status view always ends up with the colour
        // for the current item. The literal is the receiver of equals, so a null status falls
        // through to grey instead of throwing.
        if ("在线".equals(dataList.get(position).status)) {
            ((TextView) holder.getViewById(R.id.tv_status)).setTextColor(Color.parseColor("#51bf78"));
        } else {
            ((TextView) holder.getViewById(R.id.tv_status)).setTextColor(Color.parseColor("#7f7f7f"));
        }
    }
}
