/*
 * Shows experts in item_expert rows. Each row has the photo loaded through
 * GlideUtils.showCircleCornerImage into iv_head, the name, a job-title line with a fallback, and
 * the field of expertise.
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
import com.melvoto.yantai.bean.ExpertListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class ExpertAdapter extends BaseListViewAdapter<ExpertListBean.ListBean> {
    public ExpertAdapter(Context mContext, List<ExpertListBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_expert);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one gives the "暂无" placeholder
     * instead of a bare label. field has no such check, so a null field shows as "null" after its
     * label.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<ExpertListBean.ListBean> dataList, int position) {
        GlideUtils.showCircleCornerImage(mContext, dataList.get(position).photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(position).name);
        if (TextUtils.isEmpty(dataList.get(position).positionalTitle)) {
            ((TextView) holder.getViewById(R.id.tv_label)).setText("职称：暂无");
        } else {
            ((TextView) holder.getViewById(R.id.tv_label)).setText("职称：" + dataList.get(position).positionalTitle);
        }
        ((TextView) holder.getViewById(R.id.tv_skilled)).setText("擅长领域：" + dataList.get(position).field);
    }
}
