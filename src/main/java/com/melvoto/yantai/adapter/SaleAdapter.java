/*
 * Shows sales entries in item_purchase rows: a slash-joined description built from the value
 * fields of kind, variety, spec and storeType, followed by the price and the total amount.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.DataMessageBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class SaleAdapter extends BaseListViewAdapter<DataMessageBean.ListBean> {
    public SaleAdapter(Context mContext, List<DataMessageBean.ListBean> dataList) {
        super(mContext, dataList);
    }
    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_purchase);
    }
    /**
     * tv_message joins the four values in the order kind/variety/spec/storeType, so A, B, C and D
     * give A/B/C/D; all four objects must be non-null. Price is labelled 销售价格 (sale price) with
     * 元/斤 (yuan per jin), and amount is labelled 销售总量 (total sales) with 斤.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<DataMessageBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_message)).setText(dataList.get(i).kind.value+
                "/"+dataList.get(i).variety.value+
                "/"+dataList.get(i).spec.value+"/"
                +dataList.get(i).storeType.value);
        ((TextView) holder.getViewById(R.id.tv_price)).setText("销售价格："+dataList.get(i).price+"元/斤");
        ((TextView) holder.getViewById(R.id.tv_num)).setText("销售总量："+dataList.get(i).amount+"斤");
    }
}
