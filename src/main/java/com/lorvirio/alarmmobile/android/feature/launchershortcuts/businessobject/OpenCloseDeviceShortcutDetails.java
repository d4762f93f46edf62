/*
 * Adds to the base shortcut a device id and a desired state that each subclass reports, so garage
 * door and lock shortcuts can be handled alike. Its constructors only forward to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.os.Parcel;

public abstract class OpenCloseDeviceShortcutDetails extends BaseShortcutDetails {

    public OpenCloseDeviceShortcutDetails() {
        super();
    }

    OpenCloseDeviceShortcutDetails(OpenCloseDeviceShortcutDetails other) {
        super(other);
    }

    public OpenCloseDeviceShortcutDetails(int type, int customerId, int position, String systemName) {
        super(type, customerId, position, systemName);
    }

    public OpenCloseDeviceShortcutDetails(final Parcel in) {
        super(in);
    }

    public abstract int getOpenCloseDeviceId();

    public abstract int getOpenCloseDeviceDesiredState();
}
