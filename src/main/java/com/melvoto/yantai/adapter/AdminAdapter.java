/*
 * Adapts a list of AdminBean.ListBean entries into list rows: createItemView inflates item_admin,
 * and bindView fills its four text views from the userInfo of the entry at the given position.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.AdminBean;
import com.melvoto.yantai.utils.HideIdCardUtils;
import com.melvoto.yantai.utils.HideNumberUtils;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class AdminAdapter extends BaseListViewAdapter<AdminBean.ListBean> {
    public AdminAdapter(Context context, List<AdminBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_admin);
    }

    /**
     * Every call reads dataList.get(position).userInfo, so userInfo must be non-null for each
     * entry. The phone and ID card values go through HideNumberUtils.getStarMobile and
     * HideIdCardUtils.getStarIdCard before their fixed labels are prefixed, while name and isEnter
     * are shown unchanged.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<AdminBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).userInfo.name);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText("电话：" + HideNumberUtils.getStarMobile(dataList.get(position).userInfo.mobile));
        ((TextView) holder.getViewById(R.id.tv_idCard)).setText("身份证号：" + HideIdCardUtils.getStarIdCard(dataList.get(position).userInfo.idCard));
        ((TextView) holder.getViewById(R.id.tv_type)).setText(dataList.get(position).userInfo.isEnter);
    }


}
