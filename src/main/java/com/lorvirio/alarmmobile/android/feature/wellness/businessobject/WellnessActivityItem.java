/*
 * Holds one sensor's name, location, type and status codes together with two lists of timed
 * events, open/close and notification. Plain setters fill it, and the getters hand back the stored
 * lists themselves, so callers share those lists and can change them.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

import java.util.ArrayList;

public class WellnessActivityItem
{
    private String mSensorName;
    private String mSensorLocation;
    /**
     * Type and status are raw integer codes with no mapping here.
     */
    private int mSensorType;

    /**
     * Both lists stay null until their setter runs, and each setter keeps the caller's list
     * itself.
     */
    private ArrayList<WellnessSensorActivityItem> mOpenCloseEvents;
    private ArrayList<WellnessSensorActivityItem> mNotificationEvents;

    private int mSensorStatus;

    public WellnessActivityItem()
    {
    }

    public String getSensorName() {
        return mSensorName;
    }

    public String getSensorLocation() {
        return mSensorLocation;
    }

    public int getSensorType() {
        return mSensorType;
    }

    public int getSensorStatus() {
        return mSensorStatus;
    }

    public ArrayList<WellnessSensorActivityItem> getOpenCloseEvents() {
        return mOpenCloseEvents;
    }

    public ArrayList<WellnessSensorActivityItem> getNotificationEvents() {
        return mNotificationEvents;
    }

    public void setSensorId(int _sensorId) {

        // nothing here
    }

    public void setSensorName(String mSensorName) {
        this.mSensorName = mSensorName;
    }

    public void setSensorLocation(String mSensorLocation) {
        this.mSensorLocation = mSensorLocation;
    }

    public void setSensorType(int mSensorType) {
        this.mSensorType = mSensorType;
    }

    public void setSensorStatus(int mSensorStatus) {
        this.mSensorStatus = mSensorStatus;
    }

    public void setOpenCloseEvents(ArrayList<WellnessSensorActivityItem> mOpenCloseEvents) {
        this.mOpenCloseEvents = mOpenCloseEvents;
    }

    public void setNotificationEvents(ArrayList<WellnessSensorActivityItem> mNotificationEvents) {
        this.mNotificationEvents = mNotificationEvents;
    }
}
