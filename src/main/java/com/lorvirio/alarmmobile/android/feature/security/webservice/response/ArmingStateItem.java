/*
 * Holds one partition's arming status from a poll: device ID, name, current arming state, and the
 * states it can move to with their valid or invalid options. It also holds alarms, bypass entries,
 * a cancelable command status and several display flags. It can be written to an Android Parcel
 * and rebuilt from one; the write and read methods must keep the same field order. Through
 * MultiStateItem it gives generic UI code the arming state's numeric value, the partition name and
 * the inherited id. equals and hashCode cover only the core status fields, not the display flags
 * or the smart-arming model.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateBypass;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.smartarming.webservices.response.SmartArmingStateModel;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.ArrayList;
import java.util.List;

public class ArmingStateItem extends UberPollItem implements Parcelable, MultiStateItem {

    /**
     * Separate from the id inherited from UberPollItem; both are parcelled.
     * GetSecuritySystemListResponse keys its lookup map by this value.
     */
    private int mDeviceId;
    private String mPartitionName;
    private ArmingStateEnum mArmingState;
    private List<ArmingStateWithValidArmingOptions> mArmingStatesWithValidOptions;
    private List<ArmingStateWithInvalidArmingOptions> mArmingStatesWithInvalidOptions;
    /**
     * Not written to the parcel, so it is null in an item rebuilt from one, yet it takes part in
     * equals and hashCode.
     */
    private List<AlarmItem> mAlarmItems;
    private List<ArmingStateBypass> mArmingStateBypassList;
    /**
     * Must be non-null before writeToParcel, which calls getValue on it.
     */
    private CancelableCommandStatusEnum mCommandStatus;
    private boolean mIsPanelEbsCommunicator;
    private boolean mShouldHideDeviceStatus;
    private boolean mIsHideForceBypass;
    private String mAlternateForceBypassText;
    private SmartArmingStateModel mSmartArmingStateModel;


    /**
     * Android uses this to rebuild items through the protected Parcel constructor and to size
     * typed arrays.
     */
    public static final Creator<ArmingStateItem> CREATOR = new Creator<ArmingStateItem>() {
        @Override
        public ArmingStateItem createFromParcel(Parcel in) {
            return new ArmingStateItem(in);
        }

        @Override
        public ArmingStateItem[] newArray(int size) {
            return new ArmingStateItem[size];
        }
    };

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions() {
        return mArmingStatesWithValidOptions;
    }

    /**
     * Builds new wrappers for each arming state, leaving out every option whose enum equals
     * optionToRemove; the stored list is not changed, and the kept option objects are the same
     * instances. For example, states with options {A, B} and {B}, minus B, give {A} and {}. Throws
     * if the valid-options list was never set.
     */
    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions(ArmingOptionEnum optionToRemove) {
        ArrayList<ArmingStateWithValidArmingOptions> armingStatesList = new ArrayList<>();
        for (ArmingStateWithValidArmingOptions armingStateWithValidOptions : mArmingStatesWithValidOptions) {
            //Remove sent in option
            ArmingStateWithValidArmingOptions obj = new ArmingStateWithValidArmingOptions();
            obj.setArmingState(armingStateWithValidOptions.getArmingState());

            ArrayList<ArmingOptionWithState> validOptions = new ArrayList<>();

            for (ArmingOptionWithState armingOptionWithState : armingStateWithValidOptions.getArmingOptionsWithState()) {
                if (optionToRemove != armingOptionWithState.getArmingOptionEnum()) {
                    validOptions.add(armingOptionWithState);
                }
            }
            obj.setArmingOptionsWithState(validOptions);
            armingStatesList.add(obj);
        }
        return armingStatesList;
    }

    public void setArmingStatesWithValidOptions(List<ArmingStateWithValidArmingOptions> armingStatesWithValidOptions) {
        mArmingStatesWithValidOptions = armingStatesWithValidOptions;
    }

    public List<ArmingStateWithInvalidArmingOptions> getArmingStatesWithInvalidOptions() {
        return mArmingStatesWithInvalidOptions;
    }

    public void setArmingStatesWithInvalidOptions(List<ArmingStateWithInvalidArmingOptions> armingStatesWithInvalidOptions) {
        mArmingStatesWithInvalidOptions = armingStatesWithInvalidOptions;
    }

    public List<AlarmItem> getAlarmItems() {
        return mAlarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        mAlarmItems = alarmItems;
    }

    public String getPartitionName() {
        return mPartitionName;
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public void setPartitionName(String partitionName) {
        mPartitionName = partitionName;
    }

    public void setArmingState(ArmingStateEnum armingState) {
        mArmingState = armingState;
    }

    public void setCommandStatus(CancelableCommandStatusEnum commandStatus) {
        mCommandStatus = commandStatus;

    }

    /**
     * Scans in list order and returns the first entry whose state matches by identity, or null
     * when none does; throws if the list was never set.
     */
    public ArmingStateWithValidArmingOptions getArmingStateWithValidOptions(ArmingStateEnum armingState) {
        for (ArmingStateWithValidArmingOptions validOptions : mArmingStatesWithValidOptions) {
            if (armingState == validOptions.getArmingState()) {
                return validOptions;
            }
        }
        return null;
    }

    /**
     * Same first-match scan as the valid-options lookup, over the invalid-options list.
     */
    public ArmingStateWithInvalidArmingOptions getArmingStateWithInvalidOptions(ArmingStateEnum armingState) {
        for (ArmingStateWithInvalidArmingOptions invalidOptions: mArmingStatesWithInvalidOptions) {
            if (armingState == invalidOptions.getArmingState()) {
                return invalidOptions;
            }
        }
        return null;
    }

    public CancelableCommandStatusEnum getCommandStatus() {
        return mCommandStatus;
    }

    public boolean isPanelEbsCommunicator() {
        return mIsPanelEbsCommunicator;
    }

    public void setPanelEbsCommunicator(boolean isPanelEbsCommunicator) {
        mIsPanelEbsCommunicator = isPanelEbsCommunicator;
    }

    /**
     * True when the partition's arming state is not to be shown to the user.
     */
    public boolean getShouldHideDeviceStatus() {
        return mShouldHideDeviceStatus;
    }

    /**
     * Returns the same flag as getShouldHideDeviceStatus.
     */
    public boolean isStatusHidden() {
        return mShouldHideDeviceStatus;
    }

    public void setShouldHideDeviceStatus(boolean shouldHideDeviceStatus) {
        mShouldHideDeviceStatus = shouldHideDeviceStatus;
    }

    public boolean isHideForceBypass() {
        return mIsHideForceBypass;
    }

    public void setHideForceBypass(boolean isHideForceBypass) {
        mIsHideForceBypass = isHideForceBypass;
    }

    public String getAlternateForceBypassText() {
        return mAlternateForceBypassText;
    }

    public void setAlternateForceBypassText(String alternateForceBypassText) {
        mAlternateForceBypassText = alternateForceBypassText;
    }

    /**
     * Null when the partition has no smart arming.
     */
    public SmartArmingStateModel getSmartArmingStateModel() {
        return mSmartArmingStateModel;
    }

    public void setSmartArmingStateModel(SmartArmingStateModel smartArmingStateModel) {
        mSmartArmingStateModel = smartArmingStateModel;
    }

    /**
     * Requires the exact class, so a subclass instance never equals an ArmingStateItem. It ignores
     * the inherited id, the panel and display flags, the alternate text and the smart-arming
     * model, so items that differ only in these compare equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || ArmingStateItem.class != obj.getClass()) {
            return false;
        }

        ArmingStateItem that = (ArmingStateItem) obj;

        if (mDeviceId != that.mDeviceId) {
            return false;
        }
        if (mPartitionName != null ? !mPartitionName.equals(that.mPartitionName) : that.mPartitionName != null) {
            return false;
        }
        if (mArmingState != that.mArmingState) {
            return false;
        }
        if (mArmingStatesWithValidOptions != null ? !mArmingStatesWithValidOptions.equals(that.mArmingStatesWithValidOptions) : that.mArmingStatesWithValidOptions != null) {
            return false;
        }
        if (mArmingStatesWithInvalidOptions != null ? !mArmingStatesWithInvalidOptions.equals(that.mArmingStatesWithInvalidOptions) : that.mArmingStatesWithInvalidOptions != null) {
            return false;
        }
        if (mAlarmItems != null ? !mAlarmItems.equals(that.mAlarmItems) : that.mAlarmItems != null) {
            return false;
        }
        if (mCommandStatus != that.mCommandStatus) {
            return false;
        }
        return mArmingStateBypassList != null ? mArmingStateBypassList.equals(that.mArmingStateBypassList) : that.mArmingStateBypassList == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields as equals with the usual multiply-by-31 scheme, using 0 for
        // null, so equal items get equal hashes.
        int result = mDeviceId;
        result = 31 * result + (mPartitionName != null ? mPartitionName.hashCode() : 0);
        result = 31 * result + (mArmingState != null ? mArmingState.hashCode() : 0);
        result = 31 * result + (mArmingStatesWithValidOptions != null ? mArmingStatesWithValidOptions.hashCode() : 0);
        result = 31 * result + (mArmingStatesWithInvalidOptions != null ? mArmingStatesWithInvalidOptions.hashCode() : 0);
        result = 31 * result + (mAlarmItems != null ? mAlarmItems.hashCode() : 0);
        result = 31 * result + (mArmingStateBypassList != null ? mArmingStateBypassList.hashCode() : 0);
        result = 31 * result + (mCommandStatus != null ? mCommandStatus.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back one for one, so adding or moving a field
        // needs the same change there. mArmingState and mCommandStatus must be non-null here.
        dest.writeInt(getId());
        dest.writeInt(mDeviceId);
        dest.writeString(mPartitionName);
        dest.writeInt(mArmingState.getValue());
        dest.writeTypedList(mArmingStatesWithValidOptions);
        dest.writeTypedList(mArmingStatesWithInvalidOptions);
        dest.writeTypedList(mArmingStateBypassList);
        dest.writeInt(mCommandStatus.getValue());
        // Booleans are stored as 1 or 0 and read back with == 1.
        dest.writeInt(mIsPanelEbsCommunicator ? 1 : 0);
        dest.writeInt(mShouldHideDeviceStatus ? 1 : 0);
        dest.writeInt(mIsHideForceBypass ? 1 : 0);
        dest.writeString(mAlternateForceBypassText);
        // writeValue records the value's type, so a null model survives the round trip; the reader
        // passes the model class's loader to restore it.
        dest.writeValue(mSmartArmingStateModel);
    }

    public ArmingStateItem() {
    }

    /**
     * Reads in exactly writeToParcel's order; alarm items are never read, so they stay null.
     */
    protected ArmingStateItem(Parcel in) {
        setId(in.readInt());
        mDeviceId = in.readInt();
        mPartitionName = in.readString();
        mArmingState = ArmingStateEnum.fromInt(in.readInt());
        mArmingStatesWithValidOptions = in.createTypedArrayList(ArmingStateWithValidArmingOptions.CREATOR);
        mArmingStatesWithInvalidOptions = in.createTypedArrayList(ArmingStateWithInvalidArmingOptions.CREATOR);
        mArmingStateBypassList = in.createTypedArrayList(ArmingStateBypass.CREATOR);
        mCommandStatus = CancelableCommandStatusEnum.fromInt(in.readInt());
        mIsPanelEbsCommunicator = in.readInt() == 1;
        mShouldHideDeviceStatus = in.readInt() == 1;
        mIsHideForceBypass = in.readInt() == 1;
        mAlternateForceBypassText = in.readString();
        mSmartArmingStateModel = (SmartArmingStateModel) in.readValue(SmartArmingStateModel.class.getClassLoader());
    }

    /**
     * This method allows us to use this summary class to generically represent
     * the data in our UI components.
     *
     * @return the value of the arming state.
     */
    @Override
    public int getItemStatus() {
        // Throws NullPointerException when no arming state has been set.
        return getArmingState().getValue();
    }

    public List<ArmingStateBypass> getArmingStateBypassList() {
        return mArmingStateBypassList;
    }

    public void setArmingStateBypassList(List<ArmingStateBypass> armingStateBypassList) {
        mArmingStateBypassList = armingStateBypassList;
    }

    @Override
    public String getName() {
        // getName and getItemName both return the partition name, so both interfaces label the
        // item the same way.
        return getPartitionName();
    }

    @Override
    public String getItemName() {
        return getPartitionName();
    }

    @Override
    public int getItemId() {
        // Returns the inherited id, not mDeviceId.
        return getId();
    }
}
