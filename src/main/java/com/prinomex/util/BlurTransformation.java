/*
 * Glide transformation that blurs a loaded bitmap. transform draws the source into a pooled bitmap
 * shrunk by the sampling factor, then blurs it with RSBlur on API 18 and up, falling back to
 * FastBlur when RenderScript throws or on older devices. The constructors differ only in which
 * values the caller supplies; the rest come from the static defaults and the Glide singleton's
 * pool. The blurred bitmap is handed back wrapped in a BitmapResource tied to that same pool.
 */
package com.prinomex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class BlurTransformation implements Transformation<Bitmap> {

    /**
     * Defaults for constructors that omit radius or sampling; a sampling of 1 keeps the working
     * bitmap at the source size.
     */
    private static int defaultRadius = 25;
    private static int defaultSampling = 1;

    /**
     * Holds context.getApplicationContext() and is used only by the RenderScript blur path.
     */
    private Context appContext;
    private BitmapPool bitmapPool;

    /**
     * radius is passed unchanged to both blur paths; sampling divides both source dimensions, so
     * it must not be 0, because integer division by zero throws ArithmeticException.
     */
    private int radius;
    private int sampling;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), defaultRadius, defaultSampling);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, defaultRadius, defaultSampling);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, defaultSampling);
    }


    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, defaultSampling);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }


    /**
     * Every other constructor delegates here; those without a pool argument use Glide's shared
     * pool.
     */
    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        appContext = context.getApplicationContext();
        bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }


    @Override public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();


        int width = source.getWidth();
        int height = source.getHeight();
        // Example: a 300x400 source with sampling 2 gives a 150x200 working bitmap; integer
        // division drops any remainder.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // The whole source is drawn into a rectangle 1.5 times as high as it is wide
        int drawHeight = width/2*3;
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling lets the draw below use source coordinates while landing in the
        // smaller bitmap; FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // Example for the target rectangle: width 300 gives drawHeight 300/2*3 = 450, and width
        // 301 also gives 150*3 = 450 because the division happens first.
        canvas.drawBitmap(source, new Rect(0, 0, width, height), new Rect(0, 0, width,drawHeight), paint);

        // RSBlur is used from API 18 on; an RSRuntimeException there drops to FastBlur, which
        // older devices use directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = RSBlur.blur(appContext, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }

        // Wrapping with the same pool lets Glide return the bitmap to it when the resource is
        // recycled.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }


    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
