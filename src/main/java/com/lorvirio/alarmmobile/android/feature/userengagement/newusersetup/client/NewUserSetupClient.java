/*
 * Declares the server calls the new-user setup flow makes: migrating app settings, turning on
 * push, subscribing to notifications, starting phone tracking, saving a fence and fetching the
 * dashboard. Every method returns void, so no outcome comes back to the caller as a return value.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

public interface NewUserSetupClient extends AlarmClient
{
    void sendMigrationSettingsRequest(int accountID, boolean shouldEnableDeviceCharge, boolean shouldEnableBatteryLow, String phoneNo, String address, boolean shouldEnableGeofence, String fenceName);
    /**
     * This is the only call here that takes no account argument.
     */
    void doSubscribeToPushNotificationRequest();
    void doStartTrackingPhoneRequest(int accountID, String phoneNumber);
    void doSubscribeToNotificationsRequest(int accountID, ArrayList<NotificationSubscription> subscriptions);
    void doAddEditFenceRequest(int accountId, long fenceIndex, String fenceName, double fenceLatitude, double fenceLongitude, int fenceRadius);
    void doGetDashboardRequest(int accountID);
}
