/*
 * Fills item_regulate rows from RegulateBean.ListBean items: bindView copies the creator's name,
 * the status, the title and createDate into four text views without changing them.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.RegulateBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class RegulateAdapter extends BaseListViewAdapter<RegulateBean.ListBean> {
    public RegulateAdapter(Context mContext, List<RegulateBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_regulate);
    }

    /**
     * createBy is read without a check, so each item needs a non-null createBy. createDate is
     * shown whole, not cut to its first ten characters.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<RegulateBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).createBy.name);
        ((TextView) holder.getViewById(R.id.tv_status)).setText(dataList.get(i).status);
        ((TextView) holder.getViewById(R.id.tv_lead)).setText(dataList.get(i).title);
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(i).createDate);
    }

}
