/*
 * Supplies the images for an HTML-rendered TextView by returning a drawable at once and filling it
 * in when Glide finishes loading the url. Until the load finishes, the drawable shows a default
 * image at that image's natural size. On success, the bitmap is scaled to a width of 150
 * density-independent pixels. On failure, a load-failure image is shown instead. After either
 * result the TextView's text is set again, so the span is measured with the drawable's new bounds.
 * The urls that loaded successfully are remembered in a map, so a later request for the same url
 * does not assign the placeholder.
 */
package com.prinomex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prinomex.R;

import java.util.HashMap;
import java.util.Map;

public class UrlImageGetter implements Html.ImageGetter {

    /**
     * Target width in pixels, for example 300 on a density of 2.
     */
    private int maxWidth;
    private Context context;
    private TextView textView;
    /**
     * Only ever receives true, so only whether a key is present matters.
     */
    private Map<String, Boolean> loadedUrls;

    public UrlImageGetter(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
        this.maxWidth = (int)(150 * CCXUtil.getDensity(context));
        this.loadedUrls = new HashMap<String, Boolean>();
    }

    @Override
    public Drawable getDrawable(final String url) {
        final UrlDrawable urlDrawable = new UrlDrawable();

        // Both callbacks write into the same urlDrawable that this method has already returned, so
        // the span picks up the new bitmap without being replaced.
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                // A single factor keeps the aspect ratio: a 600x400 bitmap with maxWidth 300 gives
                // s = 0.5 and a 300x200 result, and a narrower bitmap is scaled up.
                float s = (float)maxWidth / bitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(s, s);
                Bitmap newMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                urlDrawable.bitmap = newMap;
                urlDrawable.setBounds(0, 0, newMap.getWidth(), newMap.getHeight());
                textView.invalidate();
                // Setting the same text again makes the TextView lay out its spans anew with the
                // changed bounds; invalidate alone only redraws at the old size.
                CharSequence t = textView.getText();
                textView.setText(t);
                loadedUrls.put(url, true);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The url is not recorded here, so the next request for it shows the default image
                // again and tries the load once more.
                urlDrawable.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.msg_image_load_fail);
                urlDrawable.setBounds(0, 0, urlDrawable.bitmap.getWidth(), urlDrawable.bitmap.getHeight());
                textView.invalidate();
                CharSequence t = textView.getText();
                textView.setText(t);
            }
        });
        // The check runs after the Glide call, so for a url that loaded before, a bitmap the
        // callback has already set is not overwritten by the placeholder.
        if (!this.loadedUrls.containsKey(url)) {
            urlDrawable.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.msg_default_image);
            urlDrawable.setBounds(0, 0, urlDrawable.bitmap.getWidth(), urlDrawable.bitmap.getHeight());
        }
        return urlDrawable;
    }

    /**
     * Draws whatever bitmap is currently assigned at the drawable's origin with the inherited
     * paint; while the bitmap is null it draws nothing.
     */
    class UrlDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
