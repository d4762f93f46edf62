/*
 * Gates sending feedback on write access to MOBILE_WEB_SERVICES, as reported by the supplied
 * PermissionsManager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class SendFeedbackPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // No feedback-specific enum is consulted, so this single write check decides.
        return accessControlManager.hasWritePermissions(PermissionEnum.MOBILE_WEB_SERVICES);
    }
}
