/*
 * Builds the same rows as QuestAdapter from the same QuestBean entries and the item_quest layout,
 * except that bindView leaves tv_status untouched, so no question status is written.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.QuestBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class QuestsAdapter extends BaseListViewAdapter<QuestBean.ListBean> {
    public QuestsAdapter(Context context, List<QuestBean.ListBean> adminBean) {
        super(context, adminBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_quest);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<QuestBean.ListBean> list, int position) {
        // A null area gives only the creator name; otherwise the row shows the area name, a space
        // and the creator name. createBy must be non-null. publishDate is trimmed to ten
        // characters and must be at least that long. refCount is turned into text by concatenating
        // it with an empty string.
        if (list.get(position).area == null) {
            ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).createBy.name);
        } else {
            ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).area.name + " " + list.get(position).createBy.name);
        }
        ((TextView) holder.getViewById(R.id.tv_date)).setText(list.get(position).publishDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_num)).setText(list.get(position).refCount+"");
        ((TextView) holder.getViewById(R.id.tv_title)).setText(list.get(position).title);
    }
}
