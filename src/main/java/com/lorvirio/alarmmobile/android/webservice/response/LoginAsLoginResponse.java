/*
 * Reuses every field and accessor of LoginNewResponse under a separate type.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class LoginAsLoginResponse extends LoginNewResponse
{
}
