/*
 * Grants access when the permissions manager reports read permission for REMOTES;
 * ActionSetsFragment uses it to decide whether to show the configure-remotes row.
 */
package com.lorvirio.alarmmobile.android.feature.zwavescenes.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ZWaveScenesPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.REMOTES);
    }
}
