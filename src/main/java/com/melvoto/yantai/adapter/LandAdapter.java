/*
 * Turns LandListBean.ListBean entries into item_masf rows that show a plot's name, its area
 * followed by the 亩 unit, and its variety label. createItemView supplies the row view and bindView
 * fills its three TextViews for one position.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.LandListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class LandAdapter extends BaseListViewAdapter<LandListBean.ListBean> {

    public LandAdapter(Context context, List<LandListBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_masf);

    }

    /**
     * Reads name, acreArea and variety.label from list.get(position); variety is dereferenced
     * directly, so it has to be set on every entry.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<LandListBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText("地块名称："+list.get(position).name);
        ((TextView) holder.getViewById(R.id.tv_sex)).setText("地块面积："+list.get(position).acreArea+"亩");
        ((TextView) holder.getViewById(R.id.tv_year)).setText("种植品种："+list.get(position).variety.label);

    }
}
