package com.prinomex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinomex.Constants;
import com.prinomex.event.CCXEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Photos picked or taken for upload: thumbnails, JPEG copies for upload, the orientation fix, and
 * loading a picture into a view.
 */
public class PhotoUtil {

    /** Longest side of a picture prepared for upload. */
    private static final int UPLOAD_MAX_SIDE = 1280;
    private static final int UPLOAD_QUALITY = 80;

    /**
     * The picture decoded at a reduced size, no smaller than width x height (sampling by powers
     * of two).
     */
    public static Bitmap compressBySize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the picture to destPath as a JPEG whose longest side is at most 1280 pixels; false
     * when it cannot be read or written.
     */
    public static boolean compressImage(String srcPath, String destPath) {
        Bitmap bitmap = compressBySize(srcPath, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
        if (bitmap == null) {
            return false;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > UPLOAD_MAX_SIDE) {
            float scale = (float) UPLOAD_MAX_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        boolean saved = save(bitmap, destPath, UPLOAD_QUALITY);
        bitmap.recycle();
        return saved;
    }

    /**
     * Writes the bitmap (e.g. a video's first frame) as a JPEG into imageDir under a new name and
     * gives the file's path.
     */
    public static String saveFile(Bitmap bitmap) throws IOException {
        File dir = new File(Constants.StoragePaths.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = Constants.StoragePaths.imageDir + System.currentTimeMillis() + ".jpg";
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return path;
    }

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, Activity activity) {
        Glide.with(activity).load(url).into(imageView);
    }

    /**
     * A photo whose EXIF orientation says it is turned is turned upright and written back to the
     * same file; EVENT_NEED_MODIFY_IMAGE_ORIENTATION then tells the user so.
     */
    public static void validAndModifyOrientation(String path) {
        int degree;
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        // The pixels are upright now; the rewritten file carries no orientation tag.
        boolean saved = save(rotated, path, 100);
        rotated.recycle();
        if (saved) {
            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEED_MODIFY_IMAGE_ORIENTATION);
        }
    }

    private static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static boolean save(Bitmap bitmap, String path, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
