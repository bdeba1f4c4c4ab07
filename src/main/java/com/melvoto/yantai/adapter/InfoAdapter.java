package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.InformateBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Rows inflate item_newsy. bindView writes no views, so every row shows the layout's own content.
 */
public class InfoAdapter extends BaseListViewAdapter<InformateBean> {
    public InfoAdapter(Context context, List<InformateBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_newsy);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<InformateBean> dataList, int position) {

    }
}
