/*
 * Holds an arming state with the options that may be used for it, each option carried with its
 * state in an ordered list mapped by Gson. A plain set of the option enums is derived from that
 * list on demand and cached in mArmingOptions; setArmingOptionsWithState and the Parcel
 * constructor clear the cache so the next getArmingOptions call rebuilds it. Equality, hashing and
 * parceling use only the state and the list, never the cached set.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * BO class for retrieving {@link ArmingStateEnum} and the valid
 * {@link ArmingOptionEnum}s that the arming state can be.
 */
public class ArmingStateWithValidArmingOptions implements Parcelable, Serializable {
    
    @Expose
    @SerializedName("ArmingState")
    private ArmingStateEnum mArmingState;

    // There are two versions here, with/without state. The plain option set is derived lazily
    // from the options with state, for callers that only need to know which options are present.

    private Set<ArmingOptionEnum> mArmingOptions;
    @Expose
    @SerializedName("ArmingOptionsWithState")
    private ArrayList<ArmingOptionWithState> mArmingOptionsWithState;

    public ArmingStateWithValidArmingOptions() {
        super();
        mArmingOptions = new HashSet<>();
        mArmingOptionsWithState = new ArrayList<>();
    }

    public ArmingStateWithValidArmingOptions(ArmingStateWithValidArmingOptions copy) {
        this.mArmingState = copy.mArmingState;

        //Since this is immutable we will shallow copy for the enum.
        this.mArmingOptions = (copy.mArmingOptions == null) ?
                null : new HashSet<>(copy.mArmingOptions);

        // Each ArmingOptionWithState is duplicated through its copy method, so changes to the
        // copy's list entries do not reach the source; a null list stays null.
        if (copy.mArmingOptionsWithState == null) {
            this.mArmingOptionsWithState = null;
        } else {
            this.mArmingOptionsWithState = new ArrayList<>();

            for (ArmingOptionWithState armingOption : copy.mArmingOptionsWithState) {
                this.mArmingOptionsWithState.add(armingOption.copy());
            }
        }
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public Set<ArmingOptionEnum> getArmingOptions() {
        // only need to update when we are empty
        if (CollectionUtils.isNullOrEmpty(mArmingOptions)) {
            // The cache is rebuilt whenever it is null or empty, so an object whose list is empty
            // or null builds a new empty set on every call. Example: a list holding entries for
            // NIGHT_ARMING and BYPASS yields the set {NIGHT_ARMING, BYPASS}, with duplicate enums
            // collapsed.
            mArmingOptions = new HashSet<>();
            if (mArmingOptionsWithState != null) {
                for (ArmingOptionWithState armingOption : mArmingOptionsWithState) {
                    mArmingOptions.add(armingOption.getArmingOptionEnum());
                }
            }
        }
        // Once filled, the cached set is not refreshed if entries are added to the list returned
        // by getArmingOptionsWithState; only setArmingOptionsWithState resets it.
        return mArmingOptions;
    }

    public void setArmingState(ArmingStateEnum armingState) {
        mArmingState = armingState;
    }

    public void setArmingState(int armingState) {
        mArmingState = ArmingStateEnum.fromInt(armingState);
    }

    public ArrayList<ArmingOptionWithState> getArmingOptionsWithState() {
        return mArmingOptionsWithState;
    }

    public void setArmingOptionsWithState(ArrayList<ArmingOptionWithState> armingOptions) {
        // Clearing the cache first makes the next getArmingOptions call rebuild the set from the
        // new list.
        mArmingOptions = null;
        mArmingOptionsWithState = armingOptions;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;

        if (this == o) {
            equals = true;
        } else if (o == null || o.getClass() != ArmingStateWithValidArmingOptions.class) {
            equals = false;
        } else {
            ArmingStateWithValidArmingOptions invalid = (ArmingStateWithValidArmingOptions) o;

            // first check arming state
            equals = this.mArmingState == invalid.mArmingState;

            // Only check the arrays if the armingstate is the same
            if (equals) {
                // Both lists null counts as equal; only one null counts as not equal.
                equals = true;

                ArrayList<ArmingOptionWithState> mOptions = this.mArmingOptionsWithState;
                ArrayList<ArmingOptionWithState> readOptions = invalid.mArmingOptionsWithState;

                if (mOptions != null) {
                    // ArrayList.equals is order-sensitive, so the same options in a different
                    // order make the objects unequal.
                    equals = mOptions.equals(readOptions);
                } else if (readOptions != null) {
                    equals = false;
                }
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Null-safe and built from the same two fields as equals; with a null state and a null
        // list the result is 0.
        int hashCode = 0;
        if (mArmingState != null) hashCode = mArmingState.hashCode();
        hashCode = hashCode * 31;
        if (mArmingOptionsWithState != null) hashCode = hashCode + mArmingOptionsWithState.hashCode();
        return hashCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the state code and then the list; the Parcel constructor reads them back in this
        // order.
        dest.writeInt(mArmingState.getValue());
        dest.writeTypedList(getArmingOptionsWithState());
    }

    protected ArmingStateWithValidArmingOptions(Parcel in) {
        this.mArmingState = ArmingStateEnum.fromInt(in.readInt());
        // readTypedList fills this list through ArmingOptionWithState.CREATOR, and routing it
        // through setArmingOptionsWithState leaves the derived set null until first requested.
        ArrayList armingOptions = new ArrayList<>();
        in.readTypedList(armingOptions, ArmingOptionWithState.CREATOR);
        setArmingOptionsWithState(armingOptions);
    }

    public static final Creator<ArmingStateWithValidArmingOptions> CREATOR
            = new Creator<ArmingStateWithValidArmingOptions>() {
        @Override
        public ArmingStateWithValidArmingOptions createFromParcel(Parcel source) {
            return new ArmingStateWithValidArmingOptions(source);
        }

        @Override
        public ArmingStateWithValidArmingOptions[] newArray(int size) {
            return new ArmingStateWithValidArmingOptions[size];
        }
    };

    public ArmingStateWithValidArmingOptions copy() {
        return new ArmingStateWithValidArmingOptions(this);
    }
}
