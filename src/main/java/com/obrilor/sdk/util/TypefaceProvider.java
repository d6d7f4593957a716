package com.obrilor.sdk.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the SDK's tab subtitles (numbers): the system's bold face, as no font file is
 * shipped.
 */
public class TypefaceProvider {
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }
}
