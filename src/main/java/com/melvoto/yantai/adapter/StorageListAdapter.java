/*
 * Binds fruit-storage entries to item_storagelist rows: a circular head image from photo, the
 * name, the floor area in square metres, and the capacity in tons.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.StorageListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class StorageListAdapter extends BaseListViewAdapter<StorageListBean.ListBean> {
    public StorageListAdapter(Context mContext, List<StorageListBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_storagelist);
    }

    /**
     * Area reads 果库面积 (storage area), then acreage, then 平方米 (square metres). Capacity reads 果库容量
     * (storage capacity), then capacity, then 吨. For acreage 500 and capacity 80 the rows read
     * 果库面积：500平方米 and 果库容量：80吨.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<StorageListBean.ListBean> dataList, int i) {
        GlideUtils.showCircleImage(mContext, dataList.get(i).photo,
                (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).name);
        ((TextView) holder.getViewById(R.id.tv_area)).setText("果库面积："+dataList.get(i).acreage+"平方米");
        ((TextView) holder.getViewById(R.id.tv_volume)).setText("果库容量："+dataList.get(i).capacity+"吨");
    }
}
