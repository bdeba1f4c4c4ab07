/*
 * Binds CompanyListBean.DataBean.ListBean entries to item_company rows, showing the enterprise
 * name and the remarks of its area.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.CompanyListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class CompanyAdapter extends BaseListViewAdapter<CompanyListBean.DataBean.ListBean> {
    public CompanyAdapter(Context context, List<CompanyListBean.DataBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_company);
    }

    /**
     * companyInfo and its area are read without null checks. tv_lead gets the 地区 label followed by
     * area.remarks, not area.name.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<CompanyListBean.DataBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).companyInfo.enterpriseName);
        ((TextView) holder.getViewById(R.id.tv_lead)).setText("地区："+dataList.get(position).companyInfo.area.remarks);

    }
}
