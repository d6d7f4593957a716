/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served in any registry). It counts the
 * pages the app reports and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static PageMode pageMode = PageMode.AUTO;
    private static int resumedPages;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        if (UMConfigure.isInit()) {
            resumedPages++;
        }
    }

    public static void onPause(Context context) {
        if (UMConfigure.isInit() && resumedPages > 0) {
            resumedPages--;
        }
    }
}
