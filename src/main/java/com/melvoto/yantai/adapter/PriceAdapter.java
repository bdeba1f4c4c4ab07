/*
 * Wraps a list of PriceBean objects for display in rows of the item_admin layout.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.PriceBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class PriceAdapter extends BaseListViewAdapter<PriceBean> {
    public PriceAdapter(Context context, List<PriceBean> adminBean) {
        super(context, adminBean);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_admin);
    }

    /**
     * bindView writes nothing into the row, so each row shows the item_admin layout as inflated,
     * whatever the PriceBean holds.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<PriceBean> list, int position) {

    }
}
