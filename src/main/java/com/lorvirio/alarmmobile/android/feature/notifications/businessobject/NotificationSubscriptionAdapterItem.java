/*
 * Pairs one NotificationSubscription with a checked flag that the list UI can change without
 * touching the subscription itself.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

public class NotificationSubscriptionAdapterItem
{
    private NotificationSubscription mmNotification;
    private boolean mmIsChecked;

    public NotificationSubscriptionAdapterItem(NotificationSubscription notification)
    {
        mmNotification = notification;
        // New items start checked. The adapter's update path overwrites this with the
        // subscription's subscribed flag.
        mmIsChecked = true;
    }

    public boolean isChecked()
    {
        return mmIsChecked;
    }

    public void setChecked(boolean isChecked)
    {
        mmIsChecked = isChecked;
    }

    public NotificationSubscription getNotification()
    {
        return mmNotification;
    }
}
