package com.obrilor.sdk.internal;

/**
 * The SDK's state that its screens read: the host's login callback and the art of the SDK's
 * window (0 everywhere: the SDK's own background and corners), and the news that its screen
 * closed.
 */
public enum SdkManager {
    INSTANCE;

    /** What the host is told about a login. */
    public interface LoginCallback {
        void onLoginCancel(int code);
    }

    private LoginCallback loginCallback;

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public int getBackgroundResId() {
        return 0;
    }

    public int getTopLeftCornerResId() {
        return 0;
    }

    public int getBottomLeftCornerResId() {
        return 0;
    }

    public int getTopRightCornerResId() {
        return 0;
    }

    public int getBottomRightCornerResId() {
        return 0;
    }

    /**
     * The SDK's screen closed: the host's login callback is let go.
     */
    public void onActivityDestroyed() {
        loginCallback = null;
    }
}
