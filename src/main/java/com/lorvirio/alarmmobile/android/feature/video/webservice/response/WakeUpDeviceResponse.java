package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Answer to waking battery powered video devices: successful only when every device woke up.
 */
public class WakeUpDeviceResponse extends BaseCommandResponse
{
}
