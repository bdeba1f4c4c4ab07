/*
 * Supplies item_reply row views for a list of ReplyBean items; bindView reads no field of the
 * item, so each row shows the layout exactly as inflated.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ReplyBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ReplyAdapter extends BaseListViewAdapter<ReplyBean> {
    public ReplyAdapter(Context mContext, List<ReplyBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_reply);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<ReplyBean> dataList, int i) {

    }

}
