/*
 * Holds a thermostat schedule as lists of transition items plus a two-day flag, all filled through
 * setters. Each of the four template getters returns its own list once one has been set, and
 * otherwise falls back to the main transition list. A caller asking for any template therefore
 * gets data whenever the main list exists.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;

import java.util.ArrayList;

public class GetThermostatSchedulesResponse extends com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.BaseThermostatResponse
{
    private ArrayList<ThermostatScheduleTransitionItem> mThermostatScheduleTransitionList;
    private boolean mIsTwoDay;

    /**
     * Template lists are optional; while one is null its getter returns
     * mThermostatScheduleTransitionList instead.
     */
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate24ScheduleTransitionList;
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate74ScheduleTransitionList;
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate72ScheduleTransitionList;
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate22ScheduleTransitionList;

    /**
     * Accepts the mode and discards it; no field records it.
     */
    public void setTemperatureMode(int mode)
    {
        // Intentionally left empty.
    }

    public ArrayList<ThermostatScheduleTransitionItem> getThermostatScheduleTransitionList()
    {
        return mThermostatScheduleTransitionList;
    }

    public void setThermostatScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> transitionList)
    {
        // Every template getter whose own list is unset falls back to this field, so replacing it
        // also changes what those getters return.
        mThermostatScheduleTransitionList = transitionList;
    }

    public boolean getTwoDay()
    {
        return mIsTwoDay;
    }

    public void setTwoDay(boolean isTwoDay)
    {
        mIsTwoDay = isTwoDay;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate24ScheduleTransitionList()
    {
        // Example: if only the main list was set, with 4 items, this returns those same 4 items.
        // After setTemplate24ScheduleTransitionList(x) it returns x. Setting null brings the
        // fallback back.
        return mTemplate24ScheduleTransitionList == null ? mThermostatScheduleTransitionList : mTemplate24ScheduleTransitionList;
    }

    public void setTemplate24ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> transitionList)
    {
        mTemplate24ScheduleTransitionList = transitionList;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate74ScheduleTransitionList()
    {
        return mTemplate74ScheduleTransitionList == null ? mThermostatScheduleTransitionList : mTemplate74ScheduleTransitionList;
    }

    public void setTemplate74ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> transitionList)
    {
        mTemplate74ScheduleTransitionList = transitionList;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate72ScheduleTransitionList()
    {
        return mTemplate72ScheduleTransitionList == null ? mThermostatScheduleTransitionList : mTemplate72ScheduleTransitionList;
    }

    public void setTemplate72ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> transitionList)
    {
        mTemplate72ScheduleTransitionList = transitionList;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate22ScheduleTransitionList()
    {
        return mTemplate22ScheduleTransitionList == null ? mThermostatScheduleTransitionList : mTemplate22ScheduleTransitionList;
    }

    public void setTemplate22ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> transitionList)
    {
        mTemplate22ScheduleTransitionList = transitionList;
    }

}
