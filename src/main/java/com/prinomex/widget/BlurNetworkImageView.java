/*
 * Shows images blurred by FastBlurUtil at radius blurRadius, taken from a drawable resource or
 * from a URL fetched through AsyncImageLoader. loadImage applies any drawable the loader returns
 * at once, and again when its callback fires. setDefaultImageWhenLoading turns either a drawable
 * or a fallback resource into the blurred bitmap. When the view's tag is a String, it names the
 * URL the view currently wants, and late results for other URLs are ignored.
 */
package com.prinomex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.util.FastBlurUtil;
import com.prinomex.util.MyLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image view that loads an image and shows it blurred.
 */
public class BlurNetworkImageView extends ImageView {

    /**
     * Blur radius passed to every FastBlurUtil.blur call in this class.
     */
    private int blurRadius = 2;

    private AsyncImageLoader imageLoader;

    private Context context;

    public BlurNetworkImageView(Context context) {
        super(context);
        initContext(context);
    }

    public BlurNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public BlurNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    /**
     * Called by each constructor; the loader is created once per view.
     */
    private void initContext(Context context) {
        this.context = context;
        if (imageLoader == null) {
            imageLoader = new AsyncImageLoader(context);
        }
    }

    public void blur(int resid) {
        Bitmap bmp = loadResourceBitmap(context, resid);
        Bitmap blurred = FastBlurUtil.blur(blurRadius, bmp, false);
        setImageBitmap(blurred);
    }

    public void loadImage(String imgUrl) {
        loadImage(imgUrl, -1);
    }

    public boolean isExist(String imgUrl) {
        // Looks in the image directory for a file named by the URL's decimal hashCode, which can
        // begin with a minus sign.
        File file = new File(Constants.StoragePaths.imageDir, String.valueOf(imgUrl.hashCode()));
        return file.exists();
    }

    // load image, default image is resid, if resid is not specified, it is null
    public void loadImage(String imgUrl, int resid) {
        // Runs only for a URL starting with http or https, or when a default resource is given;
        // otherwise nothing changes. A non-http URL with a default resource skips the loader and
        // shows the blurred default.
        if ((!TextUtils.isEmpty(imgUrl) && imgUrl.toLowerCase().startsWith("http")) || resid != -1) {
            if ((!TextUtils.isEmpty(imgUrl) && imgUrl.toLowerCase().startsWith("http")) || resid == -1) {
                MyLogger logger = MyLogger.getLogger("NetworkImageView");
                logger.debug(imgUrl);
                Drawable cacheImage = imageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        Object tag = BlurNetworkImageView.this.getTag();
                        // Drops a result whose URL differs from a String tag, which happens once
                        // the tag has been set to another URL.
                        if (tag != null && tag instanceof String && !tag.toString().equals(imageUrl)) {
                            return;
                        }

                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            if (activity.isFinishing()) {
                                return;
                            }
                        }
                        // A failed load shows the blurred failure image rather than the default.
                        if (imageDrawable == null) {
                            Bitmap bmp = loadResourceBitmap(context, R.drawable.msg_image_load_fail);
                            Bitmap blurred = FastBlurUtil.blur(blurRadius, bmp, false);
                            setImageBitmap(blurred);
                        } else {
                            setDefaultImageWhenLoading(imageDrawable, resid, imageUrl);
                        }
                    }
                });

                // loadDrawable's return value is applied at once. When it is null and resid is
                // given, the blurred default shows until the callback delivers the image.
                setDefaultImageWhenLoading(cacheImage, resid, imgUrl);
            } else {
                setDefaultImageWhenLoading(null, resid, imgUrl);
            }
        }
    }

    public void setDefaultImageWhenLoading(Drawable imageDrawable, int resid, String imageUrl) {
        if (imageDrawable != null) {
            // Any non-null drawable must be a BitmapDrawable, or this cast throws
            // ClassCastException.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            Bitmap blurred = FastBlurUtil.blur(blurRadius, bitmap, false);
            setImageBitmap(blurred);
        } else if (resid != -1) {
            Bitmap bmp = loadResourceBitmap(context, resid);
            Bitmap blurred = FastBlurUtil.blur(blurRadius, bmp, false);
            setImageBitmap(blurred);

        }
    }

    private Bitmap loadResourceBitmap(Context ctx, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes the raw resource bytes at ARGB_8888. The stream is closed in finally even when
        // decoding throws.
        InputStream is = ctx.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing more to do once the bitmap is decoded
            }
        }
    }
}
