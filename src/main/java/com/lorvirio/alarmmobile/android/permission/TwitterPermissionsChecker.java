/*
 * Gates the feature tied to TWITTER_INTEGRATION on read access to that enum from the supplied
 * manager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class TwitterPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Write access to the enum is not checked.
        return accessControlManager.hasReadPermissions(PermissionEnum.TWITTER_INTEGRATION);
    }
}
