/*
 * Carries the list of power meter items from a getPowerMeterList reply. The list stays null until
 * setMeterList is called and is stored without copying.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * Data model for getting getPowerMeterList requests
 */
public class GetPowerMeterListResponse extends BaseResponse {

    private ArrayList<MeterListItem> mMeterList;

    public GetPowerMeterListResponse() {
        super();
    }

    public ArrayList<MeterListItem> getMeterList() {
        return mMeterList;
    }

    public void setMeterList(ArrayList<MeterListItem> mMeterList) {
        this.mMeterList = mMeterList;
    }
}
