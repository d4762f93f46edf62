package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to the creation of a device's default notification. Besides the shared status it says
 * whether this phone is subscribed to push notifications and whether they are paused, so a failed
 * creation can be retried once push is turned on.
 */
public class CreateDefaultNotificationResponse extends BaseCommandResponse
{
    private boolean mIsSubscribed;
    private boolean mIsPaused;

    public boolean isSubscribed()
    {
        return mIsSubscribed;
    }

    public void setIsSubscribed(boolean isSubscribed)
    {
        mIsSubscribed = isSubscribed;
    }

    public boolean isPaused()
    {
        return mIsPaused;
    }

    public void setIsPaused(boolean isPaused)
    {
        mIsPaused = isPaused;
    }
}
