/*
 * Runs the network-detection step of a diagnosis: onActivityCreated subscribes to
 * DnsServerUtils.detectNetwork, and each result is handled on the main thread. A result without an
 * error message marks the step passed, moves the activity to the next item and starts the command
 * test; a result with an error marks the step failed and jumps to the last item. The finished flag
 * ensures that a failed result and stopTest together reach runLastItem at most once. The
 * subscription is released on stop and when the view is destroyed.
 */
package com.pridelix.diagnosis.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridelix.diagnosis.model.service.DnsServerUtils;
import com.pridelix.diagnosis.model.entity.NetworkResult;
import com.pridelix.diagnosis.ui.DiagnosisActivity;
import com.pridelix.diagnosis.ui.view.LoadingBar;
import com.pridelix.wsplayersdk.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NetworkFragment extends BaseFragment {
    private Subscription subscription;
    private LoadingBar loadingBar;
    private TextView resultText;
    private TextView statusText;
    /**
     * Set just before runLastItem is called, whether from a failed result or from stopTest.
     */
    private boolean finished = false;

    /**
     * Every result, passed or failed, is stored on the diagnosis result and stops the loading bar.
     */
    private void handleResult(NetworkResult networkResult) {
        // A null error message means success: the info text is shown, then the activity moves on
        // and startCmdTest is called.
        if (networkResult.getErrorMessage() == null) {
            statusText.setText(networkResult.getInfo());
            ((DiagnosisActivity) getActivity()).markSuccess();
            ((DiagnosisActivity) getActivity()).runNextItem();
            ((DiagnosisActivity) getActivity()).getDiagnosisResult().startCmdTest();
        } else {
            resultText.setText(networkResult.getErrorMessage());
            resultText.setVisibility(View.VISIBLE);
            ((DiagnosisActivity) getActivity()).markFailure();
            // Skipped when stopTest has already sent the activity to the last item.
            if (!finished) {
                finished = true;
                ((DiagnosisActivity) getActivity()).runLastItem();
            }
        }
        ((DiagnosisActivity) getActivity()).getDiagnosisResult().setNetworkResult(networkResult);
        loadingBar.stopLoading();
    }

    public static NetworkFragment newInstance() {
        NetworkFragment fragment = new NetworkFragment();
        return fragment;
    }

    @Override
    public void stopTest() {
        super.stopTest();
        // After a failed result has already reached the last item, a stop does nothing more.
        if (!finished) {
            finished = true;
            if (subscription != null) {
                subscription.unsubscribe();
            }
            ((DiagnosisActivity) getActivity()).markFailure();
            ((DiagnosisActivity) getActivity()).runLastItem();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // observeOn puts results on the main thread, where handleResult touches views; the
        // Subscription is kept for stopTest and onDestroyView.
        subscription = DnsServerUtils
                .detectNetwork(getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NetworkResult>() {
                    @Override
                    public void call(NetworkResult result) {
                        handleResult(result);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the view is torn down keeps a late result from reaching views that
        // are being released.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network, container, false);
        resultText = (TextView) view.findViewById(R.id.tv_network_result);
        statusText = (TextView) view.findViewById(R.id.tv_network);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sclv_network);
        // Right, up and down focus point back at the scroll view, keeping those keys inside it.
        scrollView.setNextFocusRightId(R.id.sclv_network);
        scrollView.setNextFocusUpId(R.id.sclv_network);
        scrollView.setNextFocusDownId(R.id.sclv_network);
        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On the press of key code 21 the activity restores its selected focus; returning
                // false lets default handling run too.
                if (keyCode == 21 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((DiagnosisActivity) getActivity()).restoreSelectedFocus();
                }
                return false;
            }
        });

        loadingBar = (LoadingBar) view.findViewById(R.id.loadingbar_network);
        // Stopped by handleResult once a result arrives.
        loadingBar.startLoading();

        return view;
    }
}
