/*
 * Declares a single call that requests recording schedules for a camera, optionally with extra
 * information.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface PostInstallationStepRecordingScheduleClient extends AlarmClient {

    void sendRecordingSchedulesRequest(int cameraId, String cameraName, boolean sendExtraInfo);
}
