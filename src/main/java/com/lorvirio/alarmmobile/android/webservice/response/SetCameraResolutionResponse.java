package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to changing a camera's stream resolution: whether the camera took the request.
 */
public class SetCameraResolutionResponse extends BaseCameraResponse
{
}
