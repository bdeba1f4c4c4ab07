/*
 * Binds ComentVideoBean.ListBean comments to item_coment rows, showing the author's circular
 * avatar, the author's name and the emoji-decoded reviewContent.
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
import com.melvoto.yantai.bean.ComentVideoBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ComentVideoAdapter extends BaseListViewAdapter<ComentVideoBean.ListBean> {

    public ComentVideoAdapter(Context context, List<ComentVideoBean.ListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_coment);
    }

    /**
     * The mapping matches ComentAdapter except that the text comes from reviewContent instead of
     * paramContent. createBy must be non-null, because both the avatar and the name read it.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ComentVideoBean.ListBean> dataList, int position) {
        // The avatar is loaded through GlideUtils.showCircleImage with mContext, the author's
        // photo value and the iv_head view cast to ImageView.
        GlideUtils.showCircleImage(mContext, dataList.get(position).createBy.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).createBy.name);

        // A null or empty reviewContent skips decoding, and tv_content is cleared.
        if (!TextUtils.isEmpty(dataList.get(position).reviewContent)) {
            ((TextView) holder.getViewById(R.id.tv_content)).setText(EmojiUtils.getEmojiDecode(mContext,dataList.get(position).reviewContent));
        } else {
            ((TextView) holder.getViewById(R.id.tv_content)).setText("");
        }
    }

}
