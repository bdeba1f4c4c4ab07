/*
 * Fills the Banner itself with one ImageView per URL in list order, showing only the first. With
 * two or more images, a self-reposting Runnable swaps to the next image every 3 seconds.
 */
package com.melvoto.yantai.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每张图一个 ImageView，每 3 秒显示下一张
 */
public class BannerUtils {

    public static void getBanner(final Banner banner, List<String> urls) {
        // Clearing first lets a repeated call replace the old images instead of adding to them.
        banner.removeAllViews();
        final List<ImageView> images = new ArrayList<>();
        for (String url : urls) {
            ImageView image = new ImageView(banner.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setAdjustViewBounds(true);
            GlideUtils.showLiveImage(banner.getContext(), url, image);
            // Only the first image starts visible, matching the rotation's starting index 0.
            image.setVisibility(images.isEmpty() ? ImageView.VISIBLE : ImageView.GONE);
            banner.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            images.add(image);
        }
        // With zero or one image nothing rotates, and no Runnable is posted.
        if (images.size() > 1) {
            banner.postDelayed(new Runnable() {
                // Index of the image now showing; the Runnable instance keeps it between runs.
                private int index;

                @Override
                public void run() {
                    //再次调用 getBanner 换了图片后，旧的轮播停止
                    if (images.get(0).getParent() != banner) {
                        return;
                    }
                    images.get(index).setVisibility(ImageView.GONE);
                    // With 3 images the index runs 0, 1, 2, 0, and each step hides the current
                    // image before showing the next.
                    index = (index + 1) % images.size();
                    images.get(index).setVisibility(ImageView.VISIBLE);
                    banner.postDelayed(this, 3000);
                }
            }, 3000);
        }
    }
}
