package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for TurnOnOffIrrigationController: the command status; the controller's state comes from polling.
 */
public class TurnOnOffIrrigationControllerResponse extends BaseCommandResponse
{
}
