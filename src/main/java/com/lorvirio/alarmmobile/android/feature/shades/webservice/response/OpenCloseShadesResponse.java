/*
 * Result type for an open/close shades command; it adds nothing to the base command response.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Response for OpenCloseShades
 */
public class OpenCloseShadesResponse extends BaseCommandResponse
{
    public OpenCloseShadesResponse()
    {
    }
}
