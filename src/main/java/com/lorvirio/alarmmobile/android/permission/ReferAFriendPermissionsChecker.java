/*
 * Decides whether the regular refer-a-friend card may show. The CC_REFER_A_FRIEND permission can
 * suppress the card before SHOW_REFER_A_FRIEND_CARD is checked.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class ReferAFriendPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {

        // This check runs first so it wins: with both permissions readable the result is false and
        // an info line is logged.
        if (accessControlManager.hasReadPermissions(PermissionEnum.CC_REFER_A_FRIEND)) {
            BaseLogger.i("Customer Connections refer a friend enabled, cannot show regular refer a friend");
            return false;
        }

        // Reached only without read access to CC_REFER_A_FRIEND, so the card permission then
        // decides alone.
        return accessControlManager.hasReadPermissions(PermissionEnum.SHOW_REFER_A_FRIEND_CARD);
    }
}
