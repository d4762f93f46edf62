package com.lorvirio.alarmmobile.android.feature.video.live.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse;

/**
 * Answer to returning a camera's picture to its unenhanced view: whether the camera took the
 * request.
 */
public class UnenhanceCameraResponse extends BaseCameraResponse
{
}
