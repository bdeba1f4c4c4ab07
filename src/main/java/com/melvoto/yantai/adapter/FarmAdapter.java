/*
 * Lists farms in item_shop rows with the contact person, a labelled telephone passed through
 * HideNumberUtils.getStarMobile, the farm name, and the area remarks as the address.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.FarmBean;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class FarmAdapter extends BaseListViewAdapter<FarmBean.ListBean> {
    public FarmAdapter(Context mContext, List<FarmBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_shop);
    }

    /**
     * The view ids are reused from the shop layout, so tv_time holds the phone line and
     * tv_companyname holds the farm name. area must be non-null for the address line.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<FarmBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).contacts);
        ((TextView) holder.getViewById(R.id.tv_time)).setText("电话："+ HideNumberUtils.getStarMobile(dataList.get(position).telephone));
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("农场名称：" + dataList.get(position).farmName);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("地址："+dataList.get(position).area.remarks);
    }
}
