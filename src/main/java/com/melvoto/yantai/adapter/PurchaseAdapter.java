/*
 * Shows purchase offers in item_purchase rows: one slash-joined line describing the goods, then
 * the offered price per jin and the total amount in jin.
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

public class PurchaseAdapter extends BaseListViewAdapter<DataMessageBean.ListBean> {
    public PurchaseAdapter(Context context, List<DataMessageBean.ListBean> salesBean) {
        super(context, salesBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_purchase);
    }

    /**
     * The value fields of kind, variety, spec and storeType are joined in that order, so the
     * values A, B, C and D read A/B/C/D. All four objects must be non-null. Price and amount are
     * appended after their labels with the units 元/斤 and 斤.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<DataMessageBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_message)).setText(list.get(position).kind.value + "/" + list.get(position).variety.value + "/" + list.get(position).spec.value+"/"+list.get(position).storeType.value);
        ((TextView) holder.getViewById(R.id.tv_price)).setText("收购价格："+list.get(position).price + "元/斤");
        ((TextView) holder.getViewById(R.id.tv_num)).setText("收购总量：" +list.get(position).amount + "斤");
    }
}
