package com.lorvirio.alarmmobile.android.feature.video.live.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Passes when the user can read the seasonal overlay feature (the photo overlay of a live camera).
 */
public class SeasonalOverlayReadPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.SEASONAL_OVERLAY);
    }
}
