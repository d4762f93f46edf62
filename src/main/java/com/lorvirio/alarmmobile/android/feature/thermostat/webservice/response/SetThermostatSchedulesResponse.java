package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

/**
 * Response for SetThermostatSchedules: whether the server refused the schedules, with its message.
 */
public class SetThermostatSchedulesResponse extends BaseSetThermostatResponse
{
    private boolean mHasError;

    public boolean isHasError()
    {
        return mHasError;
    }

    public void setHasError(boolean hasError)
    {
        mHasError = hasError;
    }
}
