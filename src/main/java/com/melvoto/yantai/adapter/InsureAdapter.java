package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.InsureBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Insurance rows use the item_car layout. The name goes in tv_title and the amount in yuan goes in
 * tv_date.
 */
public class InsureAdapter extends BaseListViewAdapter<InsureBean.DataBean.ListBean> {
    public InsureAdapter(Context context, List<InsureBean.DataBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_car);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<InsureBean.DataBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).name);
        ((TextView) holder.getViewById(R.id.tv_date)).setText("金额：" + dataList.get(position).number + "元");
    }
}
