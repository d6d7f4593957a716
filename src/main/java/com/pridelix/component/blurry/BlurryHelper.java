package com.pridelix.component.blurry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pridelix.component.log.Logger;

/**
 * Blurs what the screen shows, as the background of a dialog: the window is drawn into a bitmap
 * and scaled down and up again (a cheap blur). The callback gets the bitmap, or onBlurFail when
 * the window can't be drawn (not laid out yet, or out of memory).
 */
public class BlurryHelper {

    public interface BlurCallback {
        void onBlurReady(Bitmap bitmap);

        void onBlurFail();
    }

    public static void blurBackground(Activity activity, String tag, BlurCallback callback) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        Bitmap blurred = null;
        if (width > 0 && height > 0) {
            try {
                Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(shot));
                Bitmap small = Bitmap.createScaledBitmap(shot, Math.max(1, width / 16), Math.max(1, height / 16), true);
                blurred = Bitmap.createScaledBitmap(small, width, height, true);
            } catch (RuntimeException | OutOfMemoryError e) {
                Logger.d("BlurryHelper", tag + ": " + e);
            }
        }
        if (blurred != null) {
            callback.onBlurReady(blurred);
        } else {
            callback.onBlurFail();
        }
    }
}
