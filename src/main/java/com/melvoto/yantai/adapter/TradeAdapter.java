/*
 * Binds TradeBean.ListBean items to item_trade rows, showing type's value, a weight in kilograms
 * and a time string.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.TradeBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class TradeAdapter extends BaseListViewAdapter<TradeBean.ListBean> {
    public TradeAdapter(Context mContext, List<TradeBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_trade);
    }

    /**
     * num is followed by 千克 (kilograms) in tv_date, so 20 becomes 20千克, while time goes into
     * tv_status. type must be non-null because its value is read directly.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<TradeBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).type.value);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(i).num + "千克");
        ((TextView) holder.getViewById(R.id.tv_status)).setText(dataList.get(i).time);

    }

}
