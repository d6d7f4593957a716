package com.pridelix.wscommontv.model.callback;

/**
 * The outcome of a request: the result, or an error code with its cause.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, Exception error);
}
