/*
 * Turns MassifBean.ListBean entries into item_masf rows with a plot name, an area in 亩 and a
 * variety label. It binds exactly like LandAdapter, using the same layout and view ids.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.MassifBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class MassifAdapter extends BaseListViewAdapter<MassifBean.ListBean> {

    public MassifAdapter(Context context, List<MassifBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_masf);

    }

    /**
     * variety is dereferenced without a check, so every entry needs one. acreArea is concatenated
     * as-is, so a value of 12.5 shows as 地块面积：12.5亩.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<MassifBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText("地块名称："+list.get(position).name);
        ((TextView) holder.getViewById(R.id.tv_sex)).setText("地块面积："+list.get(position).acreArea+"亩");
        ((TextView) holder.getViewById(R.id.tv_year)).setText("种植品种："+list.get(position).variety.label);

    }
}
