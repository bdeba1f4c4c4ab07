/*
 * Shows LogistBean.ListBean entries in item_shop rows: the user's name, a phone line, the
 * company's enterprise name and the user's address. Values come from two sub-objects, userInfo and
 * companyInfo, so both have to be present on every entry.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.LogistBean;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class LogistAdapter extends BaseListViewAdapter<LogistBean.ListBean> {

    public LogistAdapter(Context context, List<LogistBean.ListBean> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_shop);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<LogistBean.ListBean> datas, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText((datas.get(position).userInfo.name));
        // An empty or null mobile shows the 暂无 placeholder. Otherwise the number is passed through
        // HideNumberUtils.getStarMobile and only that method's result is written to tv_time.
        if (TextUtils.isEmpty(datas.get(position).userInfo.mobile)){
            ((TextView) holder.getViewById(R.id.tv_time)).setText("电话："+"暂无");
        }else {
            ((TextView) holder.getViewById(R.id.tv_time)).setText("电话："+HideNumberUtils.getStarMobile(datas.get(position).userInfo.mobile));
        }
        ((TextView) holder.getViewById(R.id.tv_companyname)).setText("企业名称："+datas.get(position).companyInfo.enterpriseName);
        ((TextView) holder.getViewById(R.id.tv_position)).setText("地址："+datas.get(position).userInfo.address);
    }

}
