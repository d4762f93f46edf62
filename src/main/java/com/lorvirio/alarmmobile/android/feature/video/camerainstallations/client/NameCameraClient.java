package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.Triplet;

/**
 * Client for naming a newly installed camera.
 */
public interface NameCameraClient extends AlarmClient {

    void doSendGetCameraInstallationInfo(int customerId, String clientId, int favorite4x3, String verificationCode,
                                         boolean sendCameraInfo, boolean sendAlerts,
                                         Triplet<String, String, String> scheduleKeys);

    void sendValidateCameraNameRequest(int customerId, String cameraModel, String cameraName);
}
