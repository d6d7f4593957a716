package com.pridelix.wscommontv.model.layout;

import android.text.TextUtils;

/**
 * Checks the required strings of the layout data: a value is valid when it is not null or empty.
 */
public class StringCheckUtil {
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }
}
