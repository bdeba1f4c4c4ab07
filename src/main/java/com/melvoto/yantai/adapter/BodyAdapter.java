/*
 * Binds BodyBean.ListBean entries to item_fruitlist rows, filling in the enterprise name, status,
 * district, rating and address from each entry's companyInfo.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.BodyBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class BodyAdapter extends BaseListViewAdapter<BodyBean.ListBean> {
    public BodyAdapter(Context context, List<BodyBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruitlist);
    }

    /**
     * tv_phone shows the entry's status, and tv_companyname shows area.remarks under the district
     * label. companyInfo and its area are read without null checks.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<BodyBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).companyInfo.enterpriseName);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText(dataList.get(position).status);
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("所在区县："+dataList.get(position).companyInfo.area.remarks);
        // rating is the only companyInfo field checked for null. A null rating shows the
        // placeholder 暂无 after the label instead of reading rating.value.
        if (dataList.get(position).companyInfo.rating==null){
            ((TextView) holder.getViewById(R.id.tv_capacity)).setText("评级："+"暂无");
        }else {
            ((TextView) holder.getViewById(R.id.tv_capacity)).setText("评级："+dataList.get(position).companyInfo.rating.value);
        }

        ((TextView) holder.getViewById(R.id.tv_position)).setText("详细地址："+dataList.get(position).companyInfo.address);


    }
}
