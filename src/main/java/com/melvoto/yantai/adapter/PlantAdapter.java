/*
 * Fills item_plant rows from planting records, combining the entry's own acreage and variety with
 * the enterprise name and the area remarks, which are read through its companyInfo.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.PlantBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class PlantAdapter extends BaseListViewAdapter<PlantBean.ListBean> {
    public PlantAdapter(Context context, List<PlantBean.ListBean> adminBean) {
        super(context, adminBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_plant);
    }

    /**
     * companyInfo and companyInfo.area must both be non-null, since the chain is read without
     * checks. plantAcre is printed between an area label and a unit with a space before it, so
     * 12.5 shows as the label, "12.5 亩".
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<PlantBean.ListBean> list, int position) {

        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).companyInfo.enterpriseName);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText("面积："+ list.get(position).plantAcre+" 亩");
        ((TextView) holder.getViewById(R.id.tv_capacity)).setText("品种："+ list.get(position).variety);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("地址："+list.get(position).companyInfo.area.remarks);
    }
}
