/*
 * Lists cooperatives in rows inflated from item_fruitlist. Each row shows the enterprise name, the
 * member household count, the own base area and total member area (both in mu), and the area
 * remarks as the address.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.CoperativeBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class CoperativeAdapter extends BaseListViewAdapter<CoperativeBean.ListBean> {
    public CoperativeAdapter(Context mContext, List<CoperativeBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruitlist);
    }

    /**
     * Every value comes from dataList.get(position). companyInfo and area are dereferenced
     * directly, so each item needs both to be non-null or binding throws. Numbers are concatenated
     * into labelled text, e.g. memberNum 12 shows as "户数：12 户".
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<CoperativeBean.ListBean> dataList, int position) {


        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).companyInfo.enterpriseName);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText("户数：" + dataList.get(position).memberNum + " 户");
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("自有基地面积：" + dataList.get(position).ownBaseArea + " 亩");
        ((TextView) holder.getViewById(R.id.tv_capacity)).setText("社员总面积：" + dataList.get(position).totalArea + " 亩");
        ((TextView) holder.getViewById(R.id.tv_position)).setText("地址：" + dataList.get(position).area.remarks);
    }
}
