/*
 * Thermostat response base class whose device-id and valid-thermostat setters accept a value and
 * discard it, so neither value is stored.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class BaseThermostatResponse extends BaseResponse
{
    
    public void setDeviceId(int deviceId) {
        // Intentionally left empty.
    }
    
    public void setValidThermostat(boolean set) {
        // Intentionally left empty.
    }
}
