/*
 * Lets one list show rows from several layouts. getLayoutIndex maps each item to an index into
 * layout_ids, CommonViewHolder.get reuses or inflates the matching row, and convert fills it.
 * Subclasses supply both the mapping and the binding.
 */
package com.melvoto.baselibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 多界面适配管理器
 */
public abstract class MultiCommonAdapter<T> extends BaseAdapter {
    protected List<T> data = null;
    protected Context context = null;
    protected int[] layout_ids;

    public MultiCommonAdapter(Context context, List<T> data, int[] layout_ids) {
        this.context = context;
        this.data = data;
        this.layout_ids = layout_ids;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getLayoutIndex must return a value from 0 to layout_ids.length - 1, and it is called
        // twice per row, so it should give the same answer for the same item.
        CommonViewHolder holder = CommonViewHolder
                .get(context, convertView, parent,
                        layout_ids[getLayoutIndex(this.data.get(position))], position);

        convert(holder, data.get(position), position,
                getLayoutIndex(this.data.get(position)));
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder holder, T t, int position,
                                 int layoutIndex);

    public abstract int getLayoutIndex(T t);
}
