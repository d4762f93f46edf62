/*
 * Shows the troubleshooting screen for a camera whose configuration failed, with the camera
 * identified by a position passed as a fragment argument. The presenter is built from that
 * position and fills the screen through the setters: camera name, error text, handling text, and
 * whether the retry and restart buttons are shown. It also chooses between the LED tutorial for
 * Wi-Fi cameras and a web-based Ethernet tutorial. Button taps and both back paths go to the
 * presenter first. A retry tap then also closes this fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraTroubleshootingPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraTroubleshootingPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;

import java.util.ArrayList;
import java.util.List;

public class ConfigureCameraTroubleshootingFragment extends
        BaseCameraInstallationFragmentMVP<AlarmNoClient, ConfigureCameraTroubleshootingView,
                ConfigureCameraTroubleshootingPresenter> implements ConfigureCameraTroubleshootingView {
    /**
     * Bundle key that newInstance writes and createPresenter reads back, so both must use this
     * constant; if the key is absent, getInt yields 0.
     */
    private static final String EXTRA_CAMERA_POSITION = "EXTRA_CAMERA_POSITION";

    private Button mRetryButton;
    private AlarmTextView mErrorText;
    private AlarmTextView mErrorHandlingText;
    private AlarmTextView mCameraName;
    private Button mRestartButton;

    /**
     * Keeping the position in the arguments bundle, not in a field, lets the framework restore it
     * when it recreates the fragment.
     */
    public static ConfigureCameraTroubleshootingFragment newInstance(int cameraPosition) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_CAMERA_POSITION, cameraPosition);

        ConfigureCameraTroubleshootingFragment configureCameraTroubleshootingFragment = new ConfigureCameraTroubleshootingFragment();
        configureCameraTroubleshootingFragment.setArguments(args);
        return configureCameraTroubleshootingFragment;
    }

    @Override
    public ConfigureCameraTroubleshootingPresenter createPresenter() {
        // Depends on the fragment having been built through newInstance; otherwise getArguments()
        // returns null and this call throws.
        return new ConfigureCameraTroubleshootingPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager(), getArguments().getInt(EXTRA_CAMERA_POSITION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.configure_camera_troubleshooting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every widget field is assigned before the superclass call at the end of this method, so
        // any setter the presenter calls after that finds its widget bound.
        mCameraName = view.findViewById(R.id.troubleshooting_camera_name);
        mErrorText = view.findViewById(R.id.troubleshooting_error_text);
        mErrorHandlingText = view.findViewById(R.id.troubleshooting_error_handling_text);

        mRestartButton = view.findViewById(R.id.troubleshooting_restart_button);
        mRestartButton.setOnClickListener(v -> getPresenter().onRestartButtonClicked());

        mRetryButton = view.findViewById(R.id.troubleshooting_retry_button);
        // The presenter is told of the retry while this fragment is still attached, and only then
        // is the fragment finished.
        mRetryButton.setOnClickListener(v -> {
            getPresenter().onRetryButtonClicked();
            finishFragment();
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean handleBackButton() {
        // The presenter is notified before the base class decides whether the back press was
        // consumed; the base result is returned unchanged.
        getPresenter().onBackPressed();
        return super.handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        // Same order as handleBackButton, so the toolbar arrow and the system back key reach the
        // presenter the same way.
        getPresenter().onBackPressed();
        return super.handleBackArrow();
    }

    @Override
    public void goToWifiTutorial(CameraModel model) {
        // Pushes the LED tutorial for the given model, so a Wi-Fi camera's LED state can be
        // checked again.
        startNewFragment(LedTutorialFragment.newInstance(model), true);
    }

    @Override
    public void goToEthernetTutorial(String cameraInstallTutorialUrl) {
        // The list of allowed video device types is empty: troubleshooting has none to pass on.
        ArrayList<Integer> videoDeviceTypes = new ArrayList<>();
        startNewFragment(
                WebViewInstallationTutorialFragment.newInstance(cameraInstallTutorialUrl, videoDeviceTypes),
                true);
    }

    @Override
    public void trackTroubleshooting(String error) {
        // Forwards the presenter's error string unchanged to the analytics logger.
        CameraInstallationsAnalyticsLogger.trackTroubleshooting(error);
    }

    @Override
    public void setErrorText(String error) {
        mErrorText.setText(error);
    }

    @Override
    public void setErrorHandlingText(String errorHandling) {
        mErrorHandlingText.setText(errorHandling);
    }

    @Override
    public void setCameraName(String cameraName) {
        mCameraName.setText(cameraName);
    }

    @Override
    public void setRetryVisibility(boolean visible) {
        // GONE removes the button from layout as well as hiding it, so neighbouring views take up
        // its space.
        mRetryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRestartVisibility(boolean visible) {
        mRestartButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
