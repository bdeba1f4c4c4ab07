/*
 * Renders ResultBean.ListBean items with the item_warn layout, putting the title in tv_title and
 * the status text in tv_date.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ResultBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ResultAdapter extends BaseListViewAdapter<ResultBean.ListBean> {

    public ResultAdapter(Context mContext, List<ResultBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_warn);
    }

    /**
     * tv_date holds the status here, not a date. Its text color is set to the fixed value #ff8a00
     * on every bind, so a row bound again never keeps a different color.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ResultBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(i).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(i).status);
        ((TextView) holder.getViewById(R.id.tv_date)).setTextColor(Color.parseColor("#ff8a00"));

    }

}
