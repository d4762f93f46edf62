package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to reporting what the user did with the rate-this-app prompt; only the shared status is
 * sent back.
 */
public class ReviewAppResponse extends BaseCommandResponse
{
}
