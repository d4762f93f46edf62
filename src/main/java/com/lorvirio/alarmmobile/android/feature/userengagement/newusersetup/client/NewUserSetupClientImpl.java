/*
 * Implements the setup client. Most calls wrap their arguments in a web-service request and queue
 * it through the AlarmClientImpl base; push subscription instead goes straight to the
 * application's push manager. Migration settings use queueBaseRequest with a private listener that
 * only logs the outcome, and the other requests use queueBaseModelRequest. isUpdateRelevant
 * narrows the queued request types this client treats as relevant to phone tracking and settings
 * migration.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.AddEditFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.SubscribeToNotificationsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

import java.util.ArrayList;

public class NewUserSetupClientImpl extends AlarmClientImpl implements NewUserSetupClient
{

    /**
     * Hands all three collaborators to the base class, which owns the request queueing used by
     * every method below.
     */
    public NewUserSetupClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener)
    {
        super(application, requestProcessor, alarmClientListener);
    }

    @Override
    public void sendMigrationSettingsRequest(int accountID, boolean shouldEnableDeviceCharge, boolean shouldEnableBatteryLow, String phoneNo, String address, boolean shouldEnableGeofence, String fenceName)
    {
        // Passes a literal true as the request's seventh argument, between the geofence flag and
        // the fence name, with no matching parameter on this method. The listener given here only
        // logs.
        queueBaseRequest(new MigrateAppSettingsRequest(accountID, shouldEnableDeviceCharge, shouldEnableBatteryLow, phoneNo, address
                , shouldEnableGeofence, true, fenceName), new DummyMigrateAppSettingsRequestListener());
    }

    @Override
    public void doSubscribeToPushNotificationRequest()
    {
        // Queues no web request; it toggles push through the push manager with fixed true and
        // false arguments.
        AlarmMobile.getApplicationInstance().getPushManager().togglePushNotifications(true, false);
    }

    @Override
    public void doStartTrackingPhoneRequest(int accountID, String phoneNumber)
    {
        queueBaseModelRequest(new StartTrackingPhoneRequest(accountID, phoneNumber));
    }

    @Override
    public void doSubscribeToNotificationsRequest(int accountID, ArrayList<NotificationSubscription> subscriptions)
    {
        // A fresh empty list fills the request's third argument, so only the given subscriptions
        // carry caller data.
        queueBaseModelRequest(new SubscribeToNotificationsRequest(accountID, subscriptions, new ArrayList<>()));
    }

    @Override
    public void doAddEditFenceRequest(int accountId, long fenceIndex, String fenceName, double fenceLatitude, double fenceLongitude, int fenceRadius)
    {
        queueBaseModelRequest(new AddEditFenceRequest(accountId, fenceIndex, fenceName, fenceLatitude, fenceLongitude, fenceRadius));
    }

    @Override
    public void doGetDashboardRequest(int accountID)
    {
        queueBaseModelRequest(new DashboardRequest(accountID));
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Compares canonical class names, so of the requests this class queues, only phone
        // tracking and settings migration return true. Fence, subscription and dashboard requests
        // return false. A null className throws NullPointerException.
        return (className.equals(StartTrackingPhoneRequest.class.getCanonicalName())
                || className.equals(MigrateAppSettingsRequest.class.getCanonicalName()));
    }

    /**
     * This request listener is just for use to submit the migration requests; it only logs the outcome.
     */
    private class DummyMigrateAppSettingsRequestListener implements RequestListener<MigrateAppSettingsResponse>
    {
        @Override
        public void notifyHttpRequestComplete(MigrateAppSettingsResponse xmlResponseData)
        {
            BaseLogger.v("MigrateAppSettingsRequest complete.");
        }

        @Override
        public void notifyHttpRequestFailed()
        {
            // A failure is logged as a warning, and no other action is taken here.
            BaseLogger.w("MigrateAppSettingsRequest failed.");
        }

        @Override
        public void notifyOutageReported(String message)
        {
            // The server's outage message is appended to the log line as given.
            BaseLogger.v("MigrateAppSettingsRequest failed - off-site reported an outage: " + message);
        }
    }
}
