/*
 * Grants access unconditionally, for features mapped to no permission.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class NoPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // The manager is never read, so any argument, including null, yields true.
        return true;
    }
}
