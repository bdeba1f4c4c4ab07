/*
 * Shows MoreNewsBean.DataBean.ListBean news items in item_news rows with an image, title, date and
 * the fixed text 系统管理员. Unlike MoGraphyAdapter and MoNewsAdapter, it loads every non-empty photo
 * through showCircleCornerImage, whatever the photo contains.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.MoreNewsBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class MoreNewsAdapter extends BaseListViewAdapter<MoreNewsBean.DataBean.ListBean> {

    public MoreNewsAdapter(Context context, List<MoreNewsBean.DataBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_news);
    }

    /**
     * Title is shown as-is. createDate keeps only its first ten characters, so it must hold at
     * least ten. A value shaped like yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<MoreNewsBean.DataBean.ListBean> list, int position) {
        // Only a non-empty photo is loaded, with "|" removed. Otherwise iv_newsImage is
        // cleared.
        if (!TextUtils.isEmpty(list.get(position).photo)){
            // For example, a photo "p|q.png" loads as "pq.png".
            GlideUtils.showCircleCornerImage(mContext,
                    list.get(position).photo.replace("|",""),
                    (ImageView) holder.getViewById(R.id.iv_newsImage));
        } else {
            ((ImageView) holder.getViewById(R.id.iv_newsImage)).setImageDrawable(null);
        }

        ((TextView) holder.getViewById(R.id.tv_title)).setText(list.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(list.get(position).createDate.substring(0,10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText("系统管理员");

    }
}
