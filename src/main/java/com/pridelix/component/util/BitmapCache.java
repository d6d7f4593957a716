package com.pridelix.component.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory by key, such as the snapshot a relay page shows as its background.
 */
public class BitmapCache {
    private static final Map<String, Bitmap> cache = new HashMap<>();

    public static synchronized Bitmap get(String key) {
        return cache.get(key);
    }
}
