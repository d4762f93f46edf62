/*
 * Grants the reports feature when at least one of four report-related permissions is readable.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ReportPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // The OR short-circuits. For example, if COMMERCIAL_ACTIVITY_REPORTS is denied and
        // ARMING_REPORTS is granted, MONITORING_REPORTS and VIEW_HVAC_ACTIVITY_REPORT are never
        // queried. The result is false only when all four are denied.
        return accessControlManager.hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS)
                || accessControlManager.hasReadPermissions(PermissionEnum.ARMING_REPORTS)
                || accessControlManager.hasReadPermissions(PermissionEnum.MONITORING_REPORTS)
                || accessControlManager.hasReadPermissions(PermissionEnum.VIEW_HVAC_ACTIVITY_REPORT);
    }
}
