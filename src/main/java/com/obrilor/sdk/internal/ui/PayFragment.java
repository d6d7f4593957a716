package com.obrilor.sdk.internal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.res.R;

/**
 * The SDK's pay page for an order. The payment's end comes as the broadcast
 * com.obrilor.sdk.ACTION_PAY_COMPLETED, which closes the screen; Back leaves the payment.
 */
public class PayFragment extends Fragment {
    private PayOrderData order;

    public PayFragment() {
    }

    public PayFragment(PayOrderData order) {
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdk_pay, container, false);
    }

    /** The menu key has nothing to offer on this page. */
    public void onMenuKey() {
    }

    public void onBackKey() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void release() {
        order = null;
    }
}
