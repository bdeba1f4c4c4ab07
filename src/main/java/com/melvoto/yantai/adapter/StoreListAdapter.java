/*
 * Shows StoreListBean.ListBean items in item_store rows with the name, the stock quantity and a
 * description.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.StoreListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class StoreListAdapter extends BaseListViewAdapter<StoreListBean.ListBean> {
    public StoreListAdapter(Context mContext, List<StoreListBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_store);
    }

    /**
     * Stock is written as 库存量 (stock), then num, then 吨 (tons). The description is prefixed with
     * 描述 (description), and name is copied into tv_name unchanged.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<StoreListBean.ListBean> dataList, int i) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).name);
        ((TextView) holder.getViewById(R.id.tv_num)).setText("库存量："+ dataList.get(i).num+"吨");
        ((TextView) holder.getViewById(R.id.tv_message)).setText("描述："+ dataList.get(i).description);
    }
}
