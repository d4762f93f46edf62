/*
 * Declares a single call that creates a call-out notification for a camera from a notification
 * code.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface PostInstallationStepCallOutClient extends AlarmClient {

    void sendCreateCallOutNotification(int cameraId, int notificationCode);
}
