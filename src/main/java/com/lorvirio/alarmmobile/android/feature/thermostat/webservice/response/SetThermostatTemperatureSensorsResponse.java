package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

/**
 * Response class for setting thermostat temperature sensors.
 */
public class SetThermostatTemperatureSensorsResponse extends BaseSetThermostatResponse
{
}
