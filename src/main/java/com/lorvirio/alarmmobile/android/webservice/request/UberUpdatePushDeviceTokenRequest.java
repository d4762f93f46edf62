/*
 * Sends a new device push token through the push-settings request, replacing the parent's action
 * with UberUpdatePushDeviceToken while keeping its response handling.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

public class UberUpdatePushDeviceTokenRequest extends GetPushNotificationSettingsRequest
{
	public UberUpdatePushDeviceTokenRequest(int customerId, String devicePushToken)
    {
        super(customerId, "ugpnsr");
        setPostData("DevicePushToken", devicePushToken);
    }
	
	@Override
    protected String getAction()
	{
	    return "UberUpdatePushDeviceToken";
	}
}
