/*
 * Holds one inflated row view together with a per-id cache of its children, and offers setters
 * that look up a child and change it. get reuses the holder stored in a recycled view's tag only
 * when that view was inflated from the same layout, so adapters with several row layouts do not
 * bind into the wrong layout. Most setters return the holder so calls can be chained.
 */
package com.melvoto.baselibrary.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.utils.GlideUtils;

public class CommonViewHolder {
    private SparseArray<View> mViews = null;
    private View mConvertView = null;
    private int layoutId;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId,
                             int position) {
        this.layoutId = layoutId;
        this.mViews = new SparseArray<View>();
        // Inflating against parent with attachToRoot false takes layout params from the parent
        // without adding the row to it; the tag lets get recover this holder later.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        mConvertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView,
                                       ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        } else {
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            int holderLayoutId = holder.getLayoutId();
            // Example: a row inflated from layout A is recycled for a position that needs layout
            // B; the ids differ, so a fresh B view is inflated instead of reusing A.
            if (holderLayoutId != layoutId) {
                return new CommonViewHolder(context, parent, layoutId, position);
            }
            return holder;
        }
    }

    /**
     * The return type is inferred from the caller's assignment, so assigning to the wrong widget
     * type fails with ClassCastException at the call site.
     */
    public <T> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setText(int tvLayId, String msg) {
        TextView tv = getView(tvLayId);
        tv.setText(msg);
    }

    public void setTextspan(int tvLayId, Spannable msg) {
        TextView tv = getView(tvLayId);
        tv.setText(msg, TextView.BufferType.SPANNABLE);
    }

    public void setImage(Context imagemContext, String url, int imgLayId) {
        ImageView im = getView(imgLayId);
        GlideUtils.showImage(imagemContext, url, im);
    }

    public void setCircleImage(Context imagemContext, String url, int imgLayId) {
        ImageView im = getView(imgLayId);
        GlideUtils.showCircleImage(imagemContext, url, im);
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false uses INVISIBLE, so the view keeps its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
    public CommonViewHolder setImageResource(int viewId, int iconId){
        ImageView imageView = getView(viewId);
        imageView.setImageResource(iconId);
        return this;
    }

    public CommonViewHolder setAnimation(int viewId){
        ImageView imageView = getView(viewId);
        // The image's current drawable must be an AnimationDrawable, otherwise the cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        return this;
    }
    public CommonViewHolder setAnimationStop(int viewId){
        ImageView imageView = getView(viewId);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.stop();
        return this;
    }
    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener){
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
    public CommonViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener){
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
