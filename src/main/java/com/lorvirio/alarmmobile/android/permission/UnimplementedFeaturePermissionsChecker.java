/*
 * Denies access unconditionally, whatever permissions the manager holds.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class UnimplementedFeaturePermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // The argument is never read, so even a null manager yields false.
        return false;
    }
}
