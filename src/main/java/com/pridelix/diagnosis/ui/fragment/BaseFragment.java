/*
 * Common base for the diagnosis fragments, adding a no-op stopTest hook that the fragments shown
 * here override to end their running check.
 */
package com.pridelix.diagnosis.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // 子类在此停止正在进行的检测
    public void stopTest() {

    }

}
