/*
 * Defines the shared request for the GetEventHistory action. Each constructor argument is written
 * as a post field when an instance is created, so subclasses only add their own response handling
 * on top of BaseTokenRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

import java.util.Date

abstract class BaseEventHistoryRequest(token: Int, numEvents: Int, startDate: Date, endDate: Date,
                                        eventFilterType: Int, includeVideoStreamType: Boolean) :
        BaseTokenRequest<BaseResponse>(token) {

    override fun getAction(): String {
        return "GetEventHistory"
    }

    init {
        setPostData("NumberOfEvents", Integer.toString(numEvents))
        setPostData("EventFilterType", Integer.toString(eventFilterType))
        // Both ends of the range go through BaseStringUtils.getGmtDateFormatted before being
        // posted, so callers pass plain Date values.
        setPostData("StartDate", BaseStringUtils.getGmtDateFormatted(startDate))
        setPostData("EndDate", BaseStringUtils.getGmtDateFormatted(endDate))
        setPostData("IncludeVideoStreamType", java.lang.Boolean.toString(includeVideoStreamType))
    }
}
