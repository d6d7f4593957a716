package com.obrilor.sdk.internal.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * The tabs of a TvTabIndicator: how many, and each one's title, subtitle and icon (both may be
 * null).
 */
public abstract class TabAdapter {
    public abstract int getCount();

    public abstract String getTitle(int index);

    public abstract String getSubtitle(int index);

    public abstract Drawable getIcon(int index);
}
