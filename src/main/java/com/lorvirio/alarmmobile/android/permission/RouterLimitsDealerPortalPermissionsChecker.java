/*
 * Gates the router limits dealer portal entry on write access to ROUTER_LIMITS from the supplied
 * PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class RouterLimitsDealerPortalPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Only the write flag is queried, so read access to ROUTER_LIMITS is never checked.
        return accessControlManager.hasWritePermissions(PermissionEnum.ROUTER_LIMITS);
    }
}
