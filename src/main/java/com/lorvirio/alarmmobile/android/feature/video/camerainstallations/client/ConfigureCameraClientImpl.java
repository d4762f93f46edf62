/*
 * Turns each configuration call into a web-service request tagged with the selected customer id
 * and hands it to the inherited queueBaseModelRequest. No request takes a customer id from the
 * caller: every one reads mAlarmApplication.getSelectedCustomerId() at send time, so switching
 * customers between calls changes the target. isUpdateRelevant claims exactly the four request
 * classes this client builds, by canonical name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAllUninstalledDevicesInCurrentNetworkRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCameraInstallationProgressRequest;
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilitiesHelper;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class ConfigureCameraClientImpl extends AlarmClientImpl implements ConfigureCameraClient {

    public ConfigureCameraClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public void sendGetInstallationProgressRequest(String macAddress) {
        // The MAC address is passed through unchanged; no format check happens here.
        queueBaseModelRequest(new GetCameraInstallationProgressRequest(mAlarmApplication.getSelectedCustomerId(), macAddress));
    }

    @Override
    public void sendGetAllUninstalledDevicesInCurrentNetworkRequest() {
        // Passes a fresh empty list as the device list, so the request names no devices to skip.
        // SearchUninstalledDevicesClientImpl lets the caller supply that list or an SSID instead.
        queueBaseModelRequest(new GetAllUninstalledDevicesInCurrentNetworkRequest(mAlarmApplication.getSelectedCustomerId(), new ArrayList<Integer>()));
    }

    @Override
    public void updateCameraList(boolean rootCache) {
        // rootCache is forwarded as is to GetCameraListRequest; this client adds no caching of its
        // own.
        queueBaseModelRequest(new GetCameraListRequest(mAlarmApplication.getSelectedCustomerId(), rootCache));
    }

    @Override
    public void updateDoorbellList() {
        // The helper is rebuilt from the application context on every call, so the size limits
        // reflect the device at the moment of the request.
        ResolutionCapabilitiesHelper resolutionCapabilitiesHelper = new ResolutionCapabilitiesHelper(mAlarmApplication.getContext());
        // Height goes before width in the constructor arguments; swapping them would send the
        // wrong limits without a compile error.
        queueBaseModelRequest(new GetDoorbellCameraListRequest(mAlarmApplication.getSelectedCustomerId(),
                                                               resolutionCapabilitiesHelper.getMaxHeight(),
                                                               resolutionCapabilitiesHelper.getMaxWidth()));
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // The constant name is the receiver of equals, so a null requestClassName yields false
        // rather than an exception.
        return GetCameraInstallationProgressRequest.class.getCanonicalName().equals(requestClassName) ||
               GetAllUninstalledDevicesInCurrentNetworkRequest.class.getCanonicalName().equals(requestClassName) ||
               GetCameraListRequest.class.getCanonicalName().equals(requestClassName) ||
               GetDoorbellCameraListRequest.class.getCanonicalName().equals(requestClassName);
    }
}
