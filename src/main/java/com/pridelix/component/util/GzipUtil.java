/*
 * Gzips a string as UTF-8 into dir/fileName, making missing folders first and overwriting an
 * existing file; an IOException is logged and gives false.
 */
package com.pridelix.component.util;

import com.pridelix.component.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

/**
 * Writes text gzipped (UTF-8) to a file; answers whether it was written.
 */
public class GzipUtil {
    public static boolean write(String data, String dir, String fileName) {
        new File(dir).mkdirs();
        // Closing writes the gzip trailer; if that close throws, the catch turns the pending true
        // into false.
        try (Writer out = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(dir, fileName))), "UTF-8")) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.d("GzipUtil", "write " + fileName + ": " + e);
            return false;
        }
    }
}
