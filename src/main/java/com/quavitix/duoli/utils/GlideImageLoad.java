/*
 * Loads images into ImageViews through Glide from URL strings, resource ids, bitmaps or files,
 * either plain, circle-cropped or with rounded corners. Every load shows the launcher icon as
 * placeholder and fallback. Each load needs a Context, given by the constructor or by setContext;
 * while it is null, each method returns without loading. String paths not starting with "https"
 * are first placed under a fixed proof-image base URL.
 */
package com.quavitix.duoli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.duoli.R;

import java.io.File;

public class GlideImageLoad {
    
    /**
     * Read on every call, so replacing it affects only later loads.
     */
    public Context mContext;

    public GlideImageLoad() {
    }

    public GlideImageLoad(Context mContext) {
        this.mContext = mContext;
    }

    //加载图片使用Glide
    public void imageLoadUrl(ImageView imageView, String imgUrl) {
        // imgUrl must not be null, because startsWith runs before the context check. For example,
        // "a/b.jpg" becomes the base URL followed by "a/b.jpg".
        if (!imgUrl.startsWith("https")) {
            imgUrl = "https://www.app-host.example/app/imgs/proof/" + imgUrl;
        }
        // With no context nothing is loaded, and the view keeps whatever it already shows.
        if (mContext != null) {
            // The placeholder shows the launcher icon while loading; the fallback shows it when
            // the model passed to load is null.
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    //加载图片使用Glide
    public void imageLoadUrl(ImageView imageView, int resourcesId) {
        if (mContext != null) {
            Glide.with(mContext)
                    .load(resourcesId)
                    .apply(new RequestOptions()
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    //加载圆形图片使用Glide
    public void imageCircularLoadUrl(ImageView imageView, String imgUrl) {
        if (!imgUrl.startsWith("https")) {
            imgUrl = "https://www.app-host.example/app/imgs/proof/" + imgUrl;
        }
        if (mContext != null) {
            // circleCrop scales the image and crops it to a circle that fits the target size.
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions().circleCrop()
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    //加载圆形图片使用Glide
    public void imageCircularLoadUrl(ImageView imageView, int resourcesId) {
        if (mContext != null) {
            Glide.with(mContext)
                    .load(resourcesId)
                    .apply(new RequestOptions().circleCrop()
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    //加载圆角图片使用Glide
    public void imageFilletLoadUrl(ImageView imageView, String imgUrl, int dp) {
        if (!imgUrl.startsWith("https")) {
            imgUrl = "https://www.app-host.example/app/imgs/proof/" + imgUrl;
        }
        if (mContext != null) {
            // URL strings go through GlideRoundTransform, which center-crops before rounding and
            // converts dp to pixels itself.
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .transform(new GlideRoundTransform(mContext, dp))
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    //加载圆角图片使用Glide
    public void imageFilletLoadUrl(ImageView imageView, int resourcesId, int dp) {
        if (mContext != null) {
            // The resource, bitmap and file overloads use Glide's RoundedCorners instead. It
            // rounds the image without center-cropping it first, with dp converted to pixels here.
            Glide.with(mContext)
                    .load(resourcesId)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(DisplayUtils.dp2px(mContext, dp)))
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    //加载圆角图片使用Glide
    public void imageFilletLoadUrl(ImageView imageView, Bitmap bitmap, int dp) {
        if (mContext != null) {
            Glide.with(mContext)
                    .load(bitmap)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(DisplayUtils.dp2px(mContext, dp)))
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    //加载圆角图片使用Glide
    public void imageFilletLoadUrl(ImageView imageView, File file, int dp) {
        if (mContext != null) {
            Glide.with(mContext)
                    .load(file)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(DisplayUtils.dp2px(mContext, dp)))
                            .fallback(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher))
                    .into(imageView);
        }
    }

    /**
     * Supplies or replaces the context after the no-argument constructor; until then, every load
     * is skipped.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

}
