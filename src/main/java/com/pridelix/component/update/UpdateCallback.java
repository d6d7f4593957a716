package com.pridelix.component.update;

/**
 * What the update dialog tells the update check: the user chose to update now, or not.
 */
public interface UpdateCallback {
    void onUpdate();

    void onCancel();
}
