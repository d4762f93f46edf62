package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to setting the customer's verbal passcode. Only the central station success flag and error message are sent back.
 */
public class SetCSVerbalPasscodeCustomerResponse extends BaseCentralStationResponse
{
}
