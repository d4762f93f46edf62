/*
 * Gates donating saved clips on write access to CAN_DONATE_SAVED_CLIPS, as reported by the manager
 * the caller passes.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Requires write access to donate saved clips.
 */
public class DonateSavedClipsPermissionsChecker implements PermissionsChecker {

    /**
     * The class has no fields, so each call asks the given manager afresh.
     */
    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        return accessControlManager.hasWritePermissions(PermissionEnum.CAN_DONATE_SAVED_CLIPS);
    }
}
