/*
 * Binds CarBean.ListBean entries to item_car rows, labelling each car's brand and plate number.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.CarBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class CarAdapter extends BaseListViewAdapter<CarBean.ListBean> {
    public CarAdapter(Context context, List<CarBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_car);
    }

    /**
     * brand and plateNum are concatenated directly after their labels, so a null field shows as
     * the text "null" rather than as an empty string.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<CarBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText("汽车品牌："+dataList.get(position).brand);
        ((TextView) holder.getViewById(R.id.tv_date)).setText("车牌号："+dataList.get(position).plateNum);

    }
}
