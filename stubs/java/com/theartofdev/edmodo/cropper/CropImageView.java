// Stand-in for Android-Image-Cropper's CropImageView (names as the callers use them). It shows the
// image it holds and crops it: the largest centred area of the requested aspect ratio, scaled down
// to fit the requested result size, saved as PNG (or JPEG for a .jpg target) to the given file URI
// on a worker thread; the result is reported on the UI thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the saved file, or the error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() { return uri; }
        public Exception getError() { return error; }
        public boolean isSuccessful() { return error == null; }
    }

    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    private boolean fixedAspectRatio;
    private int resultWidth, resultHeight;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Loads the image at the URI on a worker thread and shows it. */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap loaded = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(uri));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = loaded;
                            setImageBitmap(loaded);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Aspect ratio of the crop area. */
    public void b(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    /** Largest size of the cropped result, in pixels. */
    public void a(int width, int height) {
        this.resultWidth = width;
        this.resultHeight = height;
    }

    /** The view always fits the whole image; there is no zoom to turn on. */
    public void setAutoZoomEnabled(boolean enabled) {
    }

    /** No progress bar is shown while the image loads. */
    public void setShowProgressBar(boolean show) {
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void saveCroppedImageAsync(final Uri saveUri) {
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    Bitmap cropped = crop(source);
                    Bitmap.CompressFormat format = saveUri.getPath().toLowerCase().endsWith(".jpg")
                            ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                    try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
                        cropped.compress(format, 90, out);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(error == null ? saveUri : null, error);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCropImageComplete(CropImageView.this, result);
                    }
                });
            }
        }).start();
    }

    private Bitmap crop(Bitmap source) {
        if (source == null) throw new IllegalStateException("no image loaded");
        int width = source.getWidth();
        int height = source.getHeight();
        if (fixedAspectRatio) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (resultWidth > 0 && resultHeight > 0 && (width > resultWidth || height > resultHeight)) {
            float scale = Math.min((float) resultWidth / width, (float) resultHeight / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
        }
        return cropped;
    }
}
