/*
 * Shows credit entries in rows inflated from item_adminy, each with a name and a labelled unified
 * social credit code.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.CreditBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class CreditAdapter extends BaseListViewAdapter<CreditBean.DataBean.ListBean> {
    public CreditAdapter(Context mContext, List<CreditBean.DataBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_adminy);
    }

    /**
     * The code is appended to a fixed label by string concatenation, so a null code shows as the
     * text "null" after the label rather than leaving the field blank.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<CreditBean.DataBean.ListBean> dataList, int position) {

        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).name);
        ((TextView) holder.getViewById(R.id.tv_phone)).setText("统一社会信用代码：" + dataList.get(position).code);
    }
}
