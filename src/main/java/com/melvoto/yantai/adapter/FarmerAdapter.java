/*
 * Shows farmers in item_farmer rows as a name plus a checkbox whose state mirrors each item's
 * isChecked flag, so selection lives in the data rather than in the view.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.FarmerBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class FarmerAdapter extends BaseListViewAdapter<FarmerBean.DataBean> {
    public FarmerAdapter(Context mContext, List<FarmerBean.DataBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_farmer);
    }

    /**
     * The flag is read through getItem(position) cast to FarmerBean.DataBean, while the name comes
     * from dataList. The box is set in both branches, so a view that last showed another item
     * never keeps that item's tick.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<FarmerBean.DataBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).name);
        if (((FarmerBean.DataBean) getItem(position)).isChecked) {
            ((CheckBox) holder.getViewById(R.id.cb_circle)).setChecked(true);

        } else {
            ((CheckBox) holder.getViewById(R.id.cb_circle)).setChecked(false);
        }


    }
}
