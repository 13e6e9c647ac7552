/*
 * Wraps Glide image loading for ImageViews, with default images, crop modes and a rounded-corner
 * transformation. Every Glide request starts from the view's application context, so requests
 * follow the application's lifecycle rather than an Activity's. Apart from setImageRoundCorners,
 * an empty URL skips Glide and sets the fallback resource directly.
 */
package com.evvitia.android.app.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evvitia.android.app.R;

import java.io.File;

/**
 * 图片加载(Glide)
 */
public class ImageUrlUtils {

    /**
     * A null view is ignored; the view is returned so calls can be chained.
     */
    public static ImageView setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
        return imageView;
    }

    public static void setImageUrl(String url, ImageView imageView) {
        // img_def serves as placeholder, error image and empty-address image.
        setImageUrl(url, imageView, R.mipmap.img_def);
    }

    /**
     * 网络或本地图片，地址为空时显示默认图
     */
    public static void setImageUrl(String url, ImageView imageView, int defaultRes) {
        if (imageView == null) {
            return;
        }
        // An empty or null URL skips Glide and shows defaultRes immediately.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultRes);
            return;
        }
        // The same resource shows while loading and on failure; centerCrop fills the view and
        // trims the overflow.
        Glide.with(getContext(imageView)).load(url).placeholder(defaultRes).error(defaultRes)
                .centerCrop().into(imageView);
    }

    /**
     * 按原比例显示
     */
    public static void setImageUrlCommmon(String url, ImageView imageView, int errorRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorRes);
            return;
        }
        // fitCenter scales the whole image inside the view and keeps its aspect ratio, with no
        // cropping.
        Glide.with(getContext(imageView)).load(url).placeholder(errorRes).error(errorRes)
                .fitCenter().into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角(dp)
     */
    public static void setImageRoundCorners(String url, int radius, int defaultRes, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The radius is converted from dp to pixels by AppUtils.dip2px before RoundCorners is
        // built.
        Context context = getContext(imageView);
        if (TextUtils.isEmpty(url)) {
            // Even the default image goes through Glide here, so it gets the same crop and corners
            // as a loaded one.
            Glide.with(context).load(defaultRes)
                    .bitmapTransform(new CenterCrop(context), new RoundCorners(context, AppUtils.dip2px(context, radius)))
                    .into(imageView);
            return;
        }
        // CenterCrop runs before RoundCorners, so the corners are cut from the cropped image.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes)
                .bitmapTransform(new CenterCrop(context), new RoundCorners(context, AppUtils.dip2px(context, radius)))
                .into(imageView);
    }

    /**
     * 本地gif动画
     */
    public static void seLocaltGif(ImageView imageView, int resId) {
        // DiskCacheStrategy.SOURCE caches the original data rather than a transformed result.
        Glide.with(getContext(imageView)).load(resId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * 本地图片资源(形状等)
     */
    public static void setLocalImgData(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 大图预览
     */
    public static void setPreviewPath(String path, ImageView imageView) {
        // No placeholder or error image is set; fitCenter shows the whole picture.
        Glide.with(getContext(imageView)).load(path).fitCenter().into(imageView);
    }

    /**
     * SD卡图片(相册列表)
     */
    public static void displayFromSDCard(String path, ImageView imageView) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.mipmap.img_def);
            return;
        }
        // Passing a File makes Glide read the path from local storage.
        Glide.with(getContext(imageView)).load(new File(path)).placeholder(R.mipmap.img_def)
                .error(R.mipmap.img_def).centerCrop().into(imageView);
    }

    private static Context getContext(ImageView imageView) {
        // The application context keeps Glide requests from holding on to the Activity.
        return imageView.getContext().getApplicationContext();
    }

    /**
     * 圆角变换
     */
    private static class RoundCorners extends BitmapTransformation {
        private final float radius;

        RoundCorners(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // A pooled ARGB_8888 bitmap of the same size is reused when the pool has one;
            // otherwise a new one is allocated.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The source pixels are painted only inside the rounded rectangle; CLAMP repeats edge
            // pixels should the shape reach past the source.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the cache key, e.g. "RoundCorners16.0" for 16 px, so different
            // radii never share cached results.
            return "RoundCorners" + radius;
        }
    }
}
