package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to saving a doorbell camera's settings; only the shared status is sent back.
 */
public class SaveDoorbellSettingsResponse extends BaseCommandResponse
{
}
