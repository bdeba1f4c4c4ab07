/*
 * Caches the child views of one row so each id is searched with findViewById once; an id that is
 * not found caches null and is searched again on the next call.
 */
package com.melvoto.baselibrary.adapter;

import android.util.SparseArray;
import android.view.View;

public class BaseListViewHolder {

    private SparseArray<View> map = new SparseArray<View>();
    private final View mRootView;

    public BaseListViewHolder(View rootView){

        mRootView = rootView;
    }

    public View getRootView(){
        return mRootView;
    }

    public View getViewById(int id) {

        View childView = map.get(id);
        if (childView == null) {
            childView = mRootView.findViewById(id);
            map.put(id, childView);

        }
        return childView;
    }
}
