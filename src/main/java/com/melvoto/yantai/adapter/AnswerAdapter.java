/*
 * Binds AnswerBean.ListBean entries to item_answer rows, showing the author's name, the status,
 * the related forum title and the content text.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.AnswerBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class AnswerAdapter extends BaseListViewAdapter<AnswerBean.ListBean> {
    public AnswerAdapter(Context context, List<AnswerBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_answer);
    }

    /**
     * createBy and forum are dereferenced without null checks, so each entry needs both. status
     * and content are set directly, with no label added.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<AnswerBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).createBy.name);
        ((TextView) holder.getViewById(R.id.tv_status)).setText(dataList.get(position).status);
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).forum.title);
        ((TextView) holder.getViewById(R.id.tv_content)).setText(dataList.get(position).content);

    }
}
