/*
 * Base for token requests aimed at one device. It adds the device id as decimal DeviceId post
 * data, and subclasses supply the action and parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseDeviceIdTokenRequest<T extends BaseResponse> extends BaseTokenRequest<T>
{
    public BaseDeviceIdTokenRequest(int customerId, int deviceId)
    {
        super(customerId);

        setPostData("DeviceId", String.valueOf(deviceId));
    }
}
