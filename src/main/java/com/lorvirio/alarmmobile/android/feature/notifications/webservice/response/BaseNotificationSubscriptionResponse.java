/*
 * Holds the result fields shared by notification-subscription responses: whether notifications
 * were updated, and the list of subscriptions that changed. Parsers fill it through the setters.
 * Until they are set, the flag is false and the list is null.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.List;

public class BaseNotificationSubscriptionResponse extends BaseResponse {

    private boolean mNotificationsUpdated;
    private List<NotificationSubscription> mUpdatedNotifications;

    public boolean isNotificationsUpdated() {
        return mNotificationsUpdated;
    }

    public void setNotificationsUpdated(boolean notificationsUpdated) {
        mNotificationsUpdated = notificationsUpdated;
    }

    public List<NotificationSubscription> getUpdatedNotifications() {
        return mUpdatedNotifications;
    }

    public void setUpdatedNotifications(List<NotificationSubscription> updatedNotifications) {
        mUpdatedNotifications = updatedNotifications;
    }
}
