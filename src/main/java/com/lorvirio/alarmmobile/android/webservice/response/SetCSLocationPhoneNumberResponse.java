package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to the change of the location phone number the central station calls. Only the central station success flag and error message are sent back.
 */
public class SetCSLocationPhoneNumberResponse extends BaseCentralStationResponse
{
}
