/*
 * Base for saved-clip requests. It posts the event id as a decimal long under EventId on top of
 * the token data, and subclasses give the action and parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

public abstract class BaseSavedClipRequest<T extends BaseSavedClipResponse> extends BaseTokenRequest<T>
{
     //region Constructor

    public BaseSavedClipRequest(int customerId, long eventId)
    {
        super(customerId);

        setPostData("EventId", String.valueOf(eventId));
    }

    //endregion
}
