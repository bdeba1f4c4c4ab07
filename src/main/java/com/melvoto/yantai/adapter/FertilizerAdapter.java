/*
 * Lists fertilizer products in item_fertil rows with the product name, the category taken from
 * type.value, and the manufacturer.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.FertilizerBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class FertilizerAdapter extends BaseListViewAdapter<FertilizerBean.ListBean> {
    public FertilizerAdapter(Context mContext, List<FertilizerBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fertil);
    }

    /**
     * type is a nested object dereferenced for its value, so a null type throws while binding. A
     * null manufacturer is concatenated and appears as "null" after its label.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<FertilizerBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).productName);
        ((TextView) holder.getViewById(R.id.tv_type)).setText("分类："+dataList.get(position).type.value);
        ((TextView) holder.getViewById(R.id.tv_address)).setText("厂商："+dataList.get(position).manufacturer);
    }
}
