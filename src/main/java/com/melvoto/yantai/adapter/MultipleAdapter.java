/*
 * Fills item_credit rows from MultipleBean.DataBean entries with a title, a source line prefixed
 * with 来源 and a date taken from pdate_src.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.MultipleBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class MultipleAdapter extends BaseListViewAdapter<MultipleBean.DataBean> {

    public MultipleAdapter(Context context, List<MultipleBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_credit);
    }

    /**
     * pdate_src needs at least ten characters for substring(0,10). A value shaped like yyyy-MM-dd
     * HH:mm:ss shows as yyyy-MM-dd. src is appended as-is after the 来源 label.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<MultipleBean.DataBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(list.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_source)).setText("来源："+list.get(position).src);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(list.get(position).pdate_src.substring(0,10));

    }
}
