/*
 * Placeholder content for group discount charges that only shows a tips message saying the feature
 * is not supported yet. Each hook the host calls is a no-op or returns false, so keys and Back
 * presses fall through to the activity's own handling.
 */
package com.m1905.tv.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m1905.tv.R;

public class GroupDiscountFragment extends LceBaseFragment {

    @Override
    public boolean requestSelectedTabFocus() {
        return false;
    }

    @Override
    public void setAccountClickable(boolean hasWindowFocus) {
    }

    @Override
    public void retryLoad() {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_discount, container, false);
        initViewsAndListeners(container);

        showTips("暂不支持此功能");
        return view;
    }
}
