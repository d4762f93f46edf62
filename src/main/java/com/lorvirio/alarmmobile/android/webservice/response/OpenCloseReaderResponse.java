package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to opening or closing access control readers; the new state comes with the readers'
 * polling.
 */
public class OpenCloseReaderResponse extends BaseCommandResponse
{
}
