/*
 * Starts one disk-cache prefetch for each of the two URLs and counts the finished prefetches on
 * the main thread. The callback runs when the count reaches two, and its arguments are the two
 * URLs as given.
 */
package com.pridelix.wscommontv.model.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fetches a pair of images (the selected and the unselected state of a view) into Fresco's disk
 * cache and tells the callback on the main thread once both are there. Nothing is told when either
 * fails.
 */
public class ImageDownloader {

    public interface DownloadCallback {
        void downloadSuccess(String selectImg, String unselectImg);
    }

    public static void download(Context context, final String selectImg, final String unselectImg, final DownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // One counter is shared by both subscribers. It is only changed inside runnables that run
        // on the main thread, so the two increments cannot interleave.
        final int[] done = {0};
        String[] urls = {selectImg, unselectImg};
        for (String url : urls) {
            DataSource<Void> source = Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), context);
            source.subscribe(new BaseDataSubscriber<Void>() {
                @Override
                protected void onNewResultImpl(DataSource<Void> dataSource) {
                    // Results that are not final are ignored; only a finished prefetch counts
                    // toward the two.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    // CallerThreadExecutor runs the subscriber on whichever thread delivers the
                    // result, so the counting moves to the main looper.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            done[0]++;
                            if (done[0] == 2 && callback != null) {
                                callback.downloadSuccess(selectImg, unselectImg);
                            }
                        }
                    });
                }

                // A failure leaves the counter below two, so the callback never fires for this
                // pair.
                @Override
                protected void onFailureImpl(DataSource<Void> dataSource) {
                }
            }, CallerThreadExecutor.getInstance());
        }
    }
}
