/*
 * Carries the list of integer radii from a getPowerOutageRadii reply. The list is null until
 * setRadiusList runs.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * Data model for getting getPowerOutageRadii requests
 */
public class GetPowerOutageRadiiResponse extends BaseResponse {

    private ArrayList<Integer> mRadiusList;

    public ArrayList<Integer> getRadiusList() {
        return mRadiusList;
    }

    public void setRadiusList(ArrayList<Integer> radiusList) {
        mRadiusList = radiusList;
    }
}
