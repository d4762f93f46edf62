/*
 * hasSufficientPermissions needs two things: BaseVersionUtils must report FCM support on the
 * device, and there must be read permission on EVENT_NOTIFICATIONS_NOTIFICATIONS. Device support
 * is checked first. The other two methods split CAN_ENABLE_DEVICE_NOTIFICATIONS into write access
 * for editing device notification settings and read access for viewing them, with no device check.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class FCMPermissionsChecker implements PermissionsChecker
{
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		return BaseVersionUtils.deviceSupportsFcm() && permissionsManager.hasReadPermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS);
	}

	public boolean canEditDeviceNotificationSettings(PermissionsManager permissionsManager) {
		return permissionsManager.hasWritePermissions(PermissionEnum.CAN_ENABLE_DEVICE_NOTIFICATIONS);
	}

    public boolean canViewDeviceNotificationSettings(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_ENABLE_DEVICE_NOTIFICATIONS);
    }
}
