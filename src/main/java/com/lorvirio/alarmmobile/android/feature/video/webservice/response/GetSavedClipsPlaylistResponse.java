package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Only the playlist url is kept; the other parsed fields are accepted and discarded.
 */
public class GetSavedClipsPlaylistResponse extends BaseResponse
{
    private String mPlaylistUrl;

    /**
     * Accepted so the parser can call it; the value is not stored.
     */
    public void setDroppedEventIds(String s) {}

    public String getPlaylistUrl()
    {
        return mPlaylistUrl;
    }

    public void setPlaylistUrl(String s)
    {
        mPlaylistUrl = s;
    }

    public void setStartPlaylistAtSeconds(int i) {}

    public void setPlaylistUrlTimeoutMillis(long l) {}
}
