/*
 * Shows one TreeBean.ListBean per list row. createItemView inflates the item_fruitlist layout, and
 * bindView copies the entry's title, status, plot name, planting kind and remarks into that
 * layout's five text views. The last three get a fixed Chinese label in front.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.TreeBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class TreeAdapter extends BaseListViewAdapter<TreeBean.ListBean> {
    /**
     * @param context 上下文对象，用于加载Item视图布局和创建ViewHolder
     * @param data    数据集合用于绑定到ItemView上
     */
    public TreeAdapter(Context context, List<TreeBean.ListBean> data) {
        super(context, data);
    }


    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruitlist);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<TreeBean.ListBean> data, int position) {
        TextView tv_name = (TextView) holder.getViewById(R.id.tv_name);
        // Each field is read from the entry at position, and title and status are shown without a
        // label.
        tv_name.setText(data.get(position).title);

        TextView tv_phone = (TextView) holder.getViewById(R.id.tv_phone);
        tv_phone.setText(data.get(position).status);

        TextView tv_companyname = (TextView) holder.getViewById(R.id.tv_companyname);
        // acreBasicInfo and its kind are dereferenced directly, so both must be non-null for every
        // entry; if either is null, binding the row throws a NullPointerException.
        tv_companyname.setText("地块名称：" + data.get(position).acreBasicInfo.name);

        TextView tv_capacity = (TextView) holder.getViewById(R.id.tv_capacity);
        tv_capacity.setText("种植种类：" + data.get(position).acreBasicInfo.kind.value);

        TextView tv_position = (TextView) holder.getViewById(R.id.tv_position);
        tv_position.setText("详细地址：" + data.get(position).remarks);
    }

}
