package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to the change of an emergency contact. Only the central station success flag and error message are sent back.
 */
public class EditCSContactResponse extends BaseCentralStationResponse
{
}
