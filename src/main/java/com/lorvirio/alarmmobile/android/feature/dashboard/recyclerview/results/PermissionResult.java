package com.lorvirio.alarmmobile.android.feature.dashboard.recyclerview.results;

/**
 * The result of a runtime permission request, kept until there is a view to hand it to.
 */
public class PermissionResult {
    private final int mRequestCode;
    private final String[] mPermissions;
    private final int[] mGrantResults;

    public PermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        mRequestCode = requestCode;
        mPermissions = permissions;
        mGrantResults = grantResults;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public int[] getGrantResults() {
        return mGrantResults;
    }
}
