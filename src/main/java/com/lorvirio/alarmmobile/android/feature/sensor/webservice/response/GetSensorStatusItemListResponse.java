package com.lorvirio.alarmmobile.android.feature.sensor.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;

/**
 * The system's sensors with their status.
 */
public class GetSensorStatusItemListResponse extends BaseResponse {

    private ArrayList<SensorStatusItem> mSensors = new ArrayList<>();

    public ArrayList<SensorStatusItem> getSensors() {
        return mSensors;
    }

    public void setSensors(ArrayList<SensorStatusItem> sensors) {
        mSensors = sensors;
    }

    /**
     * Returns a new list: the open/closed sensors with SAM enabled, the security sensors when the
     * flag is true and the others when it is false.
     */
    public ArrayList<SensorStatusItem> getOpenClosedAndSAMEnabledSensors(boolean boolIsSecuritySensor) {
        ArrayList<SensorStatusItem> openClosedSensors = new ArrayList<>();
        for (SensorStatusItem sensorStatusItem : mSensors) {
            if (sensorStatusItem.isOpenClosedAndSAMEnabledSensor() && sensorStatusItem.isSecuritySensor() == boolIsSecuritySensor) {
                openClosedSensors.add(sensorStatusItem);
            }
        }
        return openClosedSensors;
    }
}
