/*
 * Binds supply posts into item_supply rows: a rounded product photo, the poster's circular avatar
 * and name from userInfo, the content, quantity, price and post date, and the comment and like
 * counters. Both counters follow one pattern: zero gives one text color and the normal icon, and
 * any other value gives a second color and the selected icon. Text, color and icon are all set on
 * each bind, so nothing carries over from an item shown earlier in the same view.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.SupplyBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class SupplyAdapter extends BaseListViewAdapter<SupplyBean.ListBean> {

    public SupplyAdapter(Context mContext, List<SupplyBean.ListBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_supply);
    }

    /**
     * userInfo is read for both photo and name, so each item needs a non-null userInfo. createDate
     * needs at least ten characters for substring(0, 10).
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<SupplyBean.ListBean> dataList, int i) {
        // The product photo uses rounded corners, while the avatar on the next line uses a full
        // circle.
        GlideUtils.showCircleCornerImage(mContext, dataList.get(i).photo, (ImageView) holder.getViewById(R.id.iv_appleImage));
        GlideUtils.showCircleImage(mContext, dataList.get(i).userInfo.photo, (ImageView) holder.getViewById(R.id.iv_head));
        ((TextView) holder.getViewById(R.id.tv_name)).setText(dataList.get(i).userInfo.name);
        ((TextView) holder.getViewById(R.id.tv_content)).setText(dataList.get(i).content);
        ((TextView) holder.getViewById(R.id.tv_kg)).setText("总量" + dataList.get(i).quantity + "斤");
        ((TextView) holder.getViewById(R.id.tv_price)).setText("价格" +dataList.get(i).price+"元/斤");
        ((TextView) holder.getViewById(R.id.tv_date)).setText(dataList.get(i).createDate.substring(0, 10));
        // Zero comments shows 0 in #666666 with coment_normal. Any other count is turned into text
        // by string concatenation, so 3 becomes "3", and it is shown in #51bf78 with
        // coment_select. Both branches set text, color and icon.
        if(dataList.get(i).commentCount == 0){
            ((TextView)holder.getViewById(R.id.tv_comentnum)).setText("0");
            ((TextView)holder.getViewById(R.id.tv_comentnum)).setTextColor(Color.parseColor("#666666"));
            ((ImageView) holder.getViewById(R.id.iv_coment)).setImageResource(R.mipmap.coment_normal);
        }else{
            ((TextView)holder.getViewById(R.id.tv_comentnum)).setText(dataList.get(i).commentCount+"");
            ((TextView)holder.getViewById(R.id.tv_comentnum)).setTextColor(Color.parseColor("#51bf78"));
            ((ImageView) holder.getViewById(R.id.iv_coment)).setImageResource(R.mipmap.coment_select);
        }
        // The like counter repeats the comment logic, using praiseCount, tv_dznum and the
        // praise_normal and praise_select icons.
        if(dataList.get(i).praiseCount == 0){
            ((TextView)holder.getViewById(R.id.tv_dznum)).setText("0");
            ((TextView)holder.getViewById(R.id.tv_dznum)).setTextColor(Color.parseColor("#666666"));
            ((ImageView) holder.getViewById(R.id.iv_heart)).setImageResource(R.mipmap.praise_normal);
        }else {
            ((TextView) holder.getViewById(R.id.tv_dznum)).setText(dataList.get(i).praiseCount + "");
            ((TextView) holder.getViewById(R.id.tv_dznum)).setTextColor(Color.parseColor("#51bf78"));
            ((ImageView) holder.getViewById(R.id.iv_heart)).setImageResource(R.mipmap.praise_select);
        }
    }

}
