package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

public class SetThermostatSettingsResponse extends BaseSetThermostatResponse
{
}
