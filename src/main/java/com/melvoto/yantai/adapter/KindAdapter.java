package com.melvoto.yantai.adapter;

import android.content.Context;
import android.view.View;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.KindListBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;

/**
 * Reuses the item_fruitlist layout of FruitListAdapter. bindView writes no views, so rows show
 * that layout's defaults.
 */
public class KindAdapter extends BaseListViewAdapter<KindListBean> {

    public KindAdapter(Context context, List<KindListBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_fruitlist);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<KindListBean> dataList, int position) {

    }
}
