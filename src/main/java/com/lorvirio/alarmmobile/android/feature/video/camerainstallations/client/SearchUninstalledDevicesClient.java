/*
 * Declares lookups for uninstalled devices, either skipping a list of device ids or limited to an
 * SSID, plus a camera lookup by MAC address.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.List;

public interface SearchUninstalledDevicesClient extends AlarmClient {

    void sendGetDevicesRequest(List<Integer> ignoreDevices);

    void sendGetDevicesRequest(String ssid);

    void sendGetCamerasByMacAddress(String macAddress);
}
