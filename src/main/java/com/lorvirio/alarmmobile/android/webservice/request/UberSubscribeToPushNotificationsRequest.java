/*
 * Turns push notifications on or off for the customer, optionally asking for the push settings
 * back, and sends a device token and a contact description when they are given.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class UberSubscribeToPushNotificationsRequest extends GetPushNotificationSettingsRequest
{
    public UberSubscribeToPushNotificationsRequest(int customerId, boolean turnOn, boolean getPushSettings,  String devicePushToken, String contactDescription)
    {
        super(customerId, getPushSettings, "ustpnr");

        setPostData("TurnOn", Boolean.toString(turnOn));
        // A null or empty token or description is left out entirely rather than posted as a blank
        // field, so omitting both sends only TurnOn plus whatever the parent adds.
        if (!BaseStringUtils.isNullOrEmpty(devicePushToken))
        {
            setPostData("DevicePushToken", devicePushToken);
        }
        if (!BaseStringUtils.isNullOrEmpty(contactDescription))
        {
            setPostData("ContactDescription", contactDescription);
        }
    }

    @Override
    protected String getAction()
    {
        return "UberSubscribeToPushNotifications";
    }
}
