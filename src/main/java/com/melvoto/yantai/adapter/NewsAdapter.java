/*
 * Inflates item_newsy rows for a list of NewsBean entries.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.NewsBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

public class NewsAdapter extends BaseListViewAdapter<NewsBean> {

    public NewsAdapter(Context context, List<NewsBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_newsy);
    }

    /**
     * Nothing is written into the holder, so every row shows the item_newsy layout exactly as
     * InflatUtils.inflate returned it, whatever the entry at position holds.
     */
    @Override
    public void bindView(BaseListViewHolder holder, List<NewsBean> list, int position) {
    }
}
