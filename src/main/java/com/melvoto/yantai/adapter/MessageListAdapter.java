/*
 * Builds message-list rows in item_message from MessageListBean.DataBean entries: a circular
 * avatar, a display name, the message content and a date. The avatar and name come from the sender
 * when one is set, and from groupId otherwise. Content and date are then set the same way in both
 * cases.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.EmojiUtils;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.MessageListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class MessageListAdapter extends BaseListViewAdapter<MessageListBean.DataBean> {

    public MessageListAdapter(Context context, List<MessageListBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_message);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<MessageListBean.DataBean> list, int position) {
        // A null sender selects groupId's photo and name, so groupId must be set whenever sender
        // is null. Both branches write iv_head and tv_name. After the branch,
        // messageDetail.content goes through EmojiUtils.getEmojiDecode, and createDate keeps its
        // first ten characters, so it needs at least ten.
        if (list.get(position).sender == null){
            GlideUtils.showCircleImage(mContext, list.get(position).groupId.photo,
                    (ImageView) holder.getViewById(R.id.iv_head));
            ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).groupId.name);
        }else {
            // When a sender exists, its own photo and name are used, whatever groupId holds.
            GlideUtils.showCircleImage(mContext, list.get(position).sender.photo,
                    (ImageView) holder.getViewById(R.id.iv_head));
            ((TextView) holder.getViewById(R.id.tv_name)).setText(list.get(position).sender.name);
        }
        ((TextView) holder.getViewById(R.id.tv_message)).setText(
                EmojiUtils.getEmojiDecode(mContext, list.get(position).messageDetail.content));
        ((TextView) holder.getViewById(R.id.tv_time)).setText(
                list.get(position).createDate.substring(0,10));
    }

}
