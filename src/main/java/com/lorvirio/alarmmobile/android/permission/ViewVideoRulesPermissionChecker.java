/*
 * Grants the video rules feature when any of three recording-trigger permissions is readable:
 * motion, event or digital input.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ViewVideoRulesPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // The OR is evaluated left to right with short-circuiting. Readable motion-triggered
        // recording alone returns true without querying the other two, and false needs all three
        // denied.
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_MOTION_TRIGGERED_RECORDING) ||
                permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_EVENT_TRIGGERED_RECORDING) ||
                permissionsManager.hasReadPermissions(PermissionEnum.DIGITAL_INPUT_TRIGGERED_RECORDING);
    }
}
