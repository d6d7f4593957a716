package com.ixvevio.pay.http;

import android.os.AsyncTask;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An AbsHttpTask that parses the reply text with parse and hands the outcome to a Callback on the
 * main thread. A running task can be found again by its callback (getTask), for cancelling it.
 */
public abstract class CallbackHttpTask<T> extends AbsHttpTask<T> {

    /**
     * The outcome of a request: its parsed value, or the error that stopped it.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(HttpException error);
    }

    private static final Map<Object, CallbackHttpTask<?>> TASKS = new WeakHashMap<>();

    private final Callback<T> callback;

    public CallbackHttpTask(String url, Callback<T> callback) {
        super(url);
        this.callback = callback;
        if (callback != null) {
            synchronized (TASKS) {
                TASKS.put(callback, this);
            }
        }
    }

    /**
     * The task started with this callback, or null.
     */
    public static AsyncTask<?, ?, ?> getTask(Object tag) {
        synchronized (TASKS) {
            return TASKS.get(tag);
        }
    }

    public abstract T parse(String text) throws Exception;

    @Override
    public Result<T> parseText(String contentType, String text) throws Exception {
        return Result.of(parse(text));
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        forget();
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onFailure(new HttpException(3, "no result"));
        } else if (result.error != null) {
            callback.onFailure(result.error);
        } else {
            callback.onSuccess(result.value);
        }
    }

    @Override
    protected void onCancelled(Result<T> result) {
        forget();
    }

    private void forget() {
        if (callback != null) {
            synchronized (TASKS) {
                if (TASKS.get(callback) == this) {
                    TASKS.remove(callback);
                }
            }
        }
    }
}
