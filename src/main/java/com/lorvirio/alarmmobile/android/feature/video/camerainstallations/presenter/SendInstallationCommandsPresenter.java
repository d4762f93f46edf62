/*
 * Declares the presenter contract for the screen that sends installation commands to a camera. It
 * covers button and list-item callbacks from the view, plus setters that supply the camera model,
 * the connection info and whether to check ping. AlarmNoClient means no web service client type is
 * bound.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.NetworkDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SendInstallationCommandsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;

public interface SendInstallationCommandsPresenter extends AlarmPresenter<SendInstallationCommandsView, AlarmNoClient>
{
    void scanNetworksButtonClicked();
    void navButtonClicked();
    void advancedDialogOkButtonClicked();
    void addNetworkButtonClicked();
    /**
     * Stored entries are addressed by nickname position plus network device type, while scanned
     * Wi-Fi items need only a position.
     */
    void onStoredWifiItemClicked(int nickNamePosition, NetworkDeviceTypeEnum networkDeviceType);
    void onWifiListItemClicked(int position);
    void setupNavButton(String buttonText);
    void setCameraModel(CameraModel cameraModel);
    void setConnectionInfoToUse(PotentialConnectionInfo connectionInfoToUse);
    void restartButtonClicked();
    void setShouldCheckPing(boolean shouldCheckPing);
	boolean shouldShowActionBarShadow();
}
