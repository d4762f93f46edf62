/*
 * Models an arming action on a security partition: the current arming state, a set of arming
 * options, the desired arming state and a partition number. serialize emits an apdi element whose
 * as, ao, dfas and p attributes come from those fields, with ArmingUtils turning the options into
 * a string. Parcel writing and reading use the same order, with the options carried as an int
 * array. equals and hashCode cover all four fields after BaseAction's checks.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Class representing an action that can be performed on an arming device
 */
public class ActionPartition extends BaseAction implements Parcelable {
    private ArmingStateEnum mDeviceArmingState;
    private Set<ArmingOptionEnum> mDeviceArmingOptions;
    private ArmingStateEnum mDesiredDeviceArmingState;
    private int mPartition;

    public ArmingStateEnum getDeviceArmingState() {
        return mDeviceArmingState;
    }

    public void setDeviceArmingState(ArmingStateEnum armingState) {
        mDeviceArmingState = armingState;
    }

    /**
     * Converts a raw numeric state through ArmingStateEnum.fromInt.
     */
    public void setDeviceArmingState(int armingState) {
        mDeviceArmingState = ArmingStateEnum.fromInt(armingState);
    }

    public Set<ArmingOptionEnum> getDeviceArmingOptions() {
        return mDeviceArmingOptions;
    }

    public void setDeviceArmingOptions(Set<ArmingOptionEnum> armingOptions) {
        mDeviceArmingOptions = armingOptions;
    }

    public ArmingStateEnum getDesiredArmingState() {
        return mDesiredDeviceArmingState;
    }

    public void setDesiredArmingState(ArmingStateEnum desiredArmingState) {
        this.mDesiredDeviceArmingState = desiredArmingState;
    }

    public void setDesiredArmingState(int desiredArmingState) {
        mDesiredDeviceArmingState = ArmingStateEnum.fromInt(desiredArmingState);
    }

    public int getPartition() {
        return mPartition;
    }

    public void setPartition(int partition) {
        this.mPartition = partition;
    }

    @Override
    public boolean isValueSet() {
        // Set once a current arming state exists; the desired state and the options are not
        // checked.
        return getDeviceArmingState() != null;
    }

    @Override
    public String serialize() {
        String actionXml = super.serialize();
        String desiredArmingOptions = ArmingUtils.serializeArmingOptionsToString(mDeviceArmingOptions);
        // Both arming states are dereferenced here, so they must be non-null before serializing.
        // mPartition is 0 unless setPartition was called.
        return String.format(Locale.US, "<apdi %1$s as=\"%2$d\" ao=\"%3$s\" dfas=\"%4$d\" p=\"%5$d\"/>",
                             actionXml,
                             mDeviceArmingState.getValue(),
                             desiredArmingOptions,
                             mDesiredDeviceArmingState.getValue(),
                             mPartition);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(getDeviceArmingState().getValue());
        // Options go out as an int array so the Parcel constructor can rebuild the set from
        // createIntArray. Both states must be non-null here as well.
        dest.writeIntArray(ArmingUtils.serializeArmingOptionsToIntArray(getDeviceArmingOptions()));
        dest.writeInt(getDesiredArmingState().getValue());
        dest.writeInt(getPartition());
    }

    public static final Parcelable.Creator<ActionPartition> CREATOR = new Parcelable.Creator<ActionPartition>() {
        public ActionPartition createFromParcel(Parcel in) {
            return new ActionPartition(in);
        }

        public ActionPartition[] newArray(int size) {
            return new ActionPartition[size];
        }
    };

    public ActionPartition() {
        super();
    }

    /**
     * The partition is not a parameter, so it stays 0 until setPartition is called. The options
     * set is stored as the given reference.
     */
    public ActionPartition(int deviceId, String deviceName, ArmingStateEnum armingState,
                           ArmingStateEnum desiredArmingStatus, HashSet<ArmingOptionEnum> armingOptions) {
        super(deviceId, deviceName, DeviceTypeEnumForActions.SECURITY);
        setDeviceArmingState(armingState);
        setDesiredArmingState(desiredArmingStatus);
        setDeviceArmingOptions(armingOptions);
    }

    public ActionPartition(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel writes: state, options, desired state,
        // partition.
        mDeviceArmingState = ArmingStateEnum.fromInt(in.readInt());
        mDeviceArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(in.createIntArray());
        mDesiredDeviceArmingState = ArmingStateEnum.fromInt(in.readInt());
        mPartition = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ActionPartition.class != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        ActionPartition that = (ActionPartition) o;

        if (mDeviceArmingState != that.mDeviceArmingState) {
            return false;
        }
        // The options set is dereferenced, so equals needs a non-null set on this instance.
        if (!mDeviceArmingOptions.equals(that.mDeviceArmingOptions)) {
            return false;
        }
        if (mDesiredDeviceArmingState != that.mDesiredDeviceArmingState) {
            return false;
        }
        return mPartition == that.mPartition;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mDeviceArmingState.hashCode();
        result = 31 * result + mDeviceArmingOptions.hashCode();
        result = 31 * result + mDesiredDeviceArmingState.hashCode();
        result = 31 * result + mPartition;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
