package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

public class SetThermostatModeResponse extends BaseSetThermostatResponse
{
}
