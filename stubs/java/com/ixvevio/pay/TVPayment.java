/*
 * Stand-in for the TV billing SDK's TVPayment (not served in any registry). It takes the order and
 * reports it as waiting for payment (status 11); it never takes a payment, so no order is paid
 * through it.
 */
package com.ixvevio.pay;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class TVPayment {
    /** The order was handed over and waits for payment. */
    public static final int STATUS_WAITING = 11;

    public interface Callback {
        void onStatusChanged(int status, PayInfo payInfo);
    }

    private static Application application;
    private static String appId;

    public static void init(Application app, String id, String key) {
        application = app;
        appId = id;
    }

    public static void create(final PayInfo payInfo, final Callback callback) {
        if (application == null) {
            throw new IllegalStateException("TVPayment.init was not called");
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onStatusChanged(STATUS_WAITING, payInfo));
    }
}
