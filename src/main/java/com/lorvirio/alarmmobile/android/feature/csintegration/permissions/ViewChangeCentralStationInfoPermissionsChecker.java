/*
 * Decides whether the central station info screens may be shown: read access to the automated
 * service provider permission is required, plus read access to at least one of the site phone,
 * contacts, site passcode or put-on-test permissions.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ViewChangeCentralStationInfoPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // Suppose a user holds only the contacts read permission; the check still fails unless the
        // service provider read permission is also held, because the first operand gates the whole
        // OR group.
        return permissionsManager.hasReadPermissions(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER)
                && (permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CS_SITE_PHONE)
                    || permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CS_CONTACTS)
                    || permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE)
                    || permissionsManager.hasReadPermissions(PermissionEnum.PUT_CS_ON_TEST));
    }
}
