package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for InitializeAllIrrigationControllers: the command status; the controllers' state comes from polling.
 */
public class InitializeAllIrrigationControllersResponse extends BaseCommandResponse
{
}
