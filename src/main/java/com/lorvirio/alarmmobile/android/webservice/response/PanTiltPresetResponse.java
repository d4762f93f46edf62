package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to moving a camera to a pan/tilt preset: whether the camera took the request.
 */
public class PanTiltPresetResponse extends BaseCameraResponse
{
}
