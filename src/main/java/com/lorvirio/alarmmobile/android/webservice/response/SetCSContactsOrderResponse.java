package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to the new order of the emergency contacts. Only the central station success flag and error message are sent back.
 */
public class SetCSContactsOrderResponse extends BaseCentralStationResponse
{
}
