/*
 * Binds question posts into item_quest rows: a poster line, the publish date, a reference count,
 * the title and the question status. The poster line adds the area name only when the entry has an
 * area, so the same layout serves entries with and without one.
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

public class QuestAdapter extends BaseListViewAdapter<QuestBean.ListBean> {
    public QuestAdapter(Context context, List<QuestBean.ListBean> adminBean) {
        super(context, adminBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_quest);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<QuestBean.ListBean> list, int position) {
        // A null area shows createBy.name alone. Otherwise the area name and the creator name are
        // joined by one space. createBy must be non-null in both branches, and publishDate needs
        // at least ten characters for substring(0,10). refCount becomes text by appending an empty
        // string, so 7 shows as "7".
        if (list.get(position).area == null) {
            ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).createBy.name);
        } else {
            ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).area.name + " " + list.get(position).createBy.name);
        }
        ((TextView) holder.getViewById(R.id.tv_date)).setText(list.get(position).publishDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_num)).setText(list.get(position).refCount+"");
        ((TextView) holder.getViewById(R.id.tv_title)).setText(list.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_status)).setText(list.get(position).questionStatus);

    }
}
