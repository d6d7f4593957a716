/*
 * Sends one file to a URL as a form POST and reports the outcome through a callback. Both entry
 * points hand their arguments to post. post reads the whole file into memory, Base64-encodes and
 * URL-encodes it into the body, writes the body and reads the reply. Each IOException along the
 * way ends up in onFailure, including the ones post throws itself for a missing URL or a status
 * other than 200.
 */
package com.pridelix.wsplayersdk.dsp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the player SDK's report files: a form POST with fileName, gzip ("1" when the file is
 * gzipped) and data (the file in Base64). Runs on the caller's thread; the callback gets the
 * server's answer, or the failure (no URL, no file, no answer, an HTTP error).
 */
class LogUploader {

    static void upload(Context context, String url, String filePath, boolean gzip, ResponseCallback<String> callback) {
        post(url, filePath, gzip, callback);
    }

    static void uploadDataReport(Context context, String url, String filePath, boolean gzip, ResponseCallback<String> callback) {
        post(url, filePath, gzip, callback);
    }

    private static void post(String url, String filePath, boolean gzip, ResponseCallback<String> callback) {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IOException("no upload URL configured");
            }
            // fileName is the part after the last '/', or the whole path when it has none:
            // lastIndexOf then gives -1, so substring starts at 0.
            String body = "fileName=" + URLEncoder.encode(filePath.substring(filePath.lastIndexOf('/') + 1), "UTF-8")
                    + "&gzip=" + (gzip ? "1" : "0")
                    + "&data=" + URLEncoder.encode(Base64.encodeToString(read(filePath), Base64.NO_WRAP), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The stream is closed, which ends the body, before the status is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                // Only 200 counts as success; any other status, for example 201 or 500, becomes an
                // IOException carrying the code.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                callback.onSuccess(new String(readAll(connection.getInputStream()), "UTF-8"));
            } finally {
                // Runs on both success and failure; in the success case it runs after the
                // callback.
                connection.disconnect();
            }
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    private static byte[] read(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Also closes the stream it was given, including the connection's input stream.
        in.close();
        return out.toByteArray();
    }
}
