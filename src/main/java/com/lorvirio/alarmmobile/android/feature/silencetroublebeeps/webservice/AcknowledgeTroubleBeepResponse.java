package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Answer to acknowledging the panel's trouble beeps; it only says whether the command was taken.
 */
public class AcknowledgeTroubleBeepResponse extends BaseCommandResponse
{
}
