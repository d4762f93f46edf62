/*
 * Base for camera requests. On top of the token data it posts the camera's MacAddress, and
 * subclasses supply the action and parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse;

public abstract class BaseCameraRequest<T extends BaseCameraResponse> extends BaseTokenRequest<T>
{

    public BaseCameraRequest(int customerId, String macAddress)
    {
        super(customerId);

        setPostData("MacAddress", macAddress);

    }
}
