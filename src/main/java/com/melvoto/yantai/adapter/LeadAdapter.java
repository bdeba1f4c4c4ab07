/*
 * Turns LeadBean.ListBean entries into item_lead rows showing, from each entry's company, the
 * enterprise name, the business-nature label and the area remarks after an address label. Every
 * value is read through company, so company and company.area need to be set on each entry; only
 * businessnature may be null.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.LeadBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class LeadAdapter extends BaseListViewAdapter<LeadBean.ListBean> {

    public LeadAdapter(Context context, List<LeadBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_lead);
    }

    /**
     * The view ids carry other content than their names suggest: tv_phone gets the business nature
     * and tv_idCard gets the address line.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<LeadBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).company.enterpriseName);
        // When businessnature is null, tv_phone is cleared so a recycled row shows no stale text.
        if (list.get(position).company.businessnature != null) {
            ((TextView) holder.getViewById(R.id.tv_phone)).setText(list.get(position).company.businessnature.label);
        } else {
            ((TextView) holder.getViewById(R.id.tv_phone)).setText("");
        }
        ((TextView) holder.getViewById(R.id.tv_idCard)).setText("地址："+list.get(position).company.area.remarks);

    }
}
