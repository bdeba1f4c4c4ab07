/*
 * Fills item_news rows from MoreNewsBean.DataBean.ListBean entries with an image, title, date and
 * the fixed text 系统管理员. The binding matches MoGraphyAdapter step for step. createDate has to hold
 * at least ten characters, because only its first ten are shown.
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

public class MoNewsAdapter extends BaseListViewAdapter<MoreNewsBean.DataBean.ListBean> {

    public MoNewsAdapter(Context context, List<MoreNewsBean.DataBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_news);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<MoreNewsBean.DataBean.ListBean> list, int position) {
        // The empty check comes first so that replace is only called on a non-empty photo. An
        // empty or null photo is handed unchanged to showCircleCornerImages.
        if (!TextUtils.isEmpty(list.get(position).photo)){
            // The choice of loader rests on whether the photo contains yt_apple_bigdata.
            // "x|yt_apple_bigdata.png" becomes "xyt_apple_bigdata.png" and loads with
            // showCircleCornerImage, while "x|y.png" becomes "xy.png" and loads with
            // showCircleCornerImages.
            if (list.get(position).photo.contains("yt_apple_bigdata")){
                GlideUtils.showCircleCornerImage(mContext,
                        list.get(position).photo.replace("|",""),
                        (ImageView) holder.getViewById(R.id.iv_newsImage));
            }else {
                GlideUtils.showCircleCornerImages(mContext,
                        list.get(position).photo.replace("|",""),
                        (ImageView) holder.getViewById(R.id.iv_newsImage));
            }

        }else {
            GlideUtils.showCircleCornerImages(mContext,
                    list.get(position).photo,
                    (ImageView) holder.getViewById(R.id.iv_newsImage));
        }

        ((TextView) holder.getViewById(R.id.tv_title)).setText(list.get(position).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(list.get(position).createDate.substring(0,10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText("系统管理员");

    }
}
