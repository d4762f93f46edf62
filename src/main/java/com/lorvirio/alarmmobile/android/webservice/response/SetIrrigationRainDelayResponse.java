package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for SetIrrigationRainDelay: the command status; the controller's state comes from polling.
 */
public class SetIrrigationRainDelayResponse extends BaseCommandResponse
{
}
