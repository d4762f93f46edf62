/*
 * Adds three push settings to the notification subscription response: whether the device is
 * subscribed, whether notifications are paused, and an int of pause bits. The setters store values
 * without checks, and the fields default to false, false and 0.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.BaseNotificationSubscriptionResponse;

public class GetPushNotificationSettingsResponse extends BaseNotificationSubscriptionResponse {
    private boolean mSubscribedToPushNotifications;
    private boolean mPushNotificationsPaused;
    /**
     * Kept as a raw int. Nothing here reads individual bits, so callers must decode them.
     */
    private int mNotificationsPausedBits;

    public GetPushNotificationSettingsResponse() {

    }

    public boolean getSubscribedToPushNotifications() {
        return mSubscribedToPushNotifications;
    }

    public boolean getPushNotificationsPaused() {
        return mPushNotificationsPaused;
    }

    public int getNotificationsPausedBits() {
        return mNotificationsPausedBits;
    }

    public void setSubscribedToPushNotifications(boolean subscribedToPushNotifications) {
        mSubscribedToPushNotifications = subscribedToPushNotifications;
    }

    public void setPushNotificationsPaused(boolean areNotificationsPaused) {
        mPushNotificationsPaused = areNotificationsPaused;
    }

    public void setNotificationsPausedBits(int bitsPaused) {
        this.mNotificationsPausedBits = bitsPaused;
    }
}
