/*
 * Marks thermostat set-command responses as never cached: shouldCacheResponse always returns
 * false.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

public class BaseSetThermostatResponse extends BaseThermostatResponse
{
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
