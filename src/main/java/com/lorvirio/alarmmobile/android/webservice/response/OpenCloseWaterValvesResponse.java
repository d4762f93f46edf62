package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for OpenCloseWaterValves: the command status; the new valve state comes from polling.
 */
public class OpenCloseWaterValvesResponse extends BaseCommandResponse
{
}
