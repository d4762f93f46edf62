/*
 * Carries the result of a details request: the EventMessageItem set by the details parser, or null
 * when no item node was parsed, since the field is never set otherwise.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.EventMessageItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetEventMessageDetailsResponse extends BaseResponse {

    private EventMessageItem mEventMessageItem;

    public EventMessageItem getEventMessageItem() {
        return mEventMessageItem;
    }

    public void setEventMessageItem(EventMessageItem eventMessageItem) {
        mEventMessageItem = eventMessageItem;
    }
}
