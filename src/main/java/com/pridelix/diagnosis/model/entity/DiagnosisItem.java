package com.pridelix.diagnosis.model.entity;

import com.pridelix.diagnosis.ui.fragment.BaseFragment;

/**
 * One step of the left list of DiagnosisActivity: its name, icon and the fragment that runs it.
 */
public class DiagnosisItem {
    private String name;
    private int iconResId;
    private BaseFragment fragment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
