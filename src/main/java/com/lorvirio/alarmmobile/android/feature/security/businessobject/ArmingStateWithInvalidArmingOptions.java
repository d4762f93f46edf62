/*
 * Holds an arming state together with a set of InvalidArmingOption groups, mapped by Gson through
 * the annotated field names and passed between Android components as a Parcelable. Setters and the
 * Parcel constructor convert raw integer states through ArmingStateEnum.fromInt, so unknown codes
 * become UNKNOWN. The copy constructor deep-copies each group, and equals and hashCode use the
 * state and then the whole set, relying on InvalidArmingOption's content-based equality.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * BO class for retrieving information about a current {@link ArmingStateEnum}
 * and {@link InvalidArmingOption}s that the arming state can be.
 */
public class ArmingStateWithInvalidArmingOptions implements Parcelable, Serializable {

    @Expose
    @SerializedName("ArmingState")
    private ArmingStateEnum mArmingState;
    @Expose
    @SerializedName("InvalidOptions")
    private Set<InvalidArmingOption> mInvalidOptions;

    /**
     * Starts with an empty set but no arming state, so mArmingState stays null until
     * setArmingState or the Parcel constructor fills it.
     */
    public ArmingStateWithInvalidArmingOptions() {
        super();
        mInvalidOptions = new HashSet<>();
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public Set<InvalidArmingOption> getInvalidOptions() {
        return mInvalidOptions;
    }

    public void setArmingState(int armingState) {
        mArmingState = ArmingStateEnum.fromInt(armingState);
    }

    public void setInvalidOptions(Set<InvalidArmingOption> invalidOptions) {
        mInvalidOptions = invalidOptions;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;

        if (this == o) {
            equals = true;
        } else if (o != null && o.getClass() == ArmingStateWithInvalidArmingOptions.class) {
            ArmingStateWithInvalidArmingOptions armingState = (ArmingStateWithInvalidArmingOptions) o;
            // first check arming state
            equals = this.getArmingState() == armingState.getArmingState();
            // Only check the sets if the armingstate is the same
            if (equals) {
                // Set equality holds when both sets contain groups equal by content, regardless of
                // iteration order.
                equals = this.getInvalidOptions().equals(armingState.getInvalidOptions());
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // Like writeToParcel, this dereferences mArmingState and mInvalidOptions, so both must be
        // non-null before hashing.
        int hashCode = mArmingState.hashCode();
        hashCode = hashCode * 31 + mInvalidOptions.hashCode();
        return hashCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the state code first and the groups as a typed array second; the Parcel
        // constructor must read them back in this same order.
        dest.writeInt(mArmingState.getValue());
        dest.writeTypedArray(mInvalidOptions.toArray(new InvalidArmingOption[mInvalidOptions.size()]), 0);
    }

    protected ArmingStateWithInvalidArmingOptions(Parcel in) {
        this.mArmingState = ArmingStateEnum.fromInt(in.readInt());
        this.mInvalidOptions = new HashSet<>();
        // createTypedArray rebuilds each group through InvalidArmingOption.CREATOR; groups equal
        // by content collapse into one entry in the HashSet.
        for (InvalidArmingOption i : in.createTypedArray(InvalidArmingOption.CREATOR)) {
            this.mInvalidOptions.add(i);
        }
    }

    public static final Creator<ArmingStateWithInvalidArmingOptions> CREATOR = new Creator<ArmingStateWithInvalidArmingOptions>() {
        @Override
        public ArmingStateWithInvalidArmingOptions createFromParcel(Parcel source) {
            return new ArmingStateWithInvalidArmingOptions(source);
        }

        @Override
        public ArmingStateWithInvalidArmingOptions[] newArray(int size) {
            return new ArmingStateWithInvalidArmingOptions[size];
        }
    };

    public ArmingStateWithInvalidArmingOptions(ArmingStateWithInvalidArmingOptions copy) {
        this.mArmingState = copy.mArmingState;

        // A null set is kept as null rather than replaced by an empty one; otherwise each group is
        // copied, so edits to the copy leave the source's groups untouched.
        if (copy.mInvalidOptions == null) {
            this.mInvalidOptions = null;
        } else {
            this.mInvalidOptions = new HashSet<>();

            for (InvalidArmingOption invalidArmingOption : copy.mInvalidOptions) {
                this.mInvalidOptions.add(invalidArmingOption.copy());
            }
        }
    }

    public ArmingStateWithInvalidArmingOptions copy() {
        return new ArmingStateWithInvalidArmingOptions(this);
    }
}
