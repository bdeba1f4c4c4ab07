/*
 * Shows person entries in item_people rows, each with a bare name plus the sex and birth year
 * behind fixed labels.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.PeopleBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class PeopleAdapter extends BaseListViewAdapter<PeopleBean.ListBean> {
    public PeopleAdapter(Context context, List<PeopleBean.ListBean> adminBean) {
        super(context, adminBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_people);
    }

    /**
     * The name is set as is. sex gets a label prefix. year sits between a birth-year label and a
     * year suffix, so a year of 1975 shows as the label, "1975", then "年".
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<PeopleBean.ListBean> list, int position) {
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).name);
        ((TextView) holder.getViewById(R.id.tv_sex)).setText("性别："+ list.get(position).sex);
        ((TextView) holder.getViewById(R.id.tv_year)).setText( "出生年份："+list.get(position).year+"年");
    }
}
