/*
 * Gates upsell offers on read access to VIEW_UPSELL_OFFERS. The menu is gated separately by
 * VIEW_UPSELL_OFFER_MENU.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class UpsellPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Write access is not required.
        return accessControlManager.hasReadPermissions(PermissionEnum.VIEW_UPSELL_OFFERS);
    }
}
