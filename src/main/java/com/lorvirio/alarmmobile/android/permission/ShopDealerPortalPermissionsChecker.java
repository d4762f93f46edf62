/*
 * Gates the dealer portal shop entry on write access to SHOP_DEALER_PORTAL from the supplied
 * PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ShopDealerPortalPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only the write flag is queried, and hasReadPermissions is never called.
        return permissionsManager.hasWritePermissions(PermissionEnum.SHOP_DEALER_PORTAL);
    }
}
