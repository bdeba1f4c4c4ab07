/*
 * Binds ComentBean.DataBean.ListBean comments to item_coment rows as notices: the author's avatar,
 * the author's name followed by 评论了你 in a fixed colour, and the emoji-decoded review text.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.EmojiUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.ComentBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ComentsAdapter extends BaseListViewAdapter<ComentBean.DataBean.ListBean> {

    public ComentsAdapter(Context context, List<ComentBean.DataBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_coment);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<ComentBean.DataBean.ListBean> dataList, int position) {
        // The name colour is parsed from the hex string #51bf78 on every bind, and setText and
        // setTextColor both act on the same tv_name view. createBy must be non-null for the avatar
        // and the name.
        GlideUtils.showCircleImage(mContext,dataList.get(position).createBy.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).createBy.name +"评论了你");
        ((TextView) holder.getViewById(R.id.tv_name)).setTextColor(Color.parseColor("#51bf78"));

        // A null or empty reviewContent clears tv_content instead of going to
        // EmojiUtils.getEmojiDecode. Any other value is decoded with mContext.
        if(!TextUtils.isEmpty(dataList.get(position).reviewContent)){
            ((TextView) holder.getViewById(R.id.tv_content)).setText(EmojiUtils.getEmojiDecode(mContext,dataList.get(position).reviewContent));
        }else{
            ((TextView) holder.getViewById(R.id.tv_content)).setText("");
        }
    }

}
