/*
 * Binds CommentListBean.ListBean entries to item_comment rows, showing the author's avatar and
 * name, a district line, the first ten characters of publishDate, and the content.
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
import com.melvoto.yantai.bean.CommentListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class CommentAdapter extends BaseListViewAdapter<CommentListBean.ListBean> {
    public CommentAdapter(Context context, List<CommentListBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_comment);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<CommentListBean.ListBean> dataList, int position) {
        // createBy supplies both the avatar photo and the name, so it must be non-null.
        // publishDate must have at least ten characters for the later substring(0, 10).
        GlideUtils.showCircleImage(mContext, dataList.get(position).createBy.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).createBy.name);
        // A null area leaves only updateBy.name in tv_district. Otherwise area.name and
        // updateBy.name are joined by one space; for example, area X and updater Y give "X Y".
        // updateBy is read in both branches, so it must be non-null.
        if(dataList.get(position).area==null){
            ((TextView) holder.getViewById(R.id.tv_district)).setText(dataList.get(position).updateBy.name);
        }else {
            ((TextView) holder.getViewById(R.id.tv_district)).setText(dataList.get(position).area.name + " " + dataList.get(position).updateBy.name);
        }
        ((TextView) holder.getViewById(R.id.tv_time)).setText(dataList.get(position).publishDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_content)).setText(dataList.get(position).content);
    }
}
