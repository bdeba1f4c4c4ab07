/*
 * Lists purchase records from ManureBean.ListBean in item_manure rows: product name, purchase
 * date, product type, quantity, unit price and total amount. When inputInfo carries a unit, it is
 * appended to both the quantity and the price.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ManureBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ManureAdapter extends BaseListViewAdapter<ManureBean.ListBean> {

    public ManureAdapter(Context context, List<ManureBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_manure);
    }

    /**
     * createDate is cut with substring(0,10), so it needs at least ten characters. A value shaped
     * like yyyy-MM-dd HH:mm:ss keeps only its yyyy-MM-dd part. The amount is shown as-is, followed
     * by 元.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ManureBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText("商品名称："+list.get(position).inputInfo.productName);
        ((TextView) holder.getViewById(R.id.tv_time)).setText(list.get(position).createDate.substring(0,10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText("类型："+list.get(position).inputInfo.type.value);
        // With an empty or null unit, the quantity stands alone and the price ends in 元. With unit
        // "kg", quantity 5 and unitPrice 3, the rows read 购买量：5kg and 单价：3元/kg.
        if ( TextUtils.isEmpty(list.get(position).inputInfo.unit)){
            ((TextView) holder.getViewById(R.id.tv_num)).setText("购买量："+list.get(position).quantity);
            ((TextView) holder.getViewById(R.id.tv_price)).setText("单价："+list.get(position).unitPrice + "元");
        }else {
            ((TextView) holder.getViewById(R.id.tv_num)).setText("购买量："+list.get(position).quantity+list.get(position).inputInfo.unit);
            ((TextView) holder.getViewById(R.id.tv_price)).setText("单价："+list.get(position).unitPrice + "元/" + list.get(position).inputInfo.unit);
        }
        ((TextView) holder.getViewById(R.id.tv_money)).setText("总计：" + list.get(position).amount + "元");

    }
}
