package com.pridelix.diagnosis.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.pridelix.wsplayersdk.R;

/**
 * Asks whether to leave the diagnosis: confirm or cancel, each closing the dialog first.
 */
public class ExitDialog extends Dialog {

    public interface ExitDialogListener {
        void onCancel();

        void onConfirm();
    }

    private final ExitDialogListener listener;

    public ExitDialog(Activity activity, ExitDialogListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diagnosis_exit);
        findViewById(R.id.btn_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        View cancel = findViewById(R.id.btn_exit_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        cancel.requestFocus();
    }
}
