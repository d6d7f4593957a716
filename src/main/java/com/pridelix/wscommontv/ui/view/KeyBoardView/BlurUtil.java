/*
 * Softens a bitmap by averaging each pixel with its neighbours, first along rows and then along
 * columns. fastBlur reads the pixels into one array, runs blurPass horizontally into a second
 * array, then vertically back into the first, and writes that array into the bitmap it returns.
 */
package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius (a horizontal pass, then a vertical one) and
 * returns it; an immutable bitmap is copied first.
 */
class BlurUtil {
    static Bitmap fastBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return bitmap;
        }
        // setPixels needs a mutable bitmap, so an immutable one is copied first, and the caller's
        // bitmap is left unchanged in that case.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        blurPass(pixels, out, w, h, radius, true);
        blurPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n counts only real pixels: with radius 2,
                // pixel 0 averages pixels 0 to 2 (n = 3).
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
