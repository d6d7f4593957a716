/*
 * A progress dialog that the user cannot cancel with the back key or a touch outside it.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.app.ProgressDialog;

/**
 * The SDK's waiting dialog.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
