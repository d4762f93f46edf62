/*
 * Allows the review-this-app prompt only when the supplied manager reports write access to
 * CAN_USER_REVIEW_APP.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ReviewThisAppPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Read access to the same enum is never consulted.
        return accessControlManager.hasWritePermissions(PermissionEnum.CAN_USER_REVIEW_APP);
    }
}
