/*
 * Inflates the SDK login layout and shows the phone number passed to the constructor, or an empty
 * text without one.
 */
package com.obrilor.sdk.internal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrilor.sdk.res.R;

/**
 * The SDK's login page, for the phone number the host passed.
 */
public class LoginFragment extends Fragment {
    private String phone;

    /**
     * Used when the system recreates the fragment; phone stays null and the field shows empty.
     */
    public LoginFragment() {
    }

    public LoginFragment(String phone) {
        this.phone = phone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sdk_login, container, false);
        ((TextView) view.findViewById(R.id.tv_sdk_login_phone)).setText(phone == null ? "" : phone);
        return view;
    }
}
