package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for StopIrrigationWatering: the command status; the controller's state comes from polling.
 */
public class StopIrrigationWateringResponse extends BaseCommandResponse
{
}
