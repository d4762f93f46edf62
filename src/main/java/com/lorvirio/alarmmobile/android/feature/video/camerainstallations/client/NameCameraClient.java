/*
 * Declares the two calls that name a new camera: one asks for installation info and one checks a
 * proposed name for a given model.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.Triplet;

public interface NameCameraClient extends AlarmClient {

    /**
     * The Triplet carries three strings of network details that are forwarded as is.
     */
    void doSendGetCameraInstallationInfo(int customerId, String cameraName, int connectionType, String cameraModel,
                                         boolean pointToStaging, boolean isStatic,
                                         Triplet<String, String, String> networkInfo);

    void sendValidateCameraNameRequest(int customerId, String cameraModel, String cameraName);
}
