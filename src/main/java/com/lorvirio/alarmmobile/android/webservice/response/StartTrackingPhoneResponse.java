/*
 * Plain response holder for a geo-device password string and a long geofence id. Each value is
 * stored by its setter and returned unchanged by its getter.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class StartTrackingPhoneResponse extends BaseResponse {
    private String mGeoDevicePassword;
    private long mGeoFenceId;

    public String getGeoDevicePassword() {
        return mGeoDevicePassword;
    }

    public void setGeoDevicePassword(String geoDevicePassword) {
        this.mGeoDevicePassword = geoDevicePassword;
    }

    public long getGeoFenceId() {
        return mGeoFenceId;
    }

    public void setGeoFenceId(long geoFenceId) {
        this.mGeoFenceId = geoFenceId;
    }
}
