/*
 * Grants the cancel/verify alarm feature only with the client cancel/verify write permission plus
 * at least one customer verify or customer cancel write permission.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CancelVerifyAlarmPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(final PermissionsManager permissions) {
        // Example: client plus customer cancel gives true, but both customer permissions alone
        // give false.
        return (permissions.hasWritePermissions(PermissionEnum.CAN_CLIENT_CANCEL_VERIFY_ALARM) &&
                (permissions.hasWritePermissions(PermissionEnum.CAN_CUSTOMER_VERIFY_AN_ALARM) ||
                permissions.hasWritePermissions(PermissionEnum.CAN_CUSTOMER_CANCEL_AN_ALARM)));
    }
}
