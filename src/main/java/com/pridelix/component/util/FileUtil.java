package com.pridelix.component.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {
    /**
     * Deletes the files of the folder whose names start with prefix.
     */
    public static void clearFiles(String dir, String prefix) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(prefix)) {
                    file.delete();
                }
            }
        }
    }

    public static File getFile(String path) {
        return new File(path);
    }
}
