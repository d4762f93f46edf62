package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * Device list response; only the list is kept, and the other setters exist so the parser can call
 * them.
 */
public class GetDeviceListResponse extends BaseResponse
{

    private ArrayList<DeviceItem> mDeviceList;

    public ArrayList<DeviceItem> getDeviceList() {
        return mDeviceList;
    }

    public void setDeviceList(ArrayList<DeviceItem> deviceList) {
        mDeviceList = deviceList;
    }

    /**
     * This value is not used.
     * 
     * @param value
     */
    public void setUnitDescription(String value)
    {
        // This value is not used.
    }

    /**
     * This value is not used.
     * 
     * @param value
     */
    public void setPanelType(int value)
    {
        // This value is not used.
    }

   /**
    * This value is not used.
    * 
    * @param value
    */
   public void setZoneInfoTimeZone(String value)
   {
       // This value is not used.
   }
}
