/*
 * Queues device-discovery requests for camera installation, each scoped to the selected customer.
 * Both sendGetDevicesRequest overloads build the same request class, one with an ignore list and
 * one with an SSID. isUpdateRelevant therefore needs only two canonical names to cover all three
 * calls.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAllUninstalledDevicesInCurrentNetworkRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCamerasByMacAddressRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.List;

public class SearchUninstalledDevicesClientImpl extends AlarmClientImpl implements SearchUninstalledDevicesClient {

    public SearchUninstalledDevicesClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // The two names cover both overloads and the MAC lookup; a null name yields false.
        return GetAllUninstalledDevicesInCurrentNetworkRequest.class.getCanonicalName().equals(requestClassName) ||
               GetCamerasByMacAddressRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void sendGetDevicesRequest(List<Integer> ignoreDevices) {
        // The list is passed through as given; ConfigureCameraClientImpl uses this constructor
        // with an empty list.
        queueBaseModelRequest(new GetAllUninstalledDevicesInCurrentNetworkRequest(mAlarmApplication.getSelectedCustomerId(), ignoreDevices));
    }

    @Override
    public void sendGetDevicesRequest(String ssid) {
        // With a String argument, overload resolution picks the SSID constructor. A null literal
        // here would be ambiguous between the two overloads unless cast.
        queueBaseModelRequest(new GetAllUninstalledDevicesInCurrentNetworkRequest(mAlarmApplication.getSelectedCustomerId(), ssid));
    }

    @Override
    public void sendGetCamerasByMacAddress(String macAddress) {
        // The MAC address is forwarded without normalisation, so the caller's format is what the
        // request carries.
        queueBaseModelRequest(new GetCamerasByMacAddressRequest(mAlarmApplication.getSelectedCustomerId(), macAddress));
    }
}
