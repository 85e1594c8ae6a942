package com.prinomex.util;

import android.graphics.Bitmap;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * Stack blur of a bitmap on the CPU (glide-transformations' FastBlur). With canReuseInBitmap the
 * given bitmap is blurred in place, else a copy is.
 */
public class FastBlurUtil {

    public static Bitmap blur(int radius, Bitmap bitmap, boolean canReuseInBitmap) {
        return FastBlur.blur(bitmap, radius, canReuseInBitmap);
    }
}
