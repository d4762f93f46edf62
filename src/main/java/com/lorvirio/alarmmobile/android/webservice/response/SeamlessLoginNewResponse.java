/*
 * Declares no members, so it behaves just like BaseLoginNewResponse but has a separate type.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SeamlessLoginNewResponse extends BaseLoginNewResponse
{

}
