package com.pridelix.diagnosis.model.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pridelix.component.log.Logger;
import com.pridelix.diagnosis.model.vms.LogInfoReqEntitiy;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The diagnosis logs waiting to be sent, and their upload: a form POST (field logs, the entries
 * as a JSON array) to the setting diagnosis.log.url (a system property). The code names no log
 * server, so without the setting nothing is sent and the logs wait.
 */
public class LogUploader {
    private static final String TAG = "LogUploader";
    private static final List<LogInfoReqEntitiy> pending = new ArrayList<>();

    public static void addLog(LogInfoReqEntitiy log) {
        synchronized (pending) {
            pending.add(log);
        }
    }

    /**
     * Sends the waiting logs on a thread of its own; the action then gets whether they were taken
     * (Boolean). Sent logs leave the queue.
     */
    public static void upload(Context context, final Action1 action) {
        final String url = System.getProperty("diagnosis.log.url");
        final List<LogInfoReqEntitiy> logs;
        synchronized (pending) {
            logs = new ArrayList<>(pending);
        }
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                boolean sent = false;
                if (TextUtils.isEmpty(url) || logs.isEmpty()) {
                    Logger.debug(TAG, "upload: nothing sent, url=" + url + ", logs=" + logs.size());
                } else {
                    try {
                        byte[] body = ("logs=" + URLEncoder.encode(new Gson().toJson(logs), "UTF-8")).getBytes("UTF-8");
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try {
                            try (OutputStream out = connection.getOutputStream()) {
                                out.write(body);
                            }
                            sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, "upload: " + e);
                    }
                }
                if (sent) {
                    synchronized (pending) {
                        pending.removeAll(logs);
                    }
                }
                action.call(sent);
            }
        }, "diagnosis-log-upload").start();
    }
}
