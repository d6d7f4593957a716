/*
 * Looks up the report URL in the stored VMS config, reads the whole report file into memory,
 * encodes it into one form body and sends it in a single blocking request. It then turns the
 * outcome into one call on the callback.
 */
package com.pridelix.wscommontv.model.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pridelix.wscommontv.model.callback.ResultCallback;
import com.pridelix.wscommontv.model.vms.VmsConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a report file to the data-report server of the VMS config (data_report_url): a form POST
 * with type, fileName and data (the file in Base64). Runs on the caller's thread; the callback
 * gets the type on success, else the HTTP status (0 when there was no answer) and the cause.
 */
public class ReportUploader {

    public static void upload(Context context, String type, String filePath, ResultCallback<String> callback) {
        String url = VmsConfig.getConfigInfo(context).getData_report_url();
        try {
            // A missing URL is thrown as an IOException so that it reaches the same catch as
            // network failures and is reported with code 0.
            if (TextUtils.isEmpty(url)) {
                throw new IOException("no data_report_url configured");
            }
            // The file is read in full before any connection opens, so a missing or unreadable
            // file also ends in onError with code 0.
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(filePath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    file.write(buffer, 0, n);
                }
            }
            // fileName keeps only the part after the last '/', so "/data/r/a.log" gives "a.log"
            // and a path without a '/' is sent whole. The Base64 text is on a single line and is
            // then URL-encoded, because a raw '+', '/' or '=' would break the form body.
            String body = "type=" + URLEncoder.encode(type, "UTF-8")
                    + "&fileName=" + URLEncoder.encode(filePath.substring(filePath.lastIndexOf('/') + 1), "UTF-8")
                    + "&data=" + URLEncoder.encode(Base64.encodeToString(file.toByteArray(), Base64.NO_WRAP), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code;
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                code = connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
            // Only status 200 counts as success; any other status, such as 204, goes to onError
            // with that code.
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onSuccess(type);
            } else {
                callback.onError(code, new IOException("HTTP " + code));
            }
        } catch (IOException e) {
            callback.onError(0, e);
        }
    }
}
