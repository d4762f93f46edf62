/*
 * Gates the upsell offer menu on read access to VIEW_UPSELL_OFFER_MENU. UpsellPermissionsChecker
 * instead checks VIEW_UPSELL_OFFERS.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class UpsellMenuPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Only the read flag is queried.
        return accessControlManager.hasReadPermissions(PermissionEnum.VIEW_UPSELL_OFFER_MENU);
    }
}
