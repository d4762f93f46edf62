/*
 * Collects one panel's security data: partitions, sensor statuses, trouble items and panel type.
 * These are set one at a time or copied from a dashboard response. Setting the partition list also
 * rebuilds a map from device ID to partition, so lookups need no scan. Only setArmingStateItems
 * refreshes the map, so changes made through the returned list are not seen by it. A custom equals
 * overload compares the panel type and the three lists in order, and a filter picks sensors of one
 * security kind.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GetSecuritySystemListResponse extends BaseResponse {

    private ArrayList<ArmingStateItem> mArmingStateItems;
    private ArrayList<SensorStatusItem> mSensorStatusItems;
    private ArrayList<TroubleItem> mTroubleItems;
    private int mPanelType;
    /**
     * Built by parseArmingStateItems and null until setArmingStateItems is first called.
     */
    private HashMap<Integer, ArmingStateItem> mArmingStateItemsMap;


    public GetSecuritySystemListResponse() {

    }

    /**
     * Goes through the setters rather than the fields, so the device-ID map is built as part of
     * the copy.
     */
    public GetSecuritySystemListResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setPanelType(dashboardResponse.getPanelType());
        setArmingStateItems(dashboardResponse.getArmingStateItems());
        setSensorStatusItems(dashboardResponse.getSensorStatusItems());
        setTroubleItems(dashboardResponse.getTroubleItems());
    }

    public int getPanelType() {
        return mPanelType;
    }

    public ArrayList<ArmingStateItem> getArmingStateItems() {
        return mArmingStateItems;
    }

    public ArrayList<SensorStatusItem> getSensorStatusItems() {
        return mSensorStatusItems;
    }

    public void setPanelType(int panelType) {
        mPanelType = panelType;
    }

    /**
     * The device-ID map is rebuilt from each list, so an empty list leaves it empty. A null list
     * throws.
     */
    public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems) {
        mArmingStateItems = armingStateItems;
        parseArmingStateItems();
    }

    public void setSensorStatusItems(ArrayList<SensorStatusItem> sensorStatusItems) {
        mSensorStatusItems = sensorStatusItems;
    }

    /**
     * Returns null for an unknown device ID. Throws if no partition list was ever set, because the
     * map is still null.
     */
    public ArmingStateItem getArmingStateItemFromDeviceId(int deviceId) {
        return mArmingStateItemsMap.get(deviceId);
    }

    private void parseArmingStateItems() {
        // A fresh map each time, so IDs from an earlier list never linger; when two items share a
        // device ID, the later one in the list wins.
        mArmingStateItemsMap = new HashMap<>();
        for (ArmingStateItem item : mArmingStateItems) {
            mArmingStateItemsMap.put(item.getDeviceId(), item);
        }
    }

    public ArrayList<TroubleItem> getTroubleItems() {
        return mTroubleItems;
    }

    public void setTroubleItems(ArrayList<TroubleItem> troubleItems) {
        mTroubleItems = troubleItems;
    }

    /**
     * This overloads rather than overrides Object.equals, so it runs only when the argument's
     * static type is GetSecuritySystemListResponse; collections and Object-typed calls use
     * identity. Token status is not compared, and a null list on either side throws.
     */
    public boolean equals(GetSecuritySystemListResponse obj) {

        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Checking sizes first keeps the index loops below within range for both objects.
        if (getPanelType() != obj.getPanelType()
                || getArmingStateItems().size() != obj.getArmingStateItems().size()
                || getSensorStatusItems().size() != obj.getSensorStatusItems().size()
                || getTroubleItems().size() != obj.getTroubleItems().size()) {

            return false;
        }

        // Compared by position, so the same items in a different order are unequal; partitions use
        // ArmingStateItem.equals, which ignores its display flags.
        for (int i = 0, stopPoint = getArmingStateItems().size(); i < stopPoint; ++i) {
            if (!getArmingStateItems().get(i).equals(obj.getArmingStateItems().get(i))) {
                return false;
            }
        }

        for (int i = 0, stopPoint = getSensorStatusItems().size(); i < stopPoint; ++i) {
            if (!getSensorStatusItems().get(i).equals(obj.getSensorStatusItems().get(i))) {
                return false;
            }
        }

        for (int i = 0, stopPoint = getTroubleItems().size(); i < stopPoint; ++i) {
            if (!getTroubleItems().get(i).equals(obj.getTroubleItems().get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Never returns null: a null sensor list gives an empty list. It keeps sensors for which
     * isOpenClosedAndSAMEnabledSensor is true and isSecuritySensor equals the argument; passing
     * false selects the non-security ones.
     */
    public ArrayList<SensorStatusItem> getOpenClosedAndSAMEnabledSensors(boolean boolIsSecuritySensor) {

        ArrayList<SensorStatusItem> openClosedSensors = new ArrayList<>();
        if (mSensorStatusItems != null) {
            for (SensorStatusItem sensorStatusItem : mSensorStatusItems) {
                if (sensorStatusItem.isOpenClosedAndSAMEnabledSensor() && sensorStatusItem.isSecuritySensor() == boolIsSecuritySensor) {
                    openClosedSensors.add(sensorStatusItem);
                }
            }
        }
        return openClosedSensors;
    }
}
