/*
 * Callbacks a configure-camera presenter calls on its screen. Analytics for the install-another
 * and close actions are tagged with the poller's current state. Images load into and clear from
 * ImageViews the caller supplies. The rest cover exiting with a confirmation message, an error
 * page chosen by an int code, and several navigation targets.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller;

import java.util.List;

/**
 * Specifies the necessary methods for {@link ConfigureCameraFragment}, which controls
 * the screen that loads while the camera is being configured and switches to next steps when done.
 */
public interface ConfigureCameraView extends CameraInstallationView<ConfigureCameraPresenter> {
    void trackTroubleshooting();

    void trackInstallAnotherDeviceClicked(AlarmClientPoller.PollingState currentState);

    void trackConfigureScreenCloseClicked(AlarmClientPoller.PollingState currentState);

    void loadUrl(ImageView cameraImage, String url);

    void showExitInstallationMessage();

    void exitInstallation();

    void launchErrorPage(int error);

    /**
     * Receives both the previous and the current polling state and response, plus the
     * shared-cameras helper and list, so the view can react to what changed between two polls
     * rather than to one snapshot.
     */
    void notifyOfUpdate(SharedInstallingCamerasHelper sharedInstallingCamerasHelper,
                        List<SharedInstallingCamera> sharedInstallingCameras,
                        AlarmClientPoller.PollingState previousAlarmPollingState,
                        AlarmClientPoller.PollingState currentAlarmPollingState,
                        GetCameraInstallationProgressResponse previousPollingResponse,
                        GetCameraInstallationProgressResponse currentPollingResponse);

    void clearImage(ImageView cameraImageCard);

    void goToSelectModel();

    void clearPollingRefresh();

    void goToSearchEthernet();

    void launchNextSteps(SharedInstallingCamera sharedInstallingCamera);
}
