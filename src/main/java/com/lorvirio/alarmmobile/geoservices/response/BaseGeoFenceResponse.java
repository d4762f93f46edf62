/*
 * Holds the integer result status shared by geofence response types, read and written through
 * plain accessors.
 */
package com.lorvirio.alarmmobile.geoservices.response;

public class BaseGeoFenceResponse {

    private int mResultStatus;

    public int getResultStatus() {
        return mResultStatus;
    }

    public void setResultStatus(int mResultStatus) {
        this.mResultStatus = mResultStatus;
    }
}
