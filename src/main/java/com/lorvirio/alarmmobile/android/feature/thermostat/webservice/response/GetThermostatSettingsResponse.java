/*
 * Carries the thermostat settings item from a settings response; like the base class, its
 * device-id setter ignores the value.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsItem;

public class GetThermostatSettingsResponse extends BaseThermostatResponse
{
    /**
     * Null until setThermostatSettingsItem is called; the getter returns it as is.
     */
    private ThermostatSettingsItem mThermostatSettingsItem; 
    
    public GetThermostatSettingsResponse() {}
    
    public ThermostatSettingsItem getThermostatSettingsItem()
    {
        return mThermostatSettingsItem;
    }
    public void setThermostatSettingsItem(ThermostatSettingsItem settings)
    {
        mThermostatSettingsItem = settings;
    }

    @Override
    public void setDeviceId(int deviceId) {
        // Intentionally left empty.
    }
    
}
