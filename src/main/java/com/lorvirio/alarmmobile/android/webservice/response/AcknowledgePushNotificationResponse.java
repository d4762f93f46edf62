package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to the acknowledgement of a received push notification; only the shared status is sent
 * back, and the listener reads nothing from it.
 */
public class AcknowledgePushNotificationResponse extends BaseResponse
{
}
