/*
 * Carries one power-outage reading: a percentage, a latitude/longitude point and an integer
 * radius, each set separately. All fields start at zero, so an unset response reads as 0 percent
 * at 0,0 with radius 0.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Data model for getting getPowerOutageData requests
 */
public class GetPowerOutageDataResponse extends BaseResponse {

    private int mPercent;
    private double mLatitude;
    private double mLongitude;
    private int mRadius;


    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getPercent() {
        return mPercent;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setPercent(int percent) {
        mPercent = percent;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }
}
