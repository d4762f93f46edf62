/*
 * Returns true when the PermissionsManager reports read permission for
 * DEALER_BASED_REFER_A_FRIEND. Write permission is not checked here.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class DealerBasedReferAFriendPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.DEALER_BASED_REFER_A_FRIEND);
    }
}
