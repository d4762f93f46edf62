package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to sending the app feedback e-mail; only the shared status is sent back.
 */
public class FeedBackEmailResponse extends BaseCommandResponse
{
}
