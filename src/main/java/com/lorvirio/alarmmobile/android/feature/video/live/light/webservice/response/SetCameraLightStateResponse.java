package com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Answer to turning a camera's light on or off: whether the command was taken.
 */
public class SetCameraLightStateResponse extends BaseCommandResponse {
}
