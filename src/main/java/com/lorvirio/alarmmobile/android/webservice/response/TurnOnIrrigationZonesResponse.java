package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for TurnOnIrrigationZones: the command status; the zones' state comes from polling.
 */
public class TurnOnIrrigationZonesResponse extends BaseCommandResponse
{
}
