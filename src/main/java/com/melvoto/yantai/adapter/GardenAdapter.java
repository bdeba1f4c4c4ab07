package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.GardenBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Rows for garden labour records: date, work type, labour in person-days and cost in yuan.
 */
public class GardenAdapter extends BaseListViewAdapter<GardenBean.ListBean> {
    public GardenAdapter(Context context, List<GardenBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_garden);
    }

    /**
     * createDate must have at least 10 characters. substring(0, 10) shows only the first 10 and
     * throws on a shorter string.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<GardenBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(position).createDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText("用工类型：" + dataList.get(position).type.value);
        ((TextView) holder.getViewById(R.id.tv_num)).setText("用工量：" + dataList.get(position).quantity + "人天");
        ((TextView) holder.getViewById(R.id.tv_money)).setText("费用：" + dataList.get(position).amout + "元");
    }
}
