package com.pridelix.wscommontv.model.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs shown one after another: an enqueued dialog shows at once when none of the queue is
 * showing, else when the ones before it have been dismissed.
 */
public class DialogQueue {
    private static final DialogQueue instance = new DialogQueue();
    private final List<Dialog> pending = new ArrayList<>();
    private Dialog showing;

    public static DialogQueue getInstance() {
        return instance;
    }

    public void enqueue(Dialog dialog) {
        pending.add(dialog);
        if (showing == null) {
            showNext();
        }
    }

    private void showNext() {
        showing = pending.isEmpty() ? null : pending.remove(0);
        if (showing != null) {
            showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showNext();
                }
            });
            showing.show();
        }
    }
}
