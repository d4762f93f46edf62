/*
 * Shows the troubleshooting details for one camera in the installation flow and handles its retry,
 * restart and back actions. onViewCreated looks up the shared installing camera by the position
 * given to the constructor. It fills the view with the camera's name, status text and
 * error-handling text, and shows the retry and restart buttons only when the camera allows them.
 * The button handlers reuse that looked-up camera, so they depend on onViewCreated having run
 * first. Each handler reports its action to the view's tracking before acting.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraTroubleshootingView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Camera troubleshooting presenter implementation.
 */
public class ConfigureCameraTroubleshootingPresenterImpl extends AlarmPresenterImpl<ConfigureCameraTroubleshootingView, AlarmNoClient>
        implements ConfigureCameraTroubleshootingPresenter {

    /**
     * Index passed to the shared camera helper to pick which installing camera this screen
     * describes; it is set once in the constructor.
     */
    private int mCameraPosition;
    private SharedInstallingCamera mSharedInstallingCamera;

    public ConfigureCameraTroubleshootingPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager,
                                                       int cameraPosition){
        super(alarmApplication, msaManager);
        mCameraPosition = cameraPosition;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Cached for the click handlers, which would see a null field if they ran before this
        // line.
        mSharedInstallingCamera = getView().getSharedCameraHelper().getInstallingCamera(mCameraPosition);
        getView().setCameraName(mSharedInstallingCamera.getDeviceName());
        getView().setErrorText(mSharedInstallingCamera.getStatusMessage());
        getView().setErrorHandlingText(mSharedInstallingCamera.getErrorHandlingMessage());
        getView().setRetryVisibility(mSharedInstallingCamera.getCamera().canRetryInstallation());
        getView().setRestartVisibility(mSharedInstallingCamera.getCamera().canRestartInstallation());
    }

    @Override
    public void onRetryButtonClicked() {
        getView().trackTroubleshooting("Retry");
        // Retry only resets the installation state on the shared camera and does not navigate
        // anywhere.
        mSharedInstallingCamera.resetInstallation();
    }

    @Override
    public void onRestartButtonClicked() {
        getView().trackTroubleshooting("Restart");
        // Carry the installation mode over to the current installing camera
        getView().getSharedCameraHelper().getCurrentInstallingCamera().setInstallationModeEnum(
                mSharedInstallingCamera.getInstallationModeEnum());
        // Use the installation mode to determine which tutorial view to start
        switch (mSharedInstallingCamera.getInstallationModeEnum()) {
            // AP and BLE modes share the Wi-Fi tutorial, which is keyed by the camera model, while
            // VPN mode goes to the Ethernet tutorial by model name. Any other mode still has its
            // value carried over but leads to no navigation.
            case AP_MODE:
            case BLE_MODE:
                getView().goToWifiTutorial(mSharedInstallingCamera.getCameraModel());
                break;
            case VPN_MODE:
                getView().goToEthernetTutorial(mSharedInstallingCamera.getModelName());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        getView().trackTroubleshooting("Back");
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
