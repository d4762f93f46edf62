/*
 * Holds the playlist URL parsed from the saved-clips playlist reply. The setters for dropped ids,
 * start offset and URL timeout accept their values and discard them, so only the URL can be read
 * back.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetSavedClipsPlaylistResponse extends BaseResponse
{
    /**
     * Stays null until the parser calls setPlaylistUrl.
     */
    private String mPlaylistUrl;

    public void setDroppedEventIds(String droppedEventIds) {}

    public String getPlaylistUrl()
    {
        return mPlaylistUrl;
    }

    public void setPlaylistUrl(String playlistUrl)
    {
        mPlaylistUrl = playlistUrl;
    }

    public void setStartPlaylistAtSeconds(int startPlaylistAtSeconds) {}

    public void setPlaylistUrlTimeoutMillis(long playlistUrlTimeoutMillis) {}
}
