/*
 * Serves as the base for audio commands that carry a polling flag. The constructor passes
 * customerId to BaseTokenRequest, keeps the flag for shouldStartPolling, and posts it as
 * StartPolling before any subclass adds its own fields.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseAudioCommandRequest<T extends BaseResponse> extends BaseTokenRequest<T>
{
    private boolean mStartPolling;

    public BaseAudioCommandRequest(final int customerId, final boolean startPolling)
    {
        super(customerId);

        mStartPolling = startPolling;
        setPostData("StartPolling", Boolean.toString(startPolling));
    }

    public boolean shouldStartPolling()
    {
        return mStartPolling;
    }
}
