/*
 * Binds ComentListBean.ListBean comments to item_coment rows: a circular avatar from the author's
 * photo, the author's name, and the comment text decoded by EmojiUtils.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.EmojiUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ComentListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ComentAdapter extends BaseListViewAdapter<ComentListBean.ListBean> {

    public ComentAdapter(Context context, List<ComentListBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        // ComentVideoAdapter and ComentsAdapter inflate this same item_coment layout, so all three
        // rely on its iv_head, tv_name and tv_content views.
        return InflatUtils.inflate(R.layout.item_coment);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<ComentListBean.ListBean> dataList, int position) {
        // createBy must be non-null. Its photo value and the iv_head view, cast to ImageView, are
        // handed to GlideUtils.showCircleImage together with the adapter's mContext.
        GlideUtils.showCircleImage(mContext, dataList.get(position).createBy.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).createBy.name);

        // paramContent is emoji-decoded and set only when non-empty. A null or empty value clears
        // tv_content.
        if (!TextUtils.isEmpty(dataList.get(position).paramContent)) {
            ((TextView) holder.getViewById(R.id.tv_content)).setText(EmojiUtils.getEmojiDecode(mContext,dataList.get(position).paramContent));
        } else {
            ((TextView) holder.getViewById(R.id.tv_content)).setText("");
        }
    }

}
