package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for TurnLightsOnOffWithDimming: the command status only; lights are not polled, so the screen shows the new state from this answer.
 */
public class TurnLightsOnOffWithDimmingResponse extends BaseCommandResponse
{
}
