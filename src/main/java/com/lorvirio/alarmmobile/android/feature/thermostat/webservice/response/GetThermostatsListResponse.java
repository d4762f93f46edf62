/*
 * Holds the thermostats and remote temperature sensors for an account, set directly or copied from
 * a dashboard response. Each list setter also rebuilds an id-keyed HashMap, so callers can look
 * items up by id while the lists keep their order. equals(GetThermostatsListResponse) compares two
 * responses item by item in list order, which lets callers detect whether anything changed.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GetThermostatsListResponse extends BaseResponse
{

    private ArrayList<ThermostatItem> mThermostatsList;
    private ArrayList<RemoteTemperatureSensorItem> mRemoteTemperatureSensorsList;
    /**
     * Both maps are rebuilt from scratch by their list setters and are never updated separately,
     * so each matches the last list passed in.
     */
    private HashMap<Integer, ThermostatItem> mThermostatsMap;
    private HashMap<Integer, RemoteTemperatureSensorItem> mRemoteTemperatureSensorMap;

    public GetThermostatsListResponse() {}

    /**
     * Copies the token status from the dashboard response and runs both lists through their
     * setters, so the id maps are filled too.
     */
    public GetThermostatsListResponse(GetDashboardResponse getDashboardResponse)
    {
        super();
        setTokenStatus(getDashboardResponse.getTokenStatus());
        setThermostatsList(getDashboardResponse.getThermostatItems());
        setRemoteTemperatureSensorsList(getDashboardResponse.getRemoteTemperatureSensorItems());
    }

    public ArrayList<ThermostatItem> getThermostatsList()
    {
        return mThermostatsList;
    }

    public ArrayList<RemoteTemperatureSensorItem> getRemoteTemperatureSensorsList()
    {
        return mRemoteTemperatureSensorsList;
    }
    
    public HashMap<Integer, RemoteTemperatureSensorItem> getRemoteTemperatureSensorsMap()
    {
        return mRemoteTemperatureSensorMap;
    }

    public HashMap<Integer, ThermostatItem> getThermostatsMap()
    {
        return mThermostatsMap;
    }

    public void setThermostatsList(ArrayList<ThermostatItem> thermostatsList)
    {
        // The list must be non-null because its size is read below. Items that share an id keep
        // both entries in the list, but the map holds only the later one: ids 5, 5 give a list of
        // 2 and a map of 1.
        mThermostatsList = thermostatsList;
        mThermostatsMap = new HashMap<Integer, ThermostatItem>();
        
        for (int index = 0; index < thermostatsList.size(); index++)
        {
            ThermostatItem curItem = thermostatsList.get(index);
            
            mThermostatsMap.put(curItem.getId(), curItem);
        }
    }
    
    public void setRemoteTemperatureSensorsList(ArrayList<RemoteTemperatureSensorItem> remoteSensorsList)
    {
        // Same rules as the thermostat setter, but keyed by getDeviceId() instead of getId().
        mRemoteTemperatureSensorsList = remoteSensorsList;
        mRemoteTemperatureSensorMap = new HashMap<Integer, RemoteTemperatureSensorItem>();
        
        for (int index = 0; index < remoteSensorsList.size(); index++)
        {
            RemoteTemperatureSensorItem curItem = remoteSensorsList.get(index);
            
            mRemoteTemperatureSensorMap.put(curItem.getDeviceId(), curItem);
        }
    }

    /**
     * compares two GetThermostatListResponses
     */
    public boolean equals(GetThermostatsListResponse newResponse)
    {
        boolean isEqual = false;

        if (newResponse == null)
        {
            isEqual = false;
        }
        else if (this == newResponse)
        {
            isEqual = true;
        }
        else 
        {
            // Unequal counts mean unequal responses; equal counts also let the loops below index
            // both lists with the same bound.
            if(this.getThermostatsList().size() != newResponse.getThermostatsList().size())
            {
                return false;
            }
            
            if(this.getRemoteTemperatureSensorsList().size() != newResponse.getRemoteTemperatureSensorsList().size())
            {
                return false;
            }

            isEqual = true;
            
            // Items are matched by index, so the same thermostats in a different order compare
            // unequal.
            int thermostatsCount = this.getThermostatsList().size();
            for (int thermIndex = 0; thermIndex < thermostatsCount; thermIndex++)
            {
                if (!this.getThermostatsList().get(thermIndex).equals(newResponse.getThermostatsList().get(thermIndex)))
                { 
                    return false;
                }
            }
            
            // Reached only when every thermostat matched, so the result now rests on the sensors;
            // the first sensor mismatch sets false and stops the loop.
            int sensorsCount = this.getRemoteTemperatureSensorsList().size();
            for (int thermIndex = 0; thermIndex < sensorsCount; thermIndex++)
            {
                if (!this.getRemoteTemperatureSensorsList().get(thermIndex).equals(newResponse.getRemoteTemperatureSensorsList().get(thermIndex)))
                { 
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }


}
