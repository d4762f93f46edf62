/*
 * Grants access to the rules web view only when the permissions manager reports read permission
 * for the in-app rules builder; write permission is not checked.
 */
package com.lorvirio.alarmmobile.android.feature.rules.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class RulesWebViewPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(final PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.RULES_BUILDER_IN_APP);
    }
}
