package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Response to the ActivateFavorite command; the new audio state arrives with the uber poll.
 */
public class ActivateFavoriteResponse extends BaseCommandResponse
{
}
