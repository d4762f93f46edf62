/*
 * Models a thermostat action as a list of value items, each of which serializes itself.
 * setValueItemList keeps the list and also builds a map keyed by each item's type. serialize and
 * isValueSet walk that map. Parcelling writes only the list, and reading rebuilds the map through
 * the same setter.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class which represents a thermostat action
 */
public class ActionThermostat extends BaseAction {
    /**
     * A list of payload items to be used/read in this action
     */
    private ArrayList<ThermostatActionValueItem> mValueItemList;
    /**
     * Derived from mValueItemList, with one entry per item type. When two items share a type, the
     * later one in the list wins in the map, while both stay in the list.
     */
    private HashMap<Integer, ThermostatActionValueItem> mValueItemMap;


    public HashMap<Integer, ThermostatActionValueItem> getValueItemMap() {
        return mValueItemMap;
    }

    public void setValueItemList(ArrayList<ThermostatActionValueItem> valueItemList) {
        this.mValueItemList = valueItemList;
        this.mValueItemMap = new HashMap<Integer, ThermostatActionValueItem>();
        // Builds a new map on every call. The list passed in must be non-null.
        for (int i = 0; i < valueItemList.size(); ++i) {
            mValueItemMap.put(valueItemList.get(i).getType(), valueItemList.get(i));
        }
    }

    /**
     * Leaves both the list and the map null, so setValueItemList must be called before serialize
     * or isValueSet.
     */
    public ActionThermostat() {

    }

    public ActionThermostat(int deviceId, String deviceName, ArrayList<ThermostatActionValueItem> valueItemList) {
        super(deviceId, deviceName, DeviceTypeEnumForActions.THERMOSTATS);
        setValueItemList(valueItemList);
    }

    @Override
    public String serialize() {
        StringBuilder out = new StringBuilder();

        // Item order inside vil follows the HashMap's key iteration, not the list order.
        out.append(String.format("<atdi %1$s ><vil>", super.serialize()));
        for (Integer key : mValueItemMap.keySet()) {
            out.append(mValueItemMap.get(key).serialize());
        }
        out.append("</vil></atdi>");

        return out.toString();
    }

    @Override
    public boolean isValueSet() {
        // Returns true as soon as any item reports isEnabled; an empty map gives false.
        for (Integer key : mValueItemMap.keySet()) {
            if (mValueItemMap.get(key).isEnabled()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mValueItemList);
    }

    public static final Parcelable.Creator<ActionThermostat> CREATOR = new Parcelable.Creator<ActionThermostat>() {
        @Override
        public ActionThermostat createFromParcel(Parcel source) {
            return new ActionThermostat(source);
        }

        @Override
        public ActionThermostat[] newArray(int size) {
            return new ActionThermostat[size];
        }
    };

    protected ActionThermostat(Parcel in) {
        super(in);
        ArrayList<ThermostatActionValueItem> temp = new ArrayList<>();
        in.readTypedList(temp, ThermostatActionValueItem.CREATOR);
        // Going through the setter rebuilds the map from the list just read, so the two fields
        // agree again.
        setValueItemList(temp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ActionThermostat.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ActionThermostat that = (ActionThermostat)o;

        if (mValueItemList != null ? !mValueItemList.equals(that.mValueItemList) : that.mValueItemList != null) {
            return false;
        }

        return mValueItemMap != null ? mValueItemMap.equals(that.mValueItemMap) : that.mValueItemMap == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mValueItemList != null ? mValueItemList.hashCode() : 0);
        result = 31 * result + (mValueItemMap != null ? mValueItemMap.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
