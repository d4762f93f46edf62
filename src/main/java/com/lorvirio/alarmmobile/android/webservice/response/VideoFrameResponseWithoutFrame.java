package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The XML header of a raw video frame answer: the shared status and the camera request status.
 * VideoFrameResponse adds the frame's bytes.
 */
public class VideoFrameResponseWithoutFrame extends BaseCameraResponse
{
}
