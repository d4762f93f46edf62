/*
 * Queues the recording-schedule request for the post-installation step, scoped to the selected
 * customer. isUpdateRelevant matches only GetRecordingSchedulesRequest.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetRecordingSchedulesRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class PostInstallationStepRecordingScheduleClientImpl extends AlarmClientImpl
        implements PostInstallationStepRecordingScheduleClient {

    public PostInstallationStepRecordingScheduleClientImpl(AlarmApplication alarmApplication,
                                                           IRequestProcessor requestProcessor,
                                                           AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // A null name returns false because equals is called on the constant's canonical name.
        return GetRecordingSchedulesRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void sendRecordingSchedulesRequest(int cameraId, String cameraName, boolean sendExtraInfo) {
        // The request is built from the selected customer, cameraName, sendExtraInfo and a fixed
        // true as its last argument. Callers cannot change that last value through this interface.
        queueBaseModelRequest(new GetRecordingSchedulesRequest(mAlarmApplication.getSelectedCustomerId(),
                                                               cameraName, sendExtraInfo, true));
    }
}
