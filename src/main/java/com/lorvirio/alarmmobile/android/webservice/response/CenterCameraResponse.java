package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to centering a camera on a point: whether the camera took the request.
 */
public class CenterCameraResponse extends BaseCameraResponse
{
}
