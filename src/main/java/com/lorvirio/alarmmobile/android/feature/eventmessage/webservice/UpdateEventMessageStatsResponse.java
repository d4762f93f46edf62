package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to reporting an event message's view and click; it only says whether they were recorded.
 */
public class UpdateEventMessageStatsResponse extends BaseResponse {

    /**
     * A stats answer carries nothing to show, so it is not kept in the response cache.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
