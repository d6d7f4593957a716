/*
 * The version text may arrive before or after the dialog is created: setVersionInfo stores it and
 * draws only once messageText exists, and onCreate draws whatever is stored. The update button's
 * visibility also serves as state, because hiding it marks that an update was started.
 */
package com.m1905.tv.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m1905.tv.R;
import com.pridelix.component.update.UpdateCallback;
import com.pridelix.component.vms.VersionInfoResEntity;

/**
 * Offers a new version: its description with "update now" and "later". Once the user chose to
 * update, the download's progress and then the downloaded file are shown. A null callback only
 * informs (no buttons act but closing).
 */
public class UpdateDialog extends Dialog {
    private final UpdateCallback callback;
    private VersionInfoResEntity versionInfo;
    private TextView messageText;
    private Button updateButton;
    private Button cancelButton;

    public UpdateDialog(Activity activity, UpdateCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public void setVersionInfo(VersionInfoResEntity versionInfo) {
        this.versionInfo = versionInfo;
        // Before onCreate messageText is null; the info is kept and shown by onCreate.
        if (messageText != null) {
            showVersionInfo();
        }
    }

    public void setProgress(int percentage) {
        // Progress sent before onCreate is not stored and is lost.
        if (messageText != null) {
            messageText.setText(getContext().getString(R.string.update_downloading, percentage));
        }
    }

    public void setDownloadedFile(String filePath) {
        if (messageText != null) {
            messageText.setText(getContext().getString(R.string.update_downloaded, filePath));
            // cancelButton is set in onCreate together with messageText, so it is non-null here;
            // with the update button gone, pressing it now only dismisses.
            cancelButton.setText(R.string.update_close);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        messageText = findViewById(R.id.tv_update_message);
        updateButton = findViewById(R.id.btn_update_now);
        cancelButton = findViewById(R.id.btn_update_cancel);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden here so the cancel handler knows the update has started.
                updateButton.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onUpdate();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel is called only while no update was started; for example, after pressing
                // update, cancel just dismisses without onCancel.
                if (callback != null && updateButton.getVisibility() == View.VISIBLE) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
        updateButton.setVisibility(callback == null ? View.GONE : View.VISIBLE);
        showVersionInfo();
    }

    private void showVersionInfo() {
        if (versionInfo != null) {
            // Fills update_new_version with the version code and description.
            messageText.setText(getContext().getString(R.string.update_new_version,
                    versionInfo.getVersionCode(), versionInfo.getVersionDesc()));
        }
    }
}
