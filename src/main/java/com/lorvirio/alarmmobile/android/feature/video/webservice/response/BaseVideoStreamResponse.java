package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Shared response for stream requests: an endpoint list plus an error flag and message set by the
 * parser.
 */
public class BaseVideoStreamResponse extends BaseResponse
{
    private ArrayList<VideoStreamEndpoint> mStreamEndpoints;
    private boolean mHasError;
    private String mError;

    public void setStreamEndpoints(ArrayList<VideoStreamEndpoint> streamEndpoints)
    {
        mStreamEndpoints = streamEndpoints;
    }

    public boolean hasError()
    {
        return mHasError;
    }

    public void setHasError(boolean hasError)
    {
        mHasError = hasError;
    }

    public String getError()
    {
        return mError;
    }

    public void setError(String mError)
    {
        this.mError = mError;
    }

    /**
     * False both when the list was never set and when it is empty, so callers need not check for
     * null.
     */
    public boolean hasStreamEndpoint()
    {
        return null != mStreamEndpoints && !mStreamEndpoints.isEmpty();
    }

    /**
     * Endpoints are kept in a list, but only the first one is used.
     * Use this method to get that endpoint.
     *
     * @return The first VideoStreamEndpoint, or null if there is none
     */
    public VideoStreamEndpoint getVideoStreamEndpoint()
    {
        // Only index 0 is read; any later endpoints in the list are ignored.
        return hasStreamEndpoint() ? mStreamEndpoints.get(0) : null;
    }
}
