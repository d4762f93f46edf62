/*
 * Declares the calls a camera-configuration screen uses to request installation progress for a MAC
 * address, uninstalled devices on the current network, and the camera and doorbell lists.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface ConfigureCameraClient extends AlarmClient {

    void sendGetInstallationProgressRequest(String macAddress);

    void sendGetAllUninstalledDevicesInCurrentNetworkRequest();

    void updateCameraList(boolean rootCache);

    void updateDoorbellList();
}
