/*
 * Binds HelpBean.ListBean entries to item_helps rows, showing the question, a shortened creation
 * date and the value of the question's type.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.HelpBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class AdminHelpAdapter extends BaseListViewAdapter<HelpBean.ListBean> {
    public AdminHelpAdapter(Context context, List<HelpBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_helps);
    }

    /**
     * createDate is cut to its first ten characters with substring(0, 10), so a shorter value
     * throws StringIndexOutOfBoundsException. type must be non-null because its value field is
     * read directly.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<HelpBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_question)).setText(dataList.get(position).question);
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(position).createDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText("问题类型：" + dataList.get(position).type.value);

    }
}
