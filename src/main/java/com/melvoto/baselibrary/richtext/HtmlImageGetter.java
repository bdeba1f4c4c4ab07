/*
 * Supplies images for Html.fromHtml. Each img source gets an empty placeholder drawable at once,
 * Glide loads the bitmap in the background, and the ready bitmap is scaled to the TextView's inner
 * width and swapped into the placeholder, after which the text is laid out again.
 */
package com.melvoto.baselibrary.richtext;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html.fromHtml 的图片加载：<img> 先占位，Glide 下载完成后按控件宽度缩放并刷新文字
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final Activity activity;
    private final TextView textView;

    public HtmlImageGetter(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned before loading ends with no level and no bounds, so it takes no space until
        // onResourceReady fills it.
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(activity).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // The width available for content; it is 0 or less before the TextView has been
                // laid out, and then the image keeps its own size.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Keeps the aspect ratio: a 1200x800 image in 600px of width becomes 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                // Level 1 holds the loaded bitmap, and setLevel(1) below selects it.
                drawable.addLevel(1, 1, new BitmapDrawable(activity.getResources(), resource));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                // 重新设置文字，使图片按新尺寸排版
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
        return drawable;
    }
}
