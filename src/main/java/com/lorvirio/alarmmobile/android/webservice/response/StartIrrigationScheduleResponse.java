package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for StartIrrigationSchedule: the command status; the controller's state comes from polling.
 */
public class StartIrrigationScheduleResponse extends BaseCommandResponse
{
}
