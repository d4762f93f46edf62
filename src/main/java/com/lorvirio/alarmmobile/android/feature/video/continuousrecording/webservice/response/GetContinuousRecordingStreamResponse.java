package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.BaseVideoStreamResponse;

/**
 * Answer to GetContinuousRecordingStreamRequest: the endpoint of the recorded stream, plus the
 * token and app id that EndCloudRecordingStreamRequest sends back to end it.
 */
public class GetContinuousRecordingStreamResponse extends BaseVideoStreamResponse
{
    private String mToken;
    private String mAppId;

    public String getToken()
    {
        return mToken;
    }

    public void setToken(String token)
    {
        mToken = token;
    }

    public String getAppId()
    {
        return mAppId;
    }

    public void setAppId(String appId)
    {
        mAppId = appId;
    }
}
