package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

/**
 * Answer to GetLiveVideoStreamRequest: the endpoint to stream the device from, or the error.
 */
public class GetLiveVideoStreamResponse extends BaseVideoStreamResponse
{
}
