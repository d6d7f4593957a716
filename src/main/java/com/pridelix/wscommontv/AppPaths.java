package com.pridelix.wscommontv;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class AppPaths {
    /**
     * The folder of the files waiting for upload, with a trailing separator (callers append file
     * names); made when missing.
     */
    public static String getStorageDir(Context context) {
        File dir = new File(context.getFilesDir(), "report");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
