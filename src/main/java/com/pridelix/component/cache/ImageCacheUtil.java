package com.pridelix.component.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Whether an image is already in Fresco's disk cache.
 */
public class ImageCacheUtil {
    public static boolean isCached(String url) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return false;
        }
        return Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url));
    }
}
