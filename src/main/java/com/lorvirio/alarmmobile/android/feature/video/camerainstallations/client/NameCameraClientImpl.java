/*
 * Queues the naming-step requests for camera installation. Unlike most clients in this package, it
 * takes the customer id from the caller rather than from the selected customer, so the presenter
 * decides which account is used. isUpdateRelevant recognises only the two request classes this
 * class builds.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCameraInstallationInfoRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.ValidateCameraNameRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class NameCameraClientImpl extends AlarmClientImpl implements NameCameraClient {

    public NameCameraClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    /**
     * Calls equals on requestClassName, so a null class name throws instead of returning false.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Only the two canonical names of the request classes queued below match; any other
        // non-null name returns false.
        return requestClassName.equals(GetCameraInstallationInfoRequest.class.getCanonicalName()) ||
                requestClassName.equals(ValidateCameraNameRequest.class.getCanonicalName());
    }

    @Override
    public void doSendGetCameraInstallationInfo(int customerId, String cameraName, int connectionType,
                                                String cameraModel, boolean pointToStaging, boolean isStatic,
                                                Triplet<String, String, String> networkInfo) {

        // All seven arguments go to the request unchanged and in the same order. No validation
        // happens here, so an empty name or unexpected connection type reaches the request as
        // given.
        queueBaseModelRequest(new GetCameraInstallationInfoRequest(customerId, cameraName, connectionType, cameraModel, pointToStaging,
                isStatic, networkInfo));
    }

    @Override
    public void sendValidateCameraNameRequest(int customerId, String cameraModel, String cameraName) {
        // Both this method and the request take the model before the name. Keep that order when
        // passing two strings, because the compiler cannot catch a swap.
        queueBaseModelRequest(new ValidateCameraNameRequest(customerId, cameraModel, cameraName));
    }
}
