package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.FruitShopBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Rows for the fruit shop list: owner name, area in square metres, shop name and address.
 */
public class FruitShopAdapter extends BaseListViewAdapter<FruitShopBean.ListBean> {
    public FruitShopAdapter(Context context, List<FruitShopBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_shop);
    }

    /**
     * Rows are display-only and no listeners are attached. The area text goes into the tv_time
     * view.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<FruitShopBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).userInfo.name);
        ((TextView) holder.getViewById(R.id.tv_time)).setText("面积：" + dataList.get(position).acreage + "㎡");
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("店铺名称：" + dataList.get(position).companyInfo.enterpriseName);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("地址：" + dataList.get(position).companyInfo.address);
    }
}
