/*
 * Binds PeBean list entries into item_pest rows, writing the name, type, registration number,
 * registration and isTureMsg result into five text views.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.PeBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class PeAdapter extends BaseListViewAdapter<PeBean.DataBean.ListBean> {
    public PeAdapter(Context context,List<PeBean.DataBean.ListBean> PestBean) {
        super(context,PestBean);
    }
    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_pest);
    }

    /**
     * regNo and isTureMsg get fixed label prefixes, while name, type and registration are shown as
     * they are. tv_phone carries type and tv_company carries registration. Because of
     * concatenation, a null regNo appears as the literal text null after its label.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<PeBean.DataBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).name);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText(list.get(position).type);
        ((TextView) holder.getViewById(R.id.tv_no)).setText("登记证号："+list.get(position).regNo);
        ((TextView) holder.getViewById(R.id.tv_company)).setText(list.get(position).registration);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("鉴别结果："+list.get(position).isTureMsg);
    }
}
