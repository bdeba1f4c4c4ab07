/*
 * Shows each weather warning as a row of the item_warn layout, with its title and the date part of
 * its creation time.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.WeatherWarnBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class WeatherWarnAdapter extends BaseListViewAdapter<WeatherWarnBean.DataBean.ListBean> {
    /**
     * @param context 上下文对象，用于加载Item视图布局和创建ViewHolder
     * @param data    数据集合用于绑定到ItemView上
     */
    public WeatherWarnAdapter(Context context, List<WeatherWarnBean.DataBean.ListBean> data) {
        super(context, data);
    }


    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_warn);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<WeatherWarnBean.DataBean.ListBean> data, int position) {
        TextView tv_title = (TextView) holder.getViewById(R.id.tv_title);
        tv_title.setText(data.get(position).title);

        TextView tv_date = (TextView) holder.getViewById(R.id.tv_date);
        // Keeps the first ten characters, so a createDate of the form yyyy-MM-dd HH:mm:ss shows as
        // yyyy-MM-dd. A value shorter than ten characters throws StringIndexOutOfBoundsException,
        // and a null value throws NullPointerException.
        tv_date.setText(data.get(position).createDate.substring(0, 10));
    }

}
