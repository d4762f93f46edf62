/*
 * Queues the notification request for the call-out step after a camera is installed, using the
 * selected customer id. isUpdateRelevant accepts four request classes, the one queued here plus
 * three push-notification requests. As a result, this client claims updates for push-notification
 * settings, pause and subscribe requests, which it never sends.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.CreateDefaultNotificationRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetPushNotificationSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class PostInstallationStepCallOutClientImpl extends AlarmClientImpl implements PostInstallationStepCallOutClient {

    public PostInstallationStepCallOutClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                                 AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Each constant's canonical name is compared against the argument, so a null name returns
        // false; the list must be edited here whenever a new request type should reach this
        // client.
        return  CreateDefaultNotificationRequest.class.getCanonicalName().equals(requestClassName) ||
                GetPushNotificationSettingsRequest.class.getCanonicalName().equals(requestClassName) ||
                UberPausePushNotificationsRequest.class.getCanonicalName().equals(requestClassName) ||
                UberSubscribeToPushNotificationsRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void sendCreateCallOutNotification(int cameraId, int notificationCode) {
        // cameraId and notificationCode are forwarded unchanged; the customer comes from the
        // current selection, not from the caller.
        queueBaseModelRequest(new CreateDefaultNotificationRequest(mAlarmApplication.getSelectedCustomerId(),
                                                                   cameraId, notificationCode));
    }
}
