package com.pridelix.wscommontv.model.vms;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.pridelix.component.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/**
 * The app's VMS configuration (ConfigInfoResEntity), as the last VMS answer left it in the private
 * prefs "vms_config" (key "config", its JSON); with none stored, every value is the entity's
 * default. Also uploads the app's log files to the configured log_report_url.
 */
public class VmsConfig {
    private static final String TAG = "VmsConfig";
    static final String PREFS_NAME = "vms_config";
    static final String KEY_CONFIG = "config";

    public static ConfigInfoResEntity getConfigInfo(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        ConfigInfoResEntity config = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new Gson().fromJson(json, ConfigInfoResEntity.class);
            } catch (RuntimeException e) {
                Logger.d(TAG, "bad stored config: " + e);
            }
        }
        return config == null ? new ConfigInfoResEntity() : config;
    }

    /**
     * The data-report period in seconds (data_report_cycle, 300 by default); 0 turns the reports
     * off, and a value that is no number counts as the default.
     */
    public static long getReportPeriod(Context context) {
        try {
            return Long.parseLong(getConfigInfo(context).getData_report_cycle().trim());
        } catch (NumberFormatException e) {
            return 300;
        }
    }

    /**
     * Log upload is offered when log recording is on (log_record "1").
     */
    public static boolean isUploadLogEnabled(Context context) {
        return "1".equals(getConfigInfo(context).getLog_record());
    }

    /**
     * Seconds that the loading screen shows (show_loading_time); a prompt over it waits for them.
     */
    public static int getUpdateDelayTime(Context context) {
        try {
            return Integer.parseInt(getConfigInfo(context).getShow_loading_time().trim());
        } catch (NumberFormatException e) {
            return 3;
        }
    }

    /**
     * The folder of the app's log files.
     */
    static File getLogDir(Context context) {
        return new File(context.getFilesDir(), "log");
    }

    /**
     * Sends each log file of the log folder, gzipped, to log_report_url (form fields fileName and
     * data, the gzip in Base64) and deletes the files the server took. Runs on the caller's
     * thread; without a configured URL nothing is sent.
     */
    public static void uploadLog(Context context) {
        String url = getConfigInfo(context).getLog_report_url();
        File[] files = getLogDir(context).listFiles();
        if (TextUtils.isEmpty(url) || files == null) {
            Logger.d(TAG, "uploadLog: nothing to send, url=" + url);
            return;
        }
        for (File file : files) {
            try {
                if (postFile(url, file.getName(), gzip(file))) {
                    file.delete();
                }
            } catch (IOException e) {
                Logger.d(TAG, "uploadLog " + file.getName() + ": " + e);
            }
        }
    }

    private static byte[] gzip(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file); GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private static boolean postFile(String url, String fileName, byte[] gz) throws IOException {
        String body = "fileName=" + URLEncoder.encode(fileName, "UTF-8")
                + "&data=" + URLEncoder.encode(Base64.encodeToString(gz, Base64.NO_WRAP), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            Logger.d(TAG, "uploadLog " + fileName + ": HTTP " + code);
            return code == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }
}
