/*
 * Each operation runs on its own new thread and reports back only through runOnView, which posts
 * to the activity's UI thread until release() has been called. checkVersion fetches the version
 * answer with get and compares it with the installed versionCode. When the offered version is
 * newer, it hands the view a Download object, and the view then calls onUpdate or onCancel on it.
 * onUpdate streams the package to a file and posts progress. Calling release() stops any later
 * view calls and ends a running download at its next chunk.
 */
package com.pridelix.wscommontv.presenter.account;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pridelix.component.log.Logger;
import com.pridelix.component.update.UpdateCallback;
import com.pridelix.component.vms.VersionInfoResEntity;
import com.pridelix.wscommontv.model.vms.VmsConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The settings screen's work off the main thread: the log upload and the version check with its
 * download. The version service is the setting update.check.url (a system property): the code
 * names none, so without it no check is made. It answers a VersionInfoResEntity as JSON; a
 * versionCode above the installed one is offered to the user.
 */
public class SettingPresenter {
    private static final String TAG = "SettingPresenter";
    private final Activity activity;
    private final SettingView view;
    /**
     * Written on the UI thread and read by the worker threads, hence volatile; once it is true,
     * nothing sets it back to false.
     */
    private volatile boolean released = false;

    public SettingPresenter(Activity activity, SettingView view) {
        this.activity = activity;
        this.view = view;
    }

    public void uploadLog(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking upload off the caller's thread; nothing is reported back to
                // the view.
                VmsConfig.uploadLog(context.getApplicationContext());
            }
        }, "setting-upload-log").start();
    }

    public void checkVersion() {
        // Read from the system properties on each call; when it is unset, the method returns
        // before any thread is started.
        final String url = System.getProperty("update.check.url");
        if (TextUtils.isEmpty(url)) {
            Logger.d(TAG, "checkVersion: no update service set");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    String json = new String(get(url + (url.contains("?") ? "&" : "?") + "packageName="
                            + URLEncoder.encode(info.packageName, "UTF-8") + "&versionCode=" + info.versionCode), "UTF-8");
                    final VersionInfoResEntity entity = new Gson().fromJson(json, VersionInfoResEntity.class);
                    // A versionCode that is not a number throws NumberFormatException, which is
                    // caught below with the other RuntimeExceptions. An equal or lower code offers
                    // nothing.
                    if (entity != null && Integer.parseInt(entity.getVersionCode()) > info.versionCode) {
                        runOnView(new Runnable() {
                            @Override
                            public void run() {
                                view.onNewVersion(entity, new Download(entity));
                            }
                        });
                    }
                } catch (IOException | RuntimeException | PackageManager.NameNotFoundException e) {
                    // Every failure of the check is only logged; the view is told nothing.
                    Logger.d(TAG, "checkVersion: " + e);
                }
            }
        }, "setting-check-version").start();
    }

    public void release() {
        released = true;
    }

    /**
     * Skips the post once released; a runnable that was already posted before release still runs.
     */
    private void runOnView(Runnable runnable) {
        if (!released) {
            activity.runOnUiThread(runnable);
        }
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 becomes an IOException, so callers only see a body on
            // success.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The user's answer to the offer: update downloads the package into the app's files, telling
     * the view the progress and then the file.
     */
    private class Download implements UpdateCallback {
        private final VersionInfoResEntity entity;

        Download(VersionInfoResEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onUpdate() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Always the same file in the app's files folder; FileOutputStream truncates
                    // it, so a new download replaces an earlier one.
                    final File file = new File(activity.getFilesDir(), "update.apk");
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(entity.getUpdateUrl()).openConnection();
                        // -1 when the server sends no length; progress then stays at 0 for the
                        // whole download.
                        int length = connection.getContentLength();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            long done = 0;
                            int n;
                            // Checking released here stops the download at the next chunk after
                            // release. The completion post below is then dropped as well, and the
                            // file is left holding only what was written so far.
                            while ((n = in.read(buffer)) > 0 && !released) {
                                out.write(buffer, 0, n);
                                done += n;
                                // The whole percent of bytes received: 500,000 of 2,000,000 bytes
                                // gives 25. done * 100 is computed as a long, so it does not
                                // overflow for large files.
                                final int percentage = length > 0 ? (int) (done * 100 / length) : 0;
                                runOnView(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.onDownloadProgress(percentage);
                                    }
                                });
                            }
                        }
                        runOnView(new Runnable() {
                            @Override
                            public void run() {
                                view.onDownloadComplete(file.getAbsolutePath());
                            }
                        });
                    } catch (IOException | RuntimeException e) {
                        // A failed download is only logged; the view gets no completion.
                        Logger.d(TAG, "download: " + e);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }, "setting-download").start();
        }

        @Override
        public void onCancel() {
            // Declining only logs; no download was started.
            Logger.d(TAG, "update declined");
        }
    }
}
