package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Answer to starting a camera's siren: whether the command was taken.
 */
public class StartSirenResponse extends BaseCommandResponse {
}
