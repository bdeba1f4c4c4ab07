/*
 * Binds TissueBean.ListBean items into item_tissue rows from their companyInfo: the enterprise
 * name, an optional rating value, and the area remarks shown as the address.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.TissueBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class TissueAdapter extends BaseListViewAdapter<TissueBean.ListBean> {
    public TissueAdapter(Context mContext, List<TissueBean.ListBean> dataList) {
        super(mContext, dataList);
    }
    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_tissue);
    }
    /**
     * companyInfo and companyInfo.area are read without null checks, so each item needs both; only
     * rating is guarded. tv_time holds the rating, and the address in tv_position is prefixed with
     * 地址 (address).
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<TissueBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).companyInfo.enterpriseName);
        // rating is optional. When it is null, tv_time is cleared.
        if (dataList.get(i).companyInfo.rating != null) {
            ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(i).companyInfo.rating.value);
        } else {
            ((TextView) holder.getViewById(R.id.tv_time)).setText("");
        }
        ((TextView) holder.getViewById(R.id.tv_position)).setText("地址：" + dataList.get(i).companyInfo.area.remarks);

    }
}
