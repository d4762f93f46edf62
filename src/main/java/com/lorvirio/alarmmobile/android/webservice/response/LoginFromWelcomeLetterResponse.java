package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to a login from a welcome letter link: the login fields, the permissions and login info,
 * the seamless login token and the account setup url, as a LoginNewResponse holds them.
 */
public class LoginFromWelcomeLetterResponse extends LoginNewResponse
{
}
