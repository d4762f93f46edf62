/*
 * Placeholder open/close shortcut whose device id, desired state, target screen value and icon
 * resource are all 0, and which is not configurable. Its constructors are private, so instances
 * come only from a Parcel through CREATOR or from copy() of an existing one.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class NoOpenCloseDeviceShortcutDetails extends OpenCloseDeviceShortcutDetails {

    /**
     * Reads only the base fields, matching the inherited writeToParcel, which adds nothing.
     */
    private NoOpenCloseDeviceShortcutDetails(Parcel in) {
        super(in);
    }

    private NoOpenCloseDeviceShortcutDetails(final NoOpenCloseDeviceShortcutDetails other) {
        super(other);
    }

    @Override
    public int getOpenCloseDeviceId() {
        return 0;
    }

    @Override
    public int getOpenCloseDeviceDesiredState() {
        return 0;
    }

    @Override
    protected int getExtraActivity() {
        return 0;
    }

    /**
     * Returns 0 rather than a drawable id.
     */
    @Override
    public int getIconResId(boolean fromShortcut) {
        return 0;
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public ShortcutDetails copy() {
        return new NoOpenCloseDeviceShortcutDetails(this);
    }

    public static final Parcelable.Creator<NoOpenCloseDeviceShortcutDetails> CREATOR = new Parcelable.Creator<NoOpenCloseDeviceShortcutDetails>() {

        @Override
        public NoOpenCloseDeviceShortcutDetails createFromParcel(final Parcel parcel) {
            return new NoOpenCloseDeviceShortcutDetails(parcel);
        }

        @Override
        public NoOpenCloseDeviceShortcutDetails[] newArray(final int size) {
            return new NoOpenCloseDeviceShortcutDetails[size];
        }

    };

}
