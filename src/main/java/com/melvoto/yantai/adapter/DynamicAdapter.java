/*
 * Shows price entries in item_dynamic rows with variety, spec, sack type, storage type, and a
 * price range built from the minimum and maximum price.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.DynamicBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class DynamicAdapter extends BaseListViewAdapter<DynamicBean.DataBean> {
    public DynamicAdapter(Context mContext, List<DynamicBean.DataBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_dynamic);
    }

    /**
     * The range is plain concatenation around a tilde, e.g. minPrice "2.5" and maxPrice "3" give
     * "2.5~3". Both values appear in their string form without formatting.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<DynamicBean.DataBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_varity)).setText(dataList.get(position).variety);
        ((TextView) holder.getViewById(R.id.tv_specs)).setText(dataList.get(position).spec);
        ((TextView) holder.getViewById(R.id.tv_bagg)).setText(dataList.get(position).sackType);
        ((TextView) holder.getViewById(R.id.tv_storage)).setText(dataList.get(position).storeType);
        ((TextView) holder.getViewById(R.id.tv_price)).setText(dataList.get(position).minPrice+"~"+dataList.get(position).maxPrice);
    }
}
