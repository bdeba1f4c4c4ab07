/*
 * Fills item_tissue rows, the same layout TissueAdapter inflates, from SaplBean.ListBean items. It
 * labels variety as 品种 (variety), cultureLevel as 苗木等级 (seedling grade) and spec as 规格
 * (specification).
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.SaplBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class SpalAdapter extends BaseListViewAdapter<SaplBean.ListBean> {
    public SpalAdapter(Context mContext, List<SaplBean.ListBean> dataList) {
        super(mContext, dataList);
    }
    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_tissue);
    }
    /**
     * The layout ids are reused for other data: tv_name holds the variety, tv_time holds the
     * grade, and tv_position holds the spec.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<SaplBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText("品种："+dataList.get(i).variety);
        ((TextView) holder.getViewById(R.id.tv_time)).setText("苗木等级："+dataList.get(i).cultureLevel);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("规格："+dataList.get(i).spec);
    }
}
