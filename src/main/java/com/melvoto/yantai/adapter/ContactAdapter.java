/*
 * Binds ContactBean.ListBean entries to item_group rows, showing a circular avatar and a name,
 * both taken from each entry's fid object.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ContactBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ContactAdapter extends BaseListViewAdapter<ContactBean.ListBean> {
    public ContactAdapter(Context context, List<ContactBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_group);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<ContactBean.ListBean> dataList, int position) {
        // fid must be non-null, since both the photo passed to GlideUtils.showCircleImage and the
        // name shown in tv_name come from it.
        GlideUtils.showCircleImage(mContext, dataList.get(position).fid.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).fid.name);
    }
}
