/*
 * Binds SuperviseBean.ListBean items to item_super rows, putting type's value, the status and the
 * lead text into three text views.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.SuperviseBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class SuperviseAdapter extends BaseListViewAdapter<SuperviseBean.ListBean> {
    public SuperviseAdapter(Context mContext, List<SuperviseBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_super);
    }

    /**
     * type is read directly for its value field, so each item needs a non-null type; status and
     * lead are copied without labels or formatting.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<SuperviseBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).type.value);
        ((TextView) holder.getViewById(R.id.tv_status)).setText(dataList.get(i).status);
        ((TextView) holder.getViewById(R.id.tv_lead)).setText(dataList.get(i).lead);
    }

}
