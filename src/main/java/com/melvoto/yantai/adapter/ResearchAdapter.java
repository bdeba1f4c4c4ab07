/*
 * Binds research rows. Each ResearchBean.DataBean.ListBean supplies a rounded-corner image, a
 * title, a date cut to its first ten characters (createDate must be at least that long), and the
 * fixed author label 系统管理员 (system administrator).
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
import com.melvoto.yantai.bean.ResearchBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ResearchAdapter extends BaseListViewAdapter<ResearchBean.DataBean.ListBean> {
    public ResearchAdapter(Context mContext, List<ResearchBean.DataBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_research);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<ResearchBean.DataBean.ListBean> dataList, int i) {
        // A non-empty photo has every | character removed before loading, so pic.jpg| becomes
        // pic.jpg. A null or empty photo skips replace, which would throw on null, and is passed
        // to GlideUtils unchanged.
        if (!TextUtils.isEmpty(dataList.get(i).photo)) {
            String url = dataList.get(i).photo.replace("|", "");
            GlideUtils.showCircleCornerImage(mContext, url, (ImageView) holder.getViewById(R.id.iv_newsImage));
        } else {
            GlideUtils.showCircleCornerImage(mContext, dataList.get(i).photo, (ImageView) holder.getViewById(R.id.iv_newsImage));
        }
        ((TextView) holder.getViewById(R.id.tv_title)).setText(dataList.get(i).title);
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(i).createDate.substring(0, 10));
        ((TextView) holder.getViewById(R.id.tv_type)).setText("系统管理员");
    }
}
