package com.pridelix.wsplayersdk.dsp;

/**
 * The outcome of an upload: the server's answer, or the failure.
 */
interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable error);
}
