/*
 * Holds one customer's session-wide details, set once through the constructor and read through
 * getters, with no setters. Instances sort by unit description, ignoring case, and use that
 * description as their text, so customer lists order and display by it. Whether permissions count
 * as loaded depends on a debug feature flag as well as the stored value.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData;

import java.util.List;

public class CustomerSessionInfo implements Comparable<CustomerSessionInfo>{

    //Holds all of the data about a customer that we need to keep track of for the duration of the session

    private int mCustomerId;
    private String mCustomerToken;
    private String mUnitDescription;
    private String mTimeZone;
    private int mDistanceUnit;
    private PermissionsManager mPermissionManager;
    private boolean mPermissionsLoaded;
    private List<CustomData> mCustomData;

    public CustomerSessionInfo(int customerId, String customerToken, String unitDescription, String timeZone,
                               int distanceUnit, PermissionsManager permissionsManager, boolean mPermissionsLoaded,
                               List<CustomData> mCustomData) {
        this.mCustomerId = customerId;
        this.mCustomerToken = customerToken;
        this.mUnitDescription = unitDescription;
        this.mTimeZone = timeZone;
        this.mDistanceUnit = distanceUnit;
        this.mPermissionManager = permissionsManager;
        this.mPermissionsLoaded = mPermissionsLoaded;
        // The custom data list is kept by reference, not copied.
        this.mCustomData = mCustomData;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public String getCustomerToken() {
        return mCustomerToken;
    }

    public String getUnitDescription() {
        return mUnitDescription;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public int getDistanceUnit() {
        return mDistanceUnit;
    }

    public PermissionsManager getPermissionManager() {
        return mPermissionManager;
    }

    public boolean permissionsLoaded() {
        // With the enterprise groups flag off, permissions always report as loaded. Only with the
        // flag on does the constructor's boolean matter.
        return DebugFeatureFlags.INSTANCE.getEnterpriseGroups() ? mPermissionsLoaded : true;
    }

    public List<CustomData> getCustomData() {
        return mCustomData;
    }

    @Override
    public String toString() {
        return mUnitDescription;
    }

    @Override
    public int compareTo(CustomerSessionInfo another) {
        // The comparison ignores case, so "beach house" and "Beach House" compare as 0. Both
        // descriptions must be non-null.
        return mUnitDescription.compareToIgnoreCase(another.getUnitDescription());
    }
}
