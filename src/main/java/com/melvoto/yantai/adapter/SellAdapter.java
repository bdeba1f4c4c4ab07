/*
 * Binds SellBean.DataBean items into item_people rows, showing the sales region from area.remarks,
 * the type, and the quantity in tons.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.SellBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class SellAdapter extends BaseListViewAdapter<SellBean.DataBean> {
    public SellAdapter(Context mContext, List<SellBean.DataBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_people);
    }

    /**
     * Writing an empty string, instead of skipping tv_name, ensures no earlier text stays in that
     * view. Quantity follows 销售量 (sales volume) with the unit 吨 (tons), and type goes into tv_sex
     * unchanged.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<SellBean.DataBean> dataList, int i) {
        // area may be null. In that case tv_name is cleared.
        if (dataList.get(i).area !=null){
            ((TextView) holder.getViewById(R.id.tv_name)).setText("销售地区：" + dataList.get(i).area.remarks);
        } else {
            ((TextView) holder.getViewById(R.id.tv_name)).setText("");
        }
        ((TextView) holder.getViewById(R.id.tv_sex)).setText(dataList.get(i).type);
        ((TextView) holder.getViewById(R.id.tv_year)).setText("销售量："+dataList.get(i).quantity+" 吨");
    }

}
