package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to the deletion of an emergency contact. Only the central station success flag and error message are sent back.
 */
public class DeleteCSContactResponse extends BaseCentralStationResponse
{
}
