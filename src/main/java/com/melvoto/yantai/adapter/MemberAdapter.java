/*
 * Shows group members from MemberBean.ListBean in item_group rows. Each row has a circular head
 * image and a name, both read from the entry's uid object.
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
import com.melvoto.yantai.bean.MemberBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class MemberAdapter extends BaseListViewAdapter<MemberBean.ListBean> {

    public MemberAdapter(Context context, List<MemberBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_group);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<MemberBean.ListBean> list, int position) {
        // mContext comes from BaseListViewAdapter. It is passed to GlideUtils.showCircleImage
        // together with uid.photo and the iv_head view. uid must be non-null for both this call
        // and the name below.
        GlideUtils.showCircleImage(mContext, list.get(position).uid.photo,
                (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).uid.name);
    }
}
