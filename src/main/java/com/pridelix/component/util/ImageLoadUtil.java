/*
 * Hands Fresco image requests to drawee views, reusing each view's old controller, and reads an
 * already downloaded image straight from Fresco's main disk cache without a network fetch.
 * getDrawable works synchronously: it looks up the encoded cache key the pipeline would use for
 * the URL and decodes the cached file on the calling thread.
 */
package com.pridelix.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loading images into drawee views with Fresco, and reading an image back from its disk cache.
 */
public class ImageLoadUtil {

    /**
     * The image as a drawable, decoded from Fresco's disk cache; null when it is not cached.
     */
    public static Drawable getDrawable(Context context, String url) {
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                .getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null));
        // getResource gives null when nothing is cached under the key; only a file-backed resource
        // can be decoded from its path.
        if (!(resource instanceof FileBinaryResource)) {
            return null;
        }
        // Decodes at full size; decodeFile returns null for an unreadable or non-image file, which
        // also makes the result null.
        Bitmap bitmap = BitmapFactory.decodeFile(((FileBinaryResource) resource).getFile().getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        // Passing the old controller lets Fresco reuse it instead of building a new one; animated
        // images start playing on their own.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * Loads the image decoded at width x height; the listener hears of the load.
     */
    public static void loadResizedImage(SimpleDraweeView view, String url, int width, int height, ControllerListener listener) {
        // ResizeOptions ask Fresco to decode a bitmap near width x height instead of the full
        // image size, which saves memory.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .build());
    }
}
