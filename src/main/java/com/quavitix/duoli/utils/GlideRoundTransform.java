/*
 * Glide transformation that center-crops a bitmap to the target size and then redraws it with
 * corners rounded to a radius given in dp. equals, hashCode and the disk-cache key all depend on
 * the radius. As a result, Glide treats transforms with equal radii as the same and keeps results
 * for different radii apart.
 */
package com.quavitix.duoli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideRoundTransform extends CenterCrop {

    /**
     * Each instance keeps its own radius, so loads with different radii do not affect each other.
     */
    private float radius = 10.0f;

    public GlideRoundTransform(Context context) {
        // The default radius is 10 dp.
        this(context, 10);
    }

    public GlideRoundTransform(Context context, int dp) {
        super();
        // Stored in pixels, so the same dp gives a larger radius on denser screens.
        this.radius = DisplayUtils.dp2px(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Center-cropping first makes the rounded corners fall on the edges of the final output.
        return roundCrop(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the same size when one is free; otherwise it allocates a new
        // one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints source pixels only inside the round rect that is drawn; the
        // corners outside it are left unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public String getId() {
        // For example, a radius of 30.0 px gives the class name followed by "30".
        return getClass().getName() + Math.round(radius);
    }

    /**
     * The id names this class and its radius, so results cached for another transform or another
     * radius are not taken for this one.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Compares the float radius exactly; equal radii also give equal ids, so hashCode stays
        // consistent with equals.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
