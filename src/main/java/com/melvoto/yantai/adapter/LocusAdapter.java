/*
 * Renders LocusBean.ListBean entries as item_locus rows with a departure line in tv_name and an
 * arrival line in tv_lead. Each line is a fixed label plus the remarks of fromAddressAreaid or
 * toAddressAreaid, or the 暂无 placeholder when those remarks are empty.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.LocusBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class LocusAdapter extends BaseListViewAdapter<LocusBean.ListBean> {

    public LocusAdapter(Context context, List<LocusBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_locus);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<LocusBean.ListBean> list, int position) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows 出发地：暂无; any
        // other remarks text follows the label. fromAddressAreaid itself must be non-null.
        if (TextUtils.isEmpty(list.get(position).fromAddressAreaid.remarks)){
            ((TextView) holder.getViewById(R.id.tv_name)).setText("出发地："+"暂无");
        }else {
            ((TextView) holder.getViewById(R.id.tv_name)).setText("出发地："+list.get(position).fromAddressAreaid.remarks);
        }
        // Same fallback for the arrival side: empty or null remarks give 到达地：暂无, and
        // toAddressAreaid must be non-null.
        if (TextUtils.isEmpty(list.get(position).toAddressAreaid.remarks)){
            ((TextView) holder.getViewById(R.id.tv_lead)).setText("到达地："+"暂无");
        }else {
            ((TextView) holder.getViewById(R.id.tv_lead)).setText("到达地："+list.get(position).toAddressAreaid.remarks);
        }

    }
}
