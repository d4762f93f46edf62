package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to starting a recording now: whether the camera took the request.
 */
public class RecordNowResponse extends BaseCameraResponse
{
}
