/*
 * Turns each news entry into a list row: the item_news layout is inflated for a row, then bindView
 * fills it from the entry at the given position, loading its photo through GlideUtils and writing
 * the title, a shortened creation date and a fixed publisher label that is the same for every
 * entry.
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
import com.melvoto.yantai.bean.NewsListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class NewsListAdapter extends BaseListViewAdapter<NewsListBean.DataBean> {
    public NewsListAdapter(Context context, List<NewsListBean.DataBean> newsList) {
        super(context, newsList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_news);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<NewsListBean.DataBean> list, int position) {
        // The photo is drawn with showCircleCornerImage using the inherited mContext. createDate
        // must hold at least ten characters, because substring(0,10) throws otherwise; a
        // 19-character value is cut to its first ten.
        GlideUtils.showCircleCornerImage(mContext,list.get(position).photo,(ImageView)holder.getViewById(R.id.iv_newsImage));
        ((TextView) holder.getViewById(R.id.tv_title)).setText(list.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(list.get(position).createDate.substring(0,10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText("系统管理员");
    }
}
