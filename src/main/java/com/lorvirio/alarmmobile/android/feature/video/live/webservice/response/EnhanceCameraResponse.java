package com.lorvirio.alarmmobile.android.feature.video.live.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse;

/**
 * Answer to enhancing (zooming in on) a camera's picture: whether the camera took the request.
 */
public class EnhanceCameraResponse extends BaseCameraResponse
{
}
