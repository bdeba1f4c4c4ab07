/*
 * Binds BlockBean.ListBean entries to rows built from the item_warn layout, showing each entry's
 * name and the first ten characters of its createDate.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.BlockBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class BlockAdapter extends BaseListViewAdapter<BlockBean.ListBean> {
    public BlockAdapter(Context context, List<BlockBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        // bindView looks up tv_title and tv_date in this item_warn layout. A createDate shorter
        // than ten characters makes the substring call throw.
        return InflatUtils.inflate(R.layout.item_warn);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<BlockBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).name);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(position).createDate.substring(0,10));

    }
}
