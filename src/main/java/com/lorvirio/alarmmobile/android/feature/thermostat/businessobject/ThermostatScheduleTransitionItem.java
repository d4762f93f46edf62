/*
 * Describes one schedule transition: its day, end time, setpoint and setpoint type, combo logic,
 * and the remote temperature sensors involved. Sensor ids are held both as a semicolon-joined
 * string and as an integer list. Each of the two sensor setters rebuilds the other form, so the
 * two stay in step. Equality and hashing use the string form and the scalar fields but not the
 * list, and this relies on that syncing.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThermostatScheduleTransitionItem implements Serializable {
    private int mDayOfWeek;
    private int mEndTime;
    private double mSetpointConvertedDecimal;
    private int mSetpointType;
    private String mRemoteTemperatureSensorIds;
    private int mComboLogic;
    /**
     * Null until setRemoteTemperatureSensorIds or setRemoteTemperatureSensorIdsList runs.
     */
    private List<Integer> mRemoteTempSensorsIdList;


    public int getDayOfWeek() {
        return mDayOfWeek;
    }


    public void setDayOfWeek(int dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }


    public int getEndTime() {
        return mEndTime;
    }


    public void setEndTime(int endTime) {
        mEndTime = endTime;
    }


    public double getSetpointConvertedDecimal() {
        return mSetpointConvertedDecimal;
    }


    public void setSetpointConvertedDecimal(double setpointConvertedDecimal) {
        mSetpointConvertedDecimal = setpointConvertedDecimal;
    }


    public int getSetpointType() {
        return mSetpointType;
    }


    public void setSetpointType(int setpointType) {
        mSetpointType = setpointType;
    }


    public String getRemoteTemperatureSensorIds() {
        return mRemoteTemperatureSensorIds;
    }

    public List<Integer> getRemoteTemperatureSensorIdsList() {
        return mRemoteTempSensorsIdList;
    }

    /**
     * Splits the string on semicolons and parses each piece, so "3;7" becomes [3, 7], while null
     * or an empty string gives an empty list. A non-numeric or empty inner piece, as in "3;;7",
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void parseRtsIds() {
        List<Integer> rtsIds = new ArrayList<>();
        if (mRemoteTemperatureSensorIds != null && !mRemoteTemperatureSensorIds.equals("")) {
            String[] rtsString = getRemoteTemperatureSensorIds().split(";");
            for (String id : rtsString) {
                rtsIds.add(Integer.parseInt(id));
            }

        }
        mRemoteTempSensorsIdList = rtsIds;
    }


    /**
     * The string must be set through this method so that the list is rebuilt right after it.
     */
    public void setRemoteTemperatureSensorIds(String remoteTemperatureSensorIds) {
        mRemoteTemperatureSensorIds = remoteTemperatureSensorIds;
        parseRtsIds();
    }


    public int getComboLogic() {
        return mComboLogic;
    }


    public void setComboLogic(int comboLogic) {
        mComboLogic = comboLogic;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mComboLogic;
        result = prime * result + mDayOfWeek;
        result = prime * result + mEndTime;
        result = prime * result + ((mRemoteTemperatureSensorIds == null) ? 0 : mRemoteTemperatureSensorIds.hashCode());
        // The setpoint is truncated to an int, so 21.2 and 21.9 add the same term; values that
        // equals treats as equal still hash alike.
        result = prime * result + (int) (mSetpointConvertedDecimal);
        result = prime * result + mSetpointType;
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals an instance of this
        // class.
        if (ThermostatScheduleTransitionItem.class != obj.getClass()) {
            return false;
        }
        ThermostatScheduleTransitionItem other = (ThermostatScheduleTransitionItem) obj;
        if (mComboLogic != other.mComboLogic) {
            return false;
        }
        if (mDayOfWeek != other.mDayOfWeek) {
            return false;
        }
        if (mEndTime != other.mEndTime) {
            return false;
        }
        // Compares the sensor-id strings with null treated as its own value, so two null strings
        // match but null and "" do not.
        if (mRemoteTemperatureSensorIds == null) {
            if (other.mRemoteTemperatureSensorIds != null) {
                return false;
            }
        } else if (!mRemoteTemperatureSensorIds.equals(other.mRemoteTemperatureSensorIds)) {
            return false;
        }
        if (mSetpointConvertedDecimal != other.mSetpointConvertedDecimal) {
            return false;
        }
        if (mSetpointType != other.mSetpointType) {
            return false;
        }
        return true;
    }

    /**
     * Stores the list as given and rebuilds the string, putting semicolons between ids and none
     * after the last: [3, 7] gives "3;7", and an empty list gives "". A null list or a null
     * element throws NullPointerException.
     */
    public void setRemoteTemperatureSensorIdsList(List<Integer> remoteTemperatureSensorIdsList) {
        mRemoteTempSensorsIdList = remoteTemperatureSensorIdsList;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < remoteTemperatureSensorIdsList.size(); i++){
            sb.append(String.valueOf(remoteTemperatureSensorIdsList.get(i).intValue()));
            if (i != (remoteTemperatureSensorIdsList.size() - 1)) {
                sb.append(";");
            }
        }
        mRemoteTemperatureSensorIds = sb.toString();
    }
}
