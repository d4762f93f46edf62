package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

/**
 * Base for the central station (emergency contacts, verbal passcode, location phone number)
 * parsers: their root carries the shared status attributes, whose success and error message go to
 * the central station response's own fields through its setters.
 */
public abstract class BaseCentralStationResponseParser<T extends BaseCentralStationResponse> extends BaseResponseParser<T>
{
}
