/*
 * Supplies item_admin rows for a list of DistrictBean items. bindView writes nothing into them, so
 * each row shows the layout's own content whatever the item holds.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.DistrictBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class DistrictAdapter extends BaseListViewAdapter<DistrictBean> {
    public DistrictAdapter(Context mContext, List<DistrictBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_admin);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<DistrictBean> dataList, int position) {
    }
}
