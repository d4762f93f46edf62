package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to setting the verbal passcode of an emergency contact. Only the central station success flag and error message are sent back.
 */
public class SetCSVerbalPasscodeContactResponse extends BaseCentralStationResponse
{
}
