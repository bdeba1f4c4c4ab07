/*
 * Adapts a list of T for an AdapterView: subclasses inflate a row through createItemView and fill
 * it through bindView. getView pairs each new row with a BaseListViewHolder stored in the row's
 * tag, so recycled rows reuse their cached child lookups.
 */
package com.melvoto.baselibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    public final Context mContext;
    private final List<T> mDataList;


    public BaseListViewAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;

    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        BaseListViewHolder viewHolder = null;
        if (convertView == null) {
            rootView = createItemView();
            viewHolder = new BaseListViewHolder(rootView);
            rootView.setTag(viewHolder);
        }else{
            rootView = convertView;
            // A recycled row was created by the branch above, so its tag holds the holder set
            // there.
            viewHolder = (BaseListViewHolder) rootView.getTag();
        }
        // bindView receives the whole list plus the position and picks the item itself.
        bindView(viewHolder,mDataList,position);

        return rootView;
    }

    public abstract void bindView(BaseListViewHolder holder, List<T> dataList, int position);

    public abstract View createItemView();
}
