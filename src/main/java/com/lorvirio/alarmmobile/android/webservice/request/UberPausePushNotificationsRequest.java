/*
 * Pauses or resumes push notifications through the push-settings request, posting a PauseOn flag
 * and using the UberPausePushNotifications action in place of the parent's.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

public class UberPausePushNotificationsRequest extends GetPushNotificationSettingsRequest
{
	public UberPausePushNotificationsRequest(int customerId, boolean pauseOn)
    {
        super(customerId, "uppnr");
        setPostData("PauseOn", Boolean.toString(pauseOn));
    }
	
	@Override
    protected String getAction()
	{
	    return "UberPausePushNotifications";
	}
}
