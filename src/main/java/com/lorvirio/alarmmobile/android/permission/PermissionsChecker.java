package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Decides from the selected system's permissions whether a feature may be shown or used.
 */
public interface PermissionsChecker {
    boolean hasSufficientPermissions(PermissionsManager permissionsManager);
}
