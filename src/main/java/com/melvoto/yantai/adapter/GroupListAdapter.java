package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.GroupBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Rows of group members with a round avatar and a name. InviteAdapter uses the same item_group
 * layout, so a layout change affects both.
 */
public class GroupListAdapter extends BaseListViewAdapter<GroupBean.ListBean> {

    public GroupListAdapter(Context context, List<GroupBean.ListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_group);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<GroupBean.ListBean> dataList, int position) {
        // The photo goes into iv_head through the circle-image loader.
        GlideUtils.showCircleImage(mContext, dataList.get(position).photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).name);
    }
}
