package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.HelpBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Help list rows. Each row shows only the question text.
 */
public class HelpAdapter extends BaseListViewAdapter<HelpBean.ListBean> {
    public HelpAdapter(Context context, List<HelpBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        // Only tv_title of item_help is bound.
        return InflatUtils.inflate(R.layout.item_help);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<HelpBean.ListBean> dataList, int position) {
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(position).question);
    }
}
