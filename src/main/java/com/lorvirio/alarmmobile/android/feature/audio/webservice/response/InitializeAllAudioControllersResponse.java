package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Response to the InitializeAllAudioControllers command; the new audio state arrives with the uber poll.
 */
public class InitializeAllAudioControllersResponse extends BaseCommandResponse
{
}
