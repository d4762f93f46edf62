/*
 * Reply to a subscribe call, adding a success flag to the shared subscription fields.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response;

public class SubscribeToNotificationsResponse extends BaseNotificationSubscriptionResponse {

    private boolean mSubscriptionSucceeded;

    public boolean isSubscriptionSucceeded() {
        return mSubscriptionSucceeded;
    }

    public void setSubscriptionSucceeded(boolean subscriptionSucceeded) {
        mSubscriptionSucceeded = subscriptionSucceeded;
    }

    /**
     * Always false, so code that checks shouldCacheResponse treats this reply as not cacheable.
     * The open/close fragment's update handler is one such check.
     */
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
