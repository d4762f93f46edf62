/*
 * Grants access only when the permissions manager reports read permission, not write permission,
 * for CAN_MANAGE_CUSTOMER_DEVICES. Nothing else is checked.
 */
package com.lorvirio.alarmmobile.android.feature.managedevices.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ManageDevicesPermissionsChecker implements PermissionsChecker {

  @Override
  public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
    return permissionsManager.hasReadPermissions(PermissionEnum.CAN_MANAGE_CUSTOMER_DEVICES);
  }
}
