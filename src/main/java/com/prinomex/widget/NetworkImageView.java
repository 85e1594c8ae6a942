package com.prinomex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prinomex.Constants;
import com.prinomex.R;

import java.io.File;

/**
 * Image view that loads an image from a URL through AsyncImageLoader (memory and file cache).
 */
public class NetworkImageView extends ImageView {

    /**
     * The loader of the most recently created view; it shares its caches with every loader.
     */
    private static AsyncImageLoader currentLoader;

    private AsyncImageLoader imageLoader;

    private Context context;

    public NetworkImageView(Context context) {
        super(context);
        initContext(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        if (imageLoader == null) {
            imageLoader = new AsyncImageLoader(context);
        }
        currentLoader = imageLoader;
    }

    public static AsyncImageLoader getCurrentLoader() {
        return currentLoader;
    }

    /**
     * True when the image of this URL is already in the file cache (named by the URL's hashCode).
     */
    public boolean isExist(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        File file = new File(Constants.StoragePaths.imageDir, String.valueOf(imgUrl.hashCode()));
        return file.exists();
    }

    /**
     * Only http(s) URLs are loaded. A result arriving after the view was tagged with another URL,
     * or after its activity finished, is dropped; a failed load shows the failure image.
     */
    public void loadImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl) || !imgUrl.toLowerCase().startsWith("http")) {
            return;
        }
        Drawable cacheImage = imageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                Object tag = NetworkImageView.this.getTag();
                if (tag instanceof String && !tag.toString().equals(imageUrl)) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (imageDrawable == null) {
                    setImageResource(R.drawable.msg_image_load_fail);
                } else {
                    setImageDrawable(imageDrawable);
                }
            }
        });
        if (cacheImage != null) {
            setImageDrawable(cacheImage);
        }
    }
}
