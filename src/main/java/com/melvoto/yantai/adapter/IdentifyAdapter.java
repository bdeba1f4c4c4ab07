package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.IdentifyBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Certification rows use the item_people layout. tv_name, tv_sex and tv_year hold the type, the
 * certificate date and the validity date.
 */
public class IdentifyAdapter extends BaseListViewAdapter<IdentifyBean.DataBean> {

    public IdentifyAdapter(Context context, List<IdentifyBean.DataBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_people);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<IdentifyBean.DataBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).type);
        ((TextView) holder.getViewById(R.id.tv_sex)).setText("认证日期：" + dataList.get(position).certificateDate);
        ((TextView) holder.getViewById(R.id.tv_year)).setText("有效日期：" + dataList.get(position).validity);
    }
}
