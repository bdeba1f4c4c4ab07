/*
 * Renders each variety as a row of the item_fruit layout, with its value as text and a circle
 * checkbox that mirrors the entry's isChecked flag. The adapter only reads that flag and never
 * writes it.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.VarityBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class VarityAdapter extends BaseListViewAdapter<VarityBean.DataBean> {
    /**
     * @param context 上下文对象，用于加载Item视图布局和创建ViewHolder
     * @param data    数据集合用于绑定到ItemView上
     */
    public VarityAdapter(Context context, List<VarityBean.DataBean> data) {
        super(context, data);
    }


    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruit);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<VarityBean.DataBean> data, int position) {
        TextView tv_name = (TextView) holder.getViewById(R.id.tv_name);
        tv_name.setText(data.get(position).value);

        // The row's entry is fetched a second time through getItem and cast, and the checked state
        // comes from this object rather than from data.get(position).
        VarityBean.DataBean item = (VarityBean.DataBean) getItem(position);
        // Both branches set the box explicitly, so a row view that is reused keeps no checked
        // state from an earlier item.
        if (item.isChecked) {//选中
            CheckBox cb_circle = (CheckBox) holder.getViewById(R.id.cb_circle);
            cb_circle.setChecked(true);
        } else {//不选中
            CheckBox cb_circle = (CheckBox) holder.getViewById(R.id.cb_circle);
            cb_circle.setChecked(false);
        }
    }
}
