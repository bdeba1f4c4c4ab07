/*
 * Loads images into ImageViews with Glide, showing a local default drawable when the URL is empty
 * and otherwise setting placeholder and error drawables on the request. Most methods put one of
 * two fixed hosts in front of the given path. showLiveImage, showCircleCornerImages and
 * loadFrameCovers load the URL as given, and showEmergencyImage always loads one fixed image. The
 * variants add circle cropping, 10-pixel rounded corners at a 300 by 300 size, or a video frame
 * taken at four seconds with centre cropping.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melvoto.baselibrary.R;

/**
 * glide加载网络图片工具类
 */

public class GlideUtils {
    public static void showImage(Context context, String url, ImageView imageView) {
        // Null or empty paths skip Glide and set the default drawable directly, so no request is
        // started.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.bg_default);
        } else {
            // The path is joined straight onto the host, so it needs its own leading slash, e.g.
            // "/img/a.jpg".
            String utl="http://portal.example"+url;
            Glide.with(context).load(utl).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }
    public static void showImages(Context context, String ur, ImageView imageView) {
        if (TextUtils.isEmpty(ur)) {
            imageView.setImageResource(R.mipmap.bg_default);
        } else {
            String utl="http://203.0.113.8"+ur;
            Glide.with(context).load(utl).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }
    public static void showLiveImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.bg_default);
        } else {
            Glide.with(context).load(url).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }

    public static void showCircleImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            // Uses the logo drawable for the empty case, the placeholder and the error alike.
            imageView.setImageResource(R.mipmap.logo);
        } else {
            String utl="http://portal.example"+url;
            Glide.with(context).load(utl).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.logo).error(R.mipmap.logo).into(imageView);
        }
    }

    public static void showCircleCornerImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.bg_default);
        } else {
            String utl="http://portal.example"+url;
            // Rounds the corners with a 10-pixel radius and requests a 300 by 300 pixel target
            // size.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).override(300, 300);
            Glide.with(context).load(utl).apply(options).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }
    public static void showCircleCornerImages(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.bg_default);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).override(300, 300);
            Glide.with(context).load(url).apply(options).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }

    public static void loadFrameCover(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.mipmap.video_default);
        } else {
            String utl="http://portal.example"+url;
            // Sets CENTER_CROP on the view itself, so it stays on the ImageView afterwards; the
            // empty branch leaves the scale type unchanged.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 4000000 microseconds is four seconds into the video, the time at which the frame is
            // decoded.
            long frameTimeMicros = 4000000;
            // The frame and centerCrop options apply to this request only.
            Glide.with(context)
                    .load(utl)
                    .apply(new RequestOptions().frame(frameTimeMicros).centerCrop())
                    .placeholder(R.mipmap.video_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }
    public static void loadFrame(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.mipmap.video_default);
        } else {
            // Same as loadFrameCover except for the host placed before the path.
            String utl="http://203.0.113.8"+url;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            long frameTimeMicros = 4000000;
            Glide.with(context)
                    .load(utl)
                    .apply(new RequestOptions().frame(frameTimeMicros).centerCrop())
                    .placeholder(R.mipmap.video_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }

    public static void loadFrameCovers(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.video_default);
        } else {
            // Loads the URL unchanged, so it must already be a complete address.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            long frameTimeMicros = 4000000;
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().frame(frameTimeMicros).centerCrop())
                    .placeholder(R.mipmap.video_default).error(R.mipmap.bg_fail).into(imageView);
        }
    }

    public static void showEmergencyImage(Context context, ImageView imageView){
        // Takes no URL parameter and always requests the same fixed image with the rounded 300 by
        // 300 options.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).override(300, 300);
        Glide.with(context).load("http://files.example:8080/apple_bigdata/userfiles/emergencyGroup/emergencyGroup.jpg")
                .apply(options).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_fail).into(imageView);
    }
}
