/*
 * Wraps one set of ArmingOptionEnum values, compared by content and parceled as an int array
 * through ArmingUtils, so each set can sit inside the HashSet held by
 * ArmingStateWithInvalidArmingOptions.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class InvalidArmingOption implements Parcelable, Serializable {
    private Set<ArmingOptionEnum> mInvalidOptions;

    public InvalidArmingOption() {
        super();
        mInvalidOptions = new HashSet<>();
    }

    public InvalidArmingOption(InvalidArmingOption copy) {
        // Copies into a new HashSet; the enum constants themselves are shared since enum values
        // are singletons.
        this.mInvalidOptions = new HashSet<>(copy.mInvalidOptions);
    }

    public Set<ArmingOptionEnum> getInvalidOption() {
        return mInvalidOptions;
    }

    /**
     * Stores the given set itself, not a copy, so later changes by the caller show up here and
     * alter hashCode while the instance sits in a HashSet.
     */
    public void setInvalidOption(Set<ArmingOptionEnum> options) {
        mInvalidOptions = options;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || o.getClass() != InvalidArmingOption.class) {
            return false;
        }

        InvalidArmingOption invalidOptions = (InvalidArmingOption) o;
        // Two instances are equal when their sets hold the same options in any order, matching
        // hashCode below, which keeps HashSet lookups consistent.
        return this.getInvalidOption().equals(invalidOptions.getInvalidOption());
    }

    @Override
    public int hashCode() {
        return mInvalidOptions.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The set is written as a single int array, which the Parcel constructor reads back with
        // createIntArray and converts to a set.
        dest.writeIntArray(ArmingUtils.serializeArmingOptionsToIntArray(mInvalidOptions));
    }

    protected InvalidArmingOption(Parcel in) {
        mInvalidOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(in.createIntArray());
    }

    public InvalidArmingOption copy() {
        return new InvalidArmingOption(this);
    }


    public static final Creator<InvalidArmingOption> CREATOR
            = new Creator<InvalidArmingOption>() {
        @Override
        public InvalidArmingOption createFromParcel(Parcel source) {
            return new InvalidArmingOption(source);
        }

        @Override
        public InvalidArmingOption[] newArray(int size) {
            return new InvalidArmingOption[size];
        }
    };
}
