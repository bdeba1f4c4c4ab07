package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.InviteBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Invite rows show the avatar and name from the nested fid object. They use the same item_group
 * layout as GroupListAdapter.
 */
public class InviteAdapter extends BaseListViewAdapter<InviteBean.ListBean> {

    public InviteAdapter(Context context, List<InviteBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_group);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<InviteBean.ListBean> dataList, int position) {
        // fid must be non-null, because both bound fields are read through it.
        GlideUtils.showCircleImage(mContext, dataList.get(position).fid.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).fid.name);
    }
}
