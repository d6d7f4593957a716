package com.pridelix.wscommontv.presenter.account;

import com.pridelix.component.update.UpdateCallback;
import com.pridelix.component.vms.VersionInfoResEntity;
import com.pridelix.wscommontv.presenter.LceView;

/**
 * The settings screen as SettingPresenter drives it: a newer version was found (callback: what the
 * user chooses), and how its download goes.
 */
public interface SettingView extends LceView {
    void onNewVersion(VersionInfoResEntity entity, UpdateCallback callback);

    void onDownloadProgress(int percentage);

    void onDownloadComplete(String filePath);
}
