/*
 * Runs the device information check and shows its result. onCreateView builds the views and starts
 * the loading bar, so the text views are ready by the time onActivityCreated subscribes to
 * DeviceInfoProvider. The single DeviceResult arrives on the main thread, is printed, and is
 * reported as success or failure to the hosting DiagnosisActivity. The activity then runs the next
 * item, unless stopTest ran first. stopTest instead cancels the subscription, marks failure and
 * jumps to the last item, and the subscription is also cancelled when the view is destroyed.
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

import com.pridelix.diagnosis.model.service.DeviceInfoProvider;
import com.pridelix.diagnosis.model.entity.DeviceResult;
import com.pridelix.diagnosis.ui.DiagnosisActivity;
import com.pridelix.diagnosis.ui.view.LoadingBar;
import com.pridelix.wsplayersdk.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DeviceInfoFragment extends BaseFragment {

    private TextView resultView;

    private TextView infoText;

    private LoadingBar loadingBar;

    private Subscription subscription;

    /**
     * Set once by stopTest. It keeps a late result from advancing the sequence and makes repeated
     * stopTest calls do nothing.
     */
    private boolean stopped = false;

    public DeviceInfoFragment() {
    }

    /**
     * A null error message is the only success signal. Any non-null message is shown in resultView
     * and counts as failure.
     */
    private void showDeviceResult(DeviceResult deviceResult) {

        infoText.setText(deviceResult.getInfo());

        //加载成功
        if (deviceResult.getErrorMessage() == null) {
            ((DiagnosisActivity) getActivity()).markSuccess();
        } else {  //加载失败
            resultView.setText(deviceResult.getErrorMessage());
            resultView.setVisibility(View.VISIBLE);
            ((DiagnosisActivity)getActivity()).markFailure();
        }

        ((DiagnosisActivity)getActivity()).getDiagnosisResult().setDeviceResult(deviceResult);

        if (!stopped) {
            ((DiagnosisActivity) getActivity()).runNextItem();
        }

        loadingBar.stopLoading();
    }

    public static DeviceInfoFragment newInstance() {
        return new DeviceInfoFragment();
    }

    @Override
    public void stopTest() {
        super.stopTest();

        // Only the first call marks failure and jumps to the last item, so stopping twice does not
        // skip ahead twice.
        if (!stopped) {
            stopped = true;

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

        // Subscribed here rather than in onCreate so that getActivity() is set and the views from
        // onCreateView exist when the result is delivered.
        subscription = DeviceInfoProvider.getDeviceInfo(getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceResult>() {
                    @Override
                    public void call(DeviceResult deviceResult) {
                        showDeviceResult(deviceResult);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info, container, false);

        resultView = (TextView) view.findViewById(R.id.tv_device_info_result);
        infoText = (TextView) view.findViewById(R.id.tv_device_info);

        // Right, up and down focus all point back to the scroll view itself, so those D-pad keys
        // keep focus here. The left key is handled by the listener below.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sclv_device_info);
        scrollView.setNextFocusRightId(R.id.sclv_device_info);
        scrollView.setNextFocusUpId(R.id.sclv_device_info);
        scrollView.setNextFocusDownId(R.id.sclv_device_info);

        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((DiagnosisActivity) getActivity()).restoreSelectedFocus();
                }
                // Returning false leaves the key unconsumed, so the default handling still runs
                // after the activity restores its selected focus.
                return false;
            }
        });

        loadingBar = (LoadingBar) view.findViewById(R.id.loadingbar_device_info);
        loadingBar.startLoading();

        return view;
    }
}
