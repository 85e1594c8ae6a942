/*
 * Loads images by URL as drawables, keeping them in a memory LruCache shared by every instance and
 * as files in a cache directory. loadImage answers from the memory cache or queues the URL on a
 * five-thread pool through submitLoad, which passes this loader to ImageDownloadTask and
 * ImageLoadHandler. loadFromUrl downloads a URL into a file named by its hash code and decodes it
 * through loadFromDisk. scaleDrawable resizes a drawable against the pixel size of its cached
 * file, and every decode shares one BitmapFactory.Options object.
 */
package com.prinomex.old.widget;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.prinomex.old.AppConfig;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    /**
     * Created on demand by loadFromUrl; loadFromDisk and scaleDrawable reach the same files by
     * appending the file name straight to the path string instead of going through this File.
     */
    private static final File cacheDir = new File(AppConfig.PathConfig.IMAGE_CACHE_PATH);

    public int reqWidth;
    public int reqHeight;

    private BitmapFactory.Options decodeOptions;
    /**
     * Static, so all loaders share one cache; only the first constructor call creates it, and that
     * call fixes its size.
     */
    static LruCache<String, Drawable> memoryCache;

    public interface ImageLoadListener {
        void onImageLoaded(Drawable drawable, String imageKey);
    }

    private ExecutorService threadPool;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating a pool.
     */
    public ExecutorService getThreadPool() {
        if (null == threadPool) {
            synchronized (ExecutorService.class) {
                if (null == threadPool) {
                    threadPool = Executors.newFixedThreadPool(5);
                }
            }
        }

        return threadPool;
    }

    private Logger logger = Logger.getLogger("AsyncImageLoader");

    public AsyncImageLoader(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so this is one eighth of it in kilobytes: a memory class
        // of 64 gives 1024 * 64 / 8 = 8192.
        int memoryCacheSize = 1024 * am.getMemoryClass() / 8;  //drawable cache
        decodeOptions = new BitmapFactory.Options();
        if (memoryCache == null) {
            memoryCache = new ImageCache(this, memoryCacheSize);
        }
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inDither = true;
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * 加载图片，内存缓存中没有时异步下载
     */
    @SuppressLint("HandlerLeak")
    public Drawable loadImage(final String imageUrl, final ImageLoadListener imageLoadListener) {
        // Null comes back both for an empty URL and whenever a background load was queued, in
        // which case the listener goes along with the queued request.
        Drawable drawable = null;

        if (!TextUtils.isEmpty(imageUrl)) {
            if (memoryCache.get(imageUrl) != null) {
                drawable = memoryCache.get(imageUrl);
                if (drawable != null) {
                    // The cast assumes every cached value is a BitmapDrawable. A recycled bitmap
                    // cannot be drawn, so its entry is dropped, a fresh load is queued and null is
                    // returned.
                    if (((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                        memoryCache.remove(imageUrl);
                        submitLoad(imageUrl, imageLoadListener);
                        drawable = null;
                    }
                    return drawable;
                }
            }
            submitLoad(imageUrl, imageLoadListener);
        }

        return drawable;
    }

    private void submitLoad(String imageUrl, ImageLoadListener imageLoadListener) {
        // Takes the last path segment as the file name, so a URL ending in /img/b.png gives b.png;
        // with no slash, lastIndexOf returns -1 and the whole URL is used.
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

        ImageLoadHandler imageLoadHandler = new ImageLoadHandler(this, imageLoadListener, imageUrl);

        getThreadPool().submit(new ImageDownloadTask(this, imageUrl, fileName, imageLoadHandler));
    }

    /**
     * 从磁盘加载应用内的图片
     */
    private Drawable loadFromDisk(String filePath) {
        // On OutOfMemoryError the memory cache is emptied and the decode retried; the retry then
        // finds the cache size at 0, so a second failure returns null instead of recursing again.
        Drawable drawable = null;

        Bitmap bitmap;

        try {
            bitmap = BitmapFactory.decodeFile(AppConfig.PathConfig.IMAGE_CACHE_PATH + filePath, decodeOptions);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            if (null != memoryCache && memoryCache.size() > 0) {
                memoryCache.evictAll();
                return loadFromDisk(filePath);
            } else {
                return null;
            }
        }

        if (null != bitmap) {
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

    /**
     * A null or empty URL returns null. An image already on disk is decoded without touching the
     * network; otherwise it is downloaded first, and any exception during the download returns
     * null.
     */
    public Drawable loadFromUrl(String url, String bucketName) {
        BufferedInputStream input = null;
        InputStream is = null;
        Drawable drawable = null;

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (url != null && !url.equals("")) {
            // The name is the decimal form of the URL's hash code, possibly negative, so two URLs
            // with equal hash codes share one file.
            final String fileName = String.valueOf(url.hashCode());
            File file = new File(cacheDir, fileName);
            if (!file.exists()) {
                try {
                    logger.debug("load image url is " + url);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.connect();
                    is = conn.getInputStream();
                    input = new BufferedInputStream(is);

                    // writeStreamToFile handles its own IOExceptions and deletes a partial file,
                    // so a failed copy surfaces here only as loadFromDisk finding no file and
                    // returning null.
                    writeStreamToFile(file, input);
                    is.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    drawable = loadFromDisk(fileName);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    if (null != drawable) {
                        drawable.setCallback(null);

                        if (null != ((BitmapDrawable) drawable).getBitmap()) {
                            ((BitmapDrawable) drawable).getBitmap().recycle();
                        }
                    }

                    return null;
                }
            } else {
                drawable = loadFromDisk(fileName);
            }
        }

        return drawable;
    }

    /**
     * Creates the parent directories, then copies the stream in 1 KB chunks; both streams are
     * closed on success, and only the output stream on an IOException.
     */
    private static void writeStreamToFile(File file, BufferedInputStream inputStream) {
        if (file != null) {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
        }

        byte[] buf = new byte[1024];
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }

            fileOutputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            // A partial copy is removed so the next load downloads the image again.
            file.delete();
        }
    }

    /**
     * 按图片尺寸的对比原则缩放图片
     *
     * @param originalImage  需要缩放的 Drawable
     * @param defWidth       想要扩展的目标宽度
     * @param defHeight      想要扩展的目标高度
     * @param cacheImageName 图片的缓存名称
     */
    final Drawable scaleDrawable(Drawable originalImage, int defWidth, int defHeight, String cacheImageName) {
        int intrinsicWidth = originalImage.getIntrinsicWidth();
        int intrinsicHeight = originalImage.getIntrinsicHeight();

        // The options object is shared with loadFromDisk, so the bounds-only flag is switched back
        // off right after; left on, later decodes would return no bitmap.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(AppConfig.PathConfig.IMAGE_CACHE_PATH + cacheImageName, decodeOptions);
        decodeOptions.inJustDecodeBounds = false;

        int realWidth = decodeOptions.outWidth;
        int realHeight = decodeOptions.outHeight;

        originalImage.setBounds(0, 0, realWidth, realHeight);

        int sampleWidth = Math.min(realWidth, defWidth);
        int sampleHeight = Math.min(realHeight, defHeight);

        float wRatio = (float) defWidth / (float) intrinsicWidth;
        float hRatio = (float) defHeight / (float) intrinsicHeight;
        Matrix matrix = new Matrix();
        float scaleX, scaleY;

        if (sampleWidth == realWidth && sampleHeight == realHeight) {
            scaleX = scaleY = 2 * CCXApplication.getInstance().getResources().getDisplayMetrics().density;
        } else if (sampleWidth == realWidth && sampleHeight == defHeight) {
            scaleX = scaleY = hRatio;
        } else if (sampleWidth == defWidth && sampleHeight == realHeight) {
            scaleX = scaleY = wRatio;
        } else {
            scaleX = scaleY = Math.min(wRatio, hRatio);
        }

        Bitmap bitmap = drawToBitmap(originalImage, realWidth, realHeight);

        matrix.postScale(scaleX, scaleY);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, realWidth, realHeight, matrix, true);

        return new BitmapDrawable(null, bitmap);
    }


    /**
     * 将一个 Drawable 绘制成一个 Bitmap
     *
     * @param drawable 图片 Drawable 对象
     * @param w        宽
     * @param h        高
     * @return Bitmap 返回缩放后的 Bitmap 对象
     */
    private Bitmap drawToBitmap(Drawable drawable, int w, int h) {
        // Uses ARGB_8888 unless the drawable reports itself opaque, in which case RGB_565 takes
        // half the memory; setting the bounds stretches the drawable over the whole bitmap.
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
