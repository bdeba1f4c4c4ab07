/*
 * Lists sellers in item_shop rows, combining the entry's userInfo (name and phone) with its
 * company (enterprise name and address). The phone and the address each fall back to a fixed
 * placeholder when missing. A phone that is present goes through HideNumberUtils.getStarMobile
 * before it is displayed.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ProductBean;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ProductAdapter extends BaseListViewAdapter<ProductBean.ListBean> {
    public ProductAdapter(Context context, List<ProductBean.ListBean> salesBean) {
        super(context, salesBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_shop);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<ProductBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).userInfo.name);
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows the
        // phone label with the placeholder, and getStarMobile is only called with a non-empty
        // number.
        if (TextUtils.isEmpty(list.get(position).userInfo.mobile)){
            ((TextView) holder.getViewById(R.id.tv_time)).setText("电话："+"暂无");
        }else {
            ((TextView) holder.getViewById(R.id.tv_time)).setText("电话："+ HideNumberUtils.getStarMobile(list.get(position).userInfo.mobile));
        }
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("企业名称："+list.get(position).company.enterpriseName);
        // The address gets the same fallback. userInfo and company are dereferenced without
        // checks, so both must be non-null. enterpriseName has no fallback and prints as null
        // after its label when it is absent.
        if (TextUtils.isEmpty(list.get(position).company.address)){
            ((TextView) holder.getViewById(R.id.tv_position)).setText("地址："+"暂无");
        }else {
            ((TextView) holder.getViewById(R.id.tv_position)).setText("地址："+list.get(position).company.address);
        }
    }
}
