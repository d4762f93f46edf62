/*
 * Response to ending a live stream. Its error setters discard their arguments, so parsed error
 * details are not kept here.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class EndLiveStreamResponse extends BaseResponse
{
    // the parsed error values are ignored
    public void setHasError(boolean hasError) {}

    public void setError(String error) {}

}
