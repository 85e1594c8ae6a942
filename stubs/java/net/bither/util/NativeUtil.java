// Stand-in for bither's NativeUtil (libjpeg compression), names as the callers use them. JPEG
// compression is done with Bitmap.compress, lowering the quality until the file fits the size asked.
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prinomex.bean.QRCodeResult;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    /**
     * Decodes the image at path, subsampled so that it is not much larger than width x height.
     */
    public static Bitmap a(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the image at srcPath to destPath as a JPEG of at most maxKb kilobytes (quality lowered
     * in steps of 5 down to 10). False when the image cannot be read or written.
     */
    public static boolean a(String srcPath, String destPath, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 95;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 5;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        try (FileOutputStream file = new FileOutputStream(destPath)) {
            out.writeTo(file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * As a(srcPath, destPath, maxKb). The QR-code check of the original needs a QR decoder, which
     * this stand-in does not have: qrCodeResult is left as it is (no code found).
     */
    public static boolean a(String srcPath, String destPath, int maxKb, QRCodeResult qrCodeResult) {
        return a(srcPath, destPath, maxKb);
    }
}
