/*
 * Binds a list of titled, dated entries into item_warn rows, showing each title and only the date
 * part of createDate.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.CurrencyBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class CurrencyAdapter extends BaseListViewAdapter<CurrencyBean.DataBean.ListBean> {
    public CurrencyAdapter(Context mContext, List<CurrencyBean.DataBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_warn);
    }

    /**
     * substring(0, 10) keeps the first ten characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes
     * "yyyy-MM-dd". createDate must be non-null and at least ten characters long, or the call
     * throws during binding.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<CurrencyBean.DataBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(position).createDate.substring(0, 10));
    }
}
